/*
 * Shows a panel of fisheye view-mode buttons and camera-mount buttons, and reports each press to
 * two listeners. A mode click records the mode in currentType and highlights its icon through
 * setFishEyesTypeView. A mount click highlights its icon and sets which mode buttons are visible
 * through setFishEyesFixTypeView. When a mount hides the current mode's button, the click also
 * runs the ball button's click, so ball-mode callbacks arrive before the mount callbacks. The
 * toggle button shows or hides both button rows together, and setDisplayMode lets outside code
 * restore mode and mount without firing any callback.
 */
package com.taltalia.qvfun.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.godrej.seethruplus.R;
import com.taltalia.qvplayer.publico.data.QvPlayParams;

public class FishEyeController extends RelativeLayout {

    private LinearLayout installFuncLayout;
    private LinearLayout showTypeFuncLayout;
    /**
     * The mode whose icon is highlighted; onWallClick and onPositiveClick read it to decide
     * whether to fall back to ball mode. Construction does not apply this value or fixType to the
     * icons, so setDisplayMode is the way to make the icons match a known state.
     */
    private EapilSingleFishPlayerType currentType = EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE;
    /**
     * Mount type last passed to setFishEyesFixTypeView.
     */
    private int fixType = QvPlayParams.PLAYFIXTYPEOFUPSIDEDOWNINSTALL;
    /**
     * Whether the two button rows are shown; only onFishToggleClick changes it, and it starts
     * false.
     */
    private boolean expanded = false;

    // Views
    private ImageView positiveInstallButton;
    private ImageView fishToggleButton;
    private ImageView ballButton;
    private ImageView oneToOneButton;
    private ImageView fourToOneButton;
    private ImageView bowlButton;
    private ImageView fourScreenButton;
    private ImageView h4ScreenButton;
    private ImageView threeScreenButton;
    private ImageView fiveScreenButton;
    private ImageView wallInstallButton;
    private ImageView upsideDownInstallButton;

    // Listeners
    private FishEyeModeListener listener = new FishEyeModeListener() {
        @Override
        public void onBallMode() {
            // Default implementation do nothing
        }

        @Override
        public void onOneToOneMode() {
            // Default implementation do nothing
        }

        @Override
        public void onFourToOneMode() {
            // Default implementation do nothing
        }

        @Override
        public void onBowlMode() {
            // Default implementation do nothing
        }

        @Override
        public void onFourScreenMode() {
            // Default implementation do nothing
        }

        @Override
        public void onH4ScreenMode() {
            // Default implementation do nothing
        }

        @Override
        public void onThreeScreenMode() {
            // Default implementation do nothing
        }

        @Override
        public void onFiveScreenMode() {
            // Default implementation do nothing
        }

        @Override
        public void onWallMode() {
            // Default implementation do nothing
        }

        @Override
        public void onUpsideDownMode() {
            // Default implementation do nothing
        }

        @Override
        public void onPositiveMode() {
            // Default implementation do nothing
        }
    };

    /**
     * No-op default, so the click handlers can call it before setOnTypeChangeListener is used.
     */
    private OnTypeChangeListener typeChangeListener = new OnTypeChangeListener() {
        @Override
        public void onFixTypeChanged(int fixType) {
            // Default implementation do nothing
        }

        @Override
        public void onModeChanged(EapilSingleFishPlayerType singleMode) {
            // Default implementation do nothing
        }

        @Override
        public void onExpandChanged(boolean expanded) {
            // Default implementation do nothing
        }
    };


    public FishEyeController(Context context) {
        super(context);
        inflateLayout(context);
    }

    public FishEyeController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FishEyeController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Sets the display mode of the fish eye view.
     *
     * @param mode    The display mode.
     * @param fixType The fix type.
     */
    public void setDisplayMode(EapilSingleFishPlayerType mode, int fixType) {
        // Mount is applied before mode, so button visibility is settled first. Unlike the click
        // handlers, this neither falls back to ball mode when the chosen mode's button is hidden
        // nor notifies either listener.
        setFishEyesFixTypeView(fixType);
        setFishEyesTypeView(mode);
    }

