/*
 * Groups the MVP interfaces for the push screens. A model drives a QvPlayerCore-based player for a
 * PlayerItem, covering playback, listeners, talk and listening. A presenter-style interface shows
 * alarms and a preview. A call view shows device call state.
 */
package com.taltalia.qvfun.push.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IModel;
import com.qing.mvpart.mvp.IView;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;

public interface PushContract {
    interface PreviewModel extends IModel {
        void handleAlarm(AlarmMessageInfo info);
        /**
         * The three listener types are QvPlayerCore callbacks, so status, device-info and
         * connect-type changes come from the item's player core.
         */
        void setPlayListeners(
                PlayerItem item,
                QvPlayerCore.PlayStatusListener playStatusListener,
                QvPlayerCore.DeviceInfoChangeListener infoChangeListener,
                QvPlayerCore.DeviceConnectTypeListener connectTypeListener
        );
        void setDeviceCallback(PlayerItem item, QvPlayerCore.DeviceCallBackImp callback);
        /**
         * Returns the player's start result. PushPreviewModel returns -3 when the item, its
         * device or its player core is null.
         */
        int startPlay(PlayerItem item);
        void stopPlay(PlayerItem item);
        void releasePlayer(PlayerItem item);
        /**
         * PushPreviewModel returns -1 for an item without device or player core.
         */
        int getPlayerState(PlayerItem item);

        /**
         * The outcome of starting talk is reported through the SimpleLoadListener rather than a
         * return value.
         */
        void startTalk(PlayerItem item, SimpleLoadListener listener);
        void stopTalk(PlayerItem item);
        void setListening(PlayerItem item, boolean isListening);
    }

    interface PushView extends BasePresenter {
        void showLoading();
        void hideAlarm();
        void showAlarm(AlarmMessageInfo info, boolean isReceiver);
        void onAlarmDismissed();
        void showPreview(PlayerItem item);

        void onPlayStarted();
        void onPlayStopped();
        boolean isPlaying();

        void setTalkEnabled(boolean isTalking);
        void setAudioEnabled(boolean isAudio);
        void setRecording(boolean isRecording);
    }

    interface DeviceCallView extends IView {
        void showDevice(Device device);

        void showCallView();
        void hideCallView();

        /**
         * State is a plain int whose values this interface does not define.
         */
        void setCallState(int state);
        void setSpeaker(boolean isSpeaker);
        void setMuted(boolean isMute);

        void onCallAccepted();
        void onCallRejected();
        void onCallEnded();
    }
}
