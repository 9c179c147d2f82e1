/*
 * Drives the device-command DeviceManager against in-memory cameras and checks both the result
 * codes and the camera state they leave. Each test makes its own camera with a distinct uid and
 * password 1234. It then either connects to it locally through connected() or binds it to a fresh
 * owner account through bound(), and later commands on that uid follow the route so set up.
 * Progress-reporting commands are watched through progress(), which records every step and the
 * final outcome, and the one test that adds an online listener removes it before it ends.
 */
package com.taltalia.devicectrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvObservable;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.publico.utils.VoiceConfigUtil;
import com.taltalia.qvnet.device.DeviceStatusManager;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartLightInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVideoProgramInfo;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;
import com.taltalia.testing.StandInTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device-command layer against in-memory cameras: a device signed in to with its password
 * (local), or bound to the signed-in account and reached over P2P or the LAN.
 */
public class DeviceControlTest extends StandInTest {
    /**
     * This is the device-control DeviceManager of this package; the one in qvfun.publico.sdk is
     * named in full where it is used.
     */
    private final DeviceManager dm = DeviceManager.getInstance();

    private InMemoryCamera connected(String umid) {
        // Returns the camera so a test can change it after connecting; the connect must return 0
        // or the test stops here.
        InMemoryCamera camera = InMemoryCamera.add(umid, "1234");
        assertEquals(0, code(l -> dm.connect(umid, "admin", "1234", "", l)));
        return camera;
    }

    private static QvDevice bound(String umid) {
        // Each uid gets its own owner account, so bindings from different tests do not mix.
        signIn("owner" + umid);
        return load((LoadListener<QvDevice> l) ->
                AppConfig.getInstance().bindDevice(umid, "Cam", "1234", l)).getResult();
    }

    private static QvProgressCallBack progress(List<Integer> values, AtomicReference<String> end) {
        // onProgress values are kept in order; end stays null until success or fail, which lets a
        // test tell a stopped run from a finished one.
        return new QvProgressCallBack() {
            @Override
            public void onProgress(int progress) {
                values.add(progress);
            }

            @Override
            public void onSuccess() {
                end.set("success");
            }

            @Override
            public void onFail(int code) {
                end.set("fail " + code);
            }
        };
    }

    @Test
    public void connectAndKeepOnlineStatus() {
        InMemoryCamera camera = InMemoryCamera.add("CAM0001", "1234");
        // A wrong password is refused with -3 before the right one connects; after that the status
        // manager reports 3 for the uid.
        assertEquals(-3, code(l -> dm.connect("CAM0001", "admin", "0000", "", l)));
        assertEquals(0, code(l -> dm.connect("CAM0001", "admin", "1234", "", l)));
        assertEquals(3, DeviceStatusManager.getInstance().getStatus("CAM0001").getStatus());

        AtomicReference<Integer> heard = new AtomicReference<>();
        DeviceStatusManager.OnlineListener listener = (uid, status) -> heard.set(status.getStatus());
        // The listener hears the camera going offline as status 1 and is removed at the end so it
        // does not outlive the test.
        com.taltalia.qvfun.publico.sdk.DeviceManager.getInstance().addOnlineListener(listener);
        camera.setOnline(false);
        assertEquals(1, (int) await(heard));
        assertFalse(DeviceStatusManager.getInstance().isOnline("CAM0001"));
        com.taltalia.qvfun.publico.sdk.DeviceManager.getInstance().removeOnlineListener(listener);
    }

