/*
 * Passes back only a result code from an asynchronous SDK call.
 */
package com.taltalia.publico.common;

/**
 * Callback of an SDK call that answers with a code only: 0 is success, anything else an error
 * code.
 */
public interface SimpleLoadListener {
    void onResult(int code);
}