    /**
     * Sets the listener for fish eye mode changes.
     *
     * @param listener The listener to set.
     */
    public void setListener(FishEyeModeListener listener) {
        // Replaces the no-op default; without this call, clicks only change icons. Passing null
        // makes the next mode or mount click throw NullPointerException, because the click
        // handlers call it without a check.
        this.listener = listener;
    }

    /**
     * Sets the listener for type changes in the fish eye view.
     *
     * @param listener The listener to set.
     */
    public void setOnTypeChangeListener(OnTypeChangeListener listener) {
        // Only onFishToggleClick checks this for null. With null set, any mode or mount click
        // throws NullPointerException.
        this.typeChangeListener = listener;
    }

    private void inflateLayout(Context context) {
        // Children attach to this view, so findViewById finds them here, whether this view is
        // built in code or inflated from XML.
        LayoutInflater.from(context).inflate(R.layout.publico_fish_eye_controller, this, true);
        // Views must be bound before setClickListeners, which dereferences every button field.
        bindViews();
        setClickListeners();
        setupExtras();
    }

    private void bindViews() {
        positiveInstallButton = findViewById(R.id.iv_fish_positive_install);
        fishToggleButton = findViewById(R.id.iv_fish_btn);
        installFuncLayout = findViewById(R.id.ll_install_func);
        ballButton = findViewById(R.id.iv_fish_ball);
        oneToOneButton = findViewById(R.id.iv_fish_1to1);
        fourToOneButton = findViewById(R.id.iv_fish_4to1);
        bowlButton = findViewById(R.id.iv_fish_bowl);
        fourScreenButton = findViewById(R.id.iv_fish_4screen);
        h4ScreenButton = findViewById(R.id.iv_fish_h4screen);
        threeScreenButton = findViewById(R.id.iv_fish_3screen);
        fiveScreenButton = findViewById(R.id.iv_fish_5screen);
        showTypeFuncLayout = findViewById(R.id.ll_show_type_func);
        wallInstallButton = findViewById(R.id.iv_fish_wall_install);
        upsideDownInstallButton = findViewById(R.id.iv_fish_upside_down_install);
    }


    private void setClickListeners() {
        // Each handler updates icons first, then calls listener, then typeChangeListener, so
        // currentType already holds the new mode when either listener runs.
        ballButton.setOnClickListener(v -> onBallClick(v));
        oneToOneButton.setOnClickListener(v -> onOneToOneClick(v));
        fourToOneButton.setOnClickListener(v -> onFourToOneClick(v));
        bowlButton.setOnClickListener(v -> onBowlClick(v));
        fourScreenButton.setOnClickListener(v -> onFourScreenClick(v));
        h4ScreenButton.setOnClickListener(v -> onH4ScreenClick(v));
        threeScreenButton.setOnClickListener(v -> onThreeScreenClick(v));
        fiveScreenButton.setOnClickListener(v -> onFiveScreenClick(v));
        wallInstallButton.setOnClickListener(v -> onWallClick(v));
        upsideDownInstallButton.setOnClickListener(v -> onUpsideDownClick(v));
        positiveInstallButton.setOnClickListener(v -> onPositiveClick(v));
        fishToggleButton.setOnClickListener(v -> onFishToggleClick(v));
    }

    private void setupExtras() {
    }

