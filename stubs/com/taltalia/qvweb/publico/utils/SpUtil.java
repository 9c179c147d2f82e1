// Stand-in: the preferences helper of the cloud library (qvweb); kept in the app's
// SharedPreferences as the library keeps them.
package com.taltalia.qvweb.publico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.qvfun.publico.App;

/**
 * Credentials of the hidden account a no-login share creates.
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("qvweb_sp", Context.MODE_PRIVATE);
    }

    public String getNoLoginUserName() {
        return prefs().getString("no_login_user_name", "");
    }

    public void setNoLoginUserName(String name) {
        prefs().edit().putString("no_login_user_name", name).apply();
    }

    public String getNoLoginPassword() {
        return prefs().getString("no_login_password", "");
    }

    public void setNoLoginPassword(String password) {
        prefs().edit().putString("no_login_password", password).apply();
    }
}
