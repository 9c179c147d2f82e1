/*
 * Implements the preview model on top of PushPreviewModel and sends each request to the
 * QvPlayerCore held by the given PlayerItem. Most operations resolve the player through
 * player(item). When the item or its player is missing, they do nothing or report -1 to the
 * listener. So that a window can play again after its player was released, the model remembers how
 * each item's listeners and device callback were bound and marks released items. On the next
 * startPlay it drops the old player and repeats the binding before delegating. Output files are
 * placed under AppConfig's cache directory or AppData.picturePath, with names from DeviceManager.
 */
package com.taltalia.qvfun.preview.model;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.helper.FishEyeHelper;
import com.taltalia.qvfun.preview.contract.PreviewContract;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.push.presenter.PushPreviewModel;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preview's per-window player model: the push preview model (play, talk, listening over each
 * item's QvPlayerCore) and what the preview adds: recording, snapshots, frame rate, stream, aspect,
 * unlock, channel switch, PTZ and presets, fish-eye and the linked light.
 */
public class PreviewModelImpl extends PushPreviewModel implements PreviewContract.Model {
    /**
     * How each item's player was bound, so a released one can be made and bound again.
     */
    private final Map<PlayerItem, Runnable> listenerBinders = new HashMap<>();
    /**
     * The last device callback set for each item, applied again after a rebind in startPlay.
     */
    private final Map<PlayerItem, QvPlayerCore.DeviceCallBackImp> callbacks = new HashMap<>();
    /**
     * Items whose player was released and not yet rebound. An item is added only if it still had a
     * player when released.
     */
    private final Set<PlayerItem> released = new HashSet<>();

    @Override
    public void setPlayListeners(PlayerItem item, QvPlayerCore.PlayStatusListener playStatusListener,
                                 QvPlayerCore.DeviceInfoChangeListener infoChangeListener,
                                 QvPlayerCore.DeviceConnectTypeListener connectTypeListener) {
        // Binds through the parent first, then records a replay of the same call with the same
        // three listeners.
        super.setPlayListeners(item, playStatusListener, infoChangeListener, connectTypeListener);
        // The replay calls super directly, so running it does not go through this override and
        // record itself again.
        listenerBinders.put(item, () -> super.setPlayListeners(item, playStatusListener, infoChangeListener,
                connectTypeListener));
    }

    @Override
    public void setDeviceCallback(PlayerItem item, QvPlayerCore.DeviceCallBackImp callback) {
        super.setDeviceCallback(item, callback);
        callbacks.put(item, callback);
    }

    @Override
    public void releasePlayer(PlayerItem item) {
        // The parent's release runs first. The item is marked only if it still holds a player
        // afterwards, so an item without a player is never rebuilt by startPlay.
        super.releasePlayer(item);
        if (item != null && item.getPlayerCore() != null) {
            released.add(item);
        }
    }

    /**
     * A released player cannot play again: the item gets a new one, bound like the first.
     */
    @Override
    public int startPlay(PlayerItem item) {
        // remove() both tests the mark and clears it, so a rebuild happens at most once per
        // release. If no binder was recorded, the mark is still cleared and the existing player is
        // used as is.
        if (released.remove(item) && listenerBinders.containsKey(item)) {
            // Cleared before the replay, so the binding runs as it would for an item that never
            // had a player.
            item.setPlayerCore(null);
            listenerBinders.get(item).run();
            if (callbacks.containsKey(item)) {
                // Calls super directly, so the stored callback is applied without being stored
                // again.
                super.setDeviceCallback(item, callbacks.get(item));
            }
        }
        // Fresh items and rebuilt items both reach the parent's startPlay here.
        return super.startPlay(item);
    }

    /**
     * Once the picture has played a while, it becomes the channel's cover in the device list.
     */
    @Override
    public void checkPlaying(PlayerItem item) {
        // The path is the cache directory joined directly to the channel's snapshot name from
        // DeviceManager, with no separator added between them.
        QvPlayerCore player = player(item);
        if (player != null) {
            player.snapshot(AppConfig.getInstance().getCacheDir()
                    + DeviceManager.getInstance().getChannelSnapshotName(item.getChannel()));
        }
    }

