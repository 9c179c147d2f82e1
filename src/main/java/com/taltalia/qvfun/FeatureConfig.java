/*
 * A single public, mutable, boxed static level that starts at 2.
 */
package com.taltalia.qvfun;

/**
 * Features of this build. level 2 and above syncs the devices' attachments (locks, lights).
 */
public class FeatureConfig {
    public static Integer level = 2;
}
