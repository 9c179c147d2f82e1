/*
 * Gives each subclass save, find and delete by key. The rows live in a per-class preferences file
 * named "db_" plus the class's simple name, and each row is a JSON object written and read with
 * one shared Gson.
 */
package com.taltalia.qvfun.publico.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taltalia.qvfun.publico.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A record the app keeps on the phone: one row per key in a table per class (kept as JSON in the
 * app's SharedPreferences). Transient fields are not stored.
 */
public abstract class DbEntity {
    private static final Gson GSON = new Gson();

    /**
     * The row key, unique within the class.
     */
    protected abstract String dbKey();

    private static SharedPreferences table(Class<?> type) {
        return App.getContext().getSharedPreferences("db_" + type.getSimpleName(), Context.MODE_PRIVATE);
    }

    public boolean save() {
        // apply updates the in-memory table at once and writes to disk later, so save reports true
        // without waiting for the write.
        table(getClass()).edit().putString(dbKey(), GSON.toJson(this)).apply();
        return true;
    }

    public void update() {
        save();
    }

    public void delete() {
        table(getClass()).edit().remove(dbKey()).apply();
    }

    public static <T extends DbEntity> T find(Class<T> type, String key) {
        String json = table(type).getString(key, null);
        // Returns null when no row has the key.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static <T extends DbEntity> List<T> findAll(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, ?> row : table(type).getAll().entrySet()) {
            // Rows come back in no set order.
            list.add(GSON.fromJson((String) row.getValue(), type));
        }
        return list;
    }
}
