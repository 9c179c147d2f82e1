/*
 * Declares the three sides of the live preview. The View receives state for the whole screen and
 * for single windows, each window named by its PlayerItem. The Presenter takes user actions, and
 * the Model carries them out on a window's player and device, answering through
 * SimpleLoadListener, LoadListener, an Observable or the device callback. Because the Model
 * extends the push preview model, it also offers everything that model declares.
 */
package com.taltalia.qvfun.preview.contract;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.push.contract.PushContract;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * Contract of the live preview: the screen of video windows (View), the presenter that runs one
 * player per window (Presenter), and the per-window player model (Model), which is the push
 * preview model with what the preview adds to it.
 */
public interface PreviewContract {

    /**
     * Calls that take a PlayerItem concern that one window; the rest name no window.
     */
    interface View extends IView {
        void showToast(int resId);

        void showPlayState(boolean playing);

        /**
         * Window state: 0 playing, 1 connect failed, 2 stopped, 3 connecting, 4 switching channel,
         * 5 switch done.
         */
        void onWindowStatusChanged(PlayerItem playerItem, int status);

        /**
         * Takes a raw status code beside the item, whereas onWindowStatusChanged takes one of its
         * six window states.
         */
        void showPlayStatus(PlayerItem playerItem, int statusCode);

        void showAudioState(boolean hasAudio);

        void showTalkState(boolean isTalking);

        void showTalkButtonState(boolean isTalking);

        void showUnlockMode(int mode);

        /**
         * 1 unlocking, 2 opened, 3 refused, 4 no answer.
         */
        void showUnlockResult(int result);

        void showRecordState(PlayerItem playerItem, boolean isRecording);

        void showSnapshotSuccess();

        void showFilePath(String path);

        void showFpsMode(int mode);

        void showAuthCodeForceModifyDialog(Device device);

        void showNetworkHint();

        void showDeviceInfo(int channelNum, Device device);

        void showRatioMode(int mode);

        void showUnlockDialog(int lockChannel);

        void refreshControlView(boolean hasOsdInfo);

        /**
         * The OSD calls all name the window, so each window's overlay is shown, timed and hidden
         * on its own.
         */
        void showOsdInfo(PlayerItem playerItem, QvDeviceOsdInfo osdInfo);

        void showOsdTime(PlayerItem playerItem, long timeInMills);

        void hideOsdInfo(PlayerItem playerItem);

        void showLightState(boolean isOpen);

        void showPlayAbleDevice(List<Channel> allList, int windowIndex);

        void showStreamType(int steamType);

        void showHavePreset(boolean hasPreset);

        /**
         * Presets come as a list per window; showPresetHistory takes a second list for the same
         * window.
         */
        void showPresets(PlayerItem playerItem, List<PTZPresetBean> ptzList);

        void showPresetHistory(PlayerItem playerItem, List<PTZPresetBean> ptzModeList);

        void resetPtzView();

        void showPtzLoading(boolean ptzLoading);

        void showFishEyeView(EapilSingleFishPlayerType type, int fixType);

        void hideFishEyeView();

        void showVsuFunction(boolean hasVsu);

        void showTalkView(boolean hasTalk, boolean talking);

        void showTalkPanel(boolean open);

        void showBatterInfo(PlayerItem playerItem, boolean isShow);

        /**
         * Timeout dialogs are opened per window but hidden all at once by
         * hideBatterTimeoutDialogs.
         */
        void showBatterTimeoutDialog(PlayerItem item);

        void hideBatterTimeoutDialogs();

        void onPlayChange(boolean isPlay);

        void showUpgradeHint(boolean upgradable);
    }

    /**
     * Most actions name the window's PlayerItem, while the talk, recording, snapshot and fps calls
     * take none.
     */
    interface Presenter extends BasePresenter {
        void createView(PlayerItem item);

        void stopPreview(PlayerItem item);

        void focusItem(PlayerItem item);

        void togglePreview(PlayerItem item);

        void switchAllPreview(boolean enable);

        void pausePreview(PlayerItem item);

        void resumePreview(PlayerItem item);

        void switchPreview(PlayerItem item, boolean open);

        void toggleTalk(boolean open);

        void toggleTrack();

        void toggleRecord();

        void takeSnapshot();

        void setFps(int fps);

        void unlockDevice(int channel, String msg, boolean modify);

        void switchSubChannel(SubChannel subChannel);

        void refreshDeviceInfo(PlayerItem item);

        boolean isTalkConnected();

        boolean isAnyPreviewing();