    @Test
    public void setAndReadDeviceConfigs() {
        InMemoryCamera camera = InMemoryCamera.add("CAM0002", "1234").addPreset(1, "door").addPreset(2, "gate")
                .addSmartLight(7, 1);
        // No local connect is made, so the commands below go to the account-bound device.
        bound("CAM0002");
        String u = "CAM0002";
        // Each setter must return 0; the combined read afterwards checks flip 1, motion detection
        // on and the program's 18:00 end.
        assertEquals(0, code(l -> dm.setDeviceIntConfig(u, InMemoryCamera.CONFIG_SCREEN_FLIP, 0, 1, l)));
        assertEquals(0, code(l -> dm.setAlarmSwitch(u, true, 3, l)));
        assertEquals(0, code(l -> dm.setVideoPrograms(u, 1,
                Collections.singletonList(new QvDeviceVideoProgramInfo(1, "08:00", "18:00")), l)));
        QvDeviceAllInfo info = load((LoadListener<QvDeviceAllInfo> l) -> dm.getDeviceAllInfo(u, l)).getResult();
        assertEquals(1, info.getScreenFilpState());
        assertTrue(info.isMotionDetectionEnabled());
        assertEquals(2, info.getVideoProgram());
        assertEquals("18:00", info.getVideoProgramInfos().get(0).getEndTime());

        QvDeviceAlarmProgramInfo program = new QvDeviceAlarmProgramInfo();
        program.setEnabled(true);
        program.setStartTime("22:00");
        program.setEndTime("06:00");
        assertEquals(0, code(l -> dm.setAlarmPrograms(u, Collections.singletonList(program), l)));
        assertEquals("22:00", load((LoadListener<List<QvDeviceAlarmProgramInfo>> l) ->
                dm.getAlarmPrograms(u, l)).getResult().get(0).getStartTime());

        assertEquals(0, code(l -> dm.setStringConfig(u, "osd=Garden", l)));
        // The camera keeps timed configs under name:index, here sleep:0, holding the value 1 and
        // the long time argument.
        assertEquals(0, code(l -> dm.setDeviceTimedConfig(u, "sleep", 0, 1, 1700000000000L, l)));
        assertEquals(0, code(l -> dm.setEnabled(u, true, l)));
        assertTrue(camera.strings.contains("osd=Garden"));
        assertArrayEquals(new long[]{1, 1700000000000L}, camera.timedConfigs.get("sleep:0"));
        assertTrue(camera.switches.get("enabled"));

        assertEquals(0, code(l -> dm.setSmartLights(u, Collections.singletonList(new QvSmartLightInfo(7, 1, true)), l)));
        assertTrue(load((LoadListener<QvDeviceSmartLightInfo> l) ->
                dm.getSmartLightInfo(u, 1, l)).getResult().getLights().get(0).isOn());

        // One call removes a preset by its number and a string entry by its text: preset 1 (door)
        // and osd=Garden go, leaving only gate.
        assertEquals(0, code(l -> dm.removeEntries(u, Arrays.asList("1", "osd=Garden"), l)));
        List<QvPTZPresetInfo> presets = load((LoadListener<List<QvPTZPresetInfo>> l) ->
                dm.getPtzPresets(u, l)).getResult();
        assertEquals(1, presets.size());
        assertEquals("gate", presets.get(0).getName());
        assertFalse(camera.strings.contains("osd=Garden"));
    }

    @Test
    public void formatSdCardToTheEndAndStopAFormat() {
        InMemoryCamera camera = connected("CAM0003");
        List<Integer> values = new ArrayList<>();
        AtomicReference<String> end = new AtomicReference<>();
        dm.formatDeviceWithProgress("CAM0003", progress(values, end));
        assertEquals("success", await(end));
        // Before progressStep is changed, the run reports exactly 50 then 100, and afterwards the
        // card's free space equals its total.
        assertEquals(Arrays.asList(50, 100), values);
        assertEquals(camera.tfCardTotal, camera.tfCardFree);

        // With a step of 10 the second run reports several values before reaching 100, so it can
        // be stopped partway.
        camera.progressStep = 10;
        // This list is read by the test while the format is still reporting into it.
        List<Integer> stopped = Collections.synchronizedList(new ArrayList<>());
        AtomicReference<String> stoppedEnd = new AtomicReference<>();
        QvObservable handle = dm.formatDeviceWithProgress("CAM0003", progress(stopped, stoppedEnd));
        AtomicReference<Boolean> first = new AtomicReference<>();
        // Polls in 50 ms slices until the first progress value arrives, so the stop lands after
        // the format has begun.
        while (first.get() == null) {
            runFor(50);
            first.set(stopped.isEmpty() ? null : true);
        }
        handle.stop();
        int seen = stopped.size();
        // After stop, 2500 ms more brings no new values and no success or fail.
        runFor(2500);
        assertEquals(seen, stopped.size());
        assertNull(stoppedEnd.get());
    }

