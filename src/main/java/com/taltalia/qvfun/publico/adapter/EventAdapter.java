/*
 * Fills a drop-down filter with alarm events, each row showing the event name. Rows, counting and
 * the selection mark come from GirdDropDownBaseAdapter.
 */
package com.taltalia.qvfun.publico.adapter;

import android.content.Context;

import com.taltalia.qvfun.push.bean.AlarmEvent;

import java.util.List;

/**
 * The event filter's choices, by event name.
 */
public class EventAdapter extends GirdDropDownBaseAdapter<AlarmEvent> {
    public EventAdapter(Context context, List<AlarmEvent> list) {
        super(context, list);
    }

    @Override
    protected String getText(AlarmEvent item) {
        return item.getAlarmEventName();
    }
}
