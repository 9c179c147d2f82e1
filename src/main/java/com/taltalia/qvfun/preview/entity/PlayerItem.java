/*
 * Holds the run-time state of one preview window. The grid position, channel and video surface are
 * fixed in the constructor. The player core, OSD info, fish-eye parameters and the two Disposable
 * timers start null and are filled through setters. The public flags start false and the counters
 * start at zero; the model and the screen read and write them directly. Any code holding the item
 * therefore sees the same values, with no copy or check in between.
 */
package com.taltalia.qvfun.preview.entity;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.helper.FishEyeHelper;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import io.reactivex.disposables.Disposable;

/**
 * One preview window: its position in the grid, the channel it shows on its video surface, the
 * player playing it, and the state the screen and the presenter keep for it. The public fields
 * are that state; the screen's caches (windowStatus, playStatus) only remember what was last shown.
 */
public class PlayerItem {
    /**
     * The grid index is final, so an item cannot be moved to another position; only its other
     * state changes.
     */
    private final int position;
    private final Channel channel;
    private final MyGLSurfaceView surfaceView;
    /**
     * Null until a player is assigned. PreviewModelImpl.startPlay sets it back to null before it
     * rebinds an item whose player was released, so callers must expect null at several points.
     */
    private QvPlayerCore playerCore;
    private QvDeviceOsdInfo osdInfo;
    private FishEyeHelper.FishEyeParam fishEyeParam;
    private int replayCount;
    private int unlockChannel;
    /**
     * Both handles are only stored here; nothing in this class disposes them, and each stays null
     * until a setter is called.
     */
    private Disposable batteryTimeout;
    private Disposable keepAliveTimer;

    public int windowStatus;
    public int playStatus;
    public boolean previewing;
    public boolean shouldPreview;
    public boolean fpsReceived;
    public boolean directSwitching;
    public boolean playCompleteHandled;
    public int playingCheckCount;
    /**
     * Listening as the user left it on the channel; it is opened again once the video plays.
     */
    public boolean openTrack;
    public boolean trackOn;
    public boolean recording;
    public boolean waitResume;
    public boolean playStarted;

    public PlayerItem(int position, Channel channel, MyGLSurfaceView surfaceView) {
        this.position = position;
        this.channel = channel;
        this.surfaceView = surfaceView;
        // Copied once at construction, so later changes to the channel's stored value are not seen
        // by this item.
        this.openTrack = channel.isOpenTrack();
    }

    public int getPosition() {
        return position;
    }

    public Channel getChannel() {
        return channel;
    }

    public Device getDevice() {
        // Read through the channel on every call rather than kept in a field, so it always follows
        // the channel's current device.
        return channel.getDevice();
    }

    public MyGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public QvPlayerCore getPlayerCore() {
        return playerCore;
    }

    public void setPlayerCore(QvPlayerCore playerCore) {
        this.playerCore = playerCore;
    }

    public QvDeviceOsdInfo getOsdInfo() {
        return osdInfo;
    }

    public void setOsdInfo(QvDeviceOsdInfo osdInfo) {
        this.osdInfo = osdInfo;
    }

    public FishEyeHelper.FishEyeParam getFishEyeParam() {
        return fishEyeParam;
    }

    public void setFishEyeParam(FishEyeHelper.FishEyeParam fishEyeParam) {
        this.fishEyeParam = fishEyeParam;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public int getUnlockChannel() {
        return unlockChannel;
    }

    public void setUnlockChannel(int unlockChannel) {
        this.unlockChannel = unlockChannel;
    }

    public Disposable getBatteryTimeout() {
        return batteryTimeout;
    }

    public void setBatteryTimeout(Disposable batteryTimeout) {
        this.batteryTimeout = batteryTimeout;
    }

    public Disposable getKeepAliveTimer() {
        return keepAliveTimer;
    }

    public void setKeepAliveTimer(Disposable keepAliveTimer) {
        this.keepAliveTimer = keepAliveTimer;
    }
}
