/*
 * Walks the remaining "me" pages from the user tab and checks what they do with the app's data and
 * the cloud. Each test first sets up devices, an account or permissions. It then opens a page with
 * fromUserTab, taps through it and follows the intents it queues. Results are read from views,
 * toasts, the notification manager and CloudService. tapLink hands the help page a link the way
 * its WebView would, and the report's mail intent is read from the chooser queued for a result.
 */
package com.taltalia.qvfun.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.qvfun.account.model.LoginModel;
import com.taltalia.qvfun.account.view.activity.AccountPasswordModifyActivity;
import com.taltalia.qvfun.device.add.view.DeviceSearchActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.main.view.ScannerActivity;
import com.taltalia.qvfun.me.view.AppNotificationSettingActivity;
import com.taltalia.qvfun.me.view.AppReportActivity;
import com.taltalia.qvfun.me.view.MeAboutActivity;
import com.taltalia.qvfun.me.view.MeSettingActivity;
import com.taltalia.qvfun.me.view.MeToolsActivity;
import com.taltalia.qvfun.me.view.WebCommonActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.push.PushTest;
import com.taltalia.qvfun.test.view.TestInfoActivity;
import com.taltalia.qvpushf.FcmPushManager;
import com.taltalia.qvweb.CloudService;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other "me" pages: the help page and its report link, the report, notifications, about,
 * account settings and tools.
 */
public class MeScreensTest extends MePages {

