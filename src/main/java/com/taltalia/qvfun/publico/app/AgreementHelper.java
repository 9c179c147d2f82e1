/*
 * Starts WebCommonActivity on one of three HTML pages bundled with the app, each paired with the
 * string resource for its title. The public methods differ only in the page name and the title id.
 */
package com.taltalia.qvfun.publico.app;

import android.content.Context;
import android.content.Intent;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.me.view.WebCommonActivity;

/**
 * Opens the app's documents in WebCommonActivity: the terms of use, the privacy policy and the
 * help page. The pages ship with the app (assets/web).
 */
public final class AgreementHelper {
    private static final String PAGE_DIR = "file:///android_asset/web/";

    private AgreementHelper() {
    }

    public static void openTerms(Context context) {
        open(context, "terms.html", R.string.key_terms);
    }

    public static void openPrivacyPolicy(Context context) {
        open(context, "privacy.html", R.string.key_privacy_policy);
    }

    public static void openHelp(Context context) {
        open(context, "help.html", R.string.key_help);
    }

    /**
     * WebCommonActivity reads the url as a String and the title as a string resource id.
     */
    private static void open(Context context, String page, int titleRes) {
        Intent intent = new Intent(context, WebCommonActivity.class);
        // These extra keys must match the ones WebCommonActivity reads.
        intent.putExtra("intent_target_url", PAGE_DIR + page);
        intent.putExtra("intent_title", titleRes);
        context.startActivity(intent);
    }
}
