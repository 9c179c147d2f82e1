/*
 * Returns a new DeviceCommandImpl on every call, so callers share no command object.
 */
package com.taltalia.devicectrl.provider;

import com.taltalia.devicectrl.command.DeviceCommand;
import com.taltalia.devicectrl.command.DeviceCommandImpl;

/**
 * Picks the backend that carries device commands.
 */
public class DeviceCommandProvider {

    public static DeviceCommand getDeviceCommand() {
        return new DeviceCommandImpl();
    }
}
