/*
 * Shared base of the account pages. onPreInit reads the page's AccountInfo, and createIntent
 * copies it into every intent built here; goBack also builds its intent that way, so the account
 * returns to LoginActivity too. goBack and toMain finish this page after starting the next one.
 * dispatchTouchEvent tests each touch-down against the focused field's on-screen rectangle before
 * passing the event on.
 */
package com.taltalia.qvfun.account.common;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.taltalia.qvfun.account.model.bean.AccountInfo;
import com.taltalia.qvfun.account.view.activity.LoginActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Base of the sign pages. It loads the AccountInfo the page was opened with ("intent_account_info")
 * before the views are set up, and hands it on to every page it opens. A tap beside the field
 * being edited hides the keyboard.
 */
public abstract class BaseSignActivity extends TitlebarBaseActivity {
    public static final String INTENT_ACCOUNT_INFO = "intent_account_info";

    protected AccountInfo accountInfo;

    @Override
    protected boolean onPreInit() {
        // Read here, not in initData: sign-up and the reset request read it in initData without
        // calling super.
        accountInfo = (AccountInfo) getIntent().getSerializableExtra(INTENT_ACCOUNT_INFO);
        // The field is set before super runs, so the base class's onPreInit can already see it.
        return super.onPreInit();
    }

    @Override
    protected Intent createIntent(Class<?> clazz) {
        Intent intent = super.createIntent(clazz);
        // Null when this page was opened without the extra; the next page then finds none either.
        if (accountInfo != null) {
            intent.putExtra(INTENT_ACCOUNT_INFO, accountInfo);
        }
        return intent;
    }

    /**
     * The forms open with the keyboard hidden and pan above it when it shows.
     */
    public void initSignView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Returns to the sign-in page, closing the pages above it.
     */
    public void goBack(IntentExtras extras) {
        Intent intent = createIntent(LoginActivity.class);
        // CLEAR_TOP removes pages only when a LoginActivity is already in the task; otherwise a
        // new one is simply started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        extras.put(intent);
        startActivity(intent);
        finish();
    }

    /**
     * Back to the main tabs once the user is signed in, closing the sign pages.
     */
    public void toMain() {
        // With CLEAR_TOP, SINGLE_TOP hands the intent to an existing MainTabActivity instead of
        // recreating it.
        openActivity(MainTabActivity.class, intent -> intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // This page is finished even when the main tabs were not yet in the task and the flags
        // removed nothing.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View focus = getWindow().getCurrentFocus();
        // Only touch-downs are checked, and only while an EditText has focus, so moves and taps
        // without a focused field pass straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // Raw touch coordinates are compared with the field's global visible rectangle, so a
            // tap inside the field keeps the keyboard open.
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                hideKeyboard();
            }
        }
        // Every event is still passed on, so the tap also reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event);
    }
}
