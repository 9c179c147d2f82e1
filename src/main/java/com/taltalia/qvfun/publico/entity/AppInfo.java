/*
 * Keeps one shared instance of the app's record. It is loaded on first use from the row keyed
 * "app", or made empty when no such row exists.
 */
package com.taltalia.qvfun.publico.entity;

/**
 * What the app keeps about itself: the cloud account the local devices belong to.
 */
public class AppInfo extends DbEntity {
    private static AppInfo instance;
    private String accountId;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = find(AppInfo.class, "app");
            if (instance == null) {
                // A new record is not written until save is called on it.
                instance = new AppInfo();
            }
        }
        return instance;
    }

    @Override
    protected String dbKey() {
        return "app";
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