    private void onBallClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE);
        listener.onBallMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_BALL_MODE);
    }

    private void onOneToOneClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_ONE_TO_ONE_MODE);
        listener.onOneToOneMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_ONE_TO_ONE_MODE);
    }

    private void onFourToOneClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_FOUR_TO_ONE_MODE);
        listener.onFourToOneMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_FOUR_TO_ONE_MODE);
    }

    private void onBowlClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_BOWL_MODE);
        listener.onBowlMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_BOWL_MODE);
    }

    private void onFourScreenClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_FOURSCREEN_MODE);
        listener.onFourScreenMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_FOURSCREEN_MODE);
    }

    private void onH4ScreenClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_FOURSCREEN_H_MODE);
        listener.onH4ScreenMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_FOURSCREEN_H_MODE);
    }

    private void onThreeScreenClick(View view) {
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_MIX_THREESCREEN_MODE);
        listener.onThreeScreenMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_MIX_THREESCREEN_MODE);
    }

    private void onFiveScreenClick(View view) {
        // The button bound as iv_fish_5screen selects SINGLEFISH_MIX_SIXSCREEN_MODE, and the mode
        // listener hears it as onFiveScreenMode.
        setFishEyesTypeView(EapilSingleFishPlayerType.SINGLEFISH_MIX_SIXSCREEN_MODE);
        listener.onFiveScreenMode();
        typeChangeListener.onModeChanged(EapilSingleFishPlayerType.SINGLEFISH_MIX_SIXSCREEN_MODE);
    }

    private void onWallClick(View view) {
        // Example: in four-to-one mode, a wall click first hides the four-to-one button. Then
        // performClick runs onBallClick at once, so the listeners see onBallMode and
        // onModeChanged(BALL) before onWallMode and onFixTypeChanged(WALL).
        setFishEyesFixTypeView(QvPlayParams.PLAYFIXTYPEOFWALLINSTALL);
        if (currentType == EapilSingleFishPlayerType.SINGLEFISH_FOUR_TO_ONE_MODE) {
            ballButton.performClick();
        }
        listener.onWallMode();
        typeChangeListener.onFixTypeChanged(QvPlayParams.PLAYFIXTYPEOFWALLINSTALL);
    }

    private void onUpsideDownClick(View view) {
        // Upside-down shows both the four-to-one and three-screen buttons, so no mode fallback is
        // needed here.
        setFishEyesFixTypeView(QvPlayParams.PLAYFIXTYPEOFUPSIDEDOWNINSTALL);
        listener.onUpsideDownMode();
        typeChangeListener.onFixTypeChanged(QvPlayParams.PLAYFIXTYPEOFUPSIDEDOWNINSTALL);
    }

    private void onPositiveClick(View view) {
        setFishEyesFixTypeView(QvPlayParams.PLAYFIXTYPEOFPOSITIVEINSTALL);
        // Positive mounting hides the three-screen button, so a current three-screen mode falls
        // back to ball mode, as in onWallClick, before the mount callbacks run.
        if (currentType == EapilSingleFishPlayerType.SINGLEFISH_MIX_THREESCREEN_MODE) {
            ballButton.performClick();
        }
        listener.onPositiveMode();
        typeChangeListener.onFixTypeChanged(QvPlayParams.PLAYFIXTYPEOFPOSITIVEINSTALL);
    }

    private void onFishToggleClick(View view) {
        // The new state is the inverse of expanded: the first click after construction shows both
        // rows and switches to the focus icon, and the next hides them again.
        boolean show = !expanded;
        showTypeFuncLayout.setVisibility(show ? VISIBLE : GONE);
        installFuncLayout.setVisibility(show ? VISIBLE : GONE);
        fishToggleButton.setImageResource(show ? R.drawable.preview_btn_fish_focus : R.drawable.preview_btn_fish_normal);
        expanded = show;
        if (typeChangeListener != null) {
            typeChangeListener.onExpandChanged(expanded);
        }
    }

    /**
     * Reports the flag set by the last toggle click, false until the first one.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setFishEyesTypeView(EapilSingleFishPlayerType mode) {
        // currentType is set before the switch, so a mode without a case here is still recorded
        // while every icon stays normal. A null mode throws NullPointerException at the switch,
        // after the icons have been reset.
        currentType = mode;
        resetModeIcons();
        switch (mode) {
            case SINGLEFISH_BALL_MODE:
                ballButton.setImageResource(R.drawable.preview_btn_fish_ball_focus);
                break;
            case SINGLEFISH_ONE_TO_ONE_MODE:
                oneToOneButton.setImageResource(R.drawable.preview_btn_fish_11_focus);
                break;
            case SINGLEFISH_FOUR_TO_ONE_MODE:
                fourToOneButton.setImageResource(R.drawable.preview_btn_fish_41_focus);
                break;
            case SINGLEFISH_BOWL_MODE:
                bowlButton.setImageResource(R.drawable.preview_btn_fish_upside_bowl_focus);
                break;
            case SINGLEFISH_FOURSCREEN_MODE:
                fourScreenButton.setImageResource(R.drawable.preview_btn_fish_4screen_focus);
                break;
            case SINGLEFISH_FOURSCREEN_H_MODE:
                h4ScreenButton.setImageResource(R.drawable.preview_btn_fish_h4screen_focus);
                break;
            case SINGLEFISH_MIX_THREESCREEN_MODE:
                threeScreenButton.setImageResource(R.drawable.preview_btn_fish_3screen_focus);
                break;
            case SINGLEFISH_MIX_SIXSCREEN_MODE:
                fiveScreenButton.setImageResource(R.drawable.preview_btn_fish_5screen_focus);
                break;
        }
    }

    /**
     * Sets all eight mode icons to their normal drawable; button visibility is left as it is.
     */
    public void resetModeIcons() {
        ballButton.setImageResource(R.drawable.preview_btn_fish_ball_normal);
        oneToOneButton.setImageResource(R.drawable.preview_btn_fish_11_normal);
        fourToOneButton.setImageResource(R.drawable.preview_btn_fish_41_normal);
        bowlButton.setImageResource(R.drawable.preview_btn_fish_upside_bowl_normal);
        fourScreenButton.setImageResource(R.drawable.preview_btn_fish_4screen_normal);
        h4ScreenButton.setImageResource(R.drawable.preview_btn_fish_h4screen_normal);
        threeScreenButton.setImageResource(R.drawable.preview_btn_fish_3screen_normal);
        fiveScreenButton.setImageResource(R.drawable.preview_btn_fish_5screen_normal);
    }

    /**
     * Touches only the three mount icons; setFishEyesFixTypeView then decides which mode buttons
     * are visible.
     */
    public void resetFixIcons() {
        wallInstallButton.setImageResource(R.drawable.preview_btn_fish_wall_normal);
        upsideDownInstallButton.setImageResource(R.drawable.preview_btn_fish_upside_normal);
        positiveInstallButton.setImageResource(R.drawable.preview_btn_fish_positive_normal);
    }

    public void setFishEyesFixTypeView(int fixType) {
        // Example: wall hides four-to-one and shows three-screen, positive does the reverse, and
        // upside-down shows both. Any other value is still stored, leaves all three mount icons
        // normal, and keeps both buttons' visibility as it was.
        this.fixType = fixType;
        resetFixIcons();
        if (fixType == QvPlayParams.PLAYFIXTYPEOFWALLINSTALL) {
            wallInstallButton.setImageResource(R.drawable.preview_btn_fish_wall_focus);
            fourToOneButton.setVisibility(GONE);
            threeScreenButton.setVisibility(VISIBLE);
        } else if (fixType == QvPlayParams.PLAYFIXTYPEOFUPSIDEDOWNINSTALL) {
            upsideDownInstallButton.setImageResource(R.drawable.preview_btn_fish_upside_focus);
            fourToOneButton.setVisibility(VISIBLE);
            threeScreenButton.setVisibility(VISIBLE);
        } else if (fixType == QvPlayParams.PLAYFIXTYPEOFPOSITIVEINSTALL) {
            positiveInstallButton.setImageResource(R.drawable.preview_btn_fish_positive_focus);
            fourToOneButton.setVisibility(VISIBLE);
            threeScreenButton.setVisibility(GONE);
        }
    }

    /**
     * Receives the new state after a change. onModeChanged and onFixTypeChanged come only from
     * clicks, after the matching FishEyeModeListener call; onExpandChanged comes from the toggle.
     */
    public interface OnTypeChangeListener {
        void onFixTypeChanged(int fixType);

        void onModeChanged(EapilSingleFishPlayerType mode);

        void onExpandChanged(boolean expanded);
    }

    /**
     * One method per button press, called before the matching OnTypeChangeListener method. A mount
     * change that forces ball mode adds an onBallMode call first.
     */
    public interface FishEyeModeListener {
        void onBallMode();

        void onOneToOneMode();

        void onFourToOneMode();

        void onBowlMode();

        void onFourScreenMode();

        void onH4ScreenMode();

        void onThreeScreenMode();

        void onFiveScreenMode();

        void onWallMode();

        void onUpsideDownMode();

        void onPositiveMode();
    }
}
