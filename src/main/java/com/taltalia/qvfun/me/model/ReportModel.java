/*
 * Collects the report's parts synchronously: a copy of the device list, the version string and the
 * text logcat prints. readLog runs an external process and blocks until its output ends, so it
 * belongs off the main thread.
 */
package com.taltalia.qvfun.me.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.version.AppVersionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * What a problem report can tell: the user's devices, the app's version and the app's recent log.
 */
public class ReportModel extends BaseModel {
    private static final int LOG_LINES = 500;

    public List<Device> getDevices() {
        // Returns a copy, so later changes to DeviceList.mList do not alter it, and the caller may
        // change it freely.
        return new ArrayList<>(DeviceList.mList);
    }

    public String getAppVersion() {
        return AppVersionManager.getInstance().getVersion();
    }

    /**
     * The app's last log lines (an app reads only its own); "" when the log cannot be read.
     */
    public String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the log and exits instead of following it, and -t keeps only the last 500
            // lines, so the read loop ends.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(LOG_LINES)});
            // try-with-resources closes the reader on every exit, including a failed read.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // The text read so far is still returned, which is "" when the process never started.
            Logger.error("log not readable: " + e);
        }
        return log.toString();
    }
}
