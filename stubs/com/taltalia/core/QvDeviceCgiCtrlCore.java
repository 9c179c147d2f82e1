// Stand-in: helpers of the camera SDK core for the device CGI protocol.
package com.taltalia.core;

import com.taltalia.qvweb.device.bean.respond.SystemAbilityInfoResp;

public class QvDeviceCgiCtrlCore {

    /**
     * The SDK code for a CGI error: 0 none, -3 wrong password, -1 any other.
     */
    public static int convertCgiError(SystemAbilityInfoResp.Error error) {
        if (error == null) {
            return 0;
        }
        return error.code == 401 ? -3 : -1;
    }

    public static boolean isNoSupportEncryptProtocol(SystemAbilityInfoResp resp) {
        return resp.getBody().getError() != null && resp.getBody().getError().code == 415;
    }

    /**
     * The ability in the form the SDK stores (the hex bit set), whichever protocol read it.
     */
    public static String convertToTransparentAbility(SystemAbilityInfoResp.Ability ability, int cgiType) {
        return ability.bits;
    }
}
