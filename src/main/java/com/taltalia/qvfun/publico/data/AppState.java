/*
 * Static, process-wide fields with no locking; they last only as long as the process, and nothing
 * here stores them.
 */
package com.taltalia.qvfun.publico.data;

/**
 * Call state shared by the push handler and the call page.
 */
public final class AppState {
    /**
     * The call in progress, or null.
     */
    public static Object activeCall;
    /**
     * Set when a call push has been turned into a call page (or its notification).
     */
    public static boolean isCallReceived;

    private AppState() {
    }
}
