/*
 * Sends each message-tab request to the cloud through the request dispatcher. The recording search
 * is the exception: it goes to the device through the device-control manager. Failures reach the
 * caller's listener unchanged, while list answers are unpacked from the response content before
 * the listener sees them.
 */
package com.taltalia.qvfun.main.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.friendshare.RequestDispatcher;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.main.QueryFilter;
import com.taltalia.qvfun.main.contract.MessageContract;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.userauth.UserAuthRequestHelper;
import com.taltalia.qvweb.userauth.bean.response.AlarmEventListResp;
import com.taltalia.qvweb.userauth.bean.response.AlarmMsgListResp;

import java.util.List;

/**
 * Alarm messages on the cloud (read, delete, mark read) and the recording of an alarm on its
 * device.
 */
public class MessageModel extends BaseModel implements MessageContract.Model {
    /**
     * The recording of an alarm starts up to this long before the alarm and lasts up to this
     * long after it.
     */
    private static final long RECORD_BEFORE_MS = 10_000;
    private static final long RECORD_AFTER_MS = 60_000;

    @Override
    public void getAlarmMessages(QueryFilter filter, int page, int pageSize, LoadListener<QvAlarmMsg> listener) {
        // The listener also serves as the failure callback. On success the page's list is wrapped
        // in a new QvAlarmMsg, so each answer holds only that page.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getAlarmMessages(filter.getDeviceId(), filter.getEventType(),
                filter.getDate(), page, pageSize), AlarmMsgListResp.class, listener, result -> {
                    QvAlarmMsg alarmMsg = new QvAlarmMsg();
                    alarmMsg.setList(result.getResult().getContent().getList());
                    listener.onResult(new QvResult<>(alarmMsg));
                });
    }

    @Override
    public void getAlarmEvents(String deviceId, LoadListener<List<Integer>> listener) {
        // On success the event type codes are passed on as they come from the response.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.getAlarmEvents(deviceId), AlarmEventListResp.class,
                listener, result -> listener.onResult(new QvResult<>(result.getResult().getContent().getEvents())));
    }

    @Override
    public void deleteMessages(List<String> ids, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.deleteAlarmMessages(ids), listener);
    }

    @Override
    public void deleteAllMessages(QueryFilter filter, SimpleLoadListener listener) {
        // Uses the same device, event type and date as the list query, not message ids.
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.deleteAllAlarmMessages(filter.getDeviceId(),
                filter.getEventType(), filter.getDate()), listener);
    }

    @Override
    public void markRead(String id, SimpleLoadListener listener) {
        RequestDispatcher.getInstance().send(UserAuthRequestHelper.readAlarmMessage(id), listener);
    }

    @Override
    public void searchRecord(String deviceId, int channel, long time, LoadListener<QvSearchMedia> listener) {
        // Example: an alarm at time 100000 ms searches from 90000 to 160000 on the alarm's
        // channel.
        DeviceManager.getInstance().searchMedia(deviceId,
                new QvSearchParam(channel, time - RECORD_BEFORE_MS, time + RECORD_AFTER_MS), listener);
    }
}