        void rePreview();

        int getRatioMode();

        void setRatioMode(int mode);

        void checkUnlockPassword(String key, int lockChannel);

        /**
         * windowIndex names a grid window; the View's showPlayAbleDevice takes the same kind of
         * index with its channel list.
         */
        void loadAvailableChannels(int windowIndex);

        /**
         * Moves the camera: 0 up, 1 down, 2 left, 3 right, 4 stop.
         */
        void setPtzDirection(PlayerItem item, int direction);

        /**
         * Stops the window's recording and tries its next stream type.
         */
        void onPreviewError(PlayerItem item);

        void loadPtzPresets(PlayerItem item);

        void gotoPreset(PlayerItem item, PTZPresetBean presetInfo);

        void updatePreset(PlayerItem item, PTZPresetBean bean);

        void sortPresets(PlayerItem item, List<PTZPresetBean> presets);

        /**
         * Returns the file directly, unlike most calls here, which answer through the View.
         */
        File getSnapshotFile(PlayerItem item);

        void addPreset(PlayerItem item, PTZPresetBean presetInfo);

        void setFishEyeType(PlayerItem item, EapilSingleFishPlayerType type);

        void setFishEyeMode(PlayerItem item, int mode);

        void ptzControl(PlayerItem item, int state, int speed, int cmd);

        boolean checkDevicePreview(PlayerItem item);

        /**
         * Takes an int, while the model's setSmartLight takes a boolean for the light.
         */
        void setSmartLight(int switchTo);

        void onPhoneCallingChanged(boolean phoneCalling);

        void setTalkInner(boolean talkInner);

        void queryChannelType();

        void onBatteryChanged(String cid);

        void onPreviewFailed(PlayerItem item);

        void startBatteryPreview(PlayerItem item);
    }

    /**
     * Every call names the window's PlayerItem, so one model can serve all windows.
     */
    interface Model extends PushContract.PreviewModel {
        /**
         * Asks the player whether the picture really arrives, once it has played a while.
         */
        void checkPlaying(PlayerItem item);

        /**
         * talkMode and channelType are passed on as plain ints, and the outcome comes through the
         * listener.
         */
        void startXvrTalk(PlayerItem item, int talkMode, int channelType, SimpleLoadListener listener);

        void stopXvrTalk(PlayerItem item);

        /**
         * The listener hears 0 once a stopped recording is saved.
         */
        void setRecord(PlayerItem item, boolean record, SimpleLoadListener listener);

        void snapshot(PlayerItem item);

        /**
         * Takes the file name and returns the written file, while snapshot returns nothing.
         */
        File saveSnapshot(PlayerItem item, String fileName);

        void setFps(PlayerItem item, int fps);

        void switchStream(PlayerItem item, int streamType);

        void setRatio(PlayerItem item, int mode);

        /**
         * The device answers through the item's device callback (onUnlockRet).
         */
        void unlock(PlayerItem item, int lockChannel, int currentChannel, String password);

        /**
         * The device answers through the item's device callback (onDirectSwitchChannel).
         */
        void switchChannel(PlayerItem item, int channelId);

        /**
         * Takes the direction codes listed on the presenter's setPtzDirection.
         */
        void setPtzDirection(PlayerItem item, int direction);

        void ptzControl(PlayerItem item, int state, int speed, int cmd);

        /**
         * The presets arrive as a list through the listener.
         */
        void queryPresets(PlayerItem item, LoadListener<List<PTZPresetBean>> listener);

        /**
         * Stores the camera's current view as the preset; -1 when the device cannot take another.
         */
        void setPreset(PlayerItem item, PTZPresetBean preset, SimpleLoadListener listener);

        void updatePreset(PlayerItem item, PTZPresetBean preset, SimpleLoadListener listener);

        /**
         * Takes the whole reordered list and reports through the listener.
         */
        void sortPresets(PlayerItem item, List<PTZPresetBean> presets, SimpleLoadListener listener);

        void setFishEyeType(PlayerItem item, EapilSingleFishPlayerType type);

        /**
         * The presenter's setFishEyeMode passes a mode where this takes a fixType; both are plain
         * ints.
         */
        void setFishEyeMode(PlayerItem item, int fixType);

        /**
         * light names the sub-device to switch, and on is the state to set.
         */
        void setSmartLight(PlayerItem item, SubDevice light, boolean on, SimpleLoadListener listener);

        /**
         * 2 is a channel that supports inner talk.
         */
        Observable<Integer> queryChannelType(PlayerItem item, int channelNum);
    }
}
