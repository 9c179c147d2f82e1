/*
 * Declares the three roles of the message tab. The presenter gets a filter and a page request from
 * the view and asks the model for pages of messages and for event types. It pushes the results
 * back through the view's setters. Every model call answers through a listener, so results reach
 * the view only from callbacks.
 */
package com.taltalia.qvfun.main.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.qvfun.main.QueryFilter;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.push.bean.AlarmEvent;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.util.List;

/**
 * The message tab: the signed-in account's alarm messages from the cloud, filtered by device,
 * event and date, a page at a time.
 */
public interface MessageContract {

    interface Model extends IModel {
        /**
         * Page numbers start at 0. The presenter asks for page 0 on a refresh and for one past the
         * last loaded page otherwise.
         */
        void getAlarmMessages(QueryFilter filter, int page, int pageSize, LoadListener<QvAlarmMsg> listener);

        /**
         * The event types the device (all devices for an empty id) has messages of.
         */
        void getAlarmEvents(String deviceId, LoadListener<List<Integer>> listener);

        void deleteMessages(List<String> ids, SimpleLoadListener listener);

        /**
         * The model sends the filter's device, event type and date here, not message ids.
         */
        void deleteAllMessages(QueryFilter filter, SimpleLoadListener listener);

        void markRead(String id, SimpleLoadListener listener);

        /**
         * The device's recordings on channel around time (ms).
         */
        void searchRecord(String deviceId, int channel, long time, LoadListener<QvSearchMedia> listener);
    }

    interface View extends IView {
        /**
         * allSelected is true exactly when selectedPosition is 0, the "all events" entry.
         */
        void updateEventTab(boolean allSelected, int selectedPosition);

        void onOpenPlayback(String deviceUid, int channelNum, QvSearchMedia recordInfo);

        void refreshAlarmList();

        /**
         * Called on every page answer, whether it failed or not, so the refresh indicator can
         * stop.
         */
        void onRefreshComplete();

        /**
         * The presenter passes the same object each time, and it holds every page loaded so far.
         */
        void setAlarmMsg(QvAlarmMsg alarmMsg);

        void setHintVisible(boolean isVisible);

        void setMode(EditMode mode);

        /**
         * Called when the signed-in account differs from the one of the previous load.
         */
        void resetFilter();
    }

    interface Presenter extends BasePresenter {
        void switchMode();

        /**
         * Fills events (behind its "all events" entry) with the event types of the chosen device.
         */
        void updateEventList(List<AlarmEvent> events, List<Device> devices);

        void loadAlarmMsg(boolean refresh, QueryFilter filter);

        void openAlarm(int position);

        void deleteMessages(List<QvAlarmMsgItem> items);

        void deleteAllMessages(QueryFilter filter);

        /**
         * Takes a device uid, not a message id. It deletes the message whose recording was last
         * opened, if that message belongs to this device.
         */
        void deleteMessage(String deviceUid);
    }
}
