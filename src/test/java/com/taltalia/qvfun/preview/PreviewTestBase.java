/*
 * Shared setup for the preview tests. Before each test, RxJava's computation and io schedulers are
 * replaced by one TestScheduler, and the in-memory camera store and device list are emptied. After
 * each test the open preview is torn down and RxJava is reset. Tests add cameras, open the preview
 * with openPreview or open, then use pass, click and the view helpers; pass keeps the Rx clock and
 * the main looper moving in step.
 */
package com.taltalia.qvfun.preview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.qvfun.main.view.LoadingActivity;
import com.taltalia.qvfun.preview.view.PreviewActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the preview tests share: a camera put on the network and added to the app, the app
 * started once (it records the screen size), the preview opened as the device tab opens it, and a
 * clock for the app's timers.
 */
public abstract class PreviewTestBase {
    /**
     * Rx timers on the computation and io schedulers fire only when this clock is advanced,
     * through pass or directly.
     */
    protected final TestScheduler clock = new TestScheduler();
    protected ActivityController<PreviewActivity> controller;
    protected PreviewActivity activity;

    @Before
    public void startApp() {
        // The handlers are installed before LoadingActivity is built so its timers also run on the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(ignored -> clock);
        RxJavaPlugins.setIoSchedulerHandler(ignored -> clock);
        // Both stores are static, so without clearing, cameras and devices from an earlier test
        // would still be listed.
        InMemoryCamera.clear();
        DeviceList.mList.clear();
        Robolectric.buildActivity(LoadingActivity.class).setup().windowFocusChanged(true);
        idle();
    }

    @After
    public void closePreview() {
        // controller is null when a test never opened a preview, and the test may already have
        // destroyed the activity; both cases are skipped.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    /**
     * A camera on the network with these abilities (DeviceAbility bits), connected and listed in
     * the app as the user's device.
     */
    protected static Device addCamera(String uid, String name, int... abilities) {
        // Camera, connection and saved device all use the password pw123; the connect result
        // callback is ignored.
        InMemoryCamera.add(uid, "pw123").setAbility(abilities);
        com.taltalia.devicectrl.DeviceManager.getInstance().connect(uid, "admin", "pw123", "", code -> { });
        // The app-level DeviceManager saves the record the devicectrl layer holds after
        // connecting, with type IPC.
        return DeviceManager.getInstance().saveDevice(UserManager.getDevice(uid), name, "pw123", "IPC");
    }

    /**
     * Opens the preview with the extras the device tab puts: a channel, or 0 for all channels.
     */
    protected PreviewActivity openPreview(String uid, int channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("intent_device_uid", uid);
        // A channel of 0 or below leaves the extra out, which is how all channels are asked for.
        if (channel > 0) {
            intent.putExtra("intent_device_channel_num", channel);
        }
        return open(intent);
    }

    protected PreviewActivity open(Intent intent) {
        // setup runs create, start and resume; window focus and one second of time follow so the
        // first connection can complete before the test looks.
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        activity = controller.get();
        controller.windowFocusChanged(true);
        pass(1000);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets ms pass on the app's timers and the main thread.
     */
    protected void pass(long ms) {
        // Steps of 100 ms advance the Rx clock and the main looper together, so timers and posted
        // work interleave; ms rounds up to whole steps, so pass(150) runs two steps, 200 ms. The
        // final idle runs tasks posted with no delay.
        for (long step = 0; step < ms; step += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        pass(300);
    }

    protected View window(int position) {
        // Returns null when the layout has no grid, else the grid's item view at that position.
        return activity.findViewById(com.godrej.seethruplus.R.id.grid) == null ? null
                : ((com.taltalia.qvfun.publico.widget.playwindow.PagedDragDropGrid) activity.findViewById(
                com.godrej.seethruplus.R.id.grid)).getItemView(position);
    }

    protected static int icon(View view) {
        // Reads the resource id the ImageView's drawable was created from; a view that is not an
        // ImageView throws ClassCastException.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
