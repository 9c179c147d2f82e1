/*
 * Has three methods, so unlike LoadListener it cannot be written as a lambda.
 */
package com.taltalia.publico.common;

/**
 * Progress of a long device job (format, upgrade): any number of onProgress calls, then exactly
 * one of onSuccess or onFail.
 */
public interface QvProgressCallBack {
    void onProgress(int progress);

    void onSuccess();

    void onFail(int code);
}
