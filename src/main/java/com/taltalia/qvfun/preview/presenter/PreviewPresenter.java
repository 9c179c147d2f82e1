/*
 * Drives a multi-window live preview in which each PlayerItem in items is one window and
 * currentItem is the focused window that the toolbar actions act on (talk, listening, record,
 * snapshot, fps, unlock, PTZ, ratio, smart light). createView wires each item's model listeners
 * and device callback, so play status codes, hang-ups and device reports flow into
 * handlePlayStatus and the switch methods, which change the item's flags and then update the view.
 * switchPreview is the hub. Opening checks binding, share permission and resume waits before
 * model.startPlay and arms a 90-second timeout. Closing stops timers, recording, listening and
 * talk before stopPlay. Failing previews are retried with another stream type or sub-channel, and
 * RxJava timers observed on the main thread are kept on the item, in timeoutTasks or in
 * disposables so they can be cancelled.
 */
package com.taltalia.qvfun.preview.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.godrej.seethruplus.R;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvChannelAbility;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.preview.contract.PreviewContract;
import com.taltalia.qvfun.preview.model.PreviewModelImpl;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.base.BaseObserver;
import com.taltalia.qvfun.publico.base.BasePresenter;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Callbacks from the model and the player core arrive through the lambdas and anonymous classes
 * built here. Many of them return early once the view is detached, so device events that arrive
 * after the screen has gone only change item state, if anything.
 */
public class PreviewPresenter extends BasePresenter<PreviewContract.Model, PreviewContract.View> implements PreviewContract.Presenter {

    /**
     * Window list as given to the constructor, held by reference. The loops in switchAllPreview
     * and rePreview skip null entries.
     */
    private List<PlayerItem> items;
    /**
     * Focused window that the toolbar actions use. Null means no focus, which refreshControls
     * shows with every indicator turned off.
     */
    private PlayerItem currentItem;
    private boolean unlockPending;
    /**
     * One flag for the whole presenter, not one per item. It is set by a successful connect in
     * onTalkConnectResult or handleTalkStatus and cleared when talk stops for the focused item;
     * toggleTrack and setTalkInner read it.
     */
    private boolean talkConnected = false;
    /**
     * Holds only the unlock reply timer. It is cleared before each new unlock command, on the
     * unlock reply and in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Mirrors the phone call state from onPhoneCallingChanged. While it is true, switchTrack
     * refuses to open listening and toggleTalk refuses to open talk.
     */
    private boolean phoneCalling;
    /**
     * Preview timeout timers keyed by PlayerItem.getPosition(), so items that report the same
     * position share one slot.
     */
    private Map<Integer, Disposable> timeoutTasks = new HashMap<>();
    /**
     * The linked light as last switched; each tap switches it the other way.
     */
    private boolean smartLightOn;

    /**
     * Builds its own PreviewModelImpl. The context goes into the field inherited from
     * BasePresenter, and items is kept as given.
     */
    public PreviewPresenter(PreviewContract.View view, Context context, List<PlayerItem> items) {
        super(new PreviewModelImpl(), view);
        this.context = context;
        this.items = items;
    }

