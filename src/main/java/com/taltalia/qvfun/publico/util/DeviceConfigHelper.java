/*
 * A lazily made singleton: the first getInstance call reads device_config.json from the assets
 * once and indexes every entry by its type. After that, getConfig only looks the model up in that
 * map. Nothing reloads it while the process lives.
 */
package com.taltalia.qvfun.publico.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The add-flow configs of known device models, from the app's assets (device_config.json, a list
 * of DeviceConfigInfo); a build without that file knows no model.
 */
public class DeviceConfigHelper {
    private static DeviceConfigHelper instance;
    private final Map<String, DeviceConfigInfo> configs = new HashMap<>();

    /**
     * synchronized, so two first calls cannot both run the constructor and read the asset twice.
     */
    public static synchronized DeviceConfigHelper getInstance() {
        if (instance == null) {
            instance = new DeviceConfigHelper();
        }
        return instance;
    }

    private DeviceConfigHelper() {
        try (Reader reader = new InputStreamReader(App.getContext().getAssets().open("device_config.json"),
                StandardCharsets.UTF_8)) {
            List<DeviceConfigInfo> list = new Gson().fromJson(reader, new TypeToken<List<DeviceConfigInfo>>() {
            }.getType());
            for (DeviceConfigInfo config : list) {
                // When entries share a type, the later one is kept.
                configs.put(config.getType(), config);
            }
        } catch (Exception e) {
            Logger.i("no device configs: " + e);
        }
    }

    /**
     * The config of model, or null for a model not known.
     */
    public DeviceConfigInfo getConfig(String model) {
        return model == null ? null : configs.get(model);
    }
}
