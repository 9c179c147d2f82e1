/*
 * Exposes device commands as one process-wide singleton that sends each call to a DeviceCommand
 * backend. Nearly every public command wraps one backend call in a DeviceTask and hands it to
 * execute. execute loads the device by umid and picks an address and port: a LAN address when the
 * LAN auth check passes, otherwise a loop that polls for a port through the loopback address. Some
 * devices also get a CGI ability probe before the task runs. wrapWithRetry sends a -10011 result
 * back through the whole chain while retries remain. Format and upgrade progress are polled by
 * helper classes that call back into pollFormatProgress and pollUpgradeProgress, and the QvDevice
 * object is changed along the way (ip, ports, cgiType, ability data).
 */
package com.taltalia.devicectrl;

import android.text.TextUtils;

import com.taltalia.devicectrl.base.BaseManager;
import com.taltalia.devicectrl.base.DeviceTask;
import com.taltalia.devicectrl.command.DeviceCommand;
import com.taltalia.devicectrl.provider.DeviceCommandProvider;
import com.taltalia.core.QvDeviceCgiCtrlCore;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvAlarmConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvDeviceAbility;
import com.taltalia.publico.entity.QvDeviceCache;
import com.taltalia.publico.entity.QvDeviceOnlineStatus;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.publico.entity.QvObservable;
import com.taltalia.publico.entity.QvPTZPresetInfo;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.publico.utils.QvTimeZone;
import com.taltalia.publico.utils.VoiceConfigUtil;
import com.taltalia.qvplayer.publico.entity.QvDateTime;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;
import com.taltalia.qvplayer.publico.entity.QvSearchParam;
import com.taltalia.qvweb.device.DeviceRequestHelp;
import com.taltalia.qvweb.device.api.DeviceApi;
import com.taltalia.qvweb.device.bean.respond.SystemAbilityInfoResp;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAllInfo;
import com.taltalia.qvweb.device.entity.QvDeviceAttachmentInfo;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceCreateUnlockQrCodeInfoResp;
import com.taltalia.qvweb.device.entity.QvDeviceHardwareInfo;
import com.taltalia.qvweb.device.entity.QvDeviceModifySmartSwitchName;
import com.taltalia.qvweb.device.entity.QvDeviceModifyUnlockQrCodeName;
import com.taltalia.qvweb.device.entity.QvDevicePIRConfigInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartLightInfo;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchControl;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;
import com.taltalia.qvweb.device.entity.QvDeviceTimeTitleInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;
import com.taltalia.qvweb.device.entity.QvDeviceUpgradeStatusInfo;
import com.taltalia.qvweb.device.entity.QvDeviceVideoProgramInfo;
import com.taltalia.qvweb.device.entity.QvDeviceWifiInfo;
import com.taltalia.qvweb.device.entity.QvSmartLightInfo;
import com.taltalia.qvweb.publico.utils.QvCacheSpUtil;
import com.taltalia.qvweb.publico.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 设备命令操作相关
 */

public class DeviceManager extends BaseManager {

    /**
     * 返回单例对象
     */
    public static DeviceManager getInstance() {
        // The instance is created the first time DeviceManagerHolder is touched, and class
        // initialisation in the JVM makes that happen once even when several threads call this at
        // the same moment.
        return DeviceManagerHolder.instance;
    }

    /**
     * Private so that getInstance is the only way to reach the single instance.
     */
    private DeviceManager() {

    }

    /**
     * A cached pool grows threads on demand; in this class only preConnect submits work to it.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The backend that every command below reaches in the end. It is package-private so the
     * progress pollers can call it through manager.deviceCmd.
     */
    DeviceCommand deviceCmd = DeviceCommandProvider.getDeviceCommand();

