/*
 * Serializable so that AlarmMessageInfo can write it into its parcel; callers read and set its
 * public fields directly.
 */
package com.taltalia.qvfun.push.entity;

import java.io.Serializable;

/**
 * The share part of a share push: who shared (SrcName), when, and whether a device was added (1)
 * or the share was cancelled.
 */
public class ShareMessage implements Serializable {
    public int RequestType;
    public String SrcName;
    public String RequestTime;
}
