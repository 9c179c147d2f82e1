// Stand-in: the camera SDK's sound-wave provisioning, which plays the Wi-Fi settings as a tone for
// a camera to hear. Nothing is played here; the tone being played is kept so it can be seen, and a
// waiting camera it is tagged for hears it.
package com.taltalia.publico.utils;

import com.taltalia.core.InMemoryCamera;

public class VoiceConfigUtil {
    private static volatile String playing;

    /**
     * Starts playing para (the network settings) tagged with id until Stop.
     */
    public static void Play(String para, String id) {
        playing = para + "|" + id;
        InMemoryCamera.hearTone(para, id);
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
