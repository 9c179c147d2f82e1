// Stand-in: the device SDK's live player (native video decoding, talk, listening, recording,
// snapshots, PTZ and the device's in-stream commands). This host has no camera and no native
// player: the player reaches the in-memory camera of its device (InMemoryCamera) and answers from
// its state, on the main thread as the SDK's callbacks arrive. Snapshots and recordings are
// written as small files; a recording ("ftypmp42 <device> CH<n> <seconds>s") plays back for the
// seconds it was recorded.
package com.taltalia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvChannelAbility;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One live player of a device channel, or of a recorded file (setPlayFile). Status codes: 0 init,
 * 2 connecting, 3 connect failed, 4 playing, 5 stopped, 6 paused (a file). While its status listener is not limited to changes, the player reports
 * its status every second until it is released, and the OSD time while it plays.
 */
public class QvPlayerCore {
    public interface PlayStatusListener {
        void onPlayStatus(int status);
    }

    public interface DeviceInfoChangeListener {
        void onDeviceInfoChange();
    }

    /**
     * Told how the player reached the device (2 through the cloud relay, 3 on the LAN); answers
     * the stream type to play (1 HD, 2 SD, 3 LD) or null to keep the current one.
     */
    public interface DeviceConnectTypeListener {
        Integer onConnectType(int connectType);
    }

    /**
     * What the device says in the stream. Every method does nothing unless overridden.
     */
    public static class DeviceCallBackImp {
        public void onDeviceHangUp(int exitReason) {
        }

        public void onGetFps(int fps) {
        }

        public void onUnlockRet(int ret) {
        }

        public void onGetAttachmentInfo(QvDeviceAttachmentInfo result) {
        }

        public void onGetOsdInfo(QvDeviceOsdInfo osdInfo) {
        }

        public void onGetOsdTimestamp(long time) {
        }

        public void onDirectSwitchChannel(boolean result, int sessionId, int newChannel, boolean reuseTalk) {
        }

        public void onGetChannelAbility(QvChannelAbility result) {
        }

        public void onGetNotNeedOSd(int showFlag) {
        }

        public void onGetVersion(int version) {
        }
    }

    private static final long TICK_MS = 1000;
    private static final int MAX_PRESETS = 32;
    /**
     * A 1x1 black PNG, the picture a snapshot holds.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0, 0x3a, 0x7e, (byte) 0x9b, 0x55, 0, 0, 0, 10, 'I', 'D', 'A', 'T',
            0x78, (byte) 0x9c, 0x63, 0x60, 0, 0, 0, 2, 0, 1, 0x48, (byte) 0xaf, (byte) 0xa4, 0x71, 0, 0, 0, 0,
            'I', 'E', 'N', 'D', (byte) 0xae, 0x42, 0x60, (byte) 0x82};

    private final String umid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private PlayStatusListener statusListener;
    private boolean onlyChanges;
    private DeviceInfoChangeListener infoChangeListener;
    private DeviceConnectTypeListener connectTypeListener;
    private DeviceCallBackImp callBack = new DeviceCallBackImp();
    private MyGLSurfaceView playView;
    private boolean connectInner;
    private EapilSingleFishPlayerType fishEyesPlayerType = EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE;
    private int fishEyesFixType;
    private int windowShownMode;
    private int channelNo = 1;
    private int streamType = 2;
    private int state;
    private int reportedState = -1;
    private boolean released;
    private boolean talkConnected;
    private boolean preConnectTalk;
    private String recordPath;
    private long recordStart;
    private String playFile;
    private int fileDuration;
    private int filePosition;
    private boolean mute;
    private PlayProgressListener progressListener;
    private int ptzAction;
    private int sessionId;

    public QvPlayerCore(String umid) {
        this.umid = umid;
    }

    public void setConnectInner(boolean connectInner) {
        this.connectInner = connectInner;
    }

    /**
     * The surface the video is drawn on; fishEye 1 draws it through the fish-eye renderer.
     */
    public void setPlayView(MyGLSurfaceView playView, int fishEye) {
        this.playView = playView;
    }

    public void setFishEyesPlayerType(EapilSingleFishPlayerType type) {
        this.fishEyesPlayerType = type;
    }

    public EapilSingleFishPlayerType getFishEyesPlayerType() {
        return fishEyesPlayerType;
    }

    public void setFishEyesFixType(int fixType) {
        this.fishEyesFixType = fixType;
    }

