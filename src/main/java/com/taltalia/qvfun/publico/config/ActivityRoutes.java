/*
 * Holds class references that other code puts into intents, so callers need not import the page
 * classes; the class cannot be instantiated.
 */
package com.taltalia.qvfun.publico.config;

import com.taltalia.qvfun.preview.view.PreviewActivity;

/**
 * Pages that several parts of the app open without naming the class.
 */
public final class ActivityRoutes {
    /**
     * The live preview (extras intent_device_uid, intent_device_channel_num or alarm_message_info).
     */
    public static final Class<?> PREVIEW_PAGE = PreviewActivity.class;

    private ActivityRoutes() {
    }
}
