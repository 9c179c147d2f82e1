/*
 * Keeps one QvAlarmMsg as the list the view shows and fills it page by page from the model,
 * renumbering the day sections after each page. loadAlarmMsg stores the filter and the last loaded
 * page, and updateEventList and later page loads use both. Opening a message stores it as
 * playingItem, which deleteMessage later matches against the device the playback page reports.
 * Answers to loads, event lists and record searches are dropped once the view is detached.
 */
package com.taltalia.qvfun.main.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.taltalia.common.util.Logger;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.main.QueryFilter;
import com.taltalia.qvfun.main.contract.MessageContract;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.BasePresenter;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.push.bean.AlarmEvent;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the alarm messages of the signed-in account a page of 15 at a time and keeps the pages
 * loaded so far as one list, grouped by day. Opening a message marks it read and opens its
 * recording; deletions reload the list.
 */
public class MessagePresenter extends BasePresenter<MessageContract.Model, MessageContract.View> implements MessageContract.Presenter {
    public static final int PAGE_SIZE = 15;
    private final Activity activity;
    /**
     * One object serves the whole tab and is handed to the view on every change. A refresh clears
     * its list instead of replacing the object.
     */
    private final QvAlarmMsg alarmMsg = new QvAlarmMsg();
    private EditMode mode = EditMode.Normal;
    /**
     * The last page that loaded successfully. A failed load leaves it unchanged, so the next load
     * asks for the same page again.
     */
    private int page;
    private QueryFilter filter;
    /**
     * The account of the previous load, null before the first one, so the first load never resets
     * the filter.
     */
    private String account;
    /**
     * The message whose recording is open on the playback page.
     */
    private QvAlarmMsgItem playingItem;

    public MessagePresenter(Activity activity, MessageContract.Model model, MessageContract.View view) {
        super(model, view);
        this.activity = activity;
    }

    @Override
    public void switchMode() {
        mode = mode == EditMode.Normal ? EditMode.Edit : EditMode.Normal;
        getView().setMode(mode);
    }

    /**
     * Another account than the one loaded before starts from unfiltered messages.
     */
    @Override
    public void loadAlarmMsg(boolean refresh, QueryFilter filter) {
        this.filter = filter;
        String current = AppData.getUser() != null ? AppData.getUser().getAccount() : null;
        if (account != null && !account.equals(current)) {
            getView().resetFilter();
        }
        account = current;
        // Example: after pages 0 and 1 have loaded, page is 1 and the next load asks for page 2. A
        // refresh asks for page 0.
        int loadPage = refresh ? 0 : page + 1;
        // loadPage is captured so that the answer is applied as the page it asked for.
        getModel().getAlarmMessages(filter, loadPage, PAGE_SIZE, result -> onAlarmMsgLoaded(loadPage, result));
    }

    private void onAlarmMsgLoaded(int loadedPage, QvResult<QvAlarmMsg> result) {
        if (!isViewAttached()) {
            return;
        }
        // Called before the success check, so the refresh indicator also stops on failures.
        getView().onRefreshComplete();
        if (!result.retSuccess()) {
            getView().showError(result.getCode());
            return;
        }
        // Page 0 replaces the list; any other page is appended to it.
        if (loadedPage == 0) {
            alarmMsg.getList().clear();
        }
        page = loadedPage;
        alarmMsg.getList().addAll(result.getResult().getList());
        // The whole list is renumbered, because a new page may continue the last day of the
        // previous one.
        numberDays(alarmMsg.getList());
        getView().setHintVisible(false);
        getView().setAlarmMsg(alarmMsg);
    }

    /**
     * Messages of one day (newest first) share a section, so they share a date header.
     */
    private static void numberDays(List<QvAlarmMsgItem> items) {
        int section = 0;
        String lastDay = null;
        for (QvAlarmMsgItem item : items) {
            // The day is the text before the first space of the time. Example: days X, X, Y, Y, Z
            // give sections 0, 0, 1, 1, 2.
            String day = item.getTime().split(" ")[0];
            if (lastDay != null && !lastDay.equals(day)) {
                section++;
            }
            lastDay = day;
            item.setSection(section);
        }
    }

