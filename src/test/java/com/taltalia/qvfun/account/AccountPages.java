/*
 * Static helpers the account tests share: build an activity through Robolectric, type into a
 * MyCheckEditView's input, click and drain the main looper, and read texts, enabled states and the
 * error line under a field. waitFor polls a condition with the main looper idled between checks
 * and a 20-second wall-clock limit; toast and follow build on it to wait for answers that arrive
 * asynchronously. follow takes the next activity a page started, checks its class and builds it
 * with that intent, so the extras a page passes on reach the next one.
 */
package com.taltalia.qvfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.testing.StandInTest;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on the account pages: type into a field, tap, follow the page that opens and
 * read what shows.
 */
public abstract class AccountPages extends StandInTest {

    static <T extends Activity> T open(Class<T> page) {
        // setup runs the activity through create, start and resume, so its views are laid out and
        // its listeners set.
        return Robolectric.buildActivity(page).setup().get();
    }

    static void type(Activity page, int fieldId, String text) {
        ((MyCheckEditView) page.findViewById(fieldId)).getEtInput().setText(text);
    }

    static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread before the caller reads the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean enabled(Activity page, int id) {
        // Reads the enabled state, which the account pages switch as their field checks pass or
        // fail.
        return page.findViewById(id).isEnabled();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String input(Activity page, int fieldId) {
        // Reads the text through getInputText, which can differ from what was typed when the field
        // drops characters.
        return ((MyCheckEditView) page.findViewById(fieldId)).getInputText();
    }

    /** The line under a field that tells what is wrong with it. */
    static String error(Activity page, int fieldId) {
        // The error line is taken as the MyCheckEditView's second child, so this reading depends
        // on that child order.
        return ((TextView) ((MyCheckEditView) page.findViewById(fieldId)).getChildAt(1)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 20000 ms from now; a condition already true returns
        // without any idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page never got there");
            }
            // The pause between polls gives work off the main thread, such as the cloud's answers,
            // time to post back.
            pause(10);
        }
    }

    /** Waits for the cloud's answer shown as a toast. */
    static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast().toString();
        // Resetting the toast record makes the next call wait for a new toast instead of returning
        // this one again.
        ShadowToast.reset();
        return text;
    }

    /** The page the user lands on when from opens one; it is started with from's intent. */
    static <T extends Activity> T follow(Activity from, Class<T> page) {
        // The one-element array lets the lambda keep the intent it found; each
        // getNextStartedActivity call removes the intent it returns, so the first non-null one is
        // the page followed.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An intent with no component names no page, so it fails here before the class is
        // compared.
        assertNotNull(next[0].getComponent());
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        // The page is built with the started intent so it sees the extras its opener put in.
        return Robolectric.buildActivity(page, next[0]).setup().get();
    }
}
