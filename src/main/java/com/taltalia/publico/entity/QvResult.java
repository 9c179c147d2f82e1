/*
 * Carries an SDK call's code and its value. retSuccess looks only at the code, so a success may
 * still hold a null value.
 */
package com.taltalia.publico.entity;

/**
 * Answer of an SDK call: a code (0 is success) and the value on success.
 */
public class QvResult<T> {
    private int code;
    private T result;

    /**
     * A success carrying result.
     */
    public QvResult(T result) {
        this(0, result);
    }

    /**
     * A failure with code and no value.
     */
    public QvResult(int code) {
        // For T = Integer, a bare int argument resolves to this constructor rather than the value
        // one. So new QvResult<Integer>(5) is a failure with code 5.
        this(code, null);
    }

    public QvResult(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public boolean retSuccess() {
        return code == 0;
    }
}