    public int getFishEyesFixType() {
        return fishEyesFixType;
    }

    public void setPlayStatusListener(PlayStatusListener listener, boolean onlyChanges) {
        this.statusListener = listener;
        this.onlyChanges = onlyChanges;
    }

    public void setDeviceInfoChangeListener(DeviceInfoChangeListener listener) {
        this.infoChangeListener = listener;
    }

    public void setDeviceConnectTypeListener(DeviceConnectTypeListener listener) {
        this.connectTypeListener = listener;
    }

    public void setDeviceCallBack(DeviceCallBackImp callBack) {
        this.callBack = callBack;
    }

    /**
     * 1 keeps the picture's aspect ratio, 0 fills the window.
     */
    public void setWindowShownMode(int mode) {
        this.windowShownMode = mode;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * Connects and plays; -2 for a released player, which cannot play again.
     */
    public int startPlay() {
        if (released) {
            return -2;
        }
        if (playFile != null) {
            state = 4;
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, TICK_MS);
            return 0;
        }
        state = 2;
        handler.post(this::connect);
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
        return 0;
    }

    /**
     * Stops playing or connecting; a failed player keeps reporting its failure.
     */
    public void stop() {
        if (released) {
            return;
        }
        if (state == 2 || state == 4) {
            state = 5;
        }
        setTalking(false);
        setListening(false);
        recordPath = null;
        filePosition = 0;
        handler.post(() -> report(true));
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * Frees the player: nothing more is reported and it cannot play again.
     */
    public void release() {
        released = true;
        state = 0;
        setTalking(false);
        setListening(false);
        talkConnected = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void startListen() {
        setListening(state == 4);
    }

    public void stopListen() {
        setListening(false);
    }

    public void setPreConnectTalkConnect(boolean preConnect) {
        this.preConnectTalk = preConnect;
    }

    public void buildTalkConnection() {
        talkConnected = state == 4 || preConnectTalk;
    }

    public void breakTalkConnection() {
        talkConnected = false;
        setTalking(false);
    }

    public boolean isTalkConnected() {
        return talkConnected;
    }

    /**
     * Sends the phone's voice; the listener hears 0 once the device takes it.
     */
    public void startSendTalkData(SimpleLoadListener listener) {
        handler.post(() -> {
            int ret = state == 4 && camera() != null ? 0 : -1;
            setTalking(ret == 0);
            talkConnected = talkConnected || ret == 0;
            listener.onResult(ret);
        });
    }

    public void stopSendTalkData() {
        setTalking(false);
    }

    /**
     * Talk with an XVR channel: talk mode 1 is inner talk, which only channel type 2 supports
     * (-125 otherwise).
     */
    public void startXvrTalk(int talkMode, int channelType, SimpleLoadListener listener) {
        handler.post(() -> {
            InMemoryCamera camera = camera();
            int ret = state != 4 || camera == null ? -1 : talkMode == 1 && camera.channelType != 2 ? -125 : 0;
            setTalking(ret == 0);
            listener.onResult(ret);
        });
    }

    public void stopXvrTalk() {
        setTalking(false);
    }

    /**
     * Writes the current picture to path; -1 while nothing plays.
     */
    public int snapshot(String path) {
        if (state != 4) {
            return -1;
        }
        return write(path, PICTURE) ? 0 : -1;
    }

    public int startRecord(String path) {
        if (state != 4) {
            return -1;
        }
        recordPath = path;
        recordStart = SystemClock.uptimeMillis();
        return 0;
    }

    /**
     * Closes the recording file; the listener hears 0 once it is saved.
     */
    public void stopRecord(SimpleLoadListener listener) {
        String path = recordPath;
        recordPath = null;
        long seconds = (SystemClock.uptimeMillis() - recordStart) / 1000;
        handler.post(() -> listener.onResult(path != null
                && write(path, ("ftypmp42 " + umid + " CH" + channelNo + " " + seconds + "s").getBytes(StandardCharsets.UTF_8)) ? 0 : -1));
    }

    /**
     * Sets the device's frame-rate mode (0 high, 1 low, 2 picture); the device reports it back.
     */
    public void setFps(int fps) {
        handler.post(() -> {
            InMemoryCamera camera = camera();
            if (camera != null) {
                camera.fps = fps;
                callBack.onGetFps(fps);
            }
        });
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Opens the door lock on lockChannel with the camera's unlock password; the device answers
     * onUnlockRet 0 or -1 (wrong password).
     */
    public void unlock(int lockChannel, int currentChannel, String password) {
        handler.post(() -> {
            InMemoryCamera camera = camera();
            boolean opened = camera != null && camera.unlockPassword.equals(password);
            callBack.onUnlockRet(opened ? 0 : -1);
        });
    }

    /**
     * Moves the stream to another channel without reconnecting.
     */
    public void switchChannel(int channelId) {
        handler.post(() -> {
            QvDeviceAttachmentInfo.SubDevice channel = findChannel(channelId);
            if (channel == null || !channel.isEnable()) {
                callBack.onDirectSwitchChannel(false, sessionId, -1, false);
                return;
            }
            channelNo = channelId;
            sessionId++;
            callBack.onDirectSwitchChannel(true, sessionId, channelId, false);
            reportOsd();
        });
    }

    /**
     * Moves the camera: 0 up, 1 down, 2 left, 3 right; 4 stops.
     */
    public void setPtzDirection(int direction) {
        InMemoryCamera camera = camera();
        if (camera != null) {
            camera.ptzDirection = direction;
        }
    }

    /**
     * Starts (state 1) or stops (0) a lens action such as zoom, at speed.
     */
    public void ptzAction(int cmd, int state, int speed) {
        this.ptzAction = state == 1 ? cmd : 0;
    }

    public void queryPresets(LoadListener<List<QvPTZPresetInfo>> listener) {
        handler.post(() -> {
            InMemoryCamera camera = camera();
            if (camera == null) {
                listener.onResult(new QvResult<>(-1));
                return;
            }
            synchronized (camera) {
                listener.onResult(new QvResult<>(new ArrayList<>(camera.presets)));
            }
        });
    }

    /**
     * Stores the current view as preset id; -1 when it is a new one and the device has 32.
     */
    public void setPreset(int id, String name, SimpleLoadListener listener) {
        handler.post(() -> listener.onResult(changePresets(camera -> {
            int index = presetIndex(camera, id);
            if (index >= 0) {
                camera.presets.set(index, new QvPTZPresetInfo(id, name));
                return 0;
            }
            if (camera.presets.size() >= MAX_PRESETS) {
                return -1;
            }
            camera.presets.add(new QvPTZPresetInfo(id, name));
            return 0;
        })));
    }

    public void renamePreset(int id, String name, SimpleLoadListener listener) {
        handler.post(() -> listener.onResult(changePresets(camera -> {
            int index = presetIndex(camera, id);
            if (index < 0) {
                return -1;
            }
            camera.presets.set(index, new QvPTZPresetInfo(id, name));
            return 0;
        })));
    }

    /**
     * Puts the presets in the order of ids, which must name each of them once.
     */
    public void sortPresets(List<Integer> ids, SimpleLoadListener listener) {
        handler.post(() -> listener.onResult(changePresets(camera -> {
            if (ids.size() != camera.presets.size()) {
                return -1;
            }
            List<QvPTZPresetInfo> sorted = new ArrayList<>();
            for (int id : ids) {
                int index = presetIndex(camera, id);
                if (index < 0) {
                    return -1;
                }
                sorted.add(camera.presets.get(index));
            }
            camera.presets.clear();
            camera.presets.addAll(sorted);
            return 0;
        })));
    }

    /**
     * Switches a smart light wired to the device; -1 when the device has no such light.
     */
    public void setSmartLight(int lightId, boolean on, SimpleLoadListener listener) {
        handler.post(() -> {
            InMemoryCamera camera = camera();
            int ret = -1;
            if (camera != null) {
                synchronized (camera) {
                    for (QvSmartLightInfo light : camera.lights) {
                        if (light.getId() == lightId) {
                            light.on = on;
                            ret = 0;
                        }
                    }
                }
            }
            listener.onResult(ret);
        });
    }

    /**
     * The type of an XVR channel (2 supports inner talk), or -1 when the device is not reached.
     */
    public int queryChannelType(int channel) {
        InMemoryCamera camera = camera();
        return camera != null ? camera.channelType : -1;
    }

    private interface PresetChange {
        int apply(InMemoryCamera camera);
    }

    private int changePresets(PresetChange change) {
        InMemoryCamera camera = camera();
        if (camera == null) {
            return -1;
        }
        synchronized (camera) {
            return change.apply(camera);
        }
    }

    private static int presetIndex(InMemoryCamera camera, int id) {
        for (int i = 0; i < camera.presets.size(); i++) {
            if (camera.presets.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void setTalking(boolean talking) {
        InMemoryCamera camera = camera();
        if (camera != null) {
            camera.talking = talking;
        }
    }

    private void setListening(boolean listening) {
        InMemoryCamera camera = camera();
        if (camera != null) {
            camera.listening = listening;
        }
    }

    private InMemoryCamera camera() {
        return InMemoryCamera.get(umid);
    }

    private QvDeviceAttachmentInfo.SubDevice findChannel(int channelId) {
        InMemoryCamera camera = camera();
        if (camera == null) {
            return null;
        }
        for (QvDeviceAttachmentInfo.SubDevice sub : camera.subDevices) {
            if (sub.getType() == 0 && sub.getId() == channelId) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Reaches the camera: connecting, then playing with the device's reports, or connect failed.
     */
    private void connect() {
        if (state != 2) {
            return;
        }
        report(true);
        InMemoryCamera camera = camera();
        if (camera == null || !camera.online && camera.lanIp == null || findChannel(channelNo) == null) {
            state = 3;
            report(true);
            return;
        }
        if (connectTypeListener != null) {
            Integer stream = connectTypeListener.onConnectType(camera.lanIp != null ? 3 : 2);
            if (stream != null) {
                streamType = stream;
            }
        }
        state = 4;
        report(true);
        QvDeviceAttachmentInfo info = new QvDeviceAttachmentInfo();
        info.uid = camera.umid;
        synchronized (camera) {
            info.subDeviceList.addAll(camera.subDevices);
        }
        callBack.onGetAttachmentInfo(info);
        callBack.onGetFps(camera.fps);
        reportOsd();
    }

    private void reportOsd() {
        QvDeviceAttachmentInfo.SubDevice channel = findChannel(channelNo);
        String name = channel != null && channel.getName() != null ? channel.getName() : "CH" + channelNo;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[nameBytes.length + 2];
        System.arraycopy(nameBytes, 0, data, 2, nameBytes.length);
        callBack.onGetOsdInfo(new QvDeviceOsdInfo(data));
        callBack.onGetOsdTimestamp(System.currentTimeMillis());
    }

    private void tick() {
        if (playFile != null) {
            tickFile();
            return;
        }
        report(false);
        if (state == 4) {
            callBack.onGetOsdTimestamp(System.currentTimeMillis());
        }
        handler.postDelayed(ticker, TICK_MS);
    }

    private void report(boolean change) {
        if (statusListener == null || onlyChanges && !change && reportedState == state) {
            return;
        }
        reportedState = state;
        statusListener.onPlayStatus(state);
    }

    private static boolean write(String path, byte[] bytes) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // playing a recorded file

    /**
     * Told each second while a file plays: the seconds played and the file's length; position
     * equals duration when the file has ended.
     */
    public interface PlayProgressListener {
        void onProgress(int position, int duration);
    }

    /**
     * Plays the recording at path instead of the device; -1 when it is not a recording.
     */
    public int setPlayFile(String path) {
        String[] parts;
        try {
            parts = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).split(" ");
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        if (!parts[0].equals("ftypmp42") || !parts[parts.length - 1].endsWith("s")) {
            return -1;
        }
        try {
            fileDuration = Integer.parseInt(parts[parts.length - 1].replace("s", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
        playFile = path;
        filePosition = 0;
        return 0;
    }

    public int getDuration() {
        return fileDuration;
    }

    public void setPlayProgressListener(PlayProgressListener listener) {
        progressListener = listener;
    }

    public void pause() {
        if (state == 4) {
            state = 6;
        }
    }

    public void resume() {
        if (state == 6) {
            state = 4;
        }
    }

    /**
     * Moves a file's playback to the second given; a stopped file starts there when played again.
     */
    public void seekTo(int second) {
        filePosition = Math.max(0, Math.min(second, fileDuration));
        if (progressListener != null) {
            progressListener.onProgress(filePosition, fileDuration);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    private void tickFile() {
        if (state == 6) {
            handler.postDelayed(ticker, TICK_MS);
            return;
        }
        if (state != 4) {
            return;
        }
        filePosition = Math.min(filePosition + 1, fileDuration);
        boolean ended = filePosition == fileDuration;
        if (ended) {
            state = 5;
        }
        if (progressListener != null) {
            progressListener.onProgress(filePosition, fileDuration);
        }
        if (ended) {
            filePosition = 0;
            return;
        }
        handler.postDelayed(ticker, TICK_MS);
    }
}