    /**
     * The event types come from the cloud for the chosen device. A chosen event type the device has
     * no messages of falls back to all events, and the messages are loaded again without it.
     */
    @Override
    public void updateEventList(List<AlarmEvent> events, List<Device> devices) {
        // With no filter yet, the empty id asks for the events of all devices.
        String deviceId = filter != null ? filter.getDeviceId() : "";
        getModel().getAlarmEvents(deviceId, result -> {
            if (!isViewAttached() || !result.retSuccess()) {
                return;
            }
            // Keeps index 0, the "all events" entry, and drops the rest. events must hold that
            // entry, since on an empty list subList(1, 0) throws.
            events.subList(1, events.size()).clear();
            int selected = 0;
            for (int event : result.getResult()) {
                AlarmEvent alarmEvent = new AlarmEvent();
                alarmEvent.setAlarmEventName(AlarmSdk.getInstance().getAlarmTitle(activity, event, 0, null, null));
                alarmEvent.setAlarmEventType(String.valueOf(event));
                events.add(alarmEvent);
                // Compares the filter's event type as a string; when several match, the last one
                // wins.
                if (filter != null && alarmEvent.getAlarmEventType().equals(filter.getEventType())) {
                    selected = events.size() - 1;
                }
            }
            // Only a filter that names an event type not found among the answers triggers a
            // reload. Position 0 then marks all events as selected.
            boolean dropped = selected == 0 && filter != null && !TextUtils.isEmpty(filter.getEventType());
            getView().updateEventTab(selected == 0, selected);
            if (dropped) {
                loadAlarmMsg(true, filter);
            }
        });
    }

    /**
     * An unread message is marked read. Its recording opens when its device records (the low
     * battery event has none).
     */
    @Override
    public void openAlarm(int position) {
        // position indexes the presenter's list, so it must come from the list last set on the
        // view.
        QvAlarmMsgItem item = alarmMsg.getList().get(position);
        if (item.getMsgState() == 0 || item.getMsgState() == 10) {
            // Runs alongside the record search. On success the state is raised by one and the list
            // is shown again.
            getModel().markRead(item.getId(), code -> {
                if (code == 0 && isViewAttached()) {
                    item.setMsgState(item.getMsgState() + 1);
                    getView().setAlarmMsg(alarmMsg);
                }
            });
        }
        Device device = DeviceList.getDevice(item.getDevId());
        // The device must be in DeviceList. A device that is not listed, or one that cannot
        // record, opens nothing.
        if (device == null || !device.getDeviceAbility().isSupportRecord() || item.getEvent() == 48) {
            return;
        }
        getView().showLoading();
        // The message time is converted to ms, and the model searches a window around it on the
        // message's sensor channel.
        getModel().searchRecord(item.getDevId(), item.getSensorChannel(), parseTime(item.getTime()),
                result -> onRecordFound(item, result));
    }

    private void onRecordFound(QvAlarmMsgItem item, QvResult<QvSearchMedia> result) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        if (!result.retSuccess()) {
            getView().showError(result.getCode());
            return;
        }
        // Stored only once playback opens, for deleteMessage to use later.
        playingItem = item;
        getView().onOpenPlayback(item.getDevId(), item.getSensorChannel(), result.getResult());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time. A time that does not parse is logged and returns 0.
     */
    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time).getTime();
        } catch (ParseException e) {
            Logger.exception(e);
            return 0;
        }
    }

    @Override
    public void deleteMessages(List<QvAlarmMsgItem> items) {
        // Ids keep the order of the selected items. An empty selection still sends a request.
        List<String> ids = new ArrayList<>();
        for (QvAlarmMsgItem item : items) {
            ids.add(item.getId());
        }
        delete(ids);
    }

    @Override
    public void deleteAllMessages(QueryFilter filter) {
        getView().showLoading();
        getModel().deleteAllMessages(filter, wrapListener(this::onDeleted));
    }

    /**
     * The playback page deleted the alarm of the device it played: the message opened for it goes.
     */
    @Override
    public void deleteMessage(String deviceUid) {
        if (playingItem != null && playingItem.getDevId().equals(deviceUid)) {
            // playingItem is cleared as soon as the request is sent, so a second report for the
            // same device deletes nothing.
            delete(Collections.singletonList(playingItem.getId()));
            playingItem = null;
        }
    }

    private void delete(List<String> ids) {
        getView().showLoading();
        getModel().deleteMessages(ids, wrapListener(this::onDeleted));
    }

    private void onDeleted(int code) {
        // On success the view reloads the list instead of the presenter removing items from its
        // local list.
        if (code != 0) {
            getView().showError(code);
            return;
        }
        getView().refreshAlarmList();
    }
}
