/*
 * Launches the app from its launch intent inside Robolectric, follows at most five pages it
 * starts, then prints the visible texts of the last window. A PNG is written only when native
 * graphics are active. run both builds an activity and drives the main looper in real time, so
 * each hop waits start.millis before the next started intent is read. printTexts walks the view
 * tree depth-first from the decor view.
 */
package com.taltalia.qvfun.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app the way a launcher would, with Robolectric as the Android host:
 * resolves the manifest's MAIN/LAUNCHER activity, runs it, lets the main looper run for a while,
 * follows the pages it opens, prints what is on screen and saves a PNG of the window. Run with: mvn -q -Pstart
 * (not a *Test class, so the normal test run skips it). The profile sets -Drobolectric.graphicsMode
 * (NATIVE where Robolectric's native runtime exists, else LEGACY, which draws no pixels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when the manifest has no launcher activity, so the test fails here with a
        // clear message instead of a NullPointerException later.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("AndroidManifest.xml has no MAIN/LAUNCHER activity");
        }
        // The user allows what the app asks for.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted before launch, so the app's permission
        // checks already see them granted.
        shadowOf(app).grantPermissions(permissions);
        Activity activity = run(launch);
        // Follow the app from page to page as a user would: a page that opens the next one and
        // finishes hands over to it.
        for (int hop = 0; hop < 5; hop++) {
            // getNextStartedActivity removes the intent from the shadow's queue. Null means the
            // page started nothing, and an intent with no component cannot be loaded by class
            // name, so the walk stops. The five-hop cap ends any loop of pages.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("  -> " + next.getComponent().getClassName());
            activity = run(next);
        }

        // The decor view is the root of the whole window, so the printed texts and the screenshot
        // both cover the last page reached.
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + app.getPackageName() + ": " + activity.getClass().getName()
                + " \"" + activity.getTitle() + "\"");
        printTexts(root);

        // Any mode but NATIVE returns here, so neither a bitmap nor a file is made.
        GraphicsMode.Mode graphics = ConfigurationRegistry.get(GraphicsMode.Mode.class);
        if (graphics != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: GraphicsMode " + graphics + " on " + System.getProperty("os.arch"));
            return;
        }
        // The bitmap matches the decor view's laid-out size; at w360dp and xhdpi (2x) the width is
        // 360 × 2 = 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path comes from the start.screenshot property, defaulting under target, and is made
        // absolute so the printed path is unambiguous.
        File png = new File(System.getProperty("start.screenshot", "target/start/screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight()
                + ", GraphicsMode " + graphics + " on " + System.getProperty("os.arch") + ")");
    }

    /**
     * Starts the activity of the intent and lets the main looper run for start.millis, as the
     * app's timers and posts would for a user.
     */
    private static Activity run(Intent intent) throws Exception {
        // The class is loaded by name; asSubclass throws ClassCastException if the component is
        // not an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() shows the window, so isShown in printTexts and the later draw both see the
        // laid-out views.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // start.millis is read as a Long property, default 1500. With 50 ms of sleep and 50 ms of
        // looper time per round, that is about 30 rounds, running posts and timers that fall due
        // within the wait.
        long end = System.currentTimeMillis() + Long.getLong("start.millis", 1500L);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            mainLooper.idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    private static void printTexts(View view) {
        // isShown is false for every view under a hidden parent, so the whole hidden subtree is
        // skipped at once.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view without an id prints without the "#name" part; otherwise the bare resource
            // entry name is shown.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
