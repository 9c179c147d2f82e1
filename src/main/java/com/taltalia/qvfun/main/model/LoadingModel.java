/*
 * Stores one boolean in a private preference file named "loading" that survives restarts: whether
 * the app was launched before. It reads false until setLaunched(true) is called.
 */
package com.taltalia.qvfun.main.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltalia.qvfun.main.contract.LoadingContract;
import com.taltalia.qvfun.publico.App;

/**
 * Keeps, across starts, whether the app has been launched before.
 */
public class LoadingModel implements LoadingContract.SplashModel {

    /**
     * Fetched on each call from the application context, so no activity is needed.
     */
    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("loading", Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasLaunched() {
        return prefs().getBoolean("launched", false);
    }

    @Override
    public void setLaunched(boolean launched) {
        prefs().edit().putBoolean("launched", launched).apply();
    }
}
