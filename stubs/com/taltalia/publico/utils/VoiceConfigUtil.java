// Stand-in: the camera SDK's sound-wave provisioning, which plays the Wi-Fi settings as a tone for
// a camera to hear. Nothing is played here; the tone being played is kept so it can be seen.
package com.taltalia.publico.utils;

public class VoiceConfigUtil {
    private static volatile String playing;

    /**
     * Starts playing para (the network settings) tagged with id until Stop.
     */
    public static void Play(String para, String id) {
        playing = para + "|" + id;
    }

    public static void Stop() {
        playing = null;
    }

    /**
     * The tone being played ("para|id"), or null.
     */
    public static String getPlaying() {
        return playing;
    }
}
