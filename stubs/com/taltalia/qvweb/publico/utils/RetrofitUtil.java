// Stand-in: the HTTP client factory of the qvweb library. No HTTP is sent: the DeviceApi it gives
// answers from the in-memory camera at the device's address, so nothing leaves this machine.
package com.taltalia.qvweb.publico.utils;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.QvEncrypt;
import com.taltalia.qvweb.device.api.DeviceApi;
import com.taltalia.qvweb.device.bean.respond.SystemAbilityInfoResp;

import java.net.SocketTimeoutException;

import io.reactivex.Observable;

public class RetrofitUtil {

    public static Observable<DeviceApi> getDeviceApi(QvDevice device) {
        DeviceApi api = request -> {
            InMemoryCamera camera = InMemoryCamera.get(device.getUmid());
            if (camera == null || !(camera.online || camera.lanIp != null)) {
                return Observable.error(new SocketTimeoutException("timed out"));
            }
            SystemAbilityInfoResp resp = new SystemAbilityInfoResp();
            if (request.cgiType != camera.cgiProtocol) {
                resp.body.error = new SystemAbilityInfoResp.Error(415);
            } else if (!QvEncrypt.EncodeDevicePassword(camera.password).equals(request.password)) {
                resp.body.error = new SystemAbilityInfoResp.Error(401);
            } else {
                resp.body.content.system.ability.bits = camera.ability;
            }
            return Observable.just(resp);
        };
        return Observable.just(api);
    }
}
