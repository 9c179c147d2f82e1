/*
 * PhotoAdapter shows check marks and treats a tap as selection only in Edit.
 */
package com.taltalia.qvfun.me.entity;

/**
 * Whether a list is browsed (Normal) or its items are being selected (Edit).
 */
public enum EditMode {
    Normal,
    Edit
}
