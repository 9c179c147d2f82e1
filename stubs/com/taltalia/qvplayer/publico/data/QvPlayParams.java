// Stand-in: constants of the native player library (this host has no native player).
package com.taltalia.qvplayer.publico.data;

/**
 * How a fish-eye camera is mounted, as the player's fix type.
 */
public final class QvPlayParams {
    public static final int PLAYFIXTYPEOFUPSIDEDOWNINSTALL = 0;
    public static final int PLAYFIXTYPEOFWALLINSTALL = 1;
    public static final int PLAYFIXTYPEOFPOSITIVEINSTALL = 2;

    private QvPlayParams() {
    }
}