    @Test
    public void upgradeFirmwareWithProgressAndStatus() {
        connected("CAM0004").setLatestVersion("V2.0.0", "2025-06-01");
        QvDeviceUpgradeStatusInfo before = load((LoadListener<QvDeviceUpgradeStatusInfo> l) ->
                dm.getUpgradeStatus("CAM0004", l)).getResult();
        // Before upgrading, the status is 4 with the camera's latest version V2.0.0; after success
        // it is 0.
        assertEquals(4, before.getStatus());
        assertEquals("V2.0.0", before.getVersion());

        List<Integer> values = new ArrayList<>();
        AtomicReference<String> end = new AtomicReference<>();
        dm.startUpgrade("CAM0004", 1, progress(values, end));
        assertEquals("success", await(end));
        // The upgrade reports 100 twice before success.
        assertEquals(Arrays.asList(100, 100), values);
        assertEquals(0, load((LoadListener<QvDeviceUpgradeStatusInfo> l) ->
                dm.getUpgradeStatus("CAM0004", l)).getResult().getStatus());
    }

    @Test
    public void modifyAndVerifyThePassword() {
        connected("CAM0005");
        // An old password that does not match fails with -10010 and changes nothing, as the next
        // call with 1234 succeeds.
        assertEquals(-10010, code(l -> dm.modifyPassword("CAM0005", "0000", "5678", l)));
        assertEquals(0, code(l -> dm.modifyPassword("CAM0005", "1234", "5678", l)));
        // the check is of the unlock password, which stays the factory one
        assertTrue(load((LoadListener<Boolean> l) -> dm.verifyPassword("CAM0005", "1234", l)).getResult());
        assertFalse(load((LoadListener<Boolean> l) -> dm.verifyPassword("CAM0005", "5678", l)).getResult());
        // the stored password was changed with it, so later commands still get in
        assertEquals(0, code(l -> dm.setFlag("CAM0005", true, l)));
    }

    @Test
    public void playAndStopTheSoundWaveTone() {
        // A two-character uid is refused with -10004.
        assertEquals(-10004, dm.playVoice("AB", "ssid=home", "1"));
        assertEquals(0, dm.playVoice("CAM0006XYZ9", "ssid=home;pwd=x", "1"));
        // The played text is the config, a bar, then XYZ9 from the uid and the third argument 1.
        assertEquals("ssid=home;pwd=x|XYZ91", VoiceConfigUtil.getPlaying());
        dm.stopVoice();
        assertNull(VoiceConfigUtil.getPlaying());
    }

    @Test
    public void unknownAndOfflineDevicesFailWithTheirCodes() {
        // NOPE0001 was never added as a camera and fails with -10006; a bound camera that goes
        // offline fails with -10008 instead.
        assertEquals(-10006, code(l -> dm.setFlag("NOPE0001", true, l)));
        InMemoryCamera camera = InMemoryCamera.add("CAM0007", "1234");
        bound("CAM0007");
        camera.setOnline(false);
        assertEquals(-10008, code(l -> dm.setFlag("CAM0007", true, l)));
    }

    @Test
    public void aLanCheckWithAStaleCodeFallsBackToP2p() {
        InMemoryCamera camera = InMemoryCamera.add("CAM0008", "1234").setLan("127.0.0.8", 80);
        QvDevice device = bound("CAM0008");
        // With the LAN address set and the right code, the first command goes over the LAN.
        assertEquals(0, code(l -> dm.setFlag("CAM0008", true, l)));
        assertTrue(device.isLanConnect());
        // the code was changed on the camera, so the LAN check fails and P2P carries the command
        camera.password = "9999";
        assertEquals(0, code(l -> dm.setFlag("CAM0008", false, l)));
        assertFalse(device.isLanConnect());
        // The P2P command still took effect on the camera.
        assertFalse(camera.switches.get("flag"));
    }
}