    /**
     * Called per window before it plays. It resets the stream choice and registers the three play
     * listeners and the device callback, through which all of that item's asynchronous events
     * reach this presenter.
     */
    @Override
    public void createView(final PlayerItem item) {
        Logger.info("createView:" + item.getDevice().getCid());
        final Device device = item.getDevice();
        Channel channel = item.getChannel();

        // 初始化预览
        channel.setPreviewSteam(0);
        getView().showNetworkHint();
        getModel().setPlayListeners(item, code -> handlePlayStatus(item, code),
                () -> onItemChanged(item), code -> selectStreamType(item, code));
        getModel().setDeviceCallback(item, new QvPlayerCore.DeviceCallBackImp() {
            @Override
            public void onDeviceHangUp(int exitReason) {
                // The preview is closed first, even when the view is gone, so the item's flags and
                // timers are reset. Only what follows depends on exitReason.
                switchPreview(item, false);
                if (!isViewAttached()) {
                    return;
                }
                switch (exitReason) {
                    case 0:
                        getView().showPlayStatus(item, 100);
                        break;
                    case 1:
                        getView().showPlayStatus(item, 103);
                        break;
                    case 2:
                        // Reason 2 moves on to the next enabled sub-channel, while 4 and 5 retry
                        // with another stream type. Unlisted reasons only leave the preview
                        // closed.
                        switchToNextChannel(item);
                        break;
                    case 4:
                    case 5:
                        tryToSwitchNextStream(item);
                        break;
                    case 6:
                        getView().showPlayStatus(item, 104);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onGetFps(int fps) {
                // When the reported rate differs from the stored one, a running recording is
                // stopped before the new rate is saved.
                if (device.getFps() != fps) {
                    switchRecord(item, false);
                }
                item.getDevice().setFps(fps);
                // switchRecord reads fpsReceived on devices that must wait for a rate report
                // before recording. switchPreview clears it on every open and close.
                item.fpsReceived = true;
                if (!isViewAttached()) {
                    return;
                }
                if (item.equals(currentItem)) {
                    getView().showFpsMode(fps);
                }
            }

            @Override
            public void onUnlockRet(int ret) {
                if (!isViewAttached()) {
                    return;
                }
                // Clearing disposables cancels the 15-second timer from sendUnlockCommand, so
                // status 4 does not appear after a reply has arrived.
                disposables.clear();
                boolean success = ret == 0;
                // A ret of 0 gives status 2; any other value gives status 3.
                showUnlockStatus(device, success ? 2 : 3);
                if (unlockPending) {
                    getView().hideLoading();
                    if (!success) {
                        getView().showUnlockDialog(item.getUnlockChannel());
                    }
                }
            }

            @Override
            public void onGetAttachmentInfo(QvDeviceAttachmentInfo result) {
                if (!isViewAttached()) {
                    return;
                }
                Logger.info("update device channels info: " + result.toString());
                // The attachment data is wrapped, set on the device and saved first, then the
                // channel info line of the focused window is redrawn.
                device.setDeviceAttachmentInfo(new DeviceAttachmentInfo(result));
                device.getDeviceAttachmentInfo().save();
                refreshChannelInfo(item);
            }

            @Override
            public void onGetOsdInfo(QvDeviceOsdInfo osdInfo) {
                if (!isViewAttached()) {
                    return;
                }
                // The OSD info is stored on the item in every case, but it is not drawn for
                // devices that report type 1.
                item.setOsdInfo(osdInfo);
                if (osdInfo.getDeviceType() == 1) {
                    return;
                }
                getView().showOsdInfo(item, osdInfo);
            }

            @Override
            public void onGetOsdTimestamp(long time) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showOsdTime(item, time);
            }

            @Override
            public void onDirectSwitchChannel(boolean result, int sessionId, int newChannel, boolean reuseTalk) {
                super.onDirectSwitchChannel(result, sessionId, newChannel, reuseTalk);
                // directSwitching is released before the result is handled, so switchSubChannel
                // accepts a new switch from here on.
                item.directSwitching = false;
                Channel channel = item.getChannel();
                if (result) {
                    Logger.info("direct switch success, keep talk: " + reuseTalk);
                    // If the talk session could not be carried over, talk is stopped and
                    // channelNum catches up with the showChannelNum set in switchSubChannel. If
                    // talk was reused, the number stays behind until switchTalk(false) syncs it.
                    if (!reuseTalk) {
                        switchTalk(item, false);
                        channel.setChannelNum(channel.getShowChannelNum());
                        item.getPlayerCore().setChannelNo(channel.getChannelNum());
                        refreshChannelInfo(item);
                    }
                } else {
                    // On failure newChannel is read as a code: 0 and 2 try the next enabled
                    // channel, 1 closes and shows status 103, and other values only close.
                    switch (newChannel) {
                        case 0:
                        case 2:
                            switchToNextChannel(item);
                            break;
                        case 1:
                            switchPreview(item, false);
                            getView().showPlayStatus(item, 103);
                            break;
                        default:
                            switchPreview(item, false);
                            break;
                    }
                }
                // Window status 5 is reported for success and failure alike, after
                // switchSubChannel showed status 4 when the switch began.
                getView().onWindowStatusChanged(item, 5);
            }

            @Override
            public void onGetChannelAbility(QvChannelAbility result) {
                Channel channel = item.getChannel();
                String ability = result.getStringData();
                // The ability is written and persisted only when no string was stored or the
                // stored one differs, so repeated identical reports cost no update.
                // selectStreamType and nextStreamType read the QvChannelAbility object set here.
                if (TextUtils.isEmpty(channel.getAbility()) || !channel.getAbility().equals(ability)) {
                    Logger.info("update channel ability: " + channel.getName() + " : " + ability);
                    channel.setAbility(ability);
                    channel.setChannelAbility(result);
                    channel.update();
                }
            }

            @Override
            public void onGetNotNeedOSd(int showFlag) {
                super.onGetNotNeedOSd(showFlag);
                // A showFlag of 0 hides the OSD overlay; other values leave it as it is.
                if (showFlag == 0) {
                    getView().hideOsdInfo(item);
                }
            }

            @Override
            public void onGetVersion(int version) {
            }
        });
    }

    /**
     * Maps a player status code to view updates and preview actions. Every non-zero code is shown
     * first. Some cases show a status again after closing, because switchPreview(item, false)
     * itself shows -100 while the view is attached.
     */
    private void handlePlayStatus(PlayerItem item, int code) {
        if (getView() == null) {
            return;
        }
        if (code != 0) {
            getView().showPlayStatus(item, code);
        }
        switch (code) {
            // -42 closes and retries with the next stream type. -37 pauses, which keeps
            // shouldPreview so resumePreview can reopen the window, and then shows -37 again over
            // the -100 left by the pause.
            case -42:
                switchPreview(item, false);
                tryToSwitchNextStream(item);
                break;
            case -37:
                pausePreview(item);
                getView().showPlayStatus(item, -37);
                break;
            case -27:
                // -27 closes and replaces the shown status with 103.
                switchPreview(item, false);
                getView().showPlayStatus(item, 103);
                break;
            case 0:
                // Code 0 reports window status 3 while previewing and 2 otherwise.
                getView().onWindowStatusChanged(item, item.previewing ? 3 : 2);
                break;
            case 2:
            case 19:
                getView().onWindowStatusChanged(item, 3);
                break;
            case 3:
                pausePreview(item);
                getView().onWindowStatusChanged(item, 1);
                break;
            // Code 4 is treated as playing. switchPreview sets playingCheckCount to 6, so the
            // sixth code 4 after an open brings it to 0 and triggers one checkPlaying; later
            // reports leave it at 0.
            case 4:
                getView().onWindowStatusChanged(item, 0);
                if (item.playingCheckCount > 0) {
                    item.playingCheckCount--;
                    if (item.playingCheckCount == 0) {
                        getModel().checkPlaying(item);
                    }
                }
                // A device that is not bound is closed even while it plays.
                if (!item.getDevice().isBindDevice()) {
                    switchPreview(item, false);
                }
                // playCompleteHandled is reset on each open. It makes the start-of-play work
                // (clearing the preview timeout, then onPlayComplete) run once per open, even when
                // code 4 repeats.
                if (!item.playCompleteHandled) {
                    item.playCompleteHandled = true;
                    setPreviewTimeout(item, false);
                    onPlayComplete(item);
                }
                break;
            case 5:
                // Code 5 uses up replay counts. With a count of 2, the first report shows status 3
                // and drops the count to 1; the second drops it to 0 and asks switchPreview to
                // open. With no count left, the window just shows status 2.
                int replay = item.getReplayCount();
                if (replay > 0) {
                    getView().onWindowStatusChanged(item, 3);  // 预览异常，自动重连
                    item.setReplayCount(replay - 1);
                    if (item.getReplayCount() == 0) {
                        switchPreview(item, true);
                    }
                } else {
                    getView().onWindowStatusChanged(item, 2);
                }
                break;
            default:
                // Any other code closes the preview. It then shows 101 for a device that is not
                // shown as online, or the raw code otherwise; this overrides the -100 set by the
                // close.
                switchPreview(item, false);
                if (!item.getDevice().isShowOnline()) {
                    getView().showPlayStatus(item, 101);
                } else {
                    getView().showPlayStatus(item, code);
                }
                break;
        }
    }

    /**
     * Called by the model's change listener. An item that was meant to be previewing is paused and
     * given one replay, which handlePlayStatus code 5 and the waitResume check in switchPreview
     * consume.
     */
    private void onItemChanged(PlayerItem item) {
        Logger.info("on change: " + item.getPosition());
        if (item.shouldPreview) {
            pausePreview(item);
            item.setReplayCount(1);
        }
    }

    /**
     * Returns the stream type for a new connection, or null when the channel already has one.
     * Without ability data, type 2 is used when the device supports fps changes or the connect
     * type is not 3, else type 1. With ability data, connect type 3 takes 1 or 2 for the first
     * supported of 0 and 1, else 3. Other connect types take 2 if support(1) holds, 1 if
     * support(2) does not, else 3. Example: on connect type 1, support(1) false and support(2)
     * true gives 3.
     */
    private Integer selectStreamType(PlayerItem item, int newConnectType) {
        Logger.info("connect type: " + newConnectType);
        Channel channel = item.getChannel();
        if (channel.getPreviewSteam() > 0) {
            return null;
        }
        final int streamType;
        QvChannelAbility ability = item.getChannel().getChannelAbility();
        if (ability == null) {
            DeviceAbility deviceAbility = null;
            if (item.getDevice() != null) {
                deviceAbility = item.getDevice().getDeviceAbility();
            }
            if (deviceAbility != null && deviceAbility.isSupportFpsModify()) {
                streamType = 2;
            } else {
                if (newConnectType != 3) {
                    streamType = 2;
                } else {
                    streamType = 1;
                }
            }
        } else {
            if (newConnectType != 3) {
                if (ability.getSupportStatus(1)) {
                    streamType = 2;
                } else if (!ability.getSupportStatus(2)) {
                    streamType = 1;
                } else {
                    streamType = 3;
                }
            } else {
                if (ability.getSupportStatus(0)) {
                    streamType = 1;
                } else if (ability.getSupportStatus(1)) {
                    streamType = 2;
                } else {
                    streamType = 3;
                }
            }
        }
        // The choice is stored before returning, so later calls return null. The view update is
        // deferred through RxJavaUtils.Wait.
        channel.setPreviewSteam(streamType);
        RxJavaUtils.Wait(0, () -> showStreamType(streamType));
        return streamType;
    }

    private void showStreamType(int newStreamType) {
        if (isViewAttached()) {
            getView().showStreamType(newStreamType);
        }
    }

    /**
     * Closes through the normal close path and then releases the player. pausePreview, by
     * contrast, neither releases the player nor loses shouldPreview.
     */
    @Override
    public void stopPreview(PlayerItem item) {
        switchPreview(item, false);
        getModel().releasePlayer(item);
    }

    /**
     * Moves focus. The old item's listening, talk and talk connection are stopped before
     * currentItem changes, so they do not stay active on a window that lost focus.
     */
    @Override
    public void focusItem(final PlayerItem item) {
        Logger.info("setCurrentFocus: " + (item != null ? item.getPosition() : "null"));
        if (currentItem != null) {
            switchTrack(currentItem, false);
            switchTalk(currentItem, false);
            currentItem.getPlayerCore().setPreConnectTalkConnect(false);
            currentItem.getPlayerCore().breakTalkConnection();
        }
        currentItem = item;
        // Devices that are not XVR get a talk connection built as soon as they gain focus, with
        // the pre-connect flag turned on. XVR devices open talk per channel through openXvrTalk
        // instead.
        if (currentItem != null && currentItem.getDevice() != null && !currentItem.getDevice().isXvrDevice()) {
            currentItem.getPlayerCore().buildTalkConnection();
            currentItem.getPlayerCore().setPreConnectTalkConnect(!item.getDevice().isXvrDevice());
        }
        // If the new item is playing (state 4) and its channel wants listening, the track is
        // reopened after RxJavaUtils.Wait. autoOpenTrack checks focus and previewing again,
        // because either may have changed meanwhile.
        if (currentItem != null && getPlayState(item) == 4 && item.openTrack) {
            RxJavaUtils.Wait(200L, () -> autoOpenTrack(item));
        }
        refreshControls();
    }

    private void autoOpenTrack(PlayerItem item) {
        if (currentItem == item && item.previewing) {
            Logger.info("set current focus: auto open track");
            switchTrack(item, true);
        }
    }

    @Override
    public void togglePreview(PlayerItem item) {
        if (!checkDevice(item)) {
            return;
        }
        switchPreview(item, !item.previewing);
    }

    /**
     * With false, each window is paused (keeping shouldPreview), its player released and the
     * window shown as closed. With true, nothing is opened here; only the controls are redrawn.
     */
    @Override
    public void switchAllPreview(boolean enable) {
        Logger.info("previewAllSwitch: " + enable);
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (!enable) {
                pausePreview(item);
                getModel().releasePlayer(item);
                getView().onWindowStatusChanged(item, 2);
            }
        }
        if (enable) {
            refreshControls();
        } else {
            getView().showPlayState(false);
            getView().hideBatterTimeoutDialogs();
        }
    }

