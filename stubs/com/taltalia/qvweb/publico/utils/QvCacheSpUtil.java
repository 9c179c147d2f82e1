// Stand-in: the cache helper of the cloud library (qvweb); kept in the app's SharedPreferences.
package com.taltalia.qvweb.publico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvweb.device.entity.QvDeviceTimeTitleInfo;

import java.util.List;

/**
 * Per-device caches: the fish-eye time titles, and the devices found on the LAN by address and
 * encoded password.
 */
public class QvCacheSpUtil {
    private static final QvCacheSpUtil INSTANCE = new QvCacheSpUtil();

    public static QvCacheSpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("qvweb_cache", Context.MODE_PRIVATE);
    }

    public void setFishEyeOsd(String umid, List<QvDeviceTimeTitleInfo> list) {
        prefs().edit().putString("fish_eye_osd_" + umid, new Gson().toJson(list)).apply();
    }

    public List<QvDeviceTimeTitleInfo> getFishEyeOsd(String umid) {
        String json = prefs().getString("fish_eye_osd_" + umid, null);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<QvDeviceTimeTitleInfo>>() {
        }.getType());
    }

    public void setAppDeviceIpDataCache(String ip, String encodedPassword, String umid) {
        prefs().edit().putString("ip_" + ip + "_" + encodedPassword, umid).apply();
    }

    public String getAppDeviceIpDataCache(String ip, String encodedPassword) {
        return prefs().getString("ip_" + ip + "_" + encodedPassword, null);
    }

    public void removeAppDeviceIpDataCache(String ip, String encodedPassword) {
        prefs().edit().remove("ip_" + ip + "_" + encodedPassword).apply();
    }
}
