/*
 * Carries the push pages' player actions over to one QvPlayerCore per PlayerItem. setPlayListeners
 * creates the core and binds it to the item's surface. startPlay opens the item's channel.
 * Listening and talk switch the audio directions. stopPlay halts playback but keeps the core, and
 * only releasePlayer frees it and clears playStarted. Failure codes: startPlay returns -3 and
 * getPlayerState -1 for an invalid item.
 */
package com.taltalia.qvfun.push.presenter;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.Logger;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.helper.FishEyeHelper;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.push.contract.PushContract;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;

/**
 * Except for handleAlarm and setPlayListeners, each method does nothing or returns an error code
 * when the item, its device or its player core is null. setPlayListeners is the only method that
 * creates a player core, so it has to run first.
 */
public class PushPreviewModel extends BaseModel implements PushContract.PreviewModel {
    @Override
    public void handleAlarm(AlarmMessageInfo info) {
        // The message is saved before observers are told, so anyone who reads the store on
        // notification sees it.
        AlarmSdk.getInstance().saveAlarmMessage(info);
        AlarmSdk.getInstance().notifyAlarmChanged();
    }

    @Override
    public void setListening(PlayerItem item, boolean isListening) {
        if (isItemInvalid(item)) {
            return;
        }
        if (isListening) {
            // The play state is not checked; PushCallActivity calls this only after the player
            // reports it is playing.
            item.getPlayerCore().startListen();
        } else {
            item.getPlayerCore().stopListen();
        }
    }

    @Override
    public void setPlayListeners(PlayerItem item, QvPlayerCore.PlayStatusListener playStatusListener,
                                 QvPlayerCore.DeviceInfoChangeListener infoChangeListener,
                                 QvPlayerCore.DeviceConnectTypeListener connectTypeListener) {
        // Not validated here: the item and its device must be non-null, since both are
        // dereferenced.
        QvPlayerCore playerCore = item.getPlayerCore();

        if (playerCore == null) {
            // No player core yet: create one for this device
            playerCore = AppConfig.getInstance().createPlayerCore(item.getDevice().getCid());
            // Only new cores get this; a core the item already had keeps its own setting.
            playerCore.setConnectInner(true);
            // Stored on the item, so isItemInvalid passes from now on and the other methods reach
            // this core.
            item.setPlayerCore(playerCore);
        }

        // The device ability must also be non-null here.
        DeviceAbility ability = item.getDevice().getDeviceAbility();
        // Passes 1 for fish-eye devices and 0 otherwise. Fish-eye params are then derived from the
        // channel info.
        playerCore.setPlayView(item.getSurfaceView(), ability.isSupportFishEyes() ? 1 : 0);
        if (ability.isSupportFishEyes()) {
            // Stored on the item first, because the two setters below read it back from there.
            item.setFishEyeParam(FishEyeHelper.getFishEyeParam(item.getChannel()));
            playerCore.setFishEyesPlayerType(item.getFishEyeParam().getPreviewEapilSingleFishPlayerType());
            playerCore.setFishEyesFixType(item.getFishEyeParam().getPreviewFixType());
        }
        // Each call replaces the listeners; PushCallActivity passes null for the info and
        // connect-type ones.
        playerCore.setPlayStatusListener(playStatusListener, false);
        playerCore.setDeviceInfoChangeListener(infoChangeListener);
        // 1 when the channel is set to ratio size, otherwise 0.
        playerCore.setWindowShownMode(item.getChannel().isRationSize() ? 1 : 0);
        playerCore.setDeviceConnectTypeListener(connectTypeListener);
    }

    @Override
    public void setDeviceCallback(PlayerItem item, QvPlayerCore.DeviceCallBackImp callback) {
        if (isItemInvalid(item)) {
            return;
        }
        item.getPlayerCore().setDeviceCallBack(callback);
    }

    @Override
    public int startPlay(PlayerItem item) {
        if (isItemInvalid(item)) {
            // Negative like the player's own errors, so callers such as PushCallActivity, which
            // treat any negative as failure, also catch an invalid item.
            return -3;
        }

        QvPlayerCore playerCore = item.getPlayerCore();

        // The channel is set before starting, so the player opens this item's channel.
        playerCore.setChannelNo(item.getChannel().getChannelNum());
        // Set before the result is known, so it stays true even when startPlay fails. Only
        // releasePlayer clears it; stopPlay leaves it set.
        item.playStarted = true;

        // The player's own result code is passed through unchanged.
        return playerCore.startPlay();
    }

    @Override
    public void stopPlay(PlayerItem item) {
        if (isItemInvalid(item)) {
            return;
        }
        // The core stays on the item and playStarted stays set; releasePlayer is still needed.
        item.getPlayerCore().stop();
    }

    @Override
    public int getPlayerState(PlayerItem item) {
        if (isItemInvalid(item)) {
            // PushCallActivity compares the state with 4, so -1 never counts as playing.
            return -1;
        }
        return item.getPlayerCore().getPlayerState();
    }

    @Override
    public void startTalk(PlayerItem item, SimpleLoadListener listener) {
        if (isItemInvalid(item)) {
            return;
        }

        // The listener receives the result code; PushCallActivity treats 0 as talking.
        item.getPlayerCore().startSendTalkData(listener);
    }

    @Override
    public void stopTalk(PlayerItem item) {
        if (isItemInvalid(item)) {
            return;
        }
        item.getPlayerCore().stopSendTalkData();
    }

    /**
     * Only logs; each caller picks its own return value.
     */
    private boolean isItemInvalid(PlayerItem item) {
        // Checked in this order, so the item is never dereferenced when it is null.
        boolean isFail = item == null || item.getDevice() == null || item.getPlayerCore() == null;
        if (isFail) {
            Logger.i("checkItemFail");
        }
        return isFail;
    }

    @Override
    public void releasePlayer(PlayerItem item) {
        if (isItemInvalid(item)) {
            return;
        }

        // Logs position and device id before the core goes away.
        Logger.i("release: " + item.getPosition() + " " + item.getDevice().getCid());
        item.getPlayerCore().release();
        item.playStarted = false;
    }
}
