/*
 * Base class for the "me" page tests. Each test starts with I/O work moved onto the calling thread
 * and an empty toast record, and the helpers act as a user would. fromUserTab, next and follow
 * chain pages: they take the intent a page queued and build the target activity from it. tap,
 * confirm and idle drain the main looper, so the effects of a click can be seen at once.
 */
package com.taltalia.qvfun.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.testing.StandInTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on the "me" pages: start at the main screen's user tab, tap a row, follow the
 * page that opens, tap and read. Background saves run at once.
 */
public abstract class MePages extends StandInTest {

    @Before
    public void saveAtOnce() {
        // Every Rx io() scheduler becomes trampoline, so work subscribed there runs synchronously
        // on the thread that subscribes.
        RxJavaPlugins.setIoSchedulerHandler(ignored -> Schedulers.trampoline());
        // Clears toasts from earlier tests so toast() sees only new ones.
        ShadowToast.reset();
    }

    @After
    public void resetSchedulers() {
        // Removes the scheduler hook so it cannot leak into tests that do not extend this class.
        RxJavaPlugins.reset();
    }

    /** Opens the user tab of the main screen and taps its row. */
    static <T extends Activity> T fromUserTab(int rowId, Class<T> page) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tap(main, R.id.tab_user);
        tap(main, rowId);
        return follow(main, page);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and lets the tap's debounce pass, so the next tap counts. */
    static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        // Moves the clock forward 10 ms first, then runs whatever is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        idle();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString();
    }

    /** Confirms the app's dialog that is showing. */
    static void confirm() {
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_dialog_confirm).performClick();
        idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 20 seconds. Each round drains the main looper, so callbacks posted
        // from other threads run before the next check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page never got there");
            }
            pause(10);
        }
    }

    static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Reset after reading, so a second call waits for a new toast instead of returning this
        // one again.
        ShadowToast.reset();
        return text;
    }

    /** The intent of the page that from opened last (for a result or not). */
    static Intent next(Activity from) {
        // Robolectric removes the intent from the started queue, so each intent is seen only once.
        // The assertion fails the test when nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        return intent;
    }

    /** The page the user lands on when from opens one, started with from's intent. */
    static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent intent = next(from);
        // Checked before building, so a wrong page fails here with both class names instead of
        // failing later in a view lookup.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }
}
