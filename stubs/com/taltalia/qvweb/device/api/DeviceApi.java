// Stand-in: the device HTTP CGI API (a Retrofit interface in the qvweb library).
package com.taltalia.qvweb.device.api;

import com.taltalia.qvweb.device.DeviceRequestHelp;
import com.taltalia.qvweb.device.bean.respond.SystemAbilityInfoResp;

import io.reactivex.ObservableSource;

public interface DeviceApi {
    ObservableSource<SystemAbilityInfoResp> getSystemAbilityInfo(DeviceRequestHelp.Request request);
}
