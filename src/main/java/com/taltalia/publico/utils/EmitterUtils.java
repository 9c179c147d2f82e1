/*
 * Two static helpers that end an emitter with an error: one passes a throwable through unchanged,
 * the other wraps an int code.
 */
package com.taltalia.publico.utils;

import io.reactivex.ObservableEmitter;

/**
 * Ends an Rx stream with an error. A code is sent as an exception whose message is the code, so
 * the subscriber reads it back with Integer.parseInt(e.getMessage()). Nothing is sent once the
 * stream is disposed (a stopped poll), so the error is not thrown at the Rx error handler.
 */
public class EmitterUtils {

    public static void onError(ObservableEmitter<?> emitter, Throwable throwable) {
        emitter.tryOnError(throwable);
    }

    public static void onError(ObservableEmitter<?> emitter, int code) {
        // For example, code 1001 becomes new Exception("1001"), which parseInt reads back as 1001.
        emitter.tryOnError(new Exception(String.valueOf(code)));
    }
}
