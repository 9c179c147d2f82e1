/*
 * Decides where the app goes at launch: an alarm-notification launch goes straight to its call or
 * preview page, and any other launch requests permissions and then starts the presenter. onPreInit
 * checks for an alarm page first. If there is one, it keeps the alarm in alarmInfo, posts
 * startWithAlarm, and onStart then skips the permission request. Otherwise a screen that is not
 * the task root, opened while the session is already initialized, finishes at once. After
 * permissions are granted, a window-focus listener records the largest visible frame into
 * PushSettings, and the presenter is started. The presenter leaves through openPage, and
 * login-state messages are handed to its onAgreed.
 */
package com.taltalia.qvfun.main.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvfun.main.contract.LoadingContract;
import com.taltalia.qvfun.main.model.LoadingModel;
import com.taltalia.qvfun.main.presenter.SplashPresenter;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.entity.MessageLoginState;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.sdk.SessionManager;
import com.taltalia.qvfun.publico.util.PushSettings;
import com.taltalia.qvfun.push.PushHandler;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.view.PushCallActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends BaseActivity implements LoadingContract.LoadingView {
    @BindView(R.id.ll_background)
    LinearLayout llBackground;
    /**
     * Null until the first getPresenter call, which creates it once; createPresenter and onPreInit
     * both reach it through getPresenter.
     */
    private SplashPresenter presenter = null;
    /**
     * Set only in onPreInit when alarmPage finds a page to open; once non-null, onStart returns
     * before requesting permissions.
     */
    private AlarmMessageInfo alarmInfo = null;
    /**
     * The permission dialog now on screen, or null when none is showing.
     */
    private AlertDialog dialog;

    @Override
    public BasePresenter createPresenter() {
        return getPresenter();
    }

    @Override
    public int getLayoutId() {
        // Full screen is requested here, as a side effect of the layout lookup, not in initView.
        setFullScreen(true);
        return R.layout.activity_loading;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * Lazily creates one SplashPresenter, so mPresenter and createPresenter share the same instance.
     */
    public LoadingContract.LoadingPresenterApi getPresenter() {
        if (presenter == null) {
            presenter = new SplashPresenter(new LoadingModel(), this);
        }
        return presenter;
    }

    @Override
    protected boolean onPreInit() {
        // mPresenter is assigned first, so the base class and getPresenter hold the same
        // SplashPresenter.
        mPresenter = getPresenter();
        Intent alarmPage = alarmPage(this);
        if (alarmPage != null) {
            alarmInfo = alarmPage.getParcelableExtra("alarm_message_info");
            // startActivity and finish are posted to the decor view's queue, so they run after
            // onPreInit has returned true rather than inside it.
            getWindow().getDecorView().post(() -> startWithAlarm(alarmPage));
            return true;
        }

        // This returns false only on the path that has already called finish; both other paths
        // return true.
        if (!isTaskRoot() && SessionManager.getInstance().isInitialized()) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * The page that an alarm-notification launch of activity opens (its extras alarm_message_info,
     * intent_in_lock and intent_in_background), with the alarm and the background flag; null when
     * there is no alarm or the alarm opens no page. Shared by this screen and CacheActivity.
     */
    public static Intent alarmPage(Activity activity) {
        AlarmMessageInfo alarmMessageInfo = activity.getIntent().getParcelableExtra("alarm_message_info");
        if (alarmMessageInfo != null) {
            Logger.log("start show push");
            // Notifications are cleared as soon as an alarm extra is present, even when no page
            // ends up being opened.
            PushHandler.cancelAllNotify(activity);
            boolean startActivity = true;
            Intent intent = null;
            // Event 19 always opens a page: PushCallActivity when in lock, otherwise the preview
            // page after making the alarm current. Event 38 opens nothing when its state is 1.
            // Otherwise it opens PushCallActivity, and when not in lock it also makes the alarm
            // current and adds auto_accept_indoor_call. Any other event opens nothing.
            switch (alarmMessageInfo.getAlarmEvent()) {
                case 19:
                    // A missing intent_in_lock extra counts as true, so by default the alarm is
                    // neither made current nor routed to the preview page.
                    boolean inLock = activity.getIntent().getBooleanExtra("intent_in_lock", true);
                    if (!inLock) {
                        AlarmSdk.getInstance().setCurrentAlarm(alarmMessageInfo);
                    }
                    intent = new Intent(activity, inLock ? PushCallActivity.class : ActivityRoutes.PREVIEW_PAGE);
                    break;
                case 38:
                    if (alarmMessageInfo.getState() == 1) {
                        startActivity = false;
                        break;
                    }
                    inLock = activity.getIntent().getBooleanExtra("intent_in_lock", true);
                    intent = new Intent(activity, PushCallActivity.class);
                    if (!inLock) {
                        AlarmSdk.getInstance().setCurrentAlarm(alarmMessageInfo);
                        intent.putExtra("auto_accept_indoor_call", true);
                        break;
                    }
                    break;
                default:
                    startActivity = false;
            }
            // intent is non-null whenever startActivity is still true, because each branch that
            // leaves intent null sets startActivity to false.
            if (startActivity) {
                // intent_in_background defaults to false. It is copied to the new intent together
                // with the alarm, so the target page gets the same two extras this screen
                // received.
                boolean runBackground = activity.getIntent().getBooleanExtra("intent_in_background", false);
                intent.putExtra("intent_in_background", runBackground);
                intent.putExtra("alarm_message_info", alarmMessageInfo);
                return intent;
            }
        }
        return null;
    }

    private void startWithAlarm(Intent callIntent) {
        startActivity(callIntent);
        finish();
    }

    @Override
    public void openPage(Class<?> activityClass) {
        // When this screen is not the task root, it finishes without starting activityClass.
        if (!isTaskRoot()) {
            finish();
        } else {
            startActivity(new Intent(this, activityClass));
            finish();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * On rationale or denial, a dialog's action calls this method again. The null check keeps
     * dialogs from stacking; the action and onStop clear it so a later answer or onStart can show
     * one again.
     */
    private void requestPermissions() {
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                // The focus listener for the screen-size check is posted before the presenter
                // starts.
                postScreenSizeCheck();
                getPresenter().start();
            }

            @Override
            public void onRationale(List<String> permissions) {
                if (dialog == null) {
                    dialog = PermissionHelper.showPermissionDialog(LoadingActivity.this, this::retryAfterRationale);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (dialog == null) {
                    dialog = PermissionHelper.showPermissionDialog(LoadingActivity.this, this::retryAfterDenial);
                }
            }

            private void retryAfterRationale() {
                dialog = null;
                requestPermissions();
            }

            private void retryAfterDenial() {
                dialog = null;
                requestPermissions();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("onStop");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("onStart");
        if (alarmInfo != null) {    //处理过事件消息，不用再请求权限
            return;
        }
        // This runs on every onStart without an alarm, not only on the first one, so returning to
        // the screen asks for permissions again.
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Drops the saveScreenSize listener before the base class tears down.
        setOnWindowFocusListener(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageLoginState state) {
        Logger.log("onMessageReceive");
        // Only the login flag of the message reaches the presenter.
        getPresenter().onAgreed(state.isLogin());
    }

    private void postScreenSizeCheck() {
        // Posted to llBackground so the listener is set after the view's pending work has run.
        llBackground.post(this::scheduleScreenSizeCheck);
    }

    private void scheduleScreenSizeCheck() {
        // From now on saveScreenSize runs through the base class's window-focus listener, until
        // onDestroy clears it.
        setOnWindowFocusListener(this::saveScreenSize);
    }

    private void saveScreenSize() {
        Rect rect = new Rect();
        llBackground.getWindowVisibleDisplayFrame(rect);
        Logger.log("high = " + rect.bottom + " width = " + rect.right);
        // The stored sizes only ever grow. For example, a stored height of 1920 becomes 2000 when
        // rect.bottom is 2000, but stays 1920 when rect.bottom is 1800. The width is handled the
        // same way with rect.right.
        if (rect.bottom > PushSettings.getInstance().getScreenHeight()) {
            PushSettings.getInstance().setScreenHeight(rect.bottom);
        }
        if (rect.right > PushSettings.getInstance().getScreenWidth()) {
            PushSettings.getInstance().setScreenWidth(rect.right);
        }
    }
}
