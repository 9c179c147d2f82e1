/*
 * Immutable event carrying a single flag set at construction and read through isEnable; it holds
 * no other network detail.
 */
package com.taltalia.qvfun.publico.entity.eventBus;

/**
 * Posted when the phone's network comes back (enable true) or goes away.
 */
public class MessageNetworkChange {
    private final boolean enable;

    public MessageNetworkChange(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
