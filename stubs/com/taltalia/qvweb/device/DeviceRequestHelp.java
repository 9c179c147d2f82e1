// Stand-in: the request builder of the device HTTP CGI API (qvweb).
package com.taltalia.qvweb.device;

import com.taltalia.publico.entity.QvDevice;

public class DeviceRequestHelp {

    /**
     * A signed CGI request: the credentials and the protocol (1 encrypted, 2 plain) to speak.
     */
    public static class Request {
        public final String username;
        public final String password;
        public final int cgiType;

        Request(String username, String password, int cgiType) {
            this.username = username;
            this.password = password;
            this.cgiType = cgiType;
        }
    }

    public static Request getSystemAbilityInfo(QvDevice device) {
        return new Request(device.getUsername(), device.getPassword(), device.getCgiType());
    }
}