    @Override
    public void pausePreview(PlayerItem item) {
        // switchPreview(item, false) clears shouldPreview, so it is saved and restored around the
        // call. resumePreview later reopens only items where it is still true.
        boolean shouldPreview = item.shouldPreview;
        switchPreview(item, false);
        item.shouldPreview = shouldPreview;
    }

    @Override
    public void resumePreview(PlayerItem item) {
        if (item.shouldPreview) {
            switchPreview(item, true);
        }
    }

    /**
     * Central open and close. It returns at once when the state already matches, so the recursive
     * calls below do not loop. The flags change before the open checks, which is why each refusal
     * path calls switchPreview(item, false) to run the close path and undo them.
     */
    @Override
    public void switchPreview(final PlayerItem item, boolean open) {
        if (!checkDevice(item)) {
            return;
        }
        final Device device = item.getDevice();
        if (item.previewing == open) {
            return;
        }
        Logger.info("previewSwitch: position = " + item.getPosition() + "  " + open);
        item.previewing = open;
        item.fpsReceived = false;
        item.shouldPreview = open;
        if (isViewAttached()) {
            getView().showPlayStatus(item, open ? -101 : -100);
            getView().onWindowStatusChanged(item, open ? 3 : 2);
        }
        if (open) {
            Logger.info("isBindDevice=" + device.isBindDevice());
            // A device that is not bound is closed and handed to verifyDeviceBind, whose callback
            // reopens the preview. getView() is cast to BaseActivity, so the view must be one.
            if (!device.isBindDevice()) {
                switchPreview(item, false);
                DeviceManager.getInstance().verifyDeviceBind((BaseActivity) getView(),
                        device, () -> startPreviewAfterPermission(item));
                return;
            }
            Logger.info("allowPreview=" + device.getDevicePermissionInfo().allowPreview());
            // A shared device without preview permission is closed and shows status 106.
            if (device.isShareDevice() && !device.getDevicePermissionInfo().allowPreview()) {
                switchPreview(item, false);
                getView().showPlayStatus(item, 106);
                getView().onWindowStatusChanged(item, 2);
                return;
            }
            // While waitResume is set and replay counts remain, the method returns without
            // starting play and leaves previewing true.
            if (item.waitResume) {
                if (item.getReplayCount() > 0) {
                    Logger.info("wait device resume");
                    return;
                }
            }
            Logger.info("start play");
            int ret = getModel().startPlay(item);
            Logger.info("start play ret: " + ret);
            // A negative start result closes the preview, and -1 is also shown as status -29. A
            // result of zero or more arms the preview timeout, which the first code 4 in
            // handlePlayStatus clears.
            if (ret < 0) {
                if (ret == -1) {
                    getView().showPlayStatus(item, -29);
                }
                switchPreview(item, false);
            } else {
                setPreviewTimeout(item, true);
            }
            // These are reset even after a failed start. The count of 6 feeds the countdown in
            // handlePlayStatus code 4.
            item.playCompleteHandled = false;
            item.playingCheckCount = 6;
        } else {
            // Closing cancels the battery, keep-alive and preview timers. It then stops recording,
            // listening and talk through their own switches, so their flags and indicators are
            // reset, and only after that the model stops play.
            cancelBatteryTimeout(item);
            cancelKeepAliveTimer(item);
            setPreviewTimeout(item, false);
            switchRecord(item, false);
            switchTrack(item, false);
            switchTalk(item, false);
            item.directSwitching = false;
            getModel().stopPlay(item);
        }
    }

    private void startPreviewAfterPermission(PlayerItem item) {
        switchPreview(item, true);
    }

    /**
     * Talk mode is 1 when the channel is set to inner talk and 0 otherwise. The channel type is
     * the one stored on the channel, which queryChannelType fills in when it is 0.
     */
    private void openTalkByChannel(PlayerItem item) {
        Channel currentChannel = item.getChannel();
        int channelType = currentChannel.getChannelType();
        int talkMode = currentChannel.isTalkInner() ? 1 : 0;
        openXvrTalk(channelType, talkMode);
    }

