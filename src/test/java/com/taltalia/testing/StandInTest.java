/*
 * A base class for Robolectric tests that use the in-memory camera and cloud classes.
 * resetStandIns empties their static state before every test. The helpers turn the app's
 * callback-style calls into blocking ones: load and code pass a listener that stores its answer in
 * an AtomicReference, and await runs the main looper until the answer appears.
 */
package com.taltalia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltalia.core.InMemoryCamera;
import com.taltalia.devicectrl.UserManager;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.account.model.LoginModel;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.User;
import com.taltalia.qvnet.device.DeviceStatusManager;
import com.taltalia.qvpushf.FcmPushManager;
import com.taltalia.qvweb.CloudService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Starts each test with no cameras, an empty cloud, nobody signed in and no devices listed, and
 * waits for answers the way the app gets them: the main looper runs while background work ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /**
     * These singletons and statics outlive a single test, so each one is emptied before the next
     * test starts.
     */
    @Before
    public void resetStandIns() {
        InMemoryCamera.clear();
        CloudService.getInstance().reset();
        FcmPushManager.getInstance().reset();
        UserManager.logout();
        AppData.setUser(null);
        DeviceStatusManager.getInstance().clearStatus();
        DeviceList.setDeviceList(new ArrayList<>(), null);
    }

    /**
     * Null means "no answer yet", so a callback that answers null waits the full 20 s and fails
     * with "no answer". Each round idles the main looper so posted callbacks can deliver, then
     * sleeps 10 ms.
     */
    public static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            pause(10);
        }
        return ref.get();
    }

    /**
     * Interruption becomes an AssertionError, so callers need no throws clause.
     */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for millis of real time.
     */
    public static void runFor(long millis) {
        // Unlike await, this keeps running for the full time even when nothing is pending.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
    }

    public static <T> QvResult<T> load(Consumer<LoadListener<T>> call) {
        AtomicReference<QvResult<T>> ref = new AtomicReference<>();
        // ref::set is the listener, so the first result delivered is what await returns.
        call.accept(ref::set);
        return await(ref);
    }

    public static int code(Consumer<SimpleLoadListener> call) {
        AtomicReference<Integer> ref = new AtomicReference<>();
        call.accept(ref::set);
        // The Integer stored by the listener is unboxed on return.
        return await(ref);
    }

    /**
     * Registers the account in the cloud and signs in as the account screens do; returns its id.
     */
    public static String signIn(String account) {
        // The password rule "pw-" plus the account also appears in signInAgain; the two must
        // change together or sign-in fails.
        String id = CloudService.getInstance().registerAccount(account, "pw-" + account, account.toUpperCase());
        signInAgain(account);
        return id;
    }

    public static void signInAgain(String account) {
        QvResult<User> result = load((LoadListener<User> l) -> new LoginModel().signIn(account, "pw-" + account, l));
        // A failed sign-in throws with the result code, so a test stops at the step that broke.
        if (!result.retSuccess()) {
            throw new AssertionError("sign-in failed: " + result.getCode());
        }
    }
}