    /** A tap on a link of the page, as the WebView hands it to the page. */
    private static boolean tapLink(WebCommonActivity web, String url) {
        // Returns what the page's WebViewClient answers for a main-frame GET with a user gesture
        // and no headers. True means the page handled the link itself instead of letting the
        // WebView load it.
        WebView view = web.findViewById(R.id.webview);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void helpPageLinksToTheReportWhichOpensTheMailChooser() {
        Device yard = AlbumTest.device("CAM1", "Yard");
        // Saved and placed in the device list so the report's device spinner has the yard camera
        // to offer.
        yard.save();
        DeviceList.setDeviceList(Collections.singletonList(yard), null);
        WebCommonActivity help = fromUserTab(R.id.tv_help, WebCommonActivity.class);
        assertEquals("Help", title(help));
        assertEquals("file:///android_asset/web/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(tapLink(help, "js://webview?function=sendLog"));
        AppReportActivity report = follow(help, AppReportActivity.class);
        tap(report, R.id.bt_submit);
        // Submitting with empty fields only raises this toast and starts nothing.
        assertEquals("Please enter a title and a description", toast());
        ((EditText) report.findViewById(R.id.et_title)).setText("No picture");
        ((EditText) report.findViewById(R.id.et_main)).setText("The yard camera shows black.");
        ((Spinner) report.findViewById(R.id.sp_device)).setSelection(1);
        ((CheckBox) report.findViewById(R.id.cb_send_log)).setChecked(true);
        // Lets the spinner's selection callback run before the second submit; index 1 is the yard
        // camera, as the body's "Device: Yard (CAM1)" line shows.
        idle();
        tap(report, R.id.bt_submit);
        // The report goes out through a chooser started for a result, and the actual send intent
        // travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(report).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("No picture", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed description and a blank line, followed by the device as
        // name and id and then the app version. The checked log box adds the log section.
        assertTrue(body, body.startsWith("The yard camera shows black.\n\nDevice: Yard (CAM1)\nApp version: 1.0.0\n"));
        assertTrue(body, body.contains("App log:"));
    }

    private static boolean switchOn(Activity page, int id) {
        // Each option row holds its own switch image, and that image's selected state is what the
        // page shows as on.
        return page.findViewById(id).findViewById(R.id.iv_option_switch).isSelected();
    }

    @Test
    public void notificationSwitchesAreKeptAndDoNotDisturbStopsAlarmPushes() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        AppNotificationSettingActivity page = fromUserTab(R.id.tv_notification_settings, AppNotificationSettingActivity.class);
        assertEquals("Notifications", title(page));
        // The defaults are do-not-disturb off, sound on and vibration on; the three taps below
        // flip all of them.
        assertEquals("false true true", switchOn(page, R.id.ov_not_disturb) + " " + switchOn(page, R.id.ov_sound) + " " + switchOn(page, R.id.ov_vibration));
        tap(page, R.id.ov_not_disturb);
        tap(page, R.id.ov_sound);
        tap(page, R.id.ov_vibration);
        // While do-not-disturb is on an alarm posts nothing; the cloud keeps it among the messages.
        FcmPushManager.getInstance().onMessageReceived(PushTest.alarm(6, 0));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, CloudService.getInstance().countAlarmMessages("cam1"));
        // A fresh page reads the stored choices, so the flipped values show the settings were
        // kept.
        page = fromUserTab(R.id.tv_notification_settings, AppNotificationSettingActivity.class);
        assertEquals("true false false", switchOn(page, R.id.ov_not_disturb) + " " + switchOn(page, R.id.ov_sound) + " " + switchOn(page, R.id.ov_vibration));
        tap(page, R.id.ov_not_disturb);
        FcmPushManager.getInstance().onMessageReceived(PushTest.alarm(6, 0));
        // With do-not-disturb tapped off again, the same alarm now posts a notification.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aboutShowsTheVersionOpensTheAgreementsAndHidesTheTestPage() {
        MeAboutActivity about = fromUserTab(R.id.tv_about, MeAboutActivity.class);
        assertEquals("Version 1.0.0", text(about, R.id.tv_version));
        assertTrue(text(about, R.id.tv_version_time).matches("Updated \\d{4}-\\d\\d-\\d\\d"));
        TextView terms = about.findViewById(R.id.tv_terms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // follow() takes this intent off the queue, so the null check below sees only what the
        // app-name tap started.
        WebCommonActivity page = follow(about, WebCommonActivity.class);
        assertEquals("Terms of use", title(page));
        assertEquals("file:///android_asset/web/terms.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        tap(about, R.id.tv_app_name);
        // A single tap on the app name opens nothing.
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        // Tapping the icon twice, then the version, the update time and the app name, in this
        // order, opens the test info page.
        for (int id : new int[]{R.id.iv_icon, R.id.iv_icon, R.id.tv_version, R.id.tv_version_time, R.id.tv_app_name}) {
            tap(about, id);
        }
        assertEquals("Test info", title(follow(about, TestInfoActivity.class)));
    }

    @Test
    public void accountSettingsChangeTheNicknameOnTheCloudOpenThePasswordChangeAndSignOut() {
        CloudService.getInstance().registerAccount("ann@example.com", "Secret123", "Ann");
        // Signs in through the login model so that AppData holds the user before the settings page
        // reads it.
        MePages.<com.taltalia.qvfun.publico.entity.User>load(listener -> new LoginModel().signIn("ann@example.com", "Secret123", listener));
        MeSettingActivity page = fromUserTab(R.id.tv_account_settings, MeSettingActivity.class);
        assertEquals("ann@example.com", text(page, R.id.tv_account));
        assertEquals("Ann", text(page, R.id.tv_nick_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_logout).getVisibility());
        tap(page, R.id.tv_nick_name);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input);
        assertEquals("Ann", input.getText().toString());
        // The "<" is dropped when saving: "Annie <3" comes back as "Annie 3" on the page, in
        // AppData and on the cloud.
        input.setText("Annie <3");
        confirm();
        // The rename goes through the cloud and its answer arrives later, so the test polls until
        // the page shows it.
        waitFor(() -> text(page, R.id.tv_nick_name).equals("Annie 3"));
        assertEquals("Annie 3", AppData.getUser().getNick());
        // A fresh login through UserManager shows that the cloud itself stored the new nickname,
        // not only the local copy.
        assertEquals("Annie 3", MePages.<com.taltalia.qvweb.publico.entity.QvUser>load(listener -> UserManager.login("ann@example.com", "Secret123", false, listener)).getResult().getNick());
        tap(page, R.id.bt_change_password);
        // Only checks that the password page is the one started; the form is not filled in.
        follow(page, AccountPasswordModifyActivity.class);

        tap(page, R.id.bt_logout);
        // Signing out asks first. After confirming, the user is cleared and the main screen is
        // started.
        confirm();
        assertEquals(null, AppData.getUser());
        MainTabActivity main = follow(page, MainTabActivity.class);
        // Lets the main screen's posted work run before its login prompts are checked.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
    }

    @Test
    public void guestSeesNoAccountToChange() {
        // No one signed in here, so AppData has no user and the page hides every row that needs
        // one.
        MeSettingActivity page = fromUserTab(R.id.tv_account_settings, MeSettingActivity.class);
        assertEquals("Not signed in", text(page, R.id.tv_account));
        assertEquals(View.GONE, page.findViewById(R.id.ll_nick_name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bt_change_password).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bt_logout).getVisibility());
    }

    @Test
    public void toolsOpenTheScannerAfterTheCameraPermissionAndTheLanSearch() {
        // Granted beforehand, so the wifi tool opens the scanner at once instead of asking for the
        // camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MeToolsActivity tools = fromUserTab(R.id.tv_tools, MeToolsActivity.class);
        assertEquals("Tools", title(tools));
        tap(tools, R.id.ov_config_wifi);
        // next() takes each intent off the queue, so the second tap's intent is read on its own.
        Intent scanner = next(tools);
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(2, scanner.getIntExtra("intent_device_add_type", 0));
        tap(tools, R.id.ov_lan_preview);
        Intent search = next(tools);
        assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("intent_search_mode", 0));
    }
}