    @Override
    public void startXvrTalk(PlayerItem item, int talkMode, int channelType, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            // A missing player is reported as -1, so the caller's listener is always answered.
            listener.onResult(-1);
            return;
        }
        player.startXvrTalk(talkMode, channelType, listener);
    }

    @Override
    public void stopXvrTalk(PlayerItem item) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.stopXvrTalk();
        }
    }

    /**
     * Recordings go to the user's pictures, named by time, device and OSD.
     */
    @Override
    public void setRecord(PlayerItem item, boolean record, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(-1);
        } else if (record) {
            // The return value of startRecord is passed straight to the listener as the result
            // code. Stopping instead hands the listener to the player to answer later.
            listener.onResult(player.startRecord(AppData.picturePath + DeviceManager.getRecordFileName(
                    System.currentTimeMillis(), item.getOsdInfo(), item.getDevice())));
        } else {
            player.stopRecord(listener);
        }
    }

    @Override
    public void snapshot(PlayerItem item) {
        QvPlayerCore player = player(item);
        if (player != null) {
            // The return value of snapshot is ignored here and no one is notified, unlike
            // saveSnapshot.
            player.snapshot(AppData.picturePath + DeviceManager.getSnapshotFileName(
                    System.currentTimeMillis(), item.getOsdInfo(), item.getDevice()));
        }
    }

    /**
     * A picture of the window kept with the device's presets; null when none could be taken.
     */
    @Override
    public File saveSnapshot(PlayerItem item, String fileName) {
        QvPlayerCore player = player(item);
        if (player == null) {
            return null;
        }
        // Builds the path as cacheDir + "preset" + separator + the device cid, then the file name.
        // For example, cid A1 and name p3.jpg give cacheDir/preset/A1/p3.jpg. No directory is
        // created here.
        File file = new File(AppConfig.getInstance().getCacheDir() + "preset" + File.separator
                + item.getDevice().getCid(), fileName);
        // Only a return code of 0 counts as success; any other code yields null.
        return player.snapshot(file.getPath()) == 0 ? file : null;
    }

    @Override
    public void setFps(PlayerItem item, int fps) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setFps(fps);
        }
    }

    @Override
    public void switchStream(PlayerItem item, int streamType) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setStreamType(streamType);
            // The player is switched first, then the same stream type is recorded on the channel.
            item.getChannel().setPreviewSteam(streamType);
        }
    }

    @Override
    public void setRatio(PlayerItem item, int mode) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setWindowShownMode(mode);
            // Mode 1 is stored on the channel as true and every other mode as false, then
            // channel.update() is called.
            item.getChannel().setRationSize(mode == 1);
            item.getChannel().update();
        }
    }

    @Override
    public void unlock(PlayerItem item, int lockChannel, int currentChannel, String password) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.unlock(lockChannel, currentChannel, password);
        }
    }

    @Override
    public void switchChannel(PlayerItem item, int channelId) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.switchChannel(channelId);
        }
    }

    @Override
    public void setPtzDirection(PlayerItem item, int direction) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setPtzDirection(direction);
        }
    }

    @Override
    public void ptzControl(PlayerItem item, int state, int speed, int cmd) {
        QvPlayerCore player = player(item);
        if (player != null) {
            // The player takes its arguments in a different order: cmd first, then state and
            // speed.
            player.ptzAction(cmd, state, speed);
        }
    }

    @Override
    public void queryPresets(PlayerItem item, LoadListener<List<PTZPresetBean>> listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(new QvResult<>(-1));
            return;
        }
        // A failure code is passed on unchanged. On success, each preset info becomes a bean with
        // the same id and name, in the order the player returned them.
        player.queryPresets(result -> {
            if (!result.retSuccess()) {
                listener.onResult(new QvResult<>(result.getCode()));
                return;
            }
            List<PTZPresetBean> presets = new ArrayList<>();
            for (QvPTZPresetInfo info : result.getResult()) {
                presets.add(new PTZPresetBean(info.getId(), info.getName()));
            }
            listener.onResult(new QvResult<>(presets));
        });
    }

    @Override
    public void setPreset(PlayerItem item, PTZPresetBean preset, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(-1);
            return;
        }
        // New presets go through setPreset, while updatePreset below only renames an existing one
        // through renamePreset; both are keyed by the preset id.
        player.setPreset(preset.getId(), preset.getPresetName(), listener);
    }

    @Override
    public void updatePreset(PlayerItem item, PTZPresetBean preset, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(-1);
            return;
        }
        player.renamePreset(preset.getId(), preset.getPresetName(), listener);
    }

    @Override
    public void sortPresets(PlayerItem item, List<PTZPresetBean> presets, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(-1);
            return;
        }
        // Only the ids are sent, in list order. For example, presets with ids 3, 1 and 2 send [3,
        // 1, 2].
        List<Integer> ids = new ArrayList<>();
        for (PTZPresetBean preset : presets) {
            ids.add(preset.getId());
        }
        player.sortPresets(ids, listener);
    }

    @Override
    public void setFishEyeType(PlayerItem item, EapilSingleFishPlayerType type) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setFishEyesPlayerType(type);
            // The same type is also written to the channel's fish-eye parameters obtained from
            // FishEyeHelper. setFishEyeMode does the same for the fix type.
            FishEyeHelper.getFishEyeParam(item.getChannel()).setPreviewEapilSingleFishPlayerType(type);
        }
    }

    @Override
    public void setFishEyeMode(PlayerItem item, int fixType) {
        QvPlayerCore player = player(item);
        if (player != null) {
            player.setFishEyesFixType(fixType);
            FishEyeHelper.getFishEyeParam(item.getChannel()).setPreviewFixType(fixType);
        }
    }

    @Override
    public void setSmartLight(PlayerItem item, SubDevice light, boolean on, SimpleLoadListener listener) {
        QvPlayerCore player = player(item);
        if (player == null) {
            listener.onResult(-1);
            return;
        }
        player.setSmartLight(light.getId(), on, listener);
    }

    @Override
    public Observable<Integer> queryChannelType(PlayerItem item, int channelNum) {
        // The query runs when the Observable is subscribed, not when this method is called. The
        // player is looked up inside the callable, and a missing player yields -1.
        return Observable.fromCallable(() -> {
            QvPlayerCore player = player(item);
            return player != null ? player.queryChannelType(channelNum) : -1;
        });
    }

    /**
     * The null-safe lookup every operation here starts from. It returns null for a null item or an
     * item without a player.
     */
    private static QvPlayerCore player(PlayerItem item) {
        return item != null ? item.getPlayerCore() : null;
    }
}