    /**
     * Opens XVR talk on the focused item rather than on a passed item. Loading stays visible until
     * onTalkConnectResult answers.
     */
    private void openXvrTalk(int channelType, int talkMode) {
        if (!isViewAttached()) {
            return;
        }
        Logger.info("openXvrTalk: " + channelType + " , " + talkMode);
        getView().showLoading();
        getModel().startXvrTalk(currentItem, talkMode, channelType, this::onTalkConnectResult);
    }

    private void onTalkConnectResult(int ret) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // A ret of 0 marks talk as connected and turns on the talk button and state. -27, -125 and
        // any other value only show a toast, which leaves talkConnected unchanged.
        switch (ret) {
            case 0:
                talkConnected = true;
                getView().showTalkButtonState(true);
                getView().showTalkState(true);
                break;

            case -27:
                getView().showToast(R.string.key_preview_talk_busy);
                break;

            case -125:
                getView().showToast(R.string.key_preview_talk_protocol_support);
                break;
            default:
                getView().showToast(R.string.key_preview_talk_connect_fail_tip);
                break;

        }
    }

    /**
     * Needs the focused item to be playing. Talk is stopped first; the button is reset only if the
     * view is still attached.
     */
    public void stopTalk() {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        getModel().stopXvrTalk(currentItem);
        if (!isViewAttached()) {
            return;
        }
        getView().showTalkButtonState(false);
    }

    @Override
    public void toggleTalk(boolean open) {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        // During a phone call only closing is allowed. The button state is shown before switchTalk
        // runs.
        if (phoneCalling && open) {
            Logger.info("手机正在通话中，不能打开对讲");
            if (isViewAttached()) {
                getView().showToast(R.string.key_is_phone_calling);
            }
            return;
        }
        if (isViewAttached()) {
            getView().showTalkButtonState(open);
        }
        switchTalk(currentItem, open);
    }

    /**
     * talkMode 0 is taken as inner talk: listening is stopped while talking and restored on stop
     * if the channel wants it and the preview is open. XVR devices use per-channel talk, and other
     * devices use the model's startTalk with handleTalkStatus as the listener.
     */
    public void switchTalk(final PlayerItem item, boolean talk) {
        Logger.info("talkDataSend: " + item.getPosition() + "  " + talk);
        if (!checkDevice(item)) {
            return;
        }
        final Device device = item.getDevice();
        final Channel channel = item.getChannel();

        SimpleLoadListener listener = null;
        if (talk) {
            listener = status -> handleTalkStatus(item, status);
        }
        final boolean innerTalk = device.getTalkMode() == 0;
        final boolean isXvr = item.getDevice().isXvrDevice();
        if (talk) {
            if (innerTalk) {
                switchTrack(item, false);
            }
            if (isXvr) {
                openTalkByChannel(item);
            } else {
                getModel().startTalk(item, listener);
            }
        } else {
            if (innerTalk && item.openTrack && item.previewing) {
                switchTrack(item, true);
            }
            if (isXvr) {
                // stopTalk acts on the focused item and also resets its talk button.
                if (item == currentItem) {
                    stopTalk();
                } else {
                    getModel().stopXvrTalk(item);
                }
            } else {
                getModel().stopTalk(item);
            }
            // Applies a channel change held back by a direct switch that reused talk (see
            // onDirectSwitchChannel). Example: channelNum 1 with showChannelNum 3 becomes 3, and
            // the channel line is redrawn.
            if (channel.getChannelNum() != channel.getShowChannelNum()) {
                Logger.info("update channel, current: " + channel.getChannelNum() + " ,target: " + channel.getShowChannelNum());
                channel.setChannelNum(channel.getShowChannelNum());
                refreshChannelInfo(item);
            }
        }
        updateTalkUi(item, talk);
    }

    /**
     * A non-zero status turns talk off through switchTalk, which also clears talkConnected when
     * this is the focused item, and the status is then shown as an error.
     */
    private void handleTalkStatus(PlayerItem item, int status) {
        boolean success = status == 0;
        talkConnected = success;
        if (!success) {
            switchTalk(item, false);
        }
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        getView().showTalkState(success);
        if (!success) {
            getView().showError(status);
        }
    }

    /**
     * Only the focused item changes the shared talk UI. Opening shows loading unless the core
     * already reports talk as connected; closing hides it and clears talkConnected.
     */
    private void updateTalkUi(PlayerItem item, boolean talk) {
        if (item != currentItem) {
            return;
        }
        if (talk) {
            if (item.getPlayerCore() != null && !item.getPlayerCore().isTalkConnected()) {
                getView().showLoading();
            }
        } else {
            getView().showTalkState(false);
            talkConnected = false;
            getView().hideLoading();
        }
    }

    /**
     * Refused during a phone call. When talkMode is not 1 and talk is connected, the toggle is
     * ignored. The new state is persisted on the channel with update(), so autoOpenTrack and
     * autoOpenTrackOnComplete reopen listening on later plays.
     */
    @Override
    public void toggleTrack() {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        if (phoneCalling) {
            if (isViewAttached()) {
                getView().showToast(R.string.key_is_phone_calling);
            }
            return;
        }
        final PlayerItem item = currentItem;
        final Channel channel = item.getChannel();
        final boolean innerTalk = item.getDevice().getTalkMode() == 1;
        if (!innerTalk) {
            if (talkConnected) {
                return;
            }
        }
        boolean open = !item.trackOn;
        item.openTrack = open;
        channel.setOpenTrack(open);
        channel.update();
        switchTrack(item, open);
    }

    /**
     * A call matching trackOn does nothing. trackOn is set before the model call, and the audio
     * indicator follows only for the focused item.
     */
    public void switchTrack(PlayerItem item, boolean open) {
        if (!checkDevice(item)) {
            return;
        }
        if (phoneCalling && open) {
            Logger.info("手机正在通话中，不能打开监听");
            return;
        }
        if (item.trackOn == open) {
            return;
        }
        item.trackOn = open;
        Logger.info("trackSwitch: " + item.getPosition() + "  " + open);
        getModel().setListening(item, open);
        if (isViewAttached() && item.equals(currentItem)) {
            getView().showAudioState(item.trackOn);
        }
    }

    @Override
    public void toggleRecord() {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        final PlayerItem item = currentItem;
        switchRecord(item, !item.recording);
    }

    public void switchRecord(PlayerItem item, boolean record) {
        Logger.info("recordSwitch: " + item.getPosition() + "  " + record);
        if (!checkDevice(item)) {
            return;
        }
        if (item.recording == record) {
            return;
        }
        // Starting waits, on device model 1 with fps modification, until a frame rate has been
        // reported. It is refused with a toast at fps 2. onGetFps stops recording again whenever
        // the rate changes.
        if (record) {
            if (item.getDevice().getDeviceModel() == 1) {
                if (item.getDevice().getDeviceAbility().isSupportFpsModify()) {
                    if (!item.fpsReceived) {
                        Logger.info("wait fps...");
                        return;
                    }
                }
            }
            if (item.getDevice().getFps() == 2 && isViewAttached()) {
                getView().showToast(R.string.key_record_fail_fps_hint);
                return;
            }
            if (item.previewing) {
                getModel().setRecord(item, true, PreviewPresenter::ignoreResult);
            }
        } else {
            // Stopping passes onRecordSaved, which reports saved or failed from the return code.
            // The start result is dropped through ignoreResult.
            getModel().setRecord(item, false, this::onRecordSaved);
        }
        item.recording = record;
        if (isViewAttached()) {
            getView().showRecordState(item, record);
        }
    }

    private void onRecordSaved(int ret) {
        if (ret == 0) {
            if (isViewAttached()) {
                getView().showMessage(getString(R.string.key_record_save_hint));
            }
        } else {
            if (isViewAttached()) {
                getView().showMessage(getString(R.string.key_record_save_failed_hint));
            }
        }
    }

    @Override
    public void takeSnapshot() {
        Logger.info("snapshot");
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        getModel().snapshot(currentItem);
        if (isViewAttached()) {
            getView().showSnapshotSuccess();
        }
    }

    /**
     * Needs a playing focused item whose device supports frame rate changes; otherwise a toast is
     * shown and nothing is sent.
     */
    @Override
    public void setFps(int fps) {
        Logger.info("setFps: " + fps);
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        if (!currentItem.getDevice().getDeviceAbility().isSupportFpsModify()) {
            if (isViewAttached()) {
                getView().showToast(R.string.key_device_feature_not_support);
            }
            return;
        }
        getModel().setFps(currentItem, fps);
    }

    /**
     * Requires a playing focused item and both the unlock ability and unlock permission. With
     * modify, the stored password is used, and an empty one opens the password dialog for the
     * channel. Without it, msg is sent as entered, an empty msg is ignored, and status 1 is shown
     * before sending.
     */
    @Override
    public void unlockDevice(int channel, String msg, boolean modify) {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        final Device device = currentItem.getDevice();
        if (!device.getDeviceAbility().isSupportUnlock() || !device.getDevicePermissionInfo().allowUnlock()) {
            if (isViewAttached()) {
                getView().showToast(R.string.key_device_feature_not_support);
            }
            return;
        }
        // Marks the stored-password path, whose answer reopens the password dialog on failure
        // (see onUnlockRet). It is kept until the next unlockDevice call.
        unlockPending = modify;
        if (modify) {
            String key = device.getUnlockPassword();
            if (TextUtils.isEmpty(key)) {
                getView().showUnlockDialog(channel);
                return;
            }
            getView().showLoading();
            // The channel is kept on the item so that onUnlockRet can reopen the dialog for that
            // channel after a failure.
            currentItem.setUnlockChannel(channel);
            sendUnlockCommand(device, channel, key);
        } else {
            if (TextUtils.isEmpty(msg) || msg.length() < 1) {
                return;
            }
            showUnlockStatus(device, 1);
            sendUnlockCommand(device, channel, msg);
        }
    }

    /**
     * Sends the unlock and starts a 15-second timer; status 4 is shown when it fires, unless
     * onUnlockRet clears it first. Clearing before subscribing means the presenter holds at most
     * one such timer.
     */
    private void sendUnlockCommand(final Device device, int channel, String msg) {
        Logger.info("un: " + channel);
        getModel().unlock(currentItem, channel, device.getCurrentChannel(), msg);

        disposables.clear();
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        showUnlockStatus(device, 4);
                    }
                });
    }

    @Override
    public void switchSubChannel(SubChannel subChannel) {
        switchSubChannel(currentItem, subChannel);
    }

    /**
     * Ignores the channel already shown, shows a toast for unsupported multi-channel or a disabled
     * channel, and drops requests while a direct switch is running.
     */
    private void switchSubChannel(final PlayerItem item, SubChannel subChannel) {
        if (!checkDevice(item)) {
            return;
        }
        int channelId = subChannel.getId();
        if (item.getChannel().getShowChannelNum() == channelId) {
            return;
        }
        if (!item.getDevice().getDeviceAbility().isSupportMultiChannel() || !subChannel.isEnable()) {
            getView().showToast(R.string.key_device_channel_not_support);
            return;
        }
        if (item.directSwitching) {
            Logger.info("direct switch...");
            return;
        }
        // A playing item on a call-hold device switches in place: recording stops, showChannelNum
        // moves to the target, and channelNum follows in onDirectSwitchChannel. Otherwise the
        // channel number is set at once, the preview is closed and two replays are granted.
        if (checkDevicePreview(item) && item.getDevice().getDeviceAbility().isSupportCallHold()) {
            switchRecord(item, false);
            item.directSwitching = true;
            item.getChannel().setShowChannelNum(channelId);
            getModel().switchChannel(item, channelId);
            getView().onWindowStatusChanged(item, 4);
        } else {
            item.getChannel().setChannelNum(channelId);
            switchPreview(item, false);
            item.setReplayCount(2);
        }
        refreshChannelInfo(item);
    }

    /**
     * Looks up, through DeviceManager, the next enabled sub-channel after the shown number and
     * switches to it. If none is found, the preview stays as it is.
     */
    public void switchToNextChannel(PlayerItem item) {
        if (!checkDevice(item)) {
            return;
        }
        final Device device = item.getDevice();
        final SubChannel nextChannel = DeviceManager.findNextEnabledChannel(device, item.getChannel().getShowChannelNum());
        if (nextChannel != null) {
            Logger.info("get next channel = " + nextChannel.getId());
            switchSubChannel(item, nextChannel);
        } else {
            Logger.info("not found next channel");
        }
    }

    /**
     * Closes the preview when preview permission is gone. For the focused item it refreshes the
     * controls, showing the unlock button only when both the ability and the permission allow it.
     */
    @Override
    public void refreshDeviceInfo(PlayerItem item) {
        if (!checkDevice(item)) {
            return;
        }
        Logger.info("updateDeviceInfo: " + item.getPosition() + " : " + item.getDevice().getCid());
        final Device device = item.getDevice();
        if (!device.getDevicePermissionInfo().allowPreview()) {
            switchPreview(item, false);
        }
        if (!isViewAttached()) {
            return;
        }
        if (item == currentItem) {
            getView().refreshControlView(device.getDeviceAbility().isSupportUnlock() && device.getDevicePermissionInfo().allowUnlock());
        }
    }

    @Override
    public boolean isTalkConnected() {
        return talkConnected;
    }

    /**
     * Scans all items; an empty list gives false.
     */
    @Override
    public boolean isAnyPreviewing() {
        boolean previewing = false;
        for (PlayerItem item : items) {
            if (item.previewing) {
                previewing = true;
            }
        }
        return previewing;
    }

    /**
     * Closes every window and grants each one three replay counts; nothing is reopened directly
     * here.
     */
    @Override
    public void rePreview() {
        Logger.info("rePreview");
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (item == null) {
                continue;
            }
            switchPreview(item, false);
            item.setReplayCount(3);
        }
    }

    /**
     * Gives 1 when the channel is set to ratio size, and 0 otherwise or when no focused device
     * exists.
     */
    @Override
    public int getRatioMode() {
        if (!checkDevice(currentItem)) {
            return 0;
        }
        return currentItem.getChannel().isRationSize() ? 1 : 0;
    }

    /**
     * After the model call, the view gets the ratio flag read back from the channel, not the mode
     * passed in.
     */
    @Override
    public void setRatioMode(int mode) {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        getModel().setRatio(currentItem, mode);
        getView().showRatioMode(currentItem.getChannel().isRationSize() ? 1 : 0);
    }

    /**
     * Saves the entered password on the device, persists it and then unlocks lockChannel through
     * the stored-password path.
     */
    @Override
    public void checkUnlockPassword(String key, int lockChannel) {
        Logger.info("checkUnlockPassword");
        if (!checkDevice(currentItem)) {
            return;
        }
        Device device = currentItem.getDevice();
        device.setUnlockPassword(key);
        device.update();
        unlockDevice(lockChannel, "", true);
    }

    /**
     * Collects on an io thread and delivers on the main thread. windowIndex is passed back to the
     * view together with the list.
     */
    @Override
    public void loadAvailableChannels(int windowIndex) {
        Observable.<List<Channel>>create(emitter -> collectAvailableChannels(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Channel>>() {
                    @Override
                    public void onNext(List<Channel> list) {
                        onChannelsLoaded(list);
                    }

                    private void onChannelsLoaded(List<Channel> list) {
                        if (isViewAttached()) {
                            getView().showPlayAbleDevice(list, windowIndex);
                        }
                    }
                });
    }

    /**
     * Lists every channel of every device in DeviceList.mList that no window already shows. The
     * test is object identity, so a separate Channel instance counts as not shown. Example:
     * channels A, B and C with one window showing B give A and C.
     */
    private void collectAvailableChannels(ObservableEmitter emitter) throws Exception {
        List<Channel> channels = new ArrayList<>();
        for (Device device : DeviceList.mList) {
            for (Channel channel : device.getChannelList()) {
                boolean add = true;
                for (PlayerItem item : items) {
                    if (item.getChannel() == channel) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    channels.add(channel);
                }
            }
        }
        emitter.onNext(channels);
        emitter.onComplete();
    }

    @Override
    public void setPtzDirection(PlayerItem item, int direction) {
        if (!checkDevicePreview(item)) {
            return;
        }
        getModel().setPtzDirection(item, direction);
    }

    /**
     * A running recording of this item is stopped before trying the next stream type.
     */
    @Override
    public void onPreviewError(PlayerItem item) {
        if (!checkDevicePreview(item)) {
            return;
        }
        if (item.recording) {   // 开启了录制
            switchRecord(item, false);
        }
        tryToSwitchNextStream(item);
    }

    /**
     * PTZ loading stays on until onPresetsLoaded, which shows the presets on code 0 and the error
     * code otherwise.
     */
    @Override
    public void loadPtzPresets(final PlayerItem item) {
        if (!checkDevice(item)) {
            return;
        }
        getView().showPtzLoading(true);
        getModel().queryPresets(item, result -> onPresetsLoaded(item, result));
    }

    private void onPresetsLoaded(PlayerItem item, QvResult<List<PTZPresetBean>> result) {
        if (!isViewAttached()) {
            return;
        }
        getView().showPtzLoading(false);
        if (result.getCode() == 0) {
            getView().showPresets(item, result.getResult());
        } else {
            getView().showError(result.getCode());
        }
    }

    /**
     * Sends presetInfo through model.setPreset with loading shown. onPresetSaved hides the loading
     * on every outcome except -1, where the presets are queried first.
     */
    @Override
    public void gotoPreset(PlayerItem item, PTZPresetBean presetInfo) {
        if (!checkDevice(item)) {
            return;
        }
        getView().showLoading();
        getModel().setPreset(item, presetInfo, code -> onPresetSaved(item, code));
    }

    private void onPresetSaved(PlayerItem item, int code) {
        if (!isViewAttached()) {
            return;
        }
        if (code == 0) {
            getView().hideLoading();
            getView().showToast(R.string.key_save_success);
        } else if (code == -1) {
            // A -1 triggers a fresh preset query to tell a full list from other failures. A list
            // of 32 or more presets (for example exactly 32) gives the limit hint; fewer gives
            // error -1.
            getModel().queryPresets(item, result -> onPresetAddResult(result));
        } else {
            getView().hideLoading();
            getView().showError(code);
        }
    }

    private void onPresetAddResult(QvResult<List<PTZPresetBean>> result) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        if (result.retSuccess()) {
            if (result.getResult().size() >= 32) {
                getView().showToast(R.string.key_preset_count_max_hint);
            } else {
                getView().showError(-1);
            }
        } else {
            getView().showError(result.getCode());
        }
    }

    @Override
    public void updatePreset(PlayerItem item, PTZPresetBean bean) {
        if (!checkDevicePreview(item)) {
            return;
        }
        getView().showPtzLoading(true);
        getModel().updatePreset(item, bean, code -> onPresetResult(code));
    }

    private void onPresetResult(int code) {
        if (!isViewAttached()) {
            return;
        }
        getView().showPtzLoading(false);
        if (code != 0) {
            getView().showError(code);
        }
    }

    @Override
    public void sortPresets(PlayerItem item, List<PTZPresetBean> presets) {
        if (!checkDevice(item)) {
            return;
        }
        getView().showPtzLoading(true);
        getModel().sortPresets(item, presets, code -> onPresetsSorted(item, presets, code));
    }

    /**
     * On success the view gets back the same list that was sent, as the new order.
     */
    private void onPresetsSorted(PlayerItem item, List<PTZPresetBean> presets, int code) {
        if (!isViewAttached()) {
            return;
        }
        getView().showPtzLoading(false);
        if (code != 0) {
            getView().showError(code);
        } else {
            getView().showPresetHistory(item, presets);
        }
    }

    /**
     * Returns null unless the item is playing. The snapshot is written under the name temp.jpg, so
     * each call reuses that name.
     */
    @Override
    public File getSnapshotFile(PlayerItem item) {
        if (!checkDevicePreview(item)) {
            return null;
        }
        return getModel().saveSnapshot(item, "temp.jpg");
    }

    /**
     * Saves a snapshot named after the preset, and resets the PTZ view when a file comes back.
     */
    @Override
    public void addPreset(PlayerItem item, PTZPresetBean presetInfo) {
        if (!checkDevicePreview(item)) {
            return;
        }
        File file = getModel().saveSnapshot(item, presetInfo.getPresetName());
        if (file != null) {
            getView().resetPtzView();
        }
    }

    @Override
    public void setFishEyeType(PlayerItem item, EapilSingleFishPlayerType type) {
        getModel().setFishEyeType(item, type);
    }

    @Override
    public void setFishEyeMode(PlayerItem item, int mode) {
        getModel().setFishEyeMode(item, mode);
    }

    @Override
    public void ptzControl(PlayerItem item, int state, int speed, int cmd) {
        if (!checkDevicePreview(item)) {
            return;
        }
        getModel().ptzControl(item, state, speed, cmd);
    }

    /**
     * Redraws the control bar from the focused item's state. With no focus, the play, audio,
     * record and upgrade indicators are turned off and the fish-eye view is hidden.
     */
    private void refreshControls() {
        final PlayerItem item = currentItem;
        if (item == null) {
            getView().showPlayState(false);
            getView().showAudioState(false);
            getView().showRecordState(null, false);
            getView().showUpgradeHint(false);
            getView().hideFishEyeView();
        } else {
            final Device device = item.getDevice();
            final Channel channel = item.getChannel();
            final DeviceAbility deviceAbility = device.getDeviceAbility();
            getView().showPlayState(item.previewing);
            getView().showAudioState(item.trackOn);
            getView().showRecordState(item, item.recording);
            getView().showFpsMode(device.getFps());
            getView().showUpgradeHint(device.getUpgradeStatus() == 4);
            getView().showRatioMode(channel.isRationSize() ? 1 : 0);
            getView().showStreamType(item.getChannel().getPreviewSteam());
            getView().showHavePreset(deviceAbility.isSupportPreset());
            // VSU functions are shown for device model 3 only.
            getView().showVsuFunction(device.getDeviceModel() == 3);
            if (deviceAbility.isSupportFishEyes()) {
                getView().showFishEyeView(item.getPlayerCore().getFishEyesPlayerType(), item.getPlayerCore().getFishEyesFixType());
            } else {
                getView().hideFishEyeView();
            }
            refreshChannelInfo(item);
        }
    }

    /**
     * Play state from the model, or -1 when the focused item has no device. State 4 is the value
     * treated as playing throughout this class.
     */
    private int getPlayState(PlayerItem item) {
        return checkDevice(currentItem) ? getModel().getPlayerState(item) : -1;
    }

    /**
     * Reached once per open from handlePlayStatus code 4, and checks state 4 again. It syncs time
     * when needed, starts the battery timers, may force a default password change, and otherwise
     * restores listening on the focused item.
     */
    private void onPlayComplete(PlayerItem item) {
        Logger.info("onPlayComplete: " + item.getDevice().getCid());
        if (getPlayState(item) != 4) {
            return;
        }
        final Device device = item.getDevice();
        if (item.getDevice().isNeedTimeSync()) {
            DeviceManager.getInstance().timeSync(device);
        }
        if (item.getDevice().isBatterDevice()) {
            // Battery devices get the 20-minute preview timer and a battery refresh at once and
            // then every minute. The keep-alive disposable is stored on the item so the close path
            // can cancel it.
            startBatteryPreviewTimeout(item);
            Observable.interval(0, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            cancelKeepAliveTimer(item);
                            item.setKeepAliveTimer(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            DeviceManager.getInstance().refreshBatteryInfo(device);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        // When default password checking is on and a device that is not shared still uses the
        // default code, the change dialog is shown and the preview paused. The return skips auto
        // listening and checkDeviceInfo.
        if (AppData.isDefaultPasswordCheckEnabled() && !device.isShareDevice() && device.isDefaultAuthCode()) {
            Logger.info("modify default password");
            getView().showAuthCodeForceModifyDialog(item.getDevice());
            pausePreview(item);
            return;
        }

        if (item.openTrack && currentItem == item) {
            RxJavaUtils.Wait(200L, () -> autoOpenTrackOnComplete(item));
        }

        checkDeviceInfo(item);
    }

    private void autoOpenTrackOnComplete(PlayerItem item) {
        if (currentItem == item && item.previewing) {
            Logger.info("onComplete: auto open track");
            switchTrack(item, true);
        }
    }

    /**
     * Timers are keyed by item position; any pending timer for that position is disposed first.
     * With needSet, preview closes after getPreviewTimeout() seconds (90) and hint 104 is shown.
     * It is set when a preview starts and cleared once it plays.
     */
    private void setPreviewTimeout(PlayerItem item, boolean needSet) {
        int key = item.getPosition();
        if (timeoutTasks.get(key) != null && !timeoutTasks.get(key).isDisposed()) {
            timeoutTasks.get(key).dispose();
        }
        if (needSet) {
            Observable.timer(getPreviewTimeout(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The disposable is stored under the item's position, so the next call
                            // for that position cancels it.
                            timeoutTasks.put(item.getPosition(), d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            onTimeout(aLong);
                        }

                        private void onTimeout(Long aLong) {
                            Logger.info("previewTimeout");
                            // When the timer fires, the preview closes and 104 is shown over the
                            // -100 set by the close.
                            switchPreview(item, false);
                            if (isViewAttached()) {
                                getView().showPlayStatus(item, 104);
                            }
                        }
                    });
        }
    }

    /**
     * Only checks that an item and its device exist, not that the item plays.
     */
    private boolean checkDevice(PlayerItem item) {
        boolean ret = item != null && item.getDevice() != null;
        if (!ret) {
            Logger.error("checkDevice fail!");
        }
        return ret;
    }

    /**
     * Also requires play state 4, so the toolbar actions guarded by it do nothing until the window
     * plays.
     */
    @Override
    public boolean checkDevicePreview(PlayerItem item) {
        boolean ret = item != null && item.getDevice() != null && getPlayState(item) == 4;
        if (!ret) {
            Logger.error("checkDevicePreview fail!");
        }
        return ret;
    }

    /**
     * 控制联动灯组
     */
    @Override
    public void setSmartLight(int switchTo) {
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        // switchTo is 1-based: with two lights, switchTo 2 uses index 1 and 3 is rejected. The
        // command asks for the opposite of smartLightOn, which flips only when onSmartLightDone
        // receives 0.
        DeviceAttachmentInfo deviceAttachmentInfo = currentItem.getDevice().getUseDeviceAttachmentInfo();
        SubChannel subChannel = null;
        if (deviceAttachmentInfo != null) {
            subChannel = deviceAttachmentInfo.getChannel(currentItem.getChannel().getChannelNum());
        }
        if (subChannel == null) {
            Logger.info("sub channel is null");
            return;
        }
        if (subChannel.getSubSmartLightList() == null
                || subChannel.getSubSmartLightList().size() < switchTo) {
            Logger.info("sub smart light data error");
            return;
        }
        getView().showLoading();
        getModel().setSmartLight(currentItem, subChannel.getSubSmartLightList().get(switchTo - 1), !smartLightOn,
                wrapListener(result -> onSmartLightDone(result)));
    }

    private void onSmartLightDone(int result) {
        if (result != 0) {
            getView().showError(result);
            return;
        }
        smartLightOn = !smartLightOn;
        getView().showLightState(smartLightOn);
    }

    /**
     * Only the focused window's channel line is drawn. It uses channelNum, which can lag behind
     * showChannelNum during a direct switch.
     */
    private void refreshChannelInfo(PlayerItem item) {
        if (isViewAttached() && item == currentItem) {
            getView().showDeviceInfo(item.getChannel().getChannelNum(), item.getChannel().getDevice());
        }
    }

    private void checkDeviceInfo(PlayerItem item) {
        Logger.info("checkDeviceInfo");
    }

    /**
     * Both unlock paths show the status on the result view, which also hides the loading.
     */
    private void showUnlockStatus(Device device, int status) {
        if (!isViewAttached()) {
            return;
        }
        getView().showUnlockResult(status);
    }

    /**
     * Picks the stream to try after a failure; a null channel gives 1. Without ability data, 2
     * goes to 3, 3 goes to 1 and anything else goes to 2. With ability data, from 2 it prefers 3
     * then 1, from 3 it prefers 1 then 2, and otherwise 2 then 3. When nothing fits, the current
     * type comes back; for example, from 2 with neither support(2) nor support(0) it returns 2,
     * which tryToSwitchNextStream takes as no alternative.
     */
    private int nextStreamType(PlayerItem item) {
        Channel channel = item.getChannel();
        if (channel == null) {
            Logger.info("data is null");
            return 1;
        }
        int newStreamType = 1;
        QvChannelAbility ability = item.getChannel().getChannelAbility();
        if (ability == null) {
            switch (item.getChannel().getPreviewSteam()) {
                case 2:
                    newStreamType = 3;
                    break;
                case 3:
                    newStreamType = 1;
                    break;
                default:
                    newStreamType = 2;
                    break;
            }
        } else {
            switch (item.getChannel().getPreviewSteam()) {
                case 2:
                    if (ability.getSupportStatus(2)) {
                        newStreamType = 3;
                    } else if (ability.getSupportStatus(0)) {
                        newStreamType = 1;
                    } else {
                        newStreamType = 2;
                    }
                    break;
                case 3:
                    if (ability.getSupportStatus(0)) {
                        newStreamType = 1;
                    } else if (ability.getSupportStatus(1)) {
                        newStreamType = 2;
                    } else {
                        newStreamType = 3;
                    }
                    break;
                default:
                    if (ability.getSupportStatus(1)) {
                        newStreamType = 2;
                    } else if (ability.getSupportStatus(2)) {
                        newStreamType = 3;
                    }
                    break;
            }
        }
        return newStreamType;
    }

    /**
     * Asks the model to change stream only when another type exists. An item that is not
     * previewing gets one replay count.
     */
    private void tryToSwitchNextStream(PlayerItem item) {
        Logger.info("tryToSwitchNextSteam: " + item.getPosition() + " " + item.getChannel().getChannelNum());
        int newStreamType = nextStreamType(item);
        if (newStreamType == item.getChannel().getPreviewSteam()) {
            Logger.info("not found new steam type");
            return;
        }
        getModel().switchStream(item, newStreamType);
        getView().showStreamType(newStreamType);
        if (!item.previewing) {
            item.setReplayCount(1);
        }
    }

    /**
     * A call that starts turns listening off on the focused item and closes talk through
     * toggleTalk, which needs that item to be playing. A call that ends only clears the flag.
     */
    @Override
    public void onPhoneCallingChanged(boolean phoneCalling) {
        this.phoneCalling = phoneCalling;
        if (this.phoneCalling) {
            switchTrack(currentItem, false);
            toggleTalk(false);
        }
    }

    /**
     * A connected talk is restarted so the new mode takes effect: stopTalk, then openTalkByChannel
     * with the new flag.
     */
    @Override
    public void setTalkInner(boolean talkInner) {
        Logger.info("setTalkInner: " + talkInner);
        if (!checkDevicePreview(currentItem)) {
            return;
        }
        currentItem.getChannel().setTalkInner(talkInner);
        if (isTalkConnected()) {
            stopTalk();
            openTalkByChannel(currentItem);
        }
    }

    /**
     * Chooses the talk panel for the focused item: none when it is not playing, a plain view for
     * devices that are not XVR, and the stored settings when the channel type is non-zero.
     * Otherwise it runs a model query whose result 2 marks inner talk as supported.
     */
    @Override
    public void queryChannelType() {
        if (!checkDevicePreview(currentItem)) {
            getView().showTalkPanel(false);
            return;
        }
        final PlayerItem item = currentItem;
        if (!item.getDevice().isXvrDevice()) {
            getView().showTalkView(false, false);
            return;
        }
        if (item.getChannel().getChannelType() != 0) {
            getView().showTalkView(item.getChannel().isSupportTalkInner(), item.getChannel().isTalkInner());
            return;
        }
        getView().showLoading();
        getModel().queryChannelType(item, item.getChannel().getChannelNum())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    public void onNext(Integer channelType) {
                        onChannelType(channelType);
                    }

                    private void onChannelType(Integer channelType) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().hideLoading();
                        Channel channel = item.getChannel();
                        channel.setChannelType(channelType);
                        channel.setSupportTalkInner(channelType.intValue() == 2);
                        getView().showTalkView(channel.isSupportTalkInner(), channel.isTalkInner());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                        Logger.error("queryChannelType", e.toString());
                    }
                });
    }

    /**
     * Updates the battery badge only for a device shown in a window whose battery info is
     * available.
     */
    @Override
    public void onBatteryChanged(String cid) {
        PlayerItem item = findItemByCid(cid);
        if (item != null && item.getDevice().getBatterInfo().isAvailable()) {
            getView().showBatterInfo(item, item.getDevice().getBatterInfo().isLowPower());
        }
    }

    /**
     * Shows 104 after closing, which overrides the -100 set by the close.
     */
    @Override
    public void onPreviewFailed(PlayerItem item) {
        switchPreview(item, false);
        getView().showPlayStatus(item, 104);
    }

    /**
     * Restarts the 20-minute battery timer, replacing any running one for the item.
     */
    @Override
    public void startBatteryPreview(PlayerItem item) {
        startBatteryPreviewTimeout(item);
    }

    /**
     * Clearing disposables cancels a pending unlock timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * Linear search by cid; the first match wins. When nothing matches, a log line is written and
     * null is returned.
     */
    private PlayerItem findItemByCid(String cid) {
        for (PlayerItem item : items) {
            Device device = item.getDevice();
            if (device.getCid().equals(cid)) {
                return item;
            }
        }
        Logger.info("not find play item: " + cid);
        return null;
    }

    /**
     * A one-shot 20-minute timer. onSubscribe cancels the item's previous timer before storing the
     * new one, and when it fires the view shows the battery timeout dialog.
     */
    private void startBatteryPreviewTimeout(final PlayerItem item) {
        Logger.info("setBatterPreviewTimeout: " + item.getPosition());
        Observable.timer(20, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cancelBatteryTimeout(item);
                        item.setBatteryTimeout(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onBatteryTimeout(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.exception(e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onBatteryTimeout(Long aLong) {
                        if (isViewAttached()) {
                            getView().showBatterTimeoutDialog(item);
                        }
                    }
                });
    }

    /**
     * Does nothing when no timer is set. The field is nulled so the next start finds no timer.
     */
    private void cancelBatteryTimeout(PlayerItem item) {
        if (item.getBatteryTimeout() != null) {
            if (!item.getBatteryTimeout().isDisposed()) {
                item.getBatteryTimeout().dispose();
            }
            item.setBatteryTimeout(null);
        }
    }

    /**
     * Same pattern for the per-minute battery refresh set up in onPlayComplete.
     */
    private void cancelKeepAliveTimer(PlayerItem item) {
        if (item.getKeepAliveTimer() != null) {
            if (!item.getKeepAliveTimer().isDisposed()) {
                item.getKeepAliveTimer().dispose();
            }
            item.setKeepAliveTimer(null);
        }
    }

    /**
     * Seconds after which setPreviewTimeout closes a preview that has not started playing.
     */
    public int getPreviewTimeout() {
        return 90;
    }

    /**
     * Listener for the start-recording call, whose result is not used.
     */
    private static void ignoreResult(int result) {
    }
}
