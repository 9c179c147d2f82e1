/*
 * Session singleton built on a private "session" preference file. init stores the application
 * context that prefs needs, then either reports signed out at once or signs in again through
 * LoginModel. saveSignIn and saveSession(user) fill the file, while saveSession(null) empties it
 * together with the account's stored devices and the listed devices. Every method that reads
 * preferences needs init to have run first, since context is null until then.
 */
package com.taltalia.qvfun.publico.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taltalia.qvfun.account.model.LoginModel;
import com.taltalia.qvfun.publico.entity.DbEntity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.entity.User;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The sign-in session. The Application initializes it once per process: it signs in again with the
 * account kept from the last sign-in and then posts MessageLoginState, which the launch screen
 * waits for. A second launch screen on a running app sees it initialized.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private Context context;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context outlives any activity, so holding it in this singleton does not
        // keep a screen alive.
        this.context = context.getApplicationContext();
        String account = prefs().getString("account", null);
        if (account == null) {
            // Posted through the main looper, so the signed-out message goes out on the main
            // thread after init has returned.
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new MessageLoginState(false)));
            return;
        }
        // The SDK signs in again with what the last sign-in kept, and LoginModel posts the state.
        // Refused (the password was changed on another phone), the app starts signed out.
        new LoginModel().signIn(account, prefs().getString("password", ""), result -> {
            if (!result.retSuccess()) {
                // Clears the stored session and the account's devices before the signed-out
                // message, so subscribers already see the empty state.
                saveSession(null);
                EventBus.getDefault().post(new MessageLoginState(false));
            }
        });
    }

    public boolean isInitialized() {
        // True once init has run, for the rest of the process.
        return context != null;
    }

    /**
     * Keeps the signed-in user for the next start, or forgets it with null: then the devices listed
     * for its account leave the phone, as the SDK drops its cloud devices; those added without an
     * account stay.
     */
    public void saveSession(User user) {
        if (user == null) {
            // Read before the clear below, which would otherwise erase the id needed to pick the
            // devices.
            String accountId = prefs().getString("accountId", null);
            for (Device device : DbEntity.findAll(Device.class)) {
                // With no stored id nothing is deleted; devices of other accounts also stay.
                if (accountId != null && accountId.equals(device.getUserId())) {
                    device.delete();
                }
            }
            // The in-memory list is emptied of every device, including those still kept in
            // storage.
            DeviceList.setDeviceList(new ArrayList<>(), null);
            // Removes account, accountId and password together.
            prefs().edit().clear().apply();
        } else {
            // Only the account is kept here; the id and password come from saveSignIn.
            prefs().edit().putString("account", user.getAccount()).apply();
        }
    }

    /**
     * Keeps what the next start signs in with: the account's id and its password.
     */
    public void saveSignIn(String accountId, String password) {
        prefs().edit().putString("accountId", accountId).putString("password", password).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }
}
