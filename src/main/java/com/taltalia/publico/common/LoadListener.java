/*
 * The single method makes it usable as a lambda, as RequestDispatcher and UserManager do.
 */
package com.taltalia.publico.common;

import com.taltalia.publico.entity.QvResult;

/**
 * Callback of an SDK call that answers with a value: the result carries the code (0 is success)
 * and, on success, the value.
 */
public interface LoadListener<T> {
    void onResult(QvResult<T> result);
}