    /**
     * 链接设备
     * @param umid 设备umid
     * @param user 用户名
     * @param pass 密码
     * @param listener 回调链接结果
     */
    public void connect(final String umid, final String user, final String pass, final String pushed, final SimpleLoadListener listener) {
        // The status query is reset here and again when the result arrives, before the caller
        // hears it. connect does not go through execute, so there is no device lookup, no port
        // choice and no retry.
        com.taltalia.qvnet.device.DeviceStatusManager.getInstance().resetQuery();

        // The caller's listener is called unconditionally from inside this callback, so it must
        // not be null.
        deviceCmd.connect(umid, user, pass, pushed, new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                com.taltalia.qvnet.device.DeviceStatusManager.getInstance().resetQuery();

                listener.onResult(code);
            }
        });
    }

    /**
     * 播放声波配置
     *
     * @param umid 设备umid
     * @return 0表示成功，其他表示失败
     */
    private boolean voicePlaying;

    /**
     * When the flag says a playback is running, stopVoice ends it first. The flag is then set
     * before the arguments are checked. For umid "ABCDEFGH" and index "1", the string passed to
     * Play is "EFGH1".
     */
    public int playVoice(String umid, String para, String index) {
        if (voicePlaying) stopVoice();
        voicePlaying = true;
        // Returns -10004 for an empty para or a umid that is null or shorter than 5 characters.
        // That also guarantees substring(length - 4) below has enough characters.
        if (TextUtils.isEmpty(para)||umid==null||umid.length()<5) return -10004;
        // The cached port for this umid is reset before playback starts.
        NetworkPortUtil.resetPort(umid);
        VoiceConfigUtil.Play(para, umid.substring(umid.length()-4) + index);
        return 0;
    }

    /**
     * 停止声波配置
     */
    public void stopVoice() {
        // The flag is cleared before the library stop call, so a later playVoice does not call
        // stopVoice again.
        voicePlaying = false;
        VoiceConfigUtil.Stop();
    }

    /**
     * 设置一些设备的整形参数
     *
     * @param umid 设备umid
     * @param configId 设备参数id
     * @param listener 接口返回
     * */
    public void setIntParam(final String umid, final int configId, final SimpleLoadListener listener) {
        // configId goes to the backend through its setTimeZone call; the method name does not
        // change which backend call is made. As in most commands here, the backend call only runs
        // after execute has found the device and a port, and wrapWithRetry turns a -10011 result
        // into one more full attempt.
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setTimeZone(device, configId, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 设置一些设备的整形参数
     *
     * @param umid 设备umid
     * @param volStatus 设备参数值
     * @param listener 接口返回
     * */
    public void setIntParamAlt(final String umid, final int volStatus, final SimpleLoadListener listener) {
        // volStatus goes to the backend's setIntParamAlt. A lookup or port failure reaches the
        // listener through execute without the backend being called.
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setIntParamAlt(device, volStatus, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 同步设备时间
     * @param umid 设备umid
     * @param on true同步时区，false同步当前时间
     * @param listener 返回结果
     */
    public void syncTime(final String umid, final boolean on, final SimpleLoadListener listener) {
        // The time zone or time value is computed inside the task, once the device has been found
        // and connected.
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(final QvDevice device, Retry retry) {
                // true syncs the zone, false writes the phone's current wall-clock time to the
                // device.
                if (on) {
                    QvDeviceAbility deviceAbility = AppConfig.getInstance().getDeviceAbility(device);
                    // When the ability says feature 15 is supported, the extended zone value is
                    // sent and then daylight saving. Otherwise only the plain zone value is sent.
                    // If the ability is unknown (null), the plain path is taken.
                    if (deviceAbility != null && deviceAbility.getSupportStatus(15)) {
                        // The calls in this method are not wrapped with wrapWithRetry, so a -10011
                        // here goes to the caller without a retry.
                        deviceCmd.setTimeZone(device, QvTimeZone.getCurrentTimeZoneEx(), new SimpleLoadListener() {
                            @Override
                            public void onResult(int code) {
                                // Daylight saving is only sent after the zone call succeeds. A
                                // failed zone call reports its code and skips the second step, so
                                // the caller gets exactly one result.
                                if (code != 0) {
                                    listener.onResult(code);
                                } else {
                                    deviceCmd.setDaylightSaving(device, QvTimeZone.isCurrentDayLight(), listener);
                                }
                            }
                        });
                    } else {
                        deviceCmd.setTimeZone(device, QvTimeZone.getCurrentTimeZone(), listener);
                    }
                } else {
                    // The time is read when the task runs, after the device lookup, rather than
                    // when syncTime was called.
                    QvDateTime dateTime = new QvDateTime(System.currentTimeMillis());
                    deviceCmd.setDateTime(device, "", dateTime.parseXml(), listener);
                }
            }
        });
    }

    /**
     * 修改设备报警信息
     *
     * @param umid 设备UMID
     * @param switchIsOn 报警总开关
     * @param period 布撤防参数
     * @param listener 回调
     */
    public void setAlarmSwitch(final String umid, final boolean switchIsOn, final int period, final SimpleLoadListener listener) {
        // Only the switch and period are set; the last two fields of the config are null.
        QvAlarmConfig config = new QvAlarmConfig(switchIsOn, period, null, null);
        setAlarmConfig(umid, config, listener);
    }

    /**
     * 设置报警信息
     *
     * @param umid 设备umid
     * @param config 报警配置
     * @param listener 回调
     */
    public void setAlarmConfig(final String umid, final QvAlarmConfig config, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setAlarmConfig(device, config, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 获取设备综合信息
     * @param umid 设备umid
     * @param listener 回调
     */
    public void getDeviceAllInfo(final String umid, final LoadListener<QvDeviceAllInfo> listener) {
        // Besides passing the result on, a successful reply updates the device's ability data and,
        // for some devices, caches time-title info.
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(final QvDevice device, Retry retry) {
                deviceCmd.getDeviceAllInfo(
                        device,
                        wrapWithRetry(new LoadListener<QvDeviceAllInfo>() {
                            @Override
                            public void onResult(QvResult<QvDeviceAllInfo> result) {
                                if (result.retSuccess()) {
                                    // This object is replaced below when the reply carries no
                                    // ability string.
                                    QvDeviceAbility deviceAbility = new QvDeviceAbility(umid, result.getResult().getDevAbility());
                                    // With an empty ability in the reply, the ability is taken
                                    // from the cached device record. If there is no cached record
                                    // either, the result goes to the caller as it is and no
                                    // ability check is made.
                                    if (TextUtils.isEmpty(result.getResult().getDevAbility())) {
                                        Logger.i("device ability is null");
                                        QvDeviceCache cache = UserManager.getDeviceCache(umid);
                                        if (cache == null) {
                                            Logger.i("device cache ability is also null");
                                            listener.onResult(result);
                                            return;
                                        }
                                        deviceAbility = new QvDeviceAbility(umid, cache.getAbilityInfo());
                                    } else {
                                        // Only a non-empty ability from the reply is stored on the
                                        // device; the cached fallback is used for the check below
                                        // and is not written back.
                                        device.setTransparentBasedata(result.getResult().getDevAbility());
                                    }
                                    // For ability 26 a time-title query is started and its result
                                    // is saved in QvCacheSpUtil. It is fire-and-forget: the
                                    // caller's listener below does not wait for it, and a failed
                                    // query is ignored.
                                    if (deviceAbility.getSupportStatus(26)) {
                                        Logger.i("support fish eye");
                                        deviceCmd.getTimeTitleInfo(device, new LoadListener<List<QvDeviceTimeTitleInfo>>() {
                                            @Override
                                            public void onResult(QvResult<List<QvDeviceTimeTitleInfo>> result) {
                                                if (result.retSuccess()) {
                                                    Logger.i("query device Time Title Info success");
                                                    QvCacheSpUtil.getInstance().setFishEyeOsd(umid, result.getResult());
                                                }
                                            }
                                        });
                                    }
                                }
                                // Reached for both success and failure results, so the caller
                                // always gets the original getDeviceAllInfo result.
                                listener.onResult(result);
                            }
                        }, retry));
            }
        });
    }

    /**
     * 获取报警排程
     */
    public void getAlarmPrograms(final String umid, final LoadListener<List<QvDeviceAlarmProgramInfo>> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.getAlarmPrograms(device, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 设置报警排程
     */
    public void setAlarmPrograms(final String umid, final List<QvDeviceAlarmProgramInfo> programs, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setAlarmPrograms(device, programs, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 查找媒体
     * 在指定的时间内，指定的通道上搜索视频文件并返回文件列表
     * @param umid 设备umid
     * @param param 搜索视频的条件
     * @param listener 回调，返回成功与否
     */
    public void searchMedia(final String umid, final QvSearchParam param, final LoadListener<QvSearchMedia> listener) {
        // A null dataPort makes execute choose the port from the stored connect mode: mode 1
        // selects the data port, anything else the CGI port.
        execute(umid, null, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.searchMedia(device, param, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 查找媒体
     * 在指定的时间内，指定的通道上搜索视频文件并返回文件列表
     * @param umid 设备umid
     * @param param 搜索视频的条件
     * @param listener 回调，返回成功与否
     */
    public void searchMediaList(final String umid, final QvSearchParam param, final LoadListener<QvSearchMedia> listener) {
        // Same port choice as searchMedia; only the backend call differs.
        execute(umid, null, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
            deviceCmd.searchMediaList(device, param, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 设置录像排程
     *
     * @param umid 设备umid
     * @param channel 通道
     * @param programs 排程信息
     * @param listener 回调
     */
    public void setVideoPrograms(final String umid, final int channel, final List<QvDeviceVideoProgramInfo> programs, final SimpleLoadListener listener) {
        // The channel and schedule list are handed to the backend unchanged.
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setVideoPrograms(device, channel, programs, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * 升级设备
     * 控制设备升级
     *
     * @param umid 设备umid
     * @param eventType 升级包的类型
     * @param callBack 进度回调
     */
    public void startUpgrade(final String umid, final int eventType, final QvProgressCallBack callBack) {
        // This listener only hears failures reported by execute itself (lookup, missing device, no
        // port, connection error), and turns a nonzero code into onFail.
        execute(umid, new LoadListener<QvDevice>() {
                    @Override
                    public void onResult(QvResult<QvDevice> result) {
                        if (result.getCode() != 0) {
                            callBack.onFail(result.getCode());
                        }
                    }
                },
                new DeviceTask() {
                    @Override
                    public void run(QvDevice device, Retry retry) {
                        // A started upgrade switches to polling. The current time is the starting
                        // point for the 30-second limit in UpgradeProgressObserver.
                        deviceCmd.startUpgrade(device, eventType, wrapWithRetry(new SimpleLoadListener() {
                            @Override
                            public void onResult(int code) {
                                if (code == 0) {
                                    pollUpgradeProgress(umid, eventType, System.currentTimeMillis(), callBack);
                                } else {
                                    callBack.onFail(code);
                                }
                            }
                        }, retry));
                    }
                });
    }

    /**
     * 预连接
     *
     * @param umid 设备umid
     */
    public void preConnect(final String umid) {
        // Runs on the cached pool so the caller does not wait for the port lookup. The returned
        // port is not read here.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i("preConnect:" + umid);
                NetworkPortUtil.getDevicePort(umid, false);
            }
        });
    }

    /**
     * Package-private because UpgradeRetryCallback re-enters here after an error. lastUpdate is
     * carried through, so the 30-second limit counts from the last progress and not from the
     * restart. A failed lookup goes to onFail.
     */
    void pollUpgradeProgress(final String umid, final int eventType, final long lastUpdate, final QvProgressCallBack callBack) {
        Logger.i("getFormatProgress: " + umid + " " + eventType);

        execute(umid, new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                if (code != 0)
                    callBack.onFail(code);
            }
        }, new UpgradeProgressCallback(this, eventType, lastUpdate, callBack, umid));
    }

    /**
     * 格式化设备，并可获取进度返回
     * 格式化设备的SD卡
     *
     * @param umid 设备umid
     * @param callBack 进度回调
     * @return 返回句柄，可以用于停止获取进度
     */
    public QvObservable formatDeviceWithProgress(final String umid, final QvProgressCallBack callBack) {
        // The returned handle is checked before the format starts, when the start result arrives,
        // and by the lookup listener. Once it reports stopped, no further callback or polling
        // starts from those points. FormatProgressObserver also stores its subscription in this
        // handle.
        final QvObservable observable = new QvObservable();
        execute(umid,
                new LoadListener<QvDevice>() {
                    @Override
                    public void onResult(QvResult<QvDevice> result) {
                        if (observable.isStop()) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            callBack.onFail(result.getCode());
                        }
                    }
                },
                new DeviceTask() {
                    @Override
                    public void run(QvDevice device, Retry retry) {
                        if(observable.isStop()) {
                            return;
                        }
                        // A successful start hands over to pollFormatProgress. A failed start
                        // reports its code through onFail.
                        deviceCmd.startFormat(device, wrapWithRetry(new SimpleLoadListener() {
                            @Override
                            public void onResult(int code) {
                                if(observable.isStop()) {
                                    return;
                                }
                                if(code == 0) {
                                    pollFormatProgress(umid, System.currentTimeMillis(), observable, callBack);
                                } else {
                                    callBack.onFail(code);
                                }
                            }
                        }, retry));
                    }
                });
        return observable;
    }

    /**
     * 获取格式化进度
     */
    public QvObservable formatDevice(final String umid, final QvProgressCallBack callBack) {
        // Only polls progress and never sends a start command, so it is meant for a format that is
        // already running on the device.
        final QvObservable observable = new QvObservable();

        pollFormatProgress(umid, System.currentTimeMillis(), observable, callBack);

        return observable;
    }

    /**
     * Package-private because FormatRetryCallback calls it again after a polling error. Each call
     * does a fresh device lookup and builds a new FormatProgressCallback.
     */
    void pollFormatProgress(final String umid, final long lastUpdate, final QvObservable observable, final QvProgressCallBack callBack) {
        execute(umid, new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                if (code != 0)
                    callBack.onFail(code);
            }
        }, new FormatProgressCallback(this, lastUpdate, observable, callBack, umid));
    }

    public void getUpgradeStatus(final String umid, final LoadListener<QvDeviceUpgradeStatusInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The listener is passed without wrapWithRetry, so a -10011 from this call reaches
                // the caller directly.
                deviceCmd.getUpgradeStatus(device, listener);
            }
        });
    }

    public void modifyPassword(final String umid, final String oldP, final String newP, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(final QvDevice device, Retry retry) {
                // An empty account id is sent as "0". The passwords go to the backend as given,
                // with no encoding here.
                deviceCmd.modifyPassword(device, TextUtils.isEmpty(SDKVariates.ACCOUNT_ID) ? "0" : SDKVariates.ACCOUNT_ID, oldP, newP, wrapWithRetry(
                        new SimpleLoadListener() {
                            @Override
                            public void onResult(int code) {
                                // -24 from the backend is reported as -10010. On success the
                                // device object takes the new password before the caller is told.
                                if (code == -24) {
                                    code = -10010;
                                } else if (code == 0) {
                                    device.setAuthCode(newP);
                                    if (device.isLocalMode()) {
                                        // The cached IP entry is keyed with the old encoded
                                        // password, so it is removed before the stored password is
                                        // replaced with the new encoded one.
                                        QvCacheSpUtil.getInstance().removeAppDeviceIpDataCache(device.getIp(),
                                                QvEncrypt.EncodeDevicePassword(oldP));
                                        device.setPassword(QvEncrypt.EncodeDevicePassword(newP));
                                    }
                                }
                                listener.onResult(code);
                            }
                        }, retry));
            }
        });
    }

    public void setDeviceIntConfig(final String umid, final int eventType, final int index, final int param, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // eventType, index and param go to the backend unchanged.
                deviceCmd.setDeviceIntConfig(device, eventType, index, param, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setDeviceTimedConfig(final String umid, final String eventType, final int index, final int param, final long time, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // time is passed next to the other values without any conversion here.
                deviceCmd.setDeviceTimedConfig(device, eventType, index, param, time, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getSmartLightInfo(final String umid, final int channel, final LoadListener<QvDeviceSmartLightInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The channel selects which light's info is read.
                deviceCmd.getSmartLightInfo(device, channel, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setStringConfig(final String umid, final String eventType, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The single string is passed to the backend unchanged.
                deviceCmd.setStringConfig(device, eventType, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getPtzPresets(final String umid, final LoadListener<List<QvPTZPresetInfo>> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.getPtzPresets(device, wrapWithRetry(listener, retry));
            }
        });
    }

    /**
     * The list of items goes to the backend in one call. An empty list still makes the call.
     */
    public void removeEntries(final String umid, final List<String> items, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.removeEntries(device, items, wrapWithRetry(listener, retry));
            }
        });
    }

    public void deleteItem(final String umid, final String eventType, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.deleteItem(device, eventType, wrapWithRetry(listener, retry));
            }
        });
    }

    public void deleteItemWithCode(final String umid, final String eventType, final String code, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // A -3 from the backend is reported as -10010. Inside this callback the int
                // parameter hides the outer String code, which has already been passed above.
                deviceCmd.deleteItemWithCode(device, eventType, code, wrapWithRetry(new SimpleLoadListener() {
                    @Override
                    public void onResult(int code) {
                        if (code == -3) {
                            code = -10010;
                        }
                        listener.onResult(code);
                    }
                }, retry));
            }
        });
    }

    public void disconnectDevice(final String umid, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // Not wrapped with wrapWithRetry. The cached port is reset whatever the result, so
                // the next command looks the port up again.
                deviceCmd.disconnect(device, new SimpleLoadListener() {
                    @Override
                    public void onResult(int code) {
                        NetworkPortUtil.resetPort(umid);
                        listener.onResult(code);
                    }
                });
            }
        });
    }

    /**
     * The listener goes straight to the backend, so this command, like setSlots, clearSlots and
     * setSmartLights, is never retried on -10011.
     */
    public void setEnabled(final String umid, final boolean enabled, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setEnabled(device, enabled, listener);
            }
        });
    }

    /**
     * index and on are passed unchanged.
     */
    public void setSlots(final String umid, final int index, final int on, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setSlots(device, index, on, listener);
            }
        });
    }

    /**
     * Same arguments and unwrapped listener as setSlots, sent to a different backend call.
     */
    public void clearSlots(final String umid, final int index, final int on, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.clearSlots(device, index, on, listener);
            }
        });
    }

    public void checkLanAuth(String ip, int port, String authCode, SimpleLoadListener listener) {
        // Goes straight to the backend. There is no device lookup, no connection check and no
        // retry.
        deviceCmd.checkLanAuth(ip, port, authCode, listener);
    }

    public void getNetworkConfig(String umid, LoadListener<QvNetworkConfigInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The lookup, the connect mode and the retry handling are those of the
                // SimpleLoadListener commands, through the generic execute overload.
                deviceCmd.getNetworkConfig(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setNetworkConfig(final String umid, QvNetworkConfigInfo config, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(final QvDevice device, Retry retry) {
                // The result only gets special handling on success with auto LAN connect enabled:
                // the cached port is reset, the status query is delayed by 5, and the caller hears
                // the result five seconds later.
                deviceCmd.setNetworkConfig(device, config, wrapWithRetry(new SimpleLoadListener() {
                    @Override
                    public void onResult(final int code) {
                        if (code == 0 && SDKConfig.SUPPORT_AUTO_LAN_CONNECT) {
                            NetworkPortUtil.resetPort(umid);

                            com.taltalia.qvnet.device.DeviceStatusManager.getInstance().delayQuery(5);

                            // Observable.timer emits once on RxJava's computation scheduler; the
                            // caller's listener is called back on the main thread like every other
                            // result.
                            Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>(){

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                                    onTimer(aLong);
                                }

                                private void onTimer(Long aLong) {
                                    listener.onResult(code);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                            });
                        } else {
                            // A failure, or auto LAN connect turned off, reaches the caller right
                            // away.
                            listener.onResult(code);
                        }
                    }
                }, retry));
            }
        });
    }

    public void setFlag(final String umid, final boolean enabled, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // enabled is passed unchanged.
                deviceCmd.setFlag(device, enabled, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setFlagWithId(final String umid, final boolean enabled, final int configId, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // Like setFlag, with a config id added.
                deviceCmd.setFlagWithId(device, enabled, configId, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setAlarmEnabled(final String umid, final boolean enabled, final SimpleLoadListener listener) {
        // Only the enable field is set; the other three are null. It goes through
        // setAlarmConfigEx, not setAlarmConfig.
        QvAlarmConfig config = new QvAlarmConfig(enabled, null, null, null);
        setAlarmConfigEx(umid, config, listener);
    }

    public void setAlarmConfigEx(final String umid, final QvAlarmConfig config, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                deviceCmd.setAlarmConfigEx(device, config, wrapWithRetry(listener, retry));
            }
        });
    }

    public void verifyPassword(final String umid, final String oldP, final LoadListener<Boolean> listener) {
        // Turns codes into a Boolean result: 0 gives true, -3 gives false, and any other code,
        // such as -10006 from a failed lookup, gives an error result carrying that code.
        SimpleLoadListener simpleLoadListener = new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    listener.onResult(new QvResult<>(true));
                } else if (code == -3) {
                    listener.onResult(new QvResult<>(false));
                } else {
                    listener.onResult(new QvResult<Boolean>(code));
                }
            }
        };

        // The same mapping listener also receives execute's lookup and connection failures, so
        // they come out as error results and never as false.
        execute(umid, simpleLoadListener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The password is encoded before sending. The retry wrapper sits outside the
                // mapping, so a -10011 retries before any Boolean is produced.
                deviceCmd.verifyPassword(device, QvEncrypt.EncodeDevicePassword(oldP), wrapWithRetry(simpleLoadListener, retry));
            }
        });
    }

    public void setCredentials(final String umid, final String oldP, final String newP, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // oldP and newP are sent as given. A success resets the cached port, so the next
                // command looks it up again.
                deviceCmd.setCredentials(device, oldP, newP, wrapWithRetry(new SimpleLoadListener() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            NetworkPortUtil.resetPort(umid);
                        }
                        listener.onResult(code);
                    }
                }, retry));
            }
        });

    }

    public void getWifiList(final String umid, final LoadListener<List<QvDeviceWifiInfo>> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The list comes back through the retry wrapper.
                deviceCmd.getWifiList(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getAttachmentInfo(final String umid, final LoadListener<QvDeviceAttachmentInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The result is passed back unchanged.
                deviceCmd.getAttachmentInfo(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getHardwareInfo(final String umid, final LoadListener<QvDeviceHardwareInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The result is passed back unchanged.
                deviceCmd.getHardwareInfo(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getPirConfig(String umid, LoadListener<QvDevicePIRConfigInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The result is passed back unchanged.
                deviceCmd.getPirConfig(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setPirConfig(String umid, final QvDevicePIRConfigInfo config, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The config object is sent as given.
                deviceCmd.setPirConfig(device, config, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getUnlockQrCode(final String umid, final LoadListener<QvDeviceUnlockQrCodeInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The result is passed back unchanged.
                deviceCmd.getUnlockQrCode(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void createUnlockQrCode(final String umid, final QvDeviceCreateUnlockQrCodeInfo info, final LoadListener<QvDeviceCreateUnlockQrCodeInfoResp> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // info describes the code to create; the response object goes back unchanged.
                deviceCmd.createUnlockQrCode(device, info, wrapWithRetry(listener, retry));
            }
        });
    }

    public void modifyUnlockQrCodeName(final String umid, final QvDeviceModifyUnlockQrCodeName info, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The rename request is passed through unchanged.
                deviceCmd.modifyUnlockQrCodeName(device, info, wrapWithRetry(listener, retry));
            }
        });
    }

    public void deleteUnlockQrCodes(final String umid, final List<String> infoList, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // All listed codes go to the backend in one call.
                deviceCmd.deleteUnlockQrCodes(device, infoList, wrapWithRetry(listener, retry));
            }
        });
    }

    public void removeItemById(final String umid, final int param, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // param picks the item to remove.
                deviceCmd.removeItemById(device, param, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setNamedItem(final String umid, final int param, final String value, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // param and value are passed unchanged.
                deviceCmd.setNamedItem(device, param, value, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setItemWithName(final String umid, final int id, int code, final String value, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // id, code and value are passed in this order.
                deviceCmd.setItemWithName(device, id, code, value, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getItemById(final String umid, final int param, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // Only a result code comes back; the listener gets no item data.
                deviceCmd.getItemById(device, param, wrapWithRetry(listener, retry));
            }
        });
    }

    public void getSmartSwitchInfo(String umid, LoadListener<QvDeviceSmartSwitchInfo> listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The switch info comes back through the retry wrapper.
                deviceCmd.getSmartSwitchInfo(device, wrapWithRetry(listener, retry));
            }
        });
    }

    public void modifySmartSwitchName(final String umid, final QvDeviceModifySmartSwitchName info, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The rename request is passed through unchanged.
                deviceCmd.modifySmartSwitchName(device, info, wrapWithRetry(listener, retry));
            }
        });
    }

    public void controlSmartSwitch(final String umid, final QvDeviceSmartSwitchControl info, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The control request is passed through unchanged.
                deviceCmd.controlSmartSwitch(device, info, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setIntValue(final String umid, final int param, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // One int is sent.
                deviceCmd.setIntValue(device, param, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setIntPairEx(String umid, final int param, final int code, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // Two ints are sent, param first.
                deviceCmd.setIntPairEx(device, param, code, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setBoolStringInt(final String umid, final boolean enable, final String value, final int code, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // Sent in the order enable, value, code.
                deviceCmd.setBoolStringInt(device, enable, value, code, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setStringPair(final String umid, final String user, final String pass, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // user and pass are sent as given, with no encoding here.
                deviceCmd.setStringPair(device, user, pass, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setSmartLights(final String umid, final List<QvSmartLightInfo> list, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The listener is passed without wrapWithRetry.
                deviceCmd.setSmartLights(device, list, listener);
            }
        });
    }

    /**
     * Uses the CGI port (dataPort false) and a retry count of 1.
     */
    public void execute(String umid, final SimpleLoadListener listener, DeviceTask task) {
        execute(umid, false, listener, task);
    }

    /**
     * Turns a SimpleLoadListener into a LoadListener that passes only the result code on. Any data
     * in the result is dropped.
     */
    public void execute(String umid, Boolean dataPort, final SimpleLoadListener listener, DeviceTask task) {
        execute(umid, dataPort, new LoadListener<Object>() {
            @Override
            public void onResult(QvResult<Object> result) {
                listener.onResult(result.getCode());
            }
        }, task);
    }

    public <T> void execute(String umid, LoadListener<T> listener, DeviceTask task) {
        execute(umid, false, listener, task);
    }

    /**
     * One retry by default: after one -10011 the chain runs again with 0 retries left.
     */
    public <T> void execute(final String umid, Boolean dataPort, final LoadListener<T> listener, final DeviceTask task) {
        execute(umid, dataPort, 1, listener, task);
    }

    public <T> void execute(final String umid, Boolean dataPort, final int retryCount, final LoadListener<T> listener, final DeviceTask task) {
        // A null dataPort is resolved from the stored connect mode for this umid: mode 1 selects
        // the data port.
        if(dataPort == null) {
            dataPort = UserManager.getConnectMode(umid) == 1;
        }
        execute(umid, dataPort.booleanValue(), retryCount, listener, task);
    }

    /**
     * The core entry point. A lookup error is passed on with its code and a null result. A
     * successful lookup without a device gives -10006. Otherwise checkDevice picks the port and
     * runs the task.
     */
    public <T> void execute(final String umid, final boolean dataPort, final int retryCount, final LoadListener<T> listener, final DeviceTask task) {
        loadDevice(umid, new LoadListener<QvDevice>() {
            @Override
            public void onResult(QvResult<QvDevice> result) {
                if (result.getCode() != 0) {
                    listener.onResult(new QvResult<T>(result.getCode(), null));
                } else {
                    QvDevice device = result.getResult();
                    if (device == null) {
                        listener.onResult(new QvResult<T>(-10006, null));
                        return;
                    }
                    checkDevice(device, dataPort, retryCount, listener, task);
                }
            }
        });
    }

    /**
     * The Retry object created here belongs to a single attempt. remaining always returns the
     * count this attempt started with.
     */
    public <T> void checkDevice(final QvDevice device, final boolean dataPort, final int retryCount, final LoadListener<T> listener, final DeviceTask task) {
        final DeviceTask.Retry retry = new DeviceTask.Retry() {
            @Override
            public int remaining() {
                return retryCount;
            }

            @Override
            public void retry() {
                // Deletes the cached port of the kind in use and restarts the whole chain through
                // execute with one retry fewer. The restart includes a fresh device lookup.
                // Example: starting at 1, a -10011 leads to a run at 0, and a second -10011 goes
                // to the caller.
                Logger.i("checkDevice: retry");
                if (dataPort) {
                    NetworkPortUtil.deletePort(device.getUmid());
                } else {
                    NetworkPortUtil.deleteCgiPort(device.getUmid());
                }
                execute(device.getUmid(), dataPort, retryCount - 1, listener, task);
            }
        };

        // A local-mode device skips port selection. executeOnDevice is called on the current
        // thread.
        if (device.isLocalMode()) {
            executeOnDevice(device, listener, task, retry);
        } else {
            // The LAN check and port lookup run on an io thread because connectRemote blocks while
            // it sleeps between attempts. The outcome is then handled on the main thread.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                    if (!TextUtils.isEmpty(device.getAuthCode())) {
                        QvDeviceOnlineStatus status = com.taltalia.qvnet.device.DeviceStatusManager.getInstance().getOnlineStatus(device.getUmid());
                        // The LAN path is only tried when the device has an auth code and the
                        // status shows direct mode above 0 and LAN online. Otherwise the remote
                        // path below is used.
                        if (status != null && status.getDirectMode() > 0 && status.isLanOnline()) {
                            deviceCmd.checkLanAuth(status.getLocalIp(), status.getLocalPort(), device.getAuthCode(), new SimpleLoadListener() {
                                @Override
                                public void onResult(int code) {
                                    if (code == 0) {
                                        // A LAN auth pass points the device at its LAN address
                                        // without any remote lookup.
                                        connectLocal(emitter, device, dataPort, status);
                                    } else {
                                        // A failed LAN auth falls back to the remote loop. It gets
                                        // its own io-thread subscription so that the blocking loop
                                        // does not run inside the auth callback. The 1 it emits is
                                        // ignored; the outer emitter gets its values from
                                        // connectRemote.
                                        Observable.create(new ObservableOnSubscribe<Integer>() {
                                            @Override
                                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                                                connectRemote(emitter, device, dataPort);
                                                e.onNext(1);
                                                e.onComplete();
                                            }

                                        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>(){

                                            @Override
                                            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                                            }

                                            @Override
                                            public void onNext(@io.reactivex.annotations.NonNull Integer integer) {

                                            }

                                            @Override
                                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                                // tryOnError passes the failure to the outer emitter
                                                // without throwing if that stream has already ended.
                                                emitter.tryOnError(e);
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                        });
                                    }
                                }
                            });
                            // Returning here keeps connectRemote below from also running. The
                            // outer emitter is finished later from the auth callback.
                            return;
                        }
                    }
                    connectRemote(emitter, device, dataPort);
                }
            }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Integer>() {
                  @Override
                  public void onSubscribe(Disposable d) {

                  }

                  @Override
                  public void onNext(@io.reactivex.annotations.NonNull Integer o) {
                      onValue(o);
                  }

                  // The emitted value is not used; the decision rests on the port that
                  // connectLocal or connectRemote stored on the device. The data-port path runs
                  // the task directly without the ability probe, while the CGI path goes through
                  // executeOnDevice.
                  public void onValue(Integer result) {
                      if (dataPort) {
                          if (device.getPort() > 0) {
                              task.run(device, retry);
                          } else {
                              // A port of 0 or less, such as the -1 that connectRemote stores,
                              // ends the call: -10008 when the status manager reports the device
                              // offline, -10007 when it reports it online.
                              listener.onResult(new QvResult<T>(!com.taltalia.qvnet.device.DeviceStatusManager.getInstance().isOnline(device.getUmid()) ?
                                      -10008 : -10007));
                          }
                      } else {
                          if(device.getCgiPort() > 0){
                              executeOnDevice(device, listener, task, retry);
                          } else {
                              listener.onResult(new QvResult<T>(!com.taltalia.qvnet.device.DeviceStatusManager.getInstance().isOnline(device.getUmid()) ?
                                      -10008 : -10007));
                          }
                      }
                  }

                  @Override
                  public void onError(Throwable e) {
                      Logger.printStackTrace(e);
                      // Any error from the port selection stage, such as an interrupted sleep,
                      // reaches the caller as -1.
                      listener.onResult(new QvResult<T>(-1));
                  }

                  @Override
                  public void onComplete() {

                  }
              });
        }
    }

    /**
     * 封装重试的接口返回
     * @param listener 接口返回
     * @param retry 重试
     * @return 返回结果
     */
    private SimpleLoadListener wrapWithRetry(final SimpleLoadListener listener, final DeviceTask.Retry retry) {
        // Only -10011 triggers a retry, and only while the attempt still has retries left. A null
        // retry passes every code straight through.
        return new SimpleLoadListener() {
            @Override
            public void onResult(int code) {
                if(retry != null && retry.remaining() > 0 && code == -10011) {
                    retry.retry();
                } else {
                    listener.onResult(code);
                }
            }
        };
    }

    /**
     * 封装重试的接口返回
     * @param listener 接口返回
     * @param retry 重试
     * @return 回调结果
     */
    private <T> LoadListener<T> wrapWithRetry(final LoadListener<T> listener, final DeviceTask.Retry retry) {
        // The same rule as the SimpleLoadListener version, with the full result passed through
        // when no retry happens.
        return new LoadListener<T>() {
            @Override
            public void onResult(QvResult<T> result) {
                if(retry != null && retry.remaining() > 0 && result.getCode() == -10011) {
                    retry.retry();
                } else {
                    listener.onResult(result);
                }
            }
        };
    }

    /**
     * 本地连接
     * @param emitter Int
     * @param device 设备
     * @param dataPort 是否使用数据端口
     * @param status 状态
     * */
    private void connectLocal(ObservableEmitter<Integer> emitter, QvDevice device, boolean dataPort, QvDeviceOnlineStatus status) {
        // The device object is changed in place, so later commands on it reuse this LAN ip and
        // port. The data port is the fixed value 34567, while the CGI port comes from the status.
        Logger.i("local mode");
        device.setIp(status.getLocalIp());
        device.setLanConnect(true);
        if (dataPort) {
            device.setPort(34567);
        } else {
            device.setCgiPort(status.getLocalPort());
        }

        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * 远程连接P2P
     * @param emitter Int
     * @param device 设备
     * @param dataPort 是否使用数据端口
     * */
    private void connectRemote(ObservableEmitter<Integer> emitter, QvDevice device, boolean dataPort) {
        // The loopback address is used for remote access, and the LAN flag is cleared so an
        // earlier connectLocal setting does not remain.
        device.setIp("127.0.0.1");
        device.setLanConnect(false);
        Integer port = null;

        QvDeviceOnlineStatus status = com.taltalia.qvnet.device.DeviceStatusManager.getInstance().getOnlineStatus(device.getUmid());
        boolean isP2pOnline = status != null && status.isP2pOnline();
        // Attempts allowed: 3 × SDKConfig.CONNECT_DEVICE_TIMEOUT when P2P is online, otherwise 9.
        // Each attempt is followed by a 300 ms sleep, so 9 failed attempts take at least 2.7 s.
        int retry = isP2pOnline ? 3 * SDKConfig.CONNECT_DEVICE_TIMEOUT : 9;

        while (port == null && retry > 0) {
            retry--;
            if (dataPort) {
                port = NetworkPortUtil.getDevicePort(device.getUmid(), isP2pOnline);
            } else {
                port = NetworkPortUtil.getDevCgiPort(device.getUmid(), isP2pOnline);
            }

            //等待300毫秒，进行重试
            try {
                // The sleep runs after every attempt, including the one that found a port, before
                // the loop condition is checked again.
                Thread.sleep(300);
            } catch (Exception e) {
                Logger.e(e.toString());
                // An interrupted sleep ends the lookup with an error, and the ports on the device
                // are left as they were.
                emitter.tryOnError(e);
                return;
            }
        }

        if (dataPort) {
            // When no attempt returned a port, -1 is stored, and onValue reads that as no port.
            device.setPort(port != null ? port : -1);
        } else {
            device.setCgiPort(port != null ? port : -1);
        }
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * 连接设备的实际操作
     * @param device 设备
     * @param listener 回调
     * @param task 任务
     * @param retry 重试
     */
    public <T> void executeOnDevice(final QvDevice device, final LoadListener<T> listener, final DeviceTask task, final DeviceTask.Retry retry) {
        // Devices where isHsDevice is true and cgiType is still 0 get a system-ability probe
        // before their first task. It tries protocol value 1, then 2 when the reply reports no
        // support for the encrypted protocol. The value that works is stored as cgiType, so later
        // calls skip the probe. Other devices run the task at once.
        if (device.isHsDevice() && device.getCgiType() == 0) {
            RetrofitUtil.getDeviceApi(device)
                    .flatMap(new Function<DeviceApi, ObservableSource<SystemAbilityInfoResp>>() {
                        @Override
                        public ObservableSource<SystemAbilityInfoResp> apply(@io.reactivex.annotations.NonNull DeviceApi deviceApi) throws Exception {
                            // The last constructor argument, 1 here and 2 in the second probe,
                            // matches the cgiType stored when that probe is accepted.
                            QvDevice tempDevice = new QvDevice(2, device.getUsername(), device.getPassword(), 1);
                            return deviceApi.getSystemAbilityInfo(DeviceRequestHelp.getSystemAbilityInfo(tempDevice));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SystemAbilityInfoResp>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull SystemAbilityInfoResp systemAbilityInfoResp) {
                            onAbility(systemAbilityInfoResp);
                        }

                        public void onAbility(SystemAbilityInfoResp result) {
                            // The error code is read first but only used when the first protocol
                            // is accepted.
                            int code = QvDeviceCgiCtrlCore.convertCgiError(result.getBody().getError());
                            if (QvDeviceCgiCtrlCore.isNoSupportEncryptProtocol(result)) {
                                RetrofitUtil.getDeviceApi(device)
                                        .flatMap(new Function<DeviceApi, ObservableSource<SystemAbilityInfoResp>>() {
                                                     @Override
                                                     public ObservableSource<SystemAbilityInfoResp> apply(@io.reactivex.annotations.NonNull DeviceApi deviceApi) throws Exception {
                                                         QvDevice tempDevice = new QvDevice(2, device.getUsername(), device.getPassword(), 2);
                                                         return deviceApi.getSystemAbilityInfo(DeviceRequestHelp.getSystemAbilityInfo(tempDevice));
                                                     }
                                                 }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<SystemAbilityInfoResp>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(@io.reactivex.annotations.NonNull SystemAbilityInfoResp systemAbilityInfoResp) {
                                                onAbility(systemAbilityInfoResp);
                                            }

                                            public void onAbility(SystemAbilityInfoResp systemAbilityInfoResp) {
                                                int code = QvDeviceCgiCtrlCore.convertCgiError(systemAbilityInfoResp.getBody().getError());
                                                if (QvDeviceCgiCtrlCore.isNoSupportEncryptProtocol(systemAbilityInfoResp)) {
                                                    // Both protocols rejected: the caller gets -1 and
                                                    // cgiType stays 0, so the next call probes again.
                                                    listener.onResult(new QvResult<T>(-1));
                                                } else {
                                                    // cgiType is set even when the probe returned an
                                                    // error code, so later calls skip probing. The
                                                    // ability data and the task only follow a 0 code.
                                                    device.setCgiType(2);
                                                    if (code == 0) {
                                                        String ability = QvDeviceCgiCtrlCore.convertToTransparentAbility(
                                                                systemAbilityInfoResp.getBody().getContent().getSystem().getAbility(),
                                                                2);
                                                        device.setTransparentBasedata(ability);
                                                        task.run(device, retry);
                                                    } else {
                                                        listener.onResult(new QvResult<T>(code));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // Network or parse errors from the second probe are
                                                // turned into codes by handleError.
                                                handleError(e, listener);
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                // Same handling as the second probe, with protocol 1.
                                device.setCgiType(1);
                                if (code == 0) {
                                    String ability = QvDeviceCgiCtrlCore.convertToTransparentAbility(
                                            result.getBody().getContent().getSystem().getAbility(),
                                            1);
                                    device.setTransparentBasedata(ability);
                                    task.run(device, retry);
                                } else {
                                    listener.onResult(new QvResult<T>(code));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the first probe also go through handleError, so a "timed
                            // out" message turns into -10011 and can trigger a retry in the task's
                            // wrapper.
                            handleError(e, listener);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            task.run(device, retry);
        }
    }

    /**
     * 处理设备操作的错误
     * @param e 异常
     * @param listener 接口回调
     */
    private <T> void handleError(Throwable e, LoadListener<T> listener) {
        // Maps a throwable to a code: a TimeoutException gives -10012, a message containing "timed
        // out" gives -10011, any other message is parsed as an int, and anything unparsable gives
        // -1. Example: "Read timed out" gives -10011, "-3" gives -3, and a null message fails
        // parseInt and gives -1.
        Logger.printStackTrace(e);
        int errorCode;
        if(e instanceof TimeoutException) {
            errorCode = -10012;
        } else {
            try {
                String msg = e.getMessage();
                if(!TextUtils.isEmpty(msg) && msg.contains("timed out")) {
                    errorCode = -10011;
                } else {
                    errorCode = Integer.parseInt(e.getMessage());
                }
            } catch (Exception e1) {
                Logger.e(e1.getMessage());
                errorCode = -1;
            }
        }
        listener.onResult(new QvResult<T>(errorCode));
    }

    /**
     * Holder 初始化
     */
    private static class DeviceManagerHolder{
        /**
         * Created by the JVM on the first getInstance call.
         */
        private static final DeviceManager instance = new DeviceManager();
    }

    public void unlock(final String umid, final int channel, final int lockId, final String password, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // The password is sent as given, next to the channel and lock id.
                deviceCmd.unlock(device, channel, lockId, password, wrapWithRetry(listener, retry));
            }
        });
    }

    public void callElevator(final String umid, final int panelNo, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // panelNo is passed unchanged.
                deviceCmd.callElevator(device, panelNo, wrapWithRetry(listener, retry));
            }
        });
    }

    public void setAlarmState(final String umid, final int state, final String password, final SimpleLoadListener listener) {
        execute(umid, listener, new DeviceTask() {
            @Override
            public void run(QvDevice device, Retry retry) {
                // state and password are sent as given.
                deviceCmd.setAlarmState(device, state, password, wrapWithRetry(listener, retry));
            }
        });
    }
}
