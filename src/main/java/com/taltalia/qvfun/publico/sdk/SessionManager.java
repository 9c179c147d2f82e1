package com.taltalia.qvfun.publico.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.entity.User;

import org.greenrobot.eventbus.EventBus;

/**
 * The sign-in session. The Application initializes it once per process: it restores the account
 * kept from the last sign-in into AppData and then posts MessageLoginState, which the launch screen
 * waits for. A second launch screen on a running app sees it initialized.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private Context context;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        String account = prefs.getString("account", null);
        User user = null;
        if (account != null) {
            user = new User();
            user.setAccount(account);
            user.setNick(prefs.getString("nick", account));
        }
        AppData.setUser(user);
        boolean login = user != null;
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new MessageLoginState(login)));
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * Keeps the signed-in user for the next start, or forgets it with null.
     */
    public void saveSession(User user) {
        if (user == null) {
            prefs().edit().clear().apply();
        } else {
            prefs().edit().putString("account", user.getAccount()).putString("nick", user.getNick()).apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }
}
