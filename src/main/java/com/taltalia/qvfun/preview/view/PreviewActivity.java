/*
 * Runs a live camera preview screen that shows device channels in a paged grid of 1, 4, 9 or 16
 * windows, passes user actions to the presenter, and applies the presenter's callbacks to icons,
 * overlays and panels. Each window is a PlayerItem held in playerList, which is the same list
 * given to the presenter and the grid adapter, and in playerItems, keyed by window position.
 * currentPlayer and currentPosition mark the selected window. Portrait mode opens one bottom
 * function panel at a time (functionMode). Landscape mode uses a floating control bar that hides
 * itself after five seconds (hFunctionMode). Lifecycle and focus callbacks start, pause and stop
 * all previews through ClickFilter guards.
 */
package com.taltalia.qvfun.preview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.common.util.ClickFilter;
import com.taltalia.common.util.DensityUtil;
import com.taltalia.common.util.DisplayHelper;
import com.taltalia.common.util.LockScreenUtil;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.NetUtil;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.common.util.ProgressDialogHelper;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceVerificationCodeModifyActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.playback.view.PlaybackActivity;
import com.taltalia.qvfun.preview.adapter.ChannelTreeAdapter;
import com.taltalia.qvfun.preview.adapter.PreviewGridAdapter;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.preview.entity.PlayerViewHolder;
import com.taltalia.qvfun.preview.contract.PreviewContract;
import com.taltalia.qvfun.preview.config.PreviewSettings;
import com.taltalia.qvfun.preview.presenter.PreviewPresenter;
import com.taltalia.qvfun.preview.view.controls.ChannelListHolder;
import com.taltalia.qvfun.preview.view.controls.ExpandableDeviceListHolder;
import com.taltalia.qvfun.preview.view.controls.HPtzHolder;
import com.taltalia.qvfun.preview.view.controls.LightHolder;
import com.taltalia.qvfun.preview.view.controls.PtzControllerHolder;
import com.taltalia.qvfun.preview.view.controls.TalkButtonHolder;
import com.taltalia.qvfun.preview.view.controls.TalkPanelHolder;
import com.taltalia.qvfun.preview.view.controls.UnlockHolder;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.helper.screen.FullScreenHelper;
import com.taltalia.qvfun.publico.base.BaseObserver;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.panel.FishEyePanel;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.entity.DevicePermissionInfo;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceBatterChange;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceChangeEvent;
import com.taltalia.qvfun.publico.entity.eventBus.MessageNetworkChange;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.util.BiometricHelper;
import com.taltalia.qvfun.publico.util.NetworkSettingsUtil;
import com.taltalia.qvfun.publico.util.PushSettings;
import com.taltalia.qvfun.publico.view.MyImageCardView;
import com.taltalia.qvfun.publico.widget.CircleWheelView;
import com.taltalia.qvfun.publico.widget.FishEyeController;
import com.taltalia.qvfun.publico.widget.FpsPopupWindow;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.MyHPtzControllerView;
import com.taltalia.qvfun.publico.widget.MyMenuScrollPanel;
import com.taltalia.qvfun.publico.widget.MyPtzControllerView;
import com.taltalia.qvfun.publico.widget.UnlockDialog;
import com.taltalia.qvfun.publico.widget.UnlockLayout;
import com.taltalia.qvfun.publico.widget.playwindow.PageChangeListener;
import com.taltalia.qvfun.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvplayer.view.MyGLSurfaceView;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view side of PreviewContract; createPresenter hands a PreviewPresenter this activity twice,
 * as context and as view, together with the live playerList.
 */
public class PreviewActivity extends TitlebarBaseActivity<PreviewContract.Presenter> implements PreviewContract.View {
    /**
     * Paged grid that hosts the video windows; its current page together with windowCount decides
     * which windows play (see getStartWindow, getEndWindow and checkWindowState).
     */
    @BindView(R.id.grid)
    PagedDragDropGrid grid;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_window)
    ImageView ivWindow;
    @BindView(R.id.msp_control)
    MyMenuScrollPanel mspControl;
    @BindView(R.id.cl_bottom_view)
    ConstraintLayout clBottomView;
    @BindView(R.id.ch_talk)
    Chronometer chTalk;
    @BindView(R.id.iv_fps)
    ImageView ivFps;
    /**
     * Stream quality button; showStreamType swaps its icon, and the landscape hStreamButton
     * mirrors it.
     */
    @BindView(R.id.iv_stream)
    ImageView ivSteam;
    @BindView(R.id.iv_window_mode)
    ImageView ivWindowMode;
    @BindView(R.id.iv_fullscreen)
    ImageView ivFullscreen;
    @BindView(R.id.iv_snapshot)
    ImageView ivSnapshot;
    @BindView(R.id.tv_connect_type)
    TextView tvConnectType;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.ll_talk_time)
    LinearLayout llTalkTime;
    @BindView(R.id.ll_control)
    LinearLayout llControl;
    @BindView(R.id.cl_horizontal_operate_layout)
    ConstraintLayout clHorizontalOperateLayout;
    @BindView(R.id.msp_h_control)
    MyMenuScrollPanel mspHControl;
    @BindView(R.id.iv_full_back)
    ImageView ivFullBack;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    /**
     * Stubs for the portrait function panels; initView wraps each in a holder, and
     * showFunctionView switches between those holders.
     */
    @BindView(R.id.vs_channel)
    ViewStub vsChannel;
    @BindView(R.id.vs_talk)
    ViewStub vsTalk;
    @BindView(R.id.vs_ptz)
    ViewStub vsPtz;
    @BindView(R.id.vs_unlock)
    ViewStub vsUnlock;
    @BindView(R.id.vs_fish_eye)
    ViewStub vsFishEye;
    @BindView(R.id.vs_device_list)
    ViewStub vsDeviceList;
    @BindView(R.id.vs_light)
    ViewStub vsLight;
    /**
     * Stubs for the landscape panels, wrapped by hPtzPanel, hUnlockPanel and hTalkPanel and shown
     * inside flHFunction.
     */
    @BindView(R.id.vs_h_ptz)
    ViewStub vsHPtz;
    @BindView(R.id.vs_h_unlock)
    ViewStub vsHUnlock;
    @BindView(R.id.vs_h_talk)
    ViewStub vsHTalk;
    /**
     * Container for the landscape panels; setControlsVisible shows and hides it together with the
     * landscape control bar.
     */
    @BindView(R.id.fl_h_function)
    FrameLayout flHFunction;

    /**
     * Portrait function cards and landscape buttons are built in code by initViews and given the
     * ids that onViewClicked switches on; updateControlView decides which of them go into the
     * scroll panels.
     */
    MyImageCardView playbackCard;
    MyImageCardView talkCard;
    MyImageCardView channelCard;
    MyImageCardView unlockCard;
    MyImageCardView ptzCard;
    MyImageCardView lightCard;
    ImageView hPlayButton;
    ImageView hVoiceButton;
    ImageView hSnapshotButton;
    ImageView hRecordButton;
    ImageView hWindowButton;
    ImageView hTalkButton;
    ImageView windowModeButton;
    ImageView hUnlockButton;
    ImageView hPtzButton;
    ImageView hFpsButton;
    ImageView hStreamButton;

    /**
     * Read from the intent; 1 means a direct connection, which keeps the grid on one page, hides
     * the window-count button and blocks window count switching.
     */
    private int connectMode;
    /**
     * Windows per page, one of 1, 4, 9 or 16. savedWindowCount keeps the last count above 1, so a
     * double tap can return to it from single-window mode.
     */
    private int windowCount = 1;
    private int screenHeight;
    private int screenWidth;
    /**
     * Portrait grid height from computeWindowHeight; landscape replaces it with a full-screen
     * grid.
     */
    private int windowHeight;
    private int iconSize;
    /**
     * Selected window position, -1 until the first selection; currentPlayer is the item at this
     * position or null when the window is empty.
     */
    private int currentPosition = -1;
    /**
     * Open portrait panel: 0 none, 1 unlock, 2 talk, 3 PTZ, 4 channel, 5 light. hFunctionMode uses
     * the same codes for landscape, where only 1 and 3 have panels.
     */
    private int functionMode = 0;
    private int hFunctionMode = 0;
    /**
     * Copied from the selected device in updateWindowTitle. In onTalkTouch, 1 toggles talk on each
     * release, and any other value talks only while the button is held.
     */
    private int talkMode = 0;
    /**
     * Last talk button action that was processed; a repeat of the same action is dropped, and
     * startTalkIfPressed starts hold-to-talk only if this is still ACTION_DOWN when the permission
     * answer arrives.
     */
    private int lastTouchAction = -1;
    private int savedWindowCount = 1;

    /**
     * True when the inner talk option is selected; onViewClicked flips it only on a real change,
     * and updateTalkIcons draws both panels from it.
     */
    private boolean talkActive;
    /**
     * True after any PTZ direction other than 4 (stop) was sent, so onPause can send a stop for a
     * move still in progress.
     */
    private boolean ptzActive = false;
    /**
     * True while the storage permission request started in resumePreview waits for an answer;
     * pausePreview and onTalkTouch do nothing meanwhile.
     */
    private boolean permissionPending = false;
    private boolean hFunctionVisible = false;
    /**
     * Whether a portrait panel was open; restoreFunctionView reopens it with the kept functionMode
     * when the screen returns to portrait.
     */
    private boolean functionViewShown = false;
    private boolean hFunctionShown = false;
    private boolean fishEyeActive = false;
    /**
     * Set by stopPreview and cleared by resumePreview; checkWindowState only logs it.
     */
    private boolean allStopped = false;
    /**
     * Cleared while a hold-to-talk press is down, so exitOrFinish ignores back presses and dialog
     * cancels until the release.
     */
    private boolean exitAllowed = true;

    private PreviewGridAdapter gridAdapter;
    private ChannelTreeAdapter channelTreeAdapter;
    private FpsPopupWindow fpsPopup;
    private Disposable hideDisposable;
    private FullScreenHelper fullScreenHelper;
    /**
     * Reports phone call state to the presenter; registered in onStart, unregistered in onStop and
     * released in onDestroy.
     */
    private DisplayHelper callStateWatcher;

    private ChannelListHolder channelPanel;
    private TalkPanelHolder talkPanel;
    private PtzControllerHolder ptzPanel;
    private UnlockHolder unlockPanel;
    private FishEyePanel fishEyePanel;
    private ExpandableDeviceListHolder deviceListPanel;
    private LightHolder lightPanel;
    private HPtzHolder hPtzPanel;
    private UnlockHolder hUnlockPanel;
    private TalkButtonHolder hTalkPanel;

    /**
     * Shared with the presenter and the grid adapter, so items added or removed here are seen by
     * both without a copy.
     */
    private ArrayList<PlayerItem> playerList = new ArrayList<>();
    /**
     * Window position to item; a missing key marks an empty window, which findFreePosition and
     * findPlayerItem rely on.
     */
    private Map<Integer, PlayerItem> playerItems = new HashMap<>();
    /**
     * Battery timeout popups per item, created on first use; an entry is removed when its popup
     * reports dismissal.
     */
    private Map<PlayerItem, DeviceBatterTimeoutPopupWindow> batteryPopups;
    private PlayerItem currentPlayer;
    private ProgressDialogHelper biometricDialogHelper;
    private List<View> mainControlViews = new ArrayList<>();
    private List<View> hControlViews = new ArrayList<>();
    private long lastTalkTouchTime = 0;
    /**
     * Debounce guards with the given millisecond windows. pauseFilter, stopFilter and resumeFilter
     * are also called only to register a recent call before a dialog or on a locked-screen resume,
     * so the matching lifecycle path sees that call when it checks the same filter.
     */
    private ClickFilter resumeFilter = new ClickFilter(500);
    private ClickFilter pauseFilter = new ClickFilter(500);
    private ClickFilter backKeyFilter = new ClickFilter(800);
    private ClickFilter stopFilter = new ClickFilter(500);
    private ClickFilter touchFilter = new ClickFilter(500);

    /**
     * Holds the pending checkWindowState timer; it is cleared whenever a new check starts,
     * previews stop or the activity is destroyed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter(this, this, playerList);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitlebar.bringToFront();
        fullScreenHelper = new FullScreenHelper(this);
        fullScreenHelper.setAutoRotateEnabled(true);
        iconSize = DensityUtil.dp2px(35f);

        // Each holder wraps one ViewStub; panels are shown or hidden only through these holders,
        // never through the stubs directly.
        channelPanel = new ChannelListHolder(vsChannel);
        talkPanel = new TalkPanelHolder(vsTalk);
        // Clicks on the inner and outer talk options go into onViewClicked, which handles both the
        // portrait and the landscape ids.
        talkPanel.setClickIds(R.id.iv_talk_inner, R.id.iv_talk_outer);
        talkPanel.setClickListener(this::onViewClicked);
        ptzPanel = new PtzControllerHolder(vsPtz);
        unlockPanel = new UnlockHolder(vsUnlock);
        fishEyePanel = new FishEyePanel(vsFishEye);
        deviceListPanel = new ExpandableDeviceListHolder(vsDeviceList);
        lightPanel = new LightHolder(vsLight);
        lightPanel.setClickIds(new int[]{R.id.iv_light_1});
        lightPanel.setClickListener(this::onViewClicked);
        hPtzPanel = new HPtzHolder(vsHPtz);
        hUnlockPanel = new UnlockHolder(vsHUnlock);
        hTalkPanel = new TalkButtonHolder(vsHTalk);
        hTalkPanel.setClickIds(R.id.iv_h_talk_inner, R.id.iv_h_talk_outer);
        hTalkPanel.setClickListener(this::onViewClicked);
        // The landscape talk state starts as a Boolean false; setControlsVisible casts getState()
        // to Boolean and unboxes it, so a state must exist before the bar is first shown.
        hTalkPanel.setState(false);

        // Must run after the holders exist and before anything calls updateControlView with
        // buttons.
        initViews();

        // When checkSystemUi returns false the shared DensityUtil.systemUiVisibility is forced to
        // 1; after that the decor view listener below keeps that static value current.
        if (!DensityUtil.checkSystemUi(this, getWindow())) {
            DensityUtil.systemUiVisibility = 1;
        }
        View decorView = getWindow().getDecorView();
        // Window positions fill left to right, so page and position arithmetic stays the same in
        // right-to-left locales.
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        decorView.setOnSystemUiVisibilityChangeListener(PreviewActivity::saveSystemUiVisibility);
    }

    private static void saveSystemUiVisibility(int visibility) {
        Logger.debug("setOnSystemUiVisibilityChangeListener");
        DensityUtil.systemUiVisibility = visibility;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        super.initListener();
        // The settings button opens DeviceConfigActivity through openActivity, which does nothing
        // while no window with a device is selected.
        setRightButton(R.drawable.preview_selector_btn_setting, this::openDeviceConfig);
        grid.setOnPageChangedListener(new PageChangeListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid view, int page) {
                // Window range of the new page. Example: windowCount 4, page 2 gives start = 8 and
                // end = 11. If the selected window lies outside that range, the first window of the page
                // (8) becomes current.
                int start = windowCount * page;
                int end = (page + 1) * windowCount - 1;
                Logger.debug("onPageChanged: " + page + " start = " + start + " end = " + end);
                setCurrentWindow(currentPosition < start || currentPosition > end ? windowCount * page : currentPosition);
            }

            @Override
            public void onPageChangedBefore(int page) {
                Logger.debug("onPageChangedBefore: " + page);
            }
        });
        // One listener serves both talk buttons, so lastTouchAction and lastTalkTouchTime are
        // shared between portrait and landscape.
        View.OnTouchListener onTalkTouchListener = this::onTalkTouch;
        talkPanel.setTalkingListener(onTalkTouchListener);
        hTalkPanel.setOnTouchListener(onTalkTouchListener);
        // Touches on the landscape overlay toggle the bar; onHFunctionTouch returns false so child
        // views still get the event.
        clHorizontalOperateLayout.setOnTouchListener(this::onHFunctionTouch);
        // Both unlock panels share this listener, so password and quick unlock behave the same in
        // either orientation.
        UnlockLayout.UnlockItemClickListener unlockClickListener = new UnlockLayout.UnlockItemClickListener() {
            @Override
            public void onPasswordUnlock(String pwd, int lockCode, boolean encrypted) {
                getPresenter().unlockDevice(lockCode, pwd, encrypted);
            }

            @Override
            public void onQuickUnlock(int lockCode, boolean fingerprint) {
                // The quick unlock prompt is only offered when the presenter's checkDevicePreview
                // accepts the selected window; otherwise the tap is ignored.
                if (!getPresenter().checkDevicePreview(currentPlayer)) {
                    return;
                }

                // One dialog helper is created on demand and reused; showPlayState cancels it when
                // playback of the selected window stops.
                if (biometricDialogHelper == null) {
                    biometricDialogHelper = new ProgressDialogHelper(PreviewActivity.this);
                }

                // Registers a recent call on pauseFilter before the biometric prompt takes focus,
                // so pausePreview's check of the same filter can skip the pause that follows.
                pauseFilter.filter();
                BiometricHelper.authenticate(biometricDialogHelper, true, new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onMessage(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess() {
                        // A successful biometric check unlocks with an empty password and
                        // encrypted set to true; both onError and onFailed fall back to the
                        // password dialog.
                        getPresenter().unlockDevice(lockCode, "", true);
                    }

                    @Override
                    public void onError(int errorCode) {
                        showUnlockDialog(lockCode);
                    }

                    @Override
                    public void onFailed() {
                        showUnlockDialog(lockCode);
                    }
                });
            }
        };
        unlockPanel.setUnlockItemClickListener(unlockClickListener);
        hUnlockPanel.setUnlockItemClickListener(unlockClickListener);
        hUnlockPanel.setClickListener(this::onHFunctionClick);
        hUnlockPanel.setClickIds(new int[]{R.id.ul_unlock});

        // Direction codes sent to the presenter: 0 up, 1 down, 2 left, 3 right and 4 stop on
        // release; onPtzCommand also records whether a move is in progress.
        CircleWheelView.WheelDirectionListener wheelListener = new CircleWheelView.WheelDirectionListener() {
            @Override
            public void onLeft() {
                onPtzCommand(2);
            }

            @Override
            public void onRight() {
                onPtzCommand(3);
            }

            @Override
            public void onUp() {
                onPtzCommand(0);
            }

            @Override
            public void onDown() {
                onPtzCommand(1);
            }

            @Override
            public void onRelease() {
                onPtzCommand(4);
            }
        };
        hPtzPanel.setCircleClickListener(wheelListener);
        hPtzPanel.setOnItemClickListener(new MyHPtzControllerView.HPtzItemClickListener() {
            @Override
            public void onPtzAction(int state, int speed, int cmd) {
                onHPtzAction(state, speed, cmd);
            }

            @Override
            public void onOperate() {
                // onOperate restarts the five second hide timer; onKeepShowing with pinned true
                // keeps the landscape bar visible with no timer.
                setControlsVisibleAutoHide(true);
            }

            @Override
            public void onKeepShowing(boolean pinned) {
                setControlsVisible(true, !pinned);
            }
        });

        ptzPanel.setCircleClickListener(wheelListener);
        ptzPanel.setPtzOnItemClickListener(new MyPtzControllerView.PtzItemClickListener() {
            @Override
            public void onPresetUpdate(PTZPresetBean bean) {
                getPresenter().updatePreset(currentPlayer, bean);
            }

            @Override
            public File getSnapshotFile() {
                return getPresenter().getSnapshotFile(currentPlayer);
            }

            @Override
            public void onPresetClick(PTZPresetBean bean) {
                showWaitingView();
                getPresenter().gotoPreset(currentPlayer, bean);
            }

            @Override
            public void onPresetSort(List<PTZPresetBean> list) {
                getPresenter().sortPresets(currentPlayer, list);
            }

            @Override
            public void onModeChange(boolean isPtzMode) {
                Logger.debug("onModeChange is ptz mode: " + isPtzMode);
                // Leaving PTZ mode for the preset view reloads the presets for the selected
                // window.
                if (!isPtzMode) {
                    getPresenter().loadPtzPresets(currentPlayer);
                }
            }

            @Override
            public void onOpenExternal() {
                // Registers a recent call on pauseFilter before another screen opens, so
                // pausePreview's check can skip the pause it causes.
                pauseFilter.filter();
            }

            @Override
            public void onPresetAdd(PTZPresetBean bean) {
                getPresenter().addPreset(currentPlayer, bean);
            }

            @Override
            public void onPtzAction(int state, int speed, int cmd) {
                onHPtzAction(state, speed, cmd);
            }
        });

        fishEyePanel.setOnTypeChangeListener(new FishEyeController.OnTypeChangeListener() {
            @Override
            public void onModeChanged(EapilSingleFishPlayerType type) {
                if (currentPlayer != null) {
                    getPresenter().setFishEyeType(currentPlayer, type);
                }
            }

            @Override
            public void onFixTypeChanged(int index) {
                if (currentPlayer != null) {
                    getPresenter().setFishEyeMode(currentPlayer, index);
                }
            }

            @Override
            public void onExpandChanged(boolean expand) {
                // An expanded fish-eye panel takes the touches: grid paging stops and the selected
                // surface accepts gestures; collapsing it restores both.
                setGridScrollable(!expand);
                setWindowTouchable(expand);
            }
        });

        // Created with the windowCount at this moment; initData sets the computed count and item
        // size later.
        gridAdapter = new PreviewGridAdapter(this, windowCount, playerList);
        grid.setAdapter(gridAdapter);
        gridAdapter.setOnItemListener(new PreviewGridAdapter.OnItemListener() {
            @Override
            public void onItemClick(int action, int position) {
                setCurrentWindow(position);
            }

            @Override
            public void onDoubleClick(int position) {
                // A double tap on a cell, like one on a surface, switches between single-window
                // mode and savedWindowCount.
                requestSwitchWindowCount(true);
            }

            @Override
            public void onReconnectClick(int position) {
                // Reconnect and retry both restart the preview of the item at that position;
                // findPlayerItem returns null for an empty window.
                getPresenter().switchPreview(findPlayerItem(position), true);
            }

            @Override
            public void onRetryClick(int position) {
                getPresenter().switchPreview(findPlayerItem(position), true);
            }

            @Override
            public void onAddClick(int position) {
                // An empty window's add button asks the presenter for channels; showPlayAbleDevice
                // gets the list with this same position and fills the window on selection.
                getPresenter().loadAvailableChannels(position);
            }

            @Override
            public void onCloseClick(int position) {
                // Stops the preview, then removes the item from playerItems, playerList and the
                // adapter, and turns the cell back into an empty add cell. If the closed window
                // was selected, currentPlayer becomes null and the title falls back to the window
                // number.
                Logger.debug("position = " + position);
                PlayerItem playerItem = findPlayerItem(position);
                if (playerItem != null) {
                    getPresenter().stopPreview(playerItem);
                    playerItem.setOsdInfo(null);
                    playerItems.remove(position);
                    playerList.remove(playerItem);
                    if (playerItem == currentPlayer) {
                        currentPlayer = null;
                        updateWindowTitle();
                    }
                }
                gridAdapter.clearItem(position);
                // When the adapter has no holder for this position, only the data is cleared and
                // the cell views are left as they are.
                PlayerViewHolder playerViewHolder = getWindowHolder(position);
                if (playerViewHolder == null) {
                    return;
                }
                playerViewHolder.getPlayView().setVisibility(View.GONE);
                playerViewHolder.getRetryView().setVisibility(View.GONE);
                playerViewHolder.getAddView().setVisibility(View.VISIBLE);
                playerViewHolder.getLoadingView().setVisibility(View.GONE);
                playerViewHolder.getStatusView().setVisibility(View.GONE);
                if (playerViewHolder.getChannelView() != null) {
                    playerViewHolder.getChannelView().setVisibility(View.GONE);
                }
                if (playerViewHolder.getTimeView() != null) {
                    playerViewHolder.getTimeView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemTouch(int position) {
                deviceListPanel.setVisibility(View.GONE);
            }
        });

        channelPanel.setChannelListener(this::onSubChannelSelected);
    }

    private void openDeviceConfig(View v) {
        openActivity(DeviceConfigActivity.class);
    }

    /**
     * Turns talk button touches into talk start and stop and always consumes the event. Actions
     * within 500 ms of the last hold-to-talk release, and repeats of the previous action, are
     * dropped. In mode 1 only a release counts: it starts talk when none is connected, otherwise
     * stops it. In other modes a press locks rotation, blocks exit and starts talk, and a release
     * or cancel undoes both and stops talk.
     */
    private boolean onTalkTouch(View v, MotionEvent event) {
        // Example: a release at 10 000 ms; a press at 10 300 ms is dropped without updating
        // lastTouchAction, and a press at 10 600 ms is handled.
        if (System.currentTimeMillis() - lastTalkTouchTime < 500) {
            return true;
        }
        int action = event.getAction();
        if (action == lastTouchAction) {
            return true;
        }
        lastTouchAction = action;
        Logger.debug("talk OnTouchListener: " + action);
        boolean isEnable = true;
        switch (talkMode) {
            case 1:
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    isEnable = !getPresenter().isTalkConnected();
                } else {
                    return true;
                }
                break;
            default:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        fullScreenHelper.setOrientationLocked(true);
                        exitAllowed = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isEnable = false;
                        fullScreenHelper.setOrientationLocked(false);
                        exitAllowed = true;
                        lastTalkTouchTime = System.currentTimeMillis();
                        break;
                    default:
                        return true;
                }
                break;
        }

        // While the storage permission request is pending nothing is started or stopped, although
        // the rotation lock and exitAllowed above have already changed.
        if (permissionPending) {
            return true;
        }

        if (isEnable) {
            // The audio permission answer can arrive after the finger is lifted, so
            // startTalkIfPressed checks the press again before starting.
            PermissionHelper.requestAudioPermission(context, () -> {
                startTalkIfPressed();
            });
        } else {
            getPresenter().toggleTalk(false);
        }
        return true;
    }

    /**
     * Mode 1 starts talk at once; hold mode starts only if the last processed action is still
     * ACTION_DOWN, so a release or move before the permission answer keeps talk off.
     */
    private void startTalkIfPressed() {
        switch (talkMode) {
            case 1:
                getPresenter().toggleTalk(true);
                break;
            default:
                if (lastTouchAction == MotionEvent.ACTION_DOWN) {
                    getPresenter().toggleTalk(true);
                }
                break;
        }
    }

    private boolean onHFunctionTouch(View v, MotionEvent event) {
        // Only a press toggles the bar, and not when touchFilter reports a toggle within the last
        // 500 ms.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !touchFilter.filter()) {
            setControlsVisibleAutoHide(!hFunctionVisible);
        }
        return false;
    }

    private void onHFunctionClick(View v) {
        setControlsVisibleAutoHide(true);
    }

    private void onSubChannelSelected(SubChannel subChannel) {
        getPresenter().switchSubChannel(subChannel);
    }

    /**
     * Finds the device in this order: AppData.currentDevice for a direct connection, the uid
     * extra, or an alarm message, which also lets the window show over the lock screen. Without a
     * device the activity finishes. Channel number 0 opens every channel of the device; any other
     * number opens just that channel in the first free window.
     */
    @Override
    public void initData() {
        super.initData();
        connectMode = getIntent().getIntExtra("intent_device_connect_mode", 0);
        int channelNum = getIntent().getIntExtra("intent_device_channel_num", 0);

        readScreenSize();
        updateWindowHeight();
        Device device = null;

        if (isDirectConnect()) {
            device = AppData.currentDevice;
            setGridScrollable(false);
            ivWindow.setVisibility(View.GONE);
        } else {
            String uid = getIntent().getStringExtra("intent_device_uid");
            if (!TextUtils.isEmpty(uid)) {
                device = DeviceList.getDevice(uid);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                AlarmMessageInfo alarmMessageInfo = getIntent().getParcelableExtra("alarm_message_info");
                if (alarmMessageInfo != null) {
                    device = DeviceList.getDevice(alarmMessageInfo.getCid());
                    // A single-channel device gets the channel number that AlarmSdk derives from
                    // the alarm's source and channel.
                    if (device != null && !device.isHaveMultiChannel()) {
                        Channel channel = device.getOnlyChannel();
                        channel.setChannelNum(AlarmSdk.getInstance().convertChannelNum(device, alarmMessageInfo.getSource(), alarmMessageInfo.getChannel()));
                    }
                }
            }
        }

        if (device == null) {
            finish();
            return;
        }
        // In landscape the long side of the screen is horizontal, so the landscape bar gets the
        // portrait screen height as its width.
        mspHControl.setCustomWidth(screenHeight);
        setTitlebar(device.getDeviceName(), R.drawable.publico_selector_btn_back, this::onBackClick);

        if (channelNum == 0) {
            // Picks the smallest square count that holds every channel, capped at 16. Example: 5
            // channels gives 1, then 4, then 9, which is at least 5, so 9. Twenty channels end at
            // 16 because the loop condition fails, spreading over two pages. Zero channels give 1.
            for (int i = 1; windowCount < 16; i++) {
                windowCount = i * i;
                if (windowCount >= device.getChannelList().size()) {
                    break;
                }
            }
            savedWindowCount = windowCount;
            updateWindowModeIcon();
            setupWindows(device.getChannelList());
        } else {
            addDeviceWindow(device, channelNum);
        }
        // Cells are sized from the computed portrait height and the full screen width before the
        // first layout.
        gridAdapter.setItemSize(windowHeight, screenWidth);
        gridAdapter.setWindowCount(windowCount);
        // Portrait grid: full width, the computed height, placed directly below the title bar.
        ConstraintLayout.LayoutParams gridLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, windowHeight);
        gridLp.topToBottom = R.id.publico_titlebar;
        grid.setLayoutParams(gridLp);
        // Refreshes the grid after the new layout params take effect.
        grid.post(this::refreshGrid);
        callStateWatcher = new DisplayHelper();
        callStateWatcher.setOnStateChangeListener(this::onCallStateChange);
    }

    private void onBackClick(View v) {
        exitOrFinish();
    }

    private void refreshGrid() {
        grid.refresh();
    }

    private void onCallStateChange(boolean calling) {
        getPresenter().onPhoneCallingChanged(calling);
    }

    /**
     * Both play icons follow the selected window; stopping also cancels an open biometric prompt.
     */
    @Override
    public void showPlayState(boolean playing) {
        ivPlay.setImageResource(playing ? R.drawable.preview_selector_btn_stop : R.drawable.preview_selector_btn_play);
        hPlayButton.setImageResource(playing ? R.drawable.preview_selector_btn_stop : R.drawable.preview_selector_btn_play);
        if (!playing && biometricDialogHelper != null) {
            biometricDialogHelper.cancel();
        }
    }

    @Override
    public void onWindowStatusChanged(PlayerItem playerItem, int status) {
        showWindowStatus(playerItem, status, true);
    }

    /**
     * Applies a window status to the cell overlays. If the holder is not available yet, one retry
     * runs 100 ms later with retryFlag false, so it cannot repeat. The status is stored on the
     * item, and a repeat of the same status is ignored.
     */
    private void showWindowStatus(PlayerItem playerItem, int status, boolean retryFlag) {
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null && retryFlag && grid != null) {
            Logger.debug("view holder is null, retry");
            grid.postDelayed(() -> showWindowStatusSilently(playerItem, status), 100);
        }
        if (playerViewHolder == null || playerViewHolder.getPlayerView() == null) {
            return;
        }
        if (playerItem.windowStatus == status) {
            return;
        }
        playerItem.windowStatus = status;
        Logger.debug("showWindowStatus: " + playerItem.getPosition() + " : " + status);
        // A holder in status 4 keeps it when a 0 arrives; only the item's windowStatus records the
        // 0.
        if (playerViewHolder.getStatus() == 4 && status == 0) {
            return;
        }
        boolean isCurrent = currentPlayer == playerItem;
        playerViewHolder.setStatus(status);
        // 0/5 hide every overlay, 1 (failed) shows retry, 2 (stopped) shows the play button, 3/4
        // (connecting, switching) show loading. The bottom play/stop icon is updated only for the
        // current window.
        switch (status) {
            case 0:
            case 5:
                playerViewHolder.getAddView().setVisibility(View.GONE);
                playerViewHolder.getRetryView().setVisibility(View.GONE);
                playerViewHolder.getLoadingView().setVisibility(View.GONE);
                playerViewHolder.getPlayView().setVisibility(View.GONE);
                if (isCurrent) {
                    showPlayState(true);
                }
                break;
            case 1:
                playerViewHolder.getAddView().setVisibility(View.GONE);
                playerViewHolder.getRetryView().setVisibility(View.VISIBLE);
                playerViewHolder.getLoadingView().setVisibility(View.GONE);
                playerViewHolder.getPlayView().setVisibility(View.GONE);
                if (isCurrent) {
                    showPlayState(false);
                }
                break;
            case 2:
                playerViewHolder.getAddView().setVisibility(View.GONE);
                playerViewHolder.getRetryView().setVisibility(View.GONE);
                playerViewHolder.getLoadingView().setVisibility(View.GONE);
                playerViewHolder.getPlayView().setVisibility(View.VISIBLE);
                if (isCurrent) {
                    showPlayState(false);
                }
                break;
            case 3:
            case 4:
                playerViewHolder.getAddView().setVisibility(View.GONE);
                playerViewHolder.getRetryView().setVisibility(View.GONE);
                playerViewHolder.getLoadingView().setVisibility(View.VISIBLE);
                playerViewHolder.getPlayView().setVisibility(View.GONE);
                if (isCurrent) {
                    showPlayState(true);
                }
                break;
            default:
                break;
        }
    }

    private void showWindowStatusSilently(PlayerItem playerItem, int status) {
        showWindowStatus(playerItem, status, false);
    }

    /**
     * Maps a player status code to a log label and to the status text over the cell. Codes -101
     * and -100 are battery states stored on the holder. While the holder is in -100, codes 2, 19
     * and 4 are ignored, so the text stays hidden. Any status that gets past that check closes the
     * item's battery popup.
     */
    @Override
    public void showPlayStatus(PlayerItem playerItem, int statusCode) {
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null) {
            return;
        }

        if (playerItem.playStatus == statusCode) {
            return;
        }
        playerItem.playStatus = statusCode;
        // These labels only go to the log; the cell text comes from string resources in the second
        // switch.
        String status = null;
        switch (statusCode) {
            case 0:
                status = "init";
                break;
            case 2:
                status = "connecting...";
                break;
            case 3:
                status = "connect fail";
                break;
            case 4:
                status = "playing...";
                break;
            case 5:
                status = "stop";
                break;
            case 6:
                status = "pause";
                break;
            case 19:
                status = "buffer...";
                break;
            case -29:
                status = "password error";
                break;
            case -37:
                status = "video close";
                break;
            case -42:
                status = "not support third steam";
                break;
            default:
                status = String.valueOf(statusCode);
                break;
        }
        Logger.debug("Tag: " + playerItem.getPosition() + " status: " + status);
        if (playerViewHolder.getBatterStatus() == -100 && (statusCode == 2 || statusCode == 19 || statusCode == 4)) {
            return;
        }
        if (batteryPopups != null) {
            DeviceBatterTimeoutPopupWindow popupWindow = batteryPopups.get(playerItem);
            if (popupWindow != null) {
                popupWindow.close();
            }
        }

        // The text is shown by default; codes 4 and -100 hide it again, and 5 and 6 keep whatever
        // text was there before.
        playerViewHolder.getStatusView().setVisibility(View.VISIBLE);
        switch (statusCode) {
            case -101:
                playerViewHolder.getStatusView().setVisibility(View.VISIBLE);
                playerViewHolder.getStatusView().setText("");
                playerViewHolder.setBatterStatus(statusCode);
                break;
            case -100:
                playerViewHolder.getStatusView().setVisibility(View.GONE);
                playerViewHolder.getStatusView().setText("");
                playerViewHolder.setBatterStatus(statusCode);
                break;
            case 19:
                playerViewHolder.getStatusView().setText(R.string.key_buffering);
                break;
            case 2:
                playerViewHolder.getStatusView().setText(R.string.key_connecting);
                break;
            case 3:
                playerViewHolder.getStatusView().setText(R.string.key_connect_fail);
                break;
            case 4:
                playerViewHolder.getStatusView().setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                break;
            case 100:
                playerViewHolder.getStatusView().setText(R.string.key_device_interrupt);
                break;
            case 101:
                playerViewHolder.getStatusView().setText(R.string.key_device_offline);
                break;
            case 102:
                playerViewHolder.getStatusView().setText(R.string.key_channel_offline);
                break;
            case 103:
                playerViewHolder.getStatusView().setText(R.string.key_device_busy);
                break;
            case 104:
                playerViewHolder.getStatusView().setText(getString(R.string.key_preview_timeout));
                break;
            case 105:
                playerViewHolder.getStatusView().setText(R.string.key_device_feature_not_support);
                break;
            case 106:
                playerViewHolder.getStatusView().setText(R.string.key_ret_auth_unauthorized);
                break;
            case -37:
                playerViewHolder.getStatusView().setText(R.string.key_preview_status_camera_close);
                break;
            default:
                // Example: code 7 shows the key_connect_fail text followed by ": 7".
                playerViewHolder.getStatusView().setText(getString(R.string.key_connect_fail) + ": " + statusCode);
                break;
        }
    }

    @Override
    public void showAudioState(boolean hasAudio) {
        ivVoice.setImageResource(hasAudio ? R.drawable.preview_selector_btn_voice : R.drawable.preview_selector_btn_mute);
        hVoiceButton.setImageResource(hasAudio ? R.drawable.preview_selector_btn_voice : R.drawable.preview_selector_btn_mute);
    }

    /**
     * In mode 1 the talk icons follow the talk connection, while in hold mode showTalkButtonState
     * sets them. The talk timer restarts from zero on every change and runs only while talking.
     */
    @Override
    public void showTalkState(boolean isTalking) {
        if (talkMode == 1) {
            talkPanel.setTalkingIcon(isTalking ? R.drawable.preview_talk_focus : R.drawable.preview_talk_normal);
            talkPanel.setHintVisibility(isTalking ? View.INVISIBLE : View.VISIBLE);
            hTalkPanel.setTalkingIcon(isTalking ? R.drawable.btn_push_to_talk_big_pre : R.drawable.btn_push_to_talk_big);
        }

        llTalkTime.setVisibility(isTalking ? View.VISIBLE : View.GONE);
        chTalk.setBase(SystemClock.elapsedRealtime());
        if (isTalking) {
            chTalk.start();
            llTalkTime.bringToFront();
        } else {
            chTalk.stop();
        }
    }

    /**
     * In landscape the bar is kept up with no hide timer while talking, and the five second timer
     * starts again when talking ends.
     */
    @Override
    public void showTalkButtonState(boolean isTalking) {
        if (!fullScreenHelper.isPortrait()) {
            setControlsVisible(true, !isTalking);
        }
        if (talkMode != 1) {
            talkPanel.setHintVisibility(isTalking ? View.INVISIBLE : View.VISIBLE);
            talkPanel.setTalkingIcon(isTalking ? R.drawable.preview_talk_focus : R.drawable.preview_talk_normal);
            hTalkPanel.setTalkingIcon(isTalking ? R.drawable.btn_push_to_talk_big_pre : R.drawable.btn_push_to_talk_big);
        }
    }

    @Override
    public void showUnlockMode(int mode) {
        unlockPanel.setUnlockMode(mode);
        hUnlockPanel.setUnlockMode(mode);
    }

    /**
     * Result 1 means in progress and shows loading; any other result hides it, and 2, 3 and 4 also
     * show success, failure or timeout toasts.
     */
    @Override
    public void showUnlockResult(int result) {
        if (result == 1) {
            showLoading();
        } else {
            hideLoading();
        }
        switch (result) {
            case 2:
                showToast(R.string.key_unlock_success);
                break;
            case 3:
                showToast(R.string.key_unlock_fail);
                break;
            case 4:
                showToast(R.string.key_unlock_timeout);
                break;
            default:
                break;
        }
    }

    /**
     * The record icons change only for the selected window, while each window's own timer follows
     * its item. The timer restarts only when it was hidden, so repeated recording calls keep
     * counting from the first one.
     */
    @Override
    public void showRecordState(PlayerItem playerItem, boolean isRecording) {
        if (playerItem == currentPlayer) {
            ivRecord.setImageResource(isRecording ? R.drawable.preview_btn_record_focus : R.drawable.preview_selector_btn_record);
            hRecordButton.setImageResource(isRecording ? R.drawable.preview_btn_record_focus : R.drawable.preview_selector_btn_record);
        }
        if (playerItem == null) {
            return;
        }
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null) {
            return;
        }
        Chronometer chronometer = playerViewHolder.getRecordTimer();
        if (isRecording) {
            if (chronometer.getVisibility() == View.INVISIBLE) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
            }
        } else {
            chronometer.stop();
        }
        chronometer.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showSnapshotSuccess() {
        showToast(R.string.key_picture_save_hint);
    }

    @Override
    public void showFilePath(String path) {
        showToast(path);
    }

    @Override
    public void showFpsMode(int mode) {
        // Modes 0, 1 and 2 match the high, low and picture icons, the same order showFpsPopup
        // offers.
        switch (mode) {
            case 0:
                ivFps.setImageResource(R.drawable.selector_btn_fps_high);
                hFpsButton.setImageResource(R.drawable.selector_btn_fps_high);
                break;
            case 1:
                ivFps.setImageResource(R.drawable.selector_btn_fps_low);
                hFpsButton.setImageResource(R.drawable.selector_btn_fps_low);
                break;
            case 2:
                ivFps.setImageResource(R.drawable.selector_btn_fps_picture);
                hFpsButton.setImageResource(R.drawable.selector_btn_fps_picture);
                break;
            default:
                break;
        }
    }

    /**
     * Resizes the cells from the grid's current size and windowCount. With updatePosition it
     * scrolls to the page holding the selected window and schedules checkWindowState, or scrolls
     * to page 0 when the position is past the adapter's total. Example: window 10 with 4 per page
     * gives page 2; position -1 gives page 0 because integer division rounds toward zero.
     */
    public void updateWindowLayout(boolean updatePosition) {
        gridAdapter.setItemSize(grid.getHeight(), grid.getWidth());
        gridAdapter.setWindowCount(windowCount);

        grid.refresh();

        if (updatePosition) {
            if (currentPosition >= gridAdapter.getWindowTotal()) {
                grid.scrollToPage(0);
            } else {
                int page = currentPosition / windowCount;
                grid.scrollToPage(page);
                checkWindowState();
            }
        }

        for (int i = 0; i < playerList.size(); i++) {
            PlayerItem item = playerList.get(i);
            if (item == null) {
                continue;
            }
            MyGLSurfaceView view = item.getSurfaceView();
            // Zoom and touch on a surface are only on in single-window mode, so in a multi-window
            // grid taps reach the cells.
            if (windowCount == 1) {
                view.setZoomEnabled(true);
                view.setTouchAble(true);
            } else {
                view.setZoomEnabled(false);
                view.setTouchAble(false);
            }
        }
        // An active fish-eye panel overrides touch for the selected window: on when expanded, off
        // when collapsed.
        if (fishEyeActive) {
            setWindowTouchable(fishEyePanel.isExpand());
        }
    }

    public void showTitle(String title) {
        setTitleText(title);
    }

    /**
     * Demands a new verification code: confirming opens the modify screen with type 3, cancelling
     * leaves the preview, and an outside touch does not close the dialog.
     */
    @Override
    public void showAuthCodeForceModifyDialog(Device device) {
        Logger.info("showAuthCodeForceModifyDialog");
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(getString(R.string.K2697_default_password_warning));
        messageDialog.setPositiveButton(getString(R.string.key_confirm), () -> startCodeModify(messageDialog, device));
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setOnCancelListener(this::onDialogCancel);
        messageDialog.setOnDismissListener(this::onDialogDismiss);
        messageDialog.show();
    }

    private void startCodeModify(MessageDialog messageDialog, Device device) {
        messageDialog.dismiss();
        Intent intent = new Intent(context, DeviceVerificationCodeModifyActivity.class);
        intent.putExtra("intent_device_uid", device.getCid());
        intent.putExtra("intent_modify_type", 3);
        intent.putExtra("intent_device_connect_mode", connectMode);
        startActivity(intent);
    }

    private void onDialogCancel(DialogInterface dialog) {
        exitOrFinish();
    }

    /**
     * Registers a recent call on resumeFilter when the dialog closes, so resumePreview's check of
     * the same filter can skip a resume that comes right after.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        resumeFilter.filter();
    }

    @Override
    public void showNetworkHint() {
        Logger.debug("NetUtil.getNetworkType(this):" + NetUtil.getNetworkType(this));
        NetworkSettingsUtil.showNetworkTip(context);
    }

    /**
     * Both unlock panels get the channel and device, the landscape one also the quick unlock flag,
     * which is kept as the landscape unlock button's tag as well.
     */
    @Override
    public void showDeviceInfo(int channelNum, Device device) {
        hUnlockPanel.setDirectUnlock(device.isQuickUnlock());
        hUnlockPanel.setUnlockDevice(channelNum, device);
        unlockPanel.setUnlockDevice(channelNum, device);
        hUnlockButton.setTag(device.isQuickUnlock());
        channelPanel.setDevice(device);
        channelPanel.refresh();
        updateControlView();
    }

    @Override
    public void showRatioMode(int mode) {
        switch (mode) {
            case 1:
                ivWindowMode.setImageResource(R.drawable.selector_window_ratio);
                windowModeButton.setImageResource(R.drawable.selector_window_ratio);
                break;
            default:
                ivWindowMode.setImageResource(R.drawable.selector_window_full);
                windowModeButton.setImageResource(R.drawable.selector_window_full);
                break;
        }
    }

    @Override
    public void showUnlockDialog(int lockChannel) {
        // The entered password goes to the presenter together with the lock channel that asked for
        // it.
        UnlockDialog unlockDialog = new UnlockDialog(context);
        unlockDialog.setOnUnlockListener(pwd -> unlockWith(lockChannel, pwd));
        pauseFilter.filter();
        unlockDialog.show();
    }

    private void unlockWith(int lockChannel, String password) {
        getPresenter().checkUnlockPassword(password, lockChannel);
    }

    @Override
    public void refreshControlView(boolean hasOsdInfo) {
        // Without OSD info both the portrait and the landscape panels close before the control
        // strip is rebuilt.
        if (!hasOsdInfo) {
            hideBottomView();
            hideHFunctionView();
        }
        updateControlView();
    }

    /**
     * Looks up the time and channel views once per holder and returns early when the same OSD info
     * is already applied. Otherwise it builds a formatter from the info's time pattern, which
     * showOsdTime uses, and scales the overlay by the column count.
     */
    @Override
    public void showOsdInfo(PlayerItem playerItem, QvDeviceOsdInfo osdInfo) {
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null) {
            return;
        }
        if (playerViewHolder.getTimeView() == null) {
            playerViewHolder.setTimeView(playerViewHolder.getItemView().findViewById(R.id.tv_time));
        }
        if (playerViewHolder.getChannelView() == null) {
            playerViewHolder.setChannelView(playerViewHolder.getItemView().findViewById(R.id.tv_channel));
        }
        playerViewHolder.getChannelView().show();

        if (playerViewHolder.getOsdInfo() != null && playerViewHolder.getOsdInfo().equals(osdInfo)) {
            Logger.debug("equal");
            return;
        }
        Logger.debug("osd info: " + osdInfo.toString());
        playerViewHolder.setOsdInfo(osdInfo);
        SimpleDateFormat osdFormat = new SimpleDateFormat(osdInfo.getTimeFormat(), Locale.ENGLISH);
        // The formatter runs in UTC, so the millisecond values given to showOsdTime are printed
        // without adding the phone's time zone offset.
        osdFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        playerViewHolder.setDateFormat(osdFormat);
        playerViewHolder.setDate(new Date());

        // Overlay scale is one divided by the number of columns, for example 0.5 with two columns.
        osdInfo.setBase(1.0 / gridAdapter.getColumnCount());
        osdInfo.applyChannel(playerViewHolder.getChannelView());
        osdInfo.applyTime(playerViewHolder.getTimeView());
        playerViewHolder.getChannelView().bringToFront();
        playerViewHolder.getTimeView().bringToFront();
    }

    /**
     * Only updates the time after showOsdInfo has set the info and the time view; the holder's
     * single Date is changed in place for each tick.
     */
    @Override
    public void showOsdTime(PlayerItem playerItem, long timeInMills) {
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null) {
            return;
        }
        if (playerViewHolder.getOsdInfo() != null && playerViewHolder.getTimeView() != null) {
            playerViewHolder.getTimeView().show();
            playerViewHolder.getDate().setTime(timeInMills);
            playerViewHolder.getTimeView().setText(playerViewHolder.getDateFormat().format(playerViewHolder.getDate()));
        }
    }

    @Override
    public void hideOsdInfo(PlayerItem playerItem) {
        PlayerViewHolder playerViewHolder = getWindowHolder(getWindowIndex(playerItem));
        if (playerViewHolder == null) {
            return;
        }
        if (playerViewHolder.getChannelView() != null) {
            playerViewHolder.getChannelView().setVisibility(View.GONE);
        }
        if (playerViewHolder.getTimeView() != null) {
            playerViewHolder.getTimeView().setVisibility(View.GONE);
        }
    }

    @Override
    public void showLightState(boolean isOpen) {
        showToast(isOpen ? R.string.key_shortcut_light_on : R.string.key_shortcut_light_off);
    }

    /**
     * Shows the channel picker for an empty window. The adapter is created once and then refilled,
     * and both click listeners are bound again on each call so they target the new windowIndex.
     */
    @Override
    public void showPlayAbleDevice(List<Channel> allList, int windowIndex) {
        Logger.debug("showPlayAbleDevice: " + allList.size());
        if (allList.size() <= 0) {
            return;
        }

        if (channelTreeAdapter == null) {
            channelTreeAdapter = new ChannelTreeAdapter(this, allList);
            deviceListPanel.setAdapter(channelTreeAdapter);
        } else {
            channelTreeAdapter.setData(allList);
        }
        deviceListPanel.setOnGroupClickListener((parent, view, groupPosition, id) ->
                onGroupClick(windowIndex, parent, view, groupPosition, id));
        deviceListPanel.setOnChildClickListener((parent, view, groupPosition, childPosition, id) ->
                onChildClick(windowIndex, parent, view, groupPosition, childPosition, id));

        ConstraintLayout.LayoutParams lp;
        // Portrait shows a full-width 240 dp sheet at the bottom; landscape shows a full-height
        // 300 dp column at the end.
        if (fullScreenHelper.isPortrait()) {
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 240f));
            lp.bottomToBottom = R.id.cl_root;
        } else {
            lp = new ConstraintLayout.LayoutParams(DensityUtil.dp2px(context, 300f), ConstraintLayout.LayoutParams.MATCH_PARENT);
            lp.endToEnd = R.id.cl_root;
        }
        deviceListPanel.setLayoutParams(lp);
        deviceListPanel.setVisibility(View.VISIBLE);
        deviceListPanel.expandGroups();
    }

    /**
     * For a single-channel device, tapping the group picks its only child and returns true, so the
     * group is not expanded. Multi-channel groups return false and expand as usual.
     */
    private boolean onGroupClick(int windowIndex, ExpandableListView parent, View v,
                                 int groupPosition, long id) {
        Device device = channelTreeAdapter.getData().get(groupPosition);
        // Reads the first channel of the group, so each group needs at least one channel.
        boolean multiChannel = device.getChannelList().get(0).getDevice().isHaveMultiChannel();
        if (!multiChannel) {
            Channel clickChannel = (Channel) channelTreeAdapter.getChild(groupPosition, 0);
            deviceListPanel.setVisibility(View.GONE);
            setChannelWindow(windowIndex, clickChannel);
            selectWindow(windowIndex);
            return true;
        }
        return false;
    }

    /**
     * Puts the chosen channel into the window, starts it and selects that window.
     */
    private boolean onChildClick(int windowIndex, ExpandableListView parent, View v,
                                 int groupPosition, int childPosition, long id) {
        Channel clickChannel = (Channel) channelTreeAdapter.getChild(groupPosition, childPosition);
        deviceListPanel.setVisibility(View.GONE);
        setChannelWindow(windowIndex, clickChannel);
        selectWindow(windowIndex);
        Logger.debug("Children" + childPosition);
        return false;
    }

    @Override
    public void showStreamType(int steamType) {
        // Types 1, 2 and 3 select the hd, sd and ld icons; other values leave the icons unchanged.
        switch (steamType) {
            case 1:
                ivSteam.setImageResource(R.drawable.preview_selector_btn_hd);
                hStreamButton.setImageResource(R.drawable.preview_selector_btn_hd);
                break;
            case 2:
                ivSteam.setImageResource(R.drawable.preview_selector_btn_sd);
                hStreamButton.setImageResource(R.drawable.preview_selector_btn_sd);
                break;
            case 3:
                ivSteam.setImageResource(R.drawable.preview_selector_btn_ld);
                hStreamButton.setImageResource(R.drawable.preview_selector_btn_ld);
                break;
            default:
                break;
        }
    }

    @Override
    public void showHavePreset(boolean hasPreset) {
        ptzPanel.setHavePreset(hasPreset);
    }

    @Override
    public void showPresets(PlayerItem playerItem, List<PTZPresetBean> ptzList) {
        // Preset lists that arrive for a window that is no longer selected are dropped.
        if (playerItem != currentPlayer) {
            return;
        }
        ptzPanel.setPresets(ptzList);
    }

    @Override
    public void showPresetHistory(PlayerItem playerItem, List<PTZPresetBean> ptzModeList) {
        if (playerItem != currentPlayer) {
            return;
        }
        ptzPanel.setPresetHistory(ptzModeList);
    }

    @Override
    public void resetPtzView() {
        ptzPanel.resetView();
    }

    @Override
    public void showPtzLoading(boolean ptzLoading) {
        ptzPanel.setLoading(ptzLoading);
    }

    /**
     * The panel is only shown in single-window mode; updateFishEyeLayout decides that.
     */
    @Override
    public void showFishEyeView(EapilSingleFishPlayerType type, int fixType) {
        fishEyeActive = true;
        fishEyePanel.setType(type, fixType);
        updateFishEyeLayout();
    }

    @Override
    public void hideFishEyeView() {
        fishEyeActive = false;
        updateFishEyeLayout();
    }

    @Override
    public void showVsuFunction(boolean hasVsu) {
        ptzPanel.setVsuVisible(hasVsu);
        hPtzPanel.setShowVsuFunction(hasVsu);
    }

    /**
     * hasTalk shows or hides the inner and outer options, and talkActive follows talking only when
     * talk is available. Portrait then toggles the talk panel, so a second call while it is open
     * closes it. Landscape shows the landscape talk panel when its stored state is not true, and
     * hides it when it is.
     */
    @Override
    public void showTalkView(boolean hasTalk, boolean talking) {
        int visibility = hasTalk ? View.VISIBLE : View.GONE;
        talkPanel.setInnerCardVisibility(visibility);
        talkPanel.setOuterCardVisibility(visibility);
        hTalkPanel.setInnerVisibility(visibility);
        hTalkPanel.setOuterVisibility(visibility);

        if (hasTalk) {
            talkActive = talking;
            updateTalkIcons();
        } else {
            talkActive = false;
        }

        if (fullScreenHelper.isPortrait()) {
            showFunctionViewAndToggle(2);
        } else {
            // A null state counts as closed, so the panel is shown.
            setTalkVisible(!(hTalkPanel.getState() != null && (Boolean) hTalkPanel.getState()));
        }
    }

    @Override
    public void showTalkPanel(boolean open) {
        setTalkVisible(open);
        if (open) {
            showFunctionViewAndToggle(2);
        } else {
            hideBottomView();
        }
    }

    /**
     * The battery icon view is looked up once per holder and brought to the front on that first
     * lookup.
     */
    @Override
    public void showBatterInfo(PlayerItem playerItem, boolean isShow) {
        Logger.debug("showBatterInfo: " + playerItem.getPosition() + " , is show: " + isShow);
        PlayerViewHolder holder = getWindowHolder(getWindowIndex(playerItem));
        if (holder == null) {
            return;
        }
        if (holder.getBatteryView() == null) {
            holder.setBatteryView(holder.getItemView().findViewById(R.id.iv_batter));
            holder.getBatteryView().bringToFront();
        }
        holder.getBatteryView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens one popup per item; a second popup for the same item replaces the map entry. Cancel
     * reports a failed preview and confirm starts a battery preview. Dismissal removes the entry.
     */
    @Override
    public void showBatterTimeoutDialog(PlayerItem item) {
        DeviceBatterTimeoutPopupWindow batterPopup = new DeviceBatterTimeoutPopupWindow(context);
        batterPopup.setOnActionListener(new DeviceBatterTimeoutPopupWindow.OnActionListener() {
            @Override
            public void onDismiss(DeviceBatterTimeoutPopupWindow window) {
                if (batteryPopups != null) {
                    batteryPopups.remove(item);
                }
            }

            @Override
            public void onCancelClick() {
                getPresenter().onPreviewFailed(item);
            }

            @Override
            public void onConfirmClick() {
                getPresenter().startBatteryPreview(item);
            }
        });
        if (batteryPopups == null) {
            batteryPopups = new HashMap<>();
        }
        batteryPopups.put(item, batterPopup);
        pauseFilter.filter();
        batterPopup.show(grid);
    }

    /**
     * Closes every popup still in the map; entries are removed by each popup's onDismiss.
     */
    @Override
    public void hideBatterTimeoutDialogs() {
        if (batteryPopups == null) {
            return;
        }
        for (PlayerItem playerItem : batteryPopups.keySet()) {
            DeviceBatterTimeoutPopupWindow pop = batteryPopups.get(playerItem);
            if (pop != null) {
                pop.close();
            }
        }
    }

    private void updateTalkIcons() {
        talkPanel.setInnerCardIcon(talkActive ? R.drawable.preview_talk_inner : R.drawable.preview_talk_inner_press);
        talkPanel.setOuterCardIcon(talkActive ? R.drawable.preview_talk_outer_press : R.drawable.preview_talk_outer);

        hTalkPanel.setInnerImage(talkActive ? R.drawable.preview_h_talk_inner : R.drawable.preview_h_talk_inner_press);
        hTalkPanel.setOuterImage(talkActive ? R.drawable.preview_h_talk_outer_press : R.drawable.preview_h_talk_outer);
    }

    /**
     * Builds the portrait cards and landscape buttons in code, with the ids onViewClicked expects;
     * landscape buttons start selected. The portrait strip shows 6 items and the landscape bar 10,
     * then updateControlView fills them.
     */
    private void initViews() {
        mspHControl.setOnViewClickListener(this::onHPreviewClick);
        mspControl.setOnViewClickListener(this::onViewClicked);

        playbackCard = new MyImageCardView(this);
        talkCard = new MyImageCardView(this);
        unlockCard = new MyImageCardView(this);
        ptzCard = new MyImageCardView(this);
        channelCard = new MyImageCardView(this);
        lightCard = new MyImageCardView(this);

        hPlayButton = new ImageView(this);
        hVoiceButton = new ImageView(this);
        hSnapshotButton = new ImageView(this);
        hRecordButton = new ImageView(this);
        hWindowButton = new ImageView(this);
        hTalkButton = new ImageView(this);
        windowModeButton = new ImageView(this);
        hUnlockButton = new ImageView(this);
        hPtzButton = new ImageView(this);
        hFpsButton = new ImageView(this);
        hStreamButton = new ImageView(this);

        setupCardButton(playbackCard, R.drawable.btn_playback_normal, R.drawable.btn_playback_focus, R.id.iv_playback);
        setupCardButton(talkCard, R.drawable.btn_talk_normal, R.drawable.btn_talk_focus, R.id.iv_talk);
        setupCardButton(unlockCard, R.drawable.btn_unlock_normal, R.drawable.btn_unlock_focus, R.id.iv_unlock);
        setupCardButton(ptzCard, R.drawable.btn_ptz_normal, R.drawable.btn_ptz_focus, R.id.iv_ptz);
        setupCardButton(channelCard, R.drawable.btn_channel_normal, R.drawable.btn_channel_focus, R.id.iv_channel);
        setupCardButton(lightCard, R.drawable.preview_function_light, R.drawable.preview_function_light_press, R.id.iv_light);

        setupImageButton(hPlayButton, R.drawable.preview_selector_btn_play, R.id.iv_h_play);
        setupImageButton(hVoiceButton, R.drawable.preview_selector_btn_voice, R.id.iv_h_voice);
        setupImageButton(hSnapshotButton, R.drawable.preview_selector_btn_snapshot, R.id.iv_h_snapshot);
        setupImageButton(hRecordButton, R.drawable.preview_selector_btn_record, R.id.iv_h_record);
        setupImageButton(hWindowButton, R.drawable.preview_selector_btn_1_window, R.id.iv_h_window);
        setupImageButton(hTalkButton, R.drawable.preview_selector_btn_talk, R.id.iv_h_talk);
        setupImageButton(windowModeButton, R.drawable.selector_window_full, R.id.iv_window_mode);
        setupImageButton(hUnlockButton, R.drawable.selector_btn_h_unlock, R.id.iv_h_unlock);
        setupImageButton(hPtzButton, R.drawable.preview_selector_btn_ptz, R.id.iv_h_ptz);
        setupImageButton(hFpsButton, R.drawable.selector_btn_fps_high, R.id.iv_h_fps);
        setupImageButton(hStreamButton, R.drawable.preview_selector_btn_sd, R.id.iv_h_steam);

        mspControl.setShowNum(6);
        mspControl.setMarginMode(true);
        mspHControl.setShowNum(10);

        updateControlView();
    }

    /**
     * Any click on the landscape bar restarts the five second hide timer before the action runs.
     */
    private void onHPreviewClick(View v) {
        setControlsVisibleAutoHide(true);
        onViewClicked(v);
    }

    /**
     * Rebuilds the control strip for the selected window. With no selection, portrait shows no
     * cards and landscape only play, voice, snapshot, record and, unless connected directly,
     * window count. Otherwise device abilities are narrowed by the sub-channel from the attachment
     * info when one exists; without it talk follows audio-in support, and unlock, channel and
     * light stay off.
     */
    private void updateControlView() {
        Logger.debug("updateControlView");
        if (currentPlayer == null) {
            if (fullScreenHelper.isPortrait()) {
                mainControlViews.clear();
                mspControl.setItems(mainControlViews);
            } else {
                hControlViews.clear();
                hControlViews.add(hPlayButton);
                hControlViews.add(hVoiceButton);
                hControlViews.add(hSnapshotButton);
                hControlViews.add(hRecordButton);
                if (!isDirectConnect()) {
                    hControlViews.add(hWindowButton);
                }
                mspHControl.setItems(hControlViews);
            }
            return;
        }

        Device device = currentPlayer.getDevice();
        DeviceAbility deviceAbility = device.getDeviceAbility();
        DevicePermissionInfo devicePermissionInfo = device.getDevicePermissionInfo();
        DeviceAttachmentInfo info = currentPlayer.getDevice().getUseDeviceAttachmentInfo();
        // The sub-channel is found by the selected channel's number in the attachment info.
        SubChannel currentSubChannel = info != null ? info.getChannel(currentPlayer.getChannel().getChannelNum()) : null;

        boolean isTalkEnable = false;
        boolean isUnlockEnable = false;
        boolean isChannelEnable = false;
        boolean isLightEnable = false;
        boolean isVideoEnable = true;

        if (currentSubChannel != null) {
            isTalkEnable = deviceAbility.isSupportAudioIn() && currentSubChannel.isTalkEnable();
            isUnlockEnable = deviceAbility.isSupportUnlock() && devicePermissionInfo.allowUnlock() && currentSubChannel.isHaveEnableLock();
            // Channel switching needs more than one channel in the attachment info.
            isChannelEnable = info.getTotalChannelNum() > 1;
            isLightEnable = currentSubChannel.getSubSmartLightList() != null && currentSubChannel.getSubSmartLightList().size() > 0;
            isVideoEnable = currentSubChannel.isVideoEnable();
        } else {
            isTalkEnable = deviceAbility.isSupportAudioIn();
            isUnlockEnable = false;
            isChannelEnable = false;
            isLightEnable = false;
            isVideoEnable = true;
        }
        // PTZ depends only on the device ability, not on the sub-channel.
        boolean isPtzEnable = deviceAbility.isSupportPtz();

        boolean isFunctionHide = false;
        // Closes the open portrait panel when its function is no longer available; codes match
        // showFunctionView.
        switch (functionMode) {
            case 1:
                isFunctionHide = !isUnlockEnable;
                break;
            case 2:
                isFunctionHide = !isTalkEnable;
                break;
            case 3:
                isFunctionHide = !isPtzEnable;
                break;
            case 4:
                isFunctionHide = !isChannelEnable;
                break;
            case 5:
                isFunctionHide = !isLightEnable;
                break;
            default:
                break;
        }
        if (isFunctionHide) {
            hideBottomView();
        }

        isFunctionHide = false;
        switch (hFunctionMode) {
            case 1:
                isFunctionHide = !isUnlockEnable;
                break;
            case 2:
                isFunctionHide = !isTalkEnable;
                break;
            case 3:
                isFunctionHide = !isPtzEnable;
                break;
            case 4:
                isFunctionHide = !isChannelEnable;
                break;
            case 5:
                isFunctionHide = !isLightEnable;
                break;
            default:
                break;
        }
        if (isFunctionHide) {
            hideHFunctionView();
        }

        // The landscape talk panel closes when talk is no longer available.
        if (!isTalkEnable && hTalkPanel.getVisibility() == View.VISIBLE) {
            setTalkVisible(false);
        }

        if (fullScreenHelper.isPortrait()) {
            ivFps.setVisibility(isVideoEnable && deviceAbility.isSupportFpsModify() ? View.VISIBLE : View.GONE);
            ivSteam.setVisibility(isVideoEnable && deviceAbility.isSupportDataRate() ? View.VISIBLE : View.GONE);
            ivSnapshot.setVisibility(isVideoEnable ? View.VISIBLE : View.GONE);
            ivRecord.setVisibility(isVideoEnable ? View.VISIBLE : View.GONE);
            ivWindowMode.setVisibility(isVideoEnable ? View.VISIBLE : View.GONE);
            ivPlay.setScaleType(isVideoEnable ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_END);
            ivWindow.setScaleType(isVideoEnable ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_START);
            mainControlViews.clear();
            // Card order here is the order shown in the strip.
            if (devicePermissionInfo.allowPlayback() && deviceAbility.isSupportPlayback()) {
                mainControlViews.add(playbackCard);
            }
            if (isTalkEnable) {
                mainControlViews.add(talkCard);
            }
            if (isUnlockEnable) {
                mainControlViews.add(unlockCard);
            }
            if (isPtzEnable) {
                mainControlViews.add(ptzCard);
            }
            if (isChannelEnable) {
                mainControlViews.add(channelCard);
            }
            if (isLightEnable) {
                mainControlViews.add(lightCard);
            }

            // Posted so the strip is set after layout; refreshMainControls reads mainControlViews
            // when it runs.
            mspControl.post(this::refreshMainControls);
        } else {
            hControlViews.clear();
            hControlViews.add(hPlayButton);
            hControlViews.add(hVoiceButton);
            if (isVideoEnable) {
                hControlViews.add(hSnapshotButton);
                hControlViews.add(hRecordButton);
            }
            if (!isDirectConnect()) {
                hControlViews.add(hWindowButton);
            }
            if (isVideoEnable) {
                hControlViews.add(windowModeButton);
            }
            if (isTalkEnable) {
                hControlViews.add(hTalkButton);
            }
            if (isUnlockEnable) {
                hControlViews.add(hUnlockButton);
            }
            if (isPtzEnable) {
                hControlViews.add(hPtzButton);
            }
            if (isVideoEnable && deviceAbility.isSupportFpsModify()) {
                hControlViews.add(hFpsButton);
            }
            if (isVideoEnable && deviceAbility.isSupportDataRate()) {
                hControlViews.add(hStreamButton);
            }

            mspHControl.setItems(hControlViews);
        }
    }

    private void refreshMainControls() {
        mspControl.setItems(mainControlViews);
    }

    /**
     * A resId of 0 leaves the image unset and the button unselected; the id is always set.
     */
    private void setupImageButton(ImageView ivButton, int resId, int id) {
        if (resId != 0) {
            ivButton.setImageResource(resId);
            ivButton.setSelected(true);
        }
        ivButton.setId(id);
    }

    private void setupCardButton(MyImageCardView ivButton, int resId, int secondResId, int id) {
        ivButton.setIcon(resId);
        ivButton.setSecondIcon(secondResId);
        ivButton.setIconSize(iconSize, iconSize);
        ivButton.setId(id);
    }

    /**
     * Shared click handler for the ButterKnife-bound buttons and for the code-built cards,
     * landscape buttons and panel items; each portrait id is paired with its landscape id where
     * both exist.
     */
    @OnClick({R.id.iv_play, R.id.iv_voice, R.id.iv_snapshot, R.id.iv_record, R.id.iv_window, R.id.iv_full_back,
            R.id.iv_fullscreen, R.id.cl_root, R.id.iv_stream, R.id.iv_fps, R.id.iv_window_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
            case R.id.iv_h_play:
                getPresenter().togglePreview(currentPlayer);
                break;
            case R.id.iv_window:
            case R.id.iv_h_window:
                requestSwitchWindowCount(false);
                break;
            case R.id.iv_voice:
            case R.id.iv_h_voice:
                getPresenter().toggleTrack();
                break;
            case R.id.iv_snapshot:
            case R.id.iv_h_snapshot:
                PermissionHelper.requestStoragePermission(context, this::onSnapshotPermissionGranted);
                break;
            case R.id.cl_root:
                deviceListPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_channel:
                showFunctionViewAndToggle(4);
                break;
            case R.id.iv_light:
                showFunctionViewAndToggle(5);
                break;
            case R.id.iv_ptz:
                showFunctionViewAndToggle(3);
                break;
            case R.id.iv_record:
            case R.id.iv_h_record:
                PermissionHelper.requestStoragePermission(context, this::onRecordPermissionGranted);
                break;
            case R.id.iv_fps:
            case R.id.iv_h_fps:
                // The landscape fps button closes the landscape panel before the popup opens.
                if (view.getId() == R.id.iv_h_fps) {
                    hideHFunctionView();
                }
                showFpsPopup(view);
                break;
            case R.id.iv_full_back:
                fullScreenHelper.setPortrait(true);
                break;
            case R.id.iv_fullscreen:
                fullScreenHelper.setPortrait(false);
                break;
            case R.id.iv_unlock:
                showFunctionViewAndToggle(1);
                break;
            case R.id.iv_h_unlock:
                // The landscape unlock and PTZ buttons toggle: a second tap on the open panel
                // closes it.
                if (hFunctionMode != 1) {
                    showHFunctionView(1);
                } else {
                    hideHFunctionView();
                }
                break;
            case R.id.iv_talk:
            case R.id.iv_h_talk:
                getPresenter().queryChannelType();
                break;
            // Outer and inner choose the talk direction; the presenter and icons are only updated
            // when the choice actually changes.
            case R.id.iv_talk_outer:
            case R.id.iv_h_talk_outer:
                if (talkActive) {
                    talkActive = false;
                    getPresenter().setTalkInner(false);
                    updateTalkIcons();
                }
                break;
            case R.id.iv_talk_inner:
            case R.id.iv_h_talk_inner:
                if (!talkActive) {
                    talkActive = true;
                    getPresenter().setTalkInner(true);
                    updateTalkIcons();
                }
                break;
            case R.id.iv_playback:
                openActivity(PlaybackActivity.class);
                break;
            case R.id.iv_light_1:
                getPresenter().setSmartLight(1);
                break;
            case R.id.iv_h_ptz:
                if (hFunctionMode != 3) {
                    showHFunctionView(3);
                } else {
                    hideHFunctionView();
                }
                break;
            case R.id.iv_window_mode:
            case R.id.iv_h_window_mode:
                // Ratio mode switches between 0 and 1; any other value is left as it is.
                switch (getPresenter().getRatioMode()) {
                    case 0:
                        getPresenter().setRatioMode(1);
                        break;
                    case 1:
                        getPresenter().setRatioMode(0);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_stream:
            case R.id.iv_h_steam:
                getPresenter().onPreviewError(currentPlayer);
                break;
            default:
                break;
        }
    }

    private void onSnapshotPermissionGranted() {
        getPresenter().takeSnapshot();
    }

    private void onRecordPermissionGranted() {
        getPresenter().toggleRecord();
    }

    /**
     * Clears the screen-on flags, sends a stop (4) when a PTZ move is still in progress, then
     * pauses previews.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("PreviewActivity", "onPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (ptzActive) {
            onPtzCommand(4);
        }
        pausePreview();
    }

    /**
     * Skipped when pauseFilter reports a recent call, such as those made before dialogs, prompts
     * or loading views, and while the permission request is pending.
     */
    private void pausePreview() {
        Logger.debug("pause");
        if (pauseFilter.filter()) {
            Logger.debug("filter");
            return;
        }
        if (permissionPending) {
            return;
        }
        stopPreview();
    }

    /**
     * Guarded by stopFilter, so onPause and onStop arriving within 500 ms stop the previews only
     * once. Clearing disposables cancels a pending checkWindowState, whose timer would otherwise
     * resume items after this stop.
     */
    private void stopPreview() {
        Logger.debug("stop");
        if (stopFilter.filter()) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        fullScreenHelper.disable();
        allStopped = true;

        disposables.clear();
        getPresenter().switchAllPreview(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("PreviewActivity", "onStop");

        // Stops again in case pausePreview was skipped by its filter or by the pending permission,
        // then unregisters the call watcher.
        stopPreview();
        callStateWatcher.unregister(this);
        AppConfig.getInstance().setInPreview(false);
    }

    @Override
    protected void onDestroy() {
        // Pending window checks are cancelled before the base class tears down.
        disposables.clear();
        super.onDestroy();
        Logger.info("PreviewActivity", "onDestroy");
        if (callStateWatcher != null) {
            callStateWatcher.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        callStateWatcher.register(this);
        AppConfig.getInstance().setInPreview(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumePreview();
    }

    /**
     * Skipped when resumeFilter reports a recent call. On a locked screen nothing starts, and
     * stopFilter and pauseFilter register a call, so the pause that may follow is skipped too.
     * Otherwise every preview starts and a page check follows; before Android N a storage
     * permission request also sets permissionPending until it is answered.
     */
    private void resumePreview() {
        Logger.debug("resume");
        if (resumeFilter.filter()) {
            Logger.debug("filter");
            return;
        }
        fullScreenHelper.enable();
        if (LockScreenUtil.isScreenLocked()) {
            setScreenActive(false);
            stopFilter.filter();
            pauseFilter.filter();
            Logger.debug("锁屏情况下不允许自动预览");
            return;
        }
        setScreenActive(true);
        allStopped = false;
        getPresenter().switchAllPreview(true);
        checkWindowState();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PermissionHelper.requestStoragePermission(this, new PermissionRequestListener(this));
        }
    }

    /**
     * Puts the channel in the first empty window, selects that window and returns its position. A
     * multi-channel device uses its channel with the matching number; if none matches, nothing is
     * added but the empty window is still selected. A single-channel device has its only channel
     * renumbered.
     */
    private int addDeviceWindow(Device device, int channelNum) {
        int emptyWindow = findFreePosition();
        if (device.isHaveMultiChannel()) {
            List<Channel> channelList = device.getChannelList();
            for (Channel channel : channelList) {
                if (channel.getChannelNum() != channelNum) {
                    continue;
                }
                setChannelWindow(emptyWindow, channel);
                break;
            }
        } else {
            Channel channel = device.getOnlyChannel();
            channel.setChannelNum(channelNum);
            setChannelWindow(emptyWindow, channel);
        }
        selectWindow(emptyWindow);
        return emptyWindow;
    }

    private void setChannelWindow(int windowPosition, Channel channel) {
        setupWindow(windowPosition, channel, true);
    }

    /**
     * Creates a surface and an item for the window, registers it in playerItems, playerList and
     * the adapter, and lays out the grid again without scrolling. The presenter then creates its
     * view and, when startPlay is true, starts the preview. A double tap on the surface switches
     * single-window mode.
     */
    private void setupWindow(int windowPosition, Channel channel, boolean startPlay) {
        Logger.debug("setDevice position = " + windowPosition + " uid = " + channel.getDevice().getCid()
                + " channel = " + channel.getChannelNum() + " needPlay = " + startPlay);
        MyGLSurfaceView surfaceView = new MyGLSurfaceView(context);
        PlayerItem playerItem = new PlayerItem(windowPosition, channel, surfaceView);
        playerItems.put(windowPosition, playerItem);
        playerList.add(playerItem);

        surfaceView.setOnViewSizeChangeListener(PreviewActivity::logViewSizeChange);
        surfaceView.setOnSurfaceTouchEvent(new MyGLSurfaceView.OnSurfaceTouchEvent() {
            @Override
            public void onDown() {
            }

            @Override
            public void onDoubleTap() {
                Logger.debug("onDoubleTap");
                requestSwitchWindowCount(true);
            }
        });

        // The adapter may not exist yet; the item is still in playerList, which the adapter is
        // created with.
        if (gridAdapter != null) {
            gridAdapter.addItem(playerItem);
        }
        updateWindowLayout(false);
        getPresenter().createView(playerItem);
        if (startPlay) {
            getPresenter().switchPreview(playerItem, true);
        }
    }

    private static void logViewSizeChange(int w, int h) {
        Logger.debug("onChange: " + w + " : " + h);
    }

    /**
     * Fills empty windows one by one with the channels and starts only those on the current page.
     * Example: 4 per page on page 0 with six channels in windows 0 to 5; windows 0 to 3 start, and
     * 4 and 5 are only created. The first filled window is selected.
     */
    private void setupWindows(List<Channel> channelList) {
        int firstWindowPosition = findFreePosition();
        int start = getStartWindow();
        int end = getEndWindow();
        int availWindowPosition = firstWindowPosition;
        for (Channel channel : channelList) {
            setupWindow(availWindowPosition, channel, availWindowPosition >= start && availWindowPosition <= end);
            availWindowPosition = findFreePosition();
        }
        selectWindow(firstWindowPosition);
    }

    private void selectWindow(int windowPosition) {
        setCurrentWindow(windowPosition);
        updateWindowTitle();
    }

    /**
     * currentPlayer is updated even when the position does not change, but the highlight, adapter
     * selection, surface reset, title and page check only run on a change. An empty position
     * leaves currentPlayer null.
     */
    private void setCurrentWindow(int windowPosition) {
        Logger.debug("setForcePlayerItem: " + windowPosition);
        currentPlayer = findPlayerItem(windowPosition);

        int previousPosition = currentPosition;
        if (previousPosition == windowPosition) {
            return;
        }
        View previousView = grid.getItemView(previousPosition);
        View currentView = grid.getItemView(windowPosition);
        if (previousView != null) {
            previousView.setBackgroundResource(R.drawable.preview_shape_item_bg_normal);
        }
        if (currentView != null) {
            currentView.setBackgroundResource(R.drawable.preview_shape_item_bg);
        }
        currentPosition = windowPosition;
        if (gridAdapter != null) {
            gridAdapter.setSelectedPosition(windowPosition);
        }
        if (currentPlayer != null) {
            MyGLSurfaceView surfaceView = currentPlayer.getSurfaceView();
            if (surfaceView != null && surfaceView.getParent() != null) {
                View parentView = (View) surfaceView.getParent();
                // A surface wider than its cell, such as one zoomed in, is reset to its parent's
                // size.
                if (surfaceView.getWidth() > parentView.getWidth()) {
                    Logger.debug("reset view size");
                    currentPlayer.getSurfaceView().setParentParams();
                }
            }
        }
        updateWindowTitle();
        checkWindowState();
    }

    /**
     * Tells the presenter which item has focus, takes the talk mode from its device, and sets the
     * title: the one-based window number for an empty window (position 0 shows "1"), the channel
     * name for a multi-channel device, otherwise the device name. Every talk, PTZ and function
     * panel is closed, and in landscape the bar is shown with auto-hide.
     */
    private void updateWindowTitle() {
        getPresenter().focusItem(currentPlayer);

        if (currentPlayer != null && currentPlayer.getDevice() != null) {
            talkMode = currentPlayer.getDevice().getTalkMode();
            talkPanel.setHintText(talkMode == 0 ? R.string.key_push_to_talk : R.string.key_click_to_talk);
            Logger.debug("talk mode = " + talkMode);
        }
        if (currentPlayer == null) {
            showTitle(getString(R.string.key_window) + " " + (currentPosition + 1));
        } else {
            Device device = currentPlayer.getChannel().getDevice();
            showTitle(device.isHaveMultiChannel() ? currentPlayer.getChannel().getName() : device.getDeviceName());
        }
        setTalkVisible(false);
        ptzPanel.setPtzMode(true);
        hideBottomView();
        hideHFunctionView();
        if (!fullScreenHelper.isPortrait()) {
            setControlsVisibleAutoHide(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreenLayout();
    }

    /**
     * Landscape sets the fullscreen flag, hides the title, fills the root with the grid, shows the
     * landscape layer and raises the fish-eye panel by 55 dp. Portrait clears the flag, restores
     * the title bar and the computed grid height, and reopens the panel that was open.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateFullScreenLayout() {
        boolean show = !fullScreenHelper.isPortrait();
        Logger.debug("showOrHideFullScreenView: " + show);
        deviceListPanel.setVisibility(View.GONE);
        ivFullscreen.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            enterFullScreen(null);
        } else {
            exitFullScreen(null);
        }
        if (show) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Orientation shared through PreviewSettings: 0 is landscape, 1 is portrait.
            PreviewSettings.orientation = 0;
            mTitlebar.setVisibility(View.GONE);
            llControl.setPadding(DensityUtil.dp2px(context, 10f), 0, DensityUtil.dp2px(context, 10f), DensityUtil.dp2px(context, 10f));
            grid.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            // The bottom container is hidden, but functionMode is kept for reopening in portrait
            // unless it is PTZ (3), which is reset.
            resetBottomView(functionMode != 3);
            clHorizontalOperateLayout.setVisibility(View.VISIBLE);
            fishEyePanel.setMargins(0, 0, 0, ScreenUtils.dp2PxInt(context, 55));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTitlebar.setVisibility(View.VISIBLE);
            PreviewSettings.orientation = 1;
            restoreFunctionView();
            llControl.setPadding(0, 0, 0, 0);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, windowHeight);
            lp.topToBottom = R.id.publico_titlebar;

            grid.setLayoutParams(lp);
            clHorizontalOperateLayout.setVisibility(View.GONE);
            fishEyePanel.setMargins(0, 0, 0, 0);
        }

        // Posted so the grid sizes used for the cells are the ones after the new layout.
        grid.post(() -> this.refreshAfterFullscreen(show));
    }

    private void refreshAfterFullscreen(boolean show) {
        updateWindowLayout(true);
        updateControlView();
        gridAdapter.setPortraitMode(!show);
    }

    /**
     * Back in landscape returns to portrait; in portrait it leaves through exitOrFinish. Presses
     * within 800 ms of the last one are dropped, and back presses are always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (backKeyFilter.filter()) {
                return true;
            }
            if (!fullScreenHelper.isPortrait()) {
                fullScreenHelper.setPortrait(true);
            } else {
                exitOrFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes any open popup, then offers three modes in the same order as showFpsMode's icons,
     * with the device's current fps preselected.
     */
    private void showFpsPopup(View v) {
        dismissFpsPopup();
        if (currentPlayer == null || currentPlayer.getDevice() == null) {
            return;
        }
        int mode = currentPlayer.getDevice().getFps();
        fpsPopup = new FpsPopupWindow(getApplicationContext(), "", new int[]{R.drawable.selector_btn_fps_high,
                R.drawable.selector_btn_fps_low, R.drawable.selector_btn_fps_picture}, mode);
        fpsPopup.setOnItemSelectedListener(this::onFpsSelected);
        fpsPopup.setFocusable(false);
        fpsPopup.show(v);
    }

    private void onFpsSelected(int selected) {
        getPresenter().setFps(selected);
    }

    private void dismissFpsPopup() {
        if (fpsPopup != null && fpsPopup.isShowing()) {
            fpsPopup.dismiss();
        }
    }

    private PlayerViewHolder getWindowHolder(int position) {
        return gridAdapter.getViewHolder(position);
    }

    private void setControlsVisibleAutoHide(boolean visible) {
        setControlsVisible(visible, true);
    }

    /**
     * Any pending hide timer is disposed first. When visible and canHide, a new five second timer
     * hides the bar; with canHide false it stays up until the next call. Hiding also hides the
     * landscape talk panel without changing its stored state, and showing brings it back if that
     * state is true.
     */
    private void setControlsVisible(boolean visible, boolean canHide) {
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
        if (visible && canHide) {
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            setControlsVisibleAutoHide(false);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Kept so the next call can cancel this timer before it fires.
                            hideDisposable = d;
                        }
                    });
        }
        hFunctionVisible = visible;
        if (mspHControl == null) {
            return;
        }
        flHFunction.setVisibility(visible ? View.VISIBLE : View.GONE);
        mspHControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivFullBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Cast and unboxed, so the state must be a non-null Boolean, which initView ensures.
            if ((Boolean) hTalkPanel.getState()) {
                setTalkButtonState(true, false);
            }
        } else {
            setTalkButtonState(false, false);
        }
        dismissFpsPopup();
    }

    @Override
    public void onPlayChange(boolean isPlay) {
    }

    /**
     * A device with new firmware waiting (upgrade status 4) says so when its window is selected.
     */
    @Override
    public void showUpgradeHint(boolean upgradable) {
        if (upgradable) {
            showToast(R.string.key_device_upgrade_hint);
        }
    }

    /**
     * Gaining focus resumes only when nothing is previewing; losing focus pauses only when
     * something is. Both paths use the same filters as the lifecycle callbacks.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("onWindowFocusChanged: " + hasFocus);
        if (getPresenter() == null) {
            return;
        }
        if (hasFocus && !getPresenter().isAnyPreviewing()) {
            resumePreview();
        }
        if (!hasFocus && getPresenter().isAnyPreviewing()) {
            pausePreview();
        }
    }

    /**
     * Blocked while a hold-to-talk press is down. When this activity is the task root, the main
     * tab screen is opened first, so finishing leaves the user on that screen.
     */
    private void exitOrFinish() {
        if (!exitAllowed) {
            Logger.debug("filter");
            return;
        }
        if (isTaskRoot()) {
            super.openActivity(MainTabActivity.class);
        }
        finish();
    }

    /**
     * Refreshes the title when the selected window's device changed, then asks the presenter to
     * refresh the first item of that device only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeMessage(MessageDeviceChangeEvent event) {
        Logger.debug("onDeviceChangeMessage: " + event.getUid());
        if (currentPlayer != null && currentPlayer.getDevice() != null
                && currentPlayer.getDevice().getCid().equals(event.getUid())) {
            updateWindowTitle();
        }

        for (PlayerItem item : playerList) {
            if (item.getDevice() == null) {
                continue;
            }
            if (!item.getDevice().getCid().equals(event.getUid())) {
                continue;
            }
            getPresenter().refreshDeviceInfo(item);
            break;
        }
    }


    /**
     * Jumps to the device named in an alarm. The first window showing that device gets the alarm's
     * channel number, restarts and is selected; if none shows it, a new window is added. The grid
     * then switches to one window per page, so the page number equals the window position, for
     * example window 6 is page 6.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
        AlarmMessageInfo alarmMessageInfo = intent.getParcelableExtra("alarm_message_info");
        if (alarmMessageInfo == null) {
            return;
        }
        String uid = alarmMessageInfo.getCid();
        Device device = DeviceList.getDevice(uid);
        if (device == null) {
            Logger.info("device not found: " + uid);
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        int itemPosition = -1;
        for (PlayerItem playerItem : playerList) {
            if (!playerItem.getDevice().getCid().equals(uid)) {
                continue;
            }
            itemPosition = playerItem.getPosition();
            playerItem.getChannel().setChannelNum(AlarmSdk.getInstance().convertChannelNum(device, alarmMessageInfo.getSource(), alarmMessageInfo.getChannel()));
            getPresenter().switchPreview(playerItem, true);
            setCurrentWindow(playerItem.getPosition());
            break;
        }
        if (itemPosition < 0) {
            itemPosition = addDeviceWindow(device, AlarmSdk.getInstance().convertChannelNum(device, alarmMessageInfo.getSource(), alarmMessageInfo.getChannel()));
        }
        windowCount = 1;
        updateWindowLayout(true);
        updateWindowModeIcon();
        updateFishEyeLayout();
        grid.scrollToPage(itemPosition);
    }

    /**
     * Returns before binding has happened; the sizes come from PushSettings, not from the current
     * window.
     */
    private void readScreenSize() {
        if (mspHControl == null) {
            return;
        }
        screenHeight = PushSettings.getInstance().getScreenHeight();
        screenWidth = PushSettings.getInstance().getScreenWidth();
        Logger.debug("screenHigh = " + screenHeight + " screenWidth = " + screenWidth);
    }

    /**
     * The screen height minus 50 dp, multiplied by 20 and divided by 50, which is 40 percent.
     * Example: 2000 px with 50 dp at 150 px gives (1850 × 20) / 50 = 740 px; multiplying first
     * keeps the truncation to the final division.
     */
    private int computeWindowHeight() {
        return ((screenHeight - ScreenUtils.dp2PxInt(this, 50f)) * 20 / 50);
    }

    private void updateWindowHeight() {
        windowHeight = computeWindowHeight();
        Logger.debug("setWindowsHigh: " + windowHeight);
    }

    /**
     * Registers a recent call on pauseFilter, then landscape uses the loading dialog and portrait
     * the base loading view.
     */
    @Override
    public void showLoading() {
        pauseFilter.filter();
        if (!fullScreenHelper.isPortrait()) {
            showLoadingDialog();
            return;
        }
        super.showLoading();
    }

    @Override
    protected void showLoadingDialog() {
        // A loading dialog takes focus, so the pause filter registers a call first, as in
        // showLoading.
        pauseFilter.filter();
        super.showLoadingDialog();
    }

    @Override
    public void showMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageNetworkChange event) {
        Logger.debug("onMessageReceive network: " + event.isEnable());
        // A network comeback only restarts previews when at least one is running.
        if (event.isEnable() && getPresenter().isAnyPreviewing()) {
            getPresenter().rePreview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageDeviceBatterChange event) {
        Logger.debug("onMessageReceive MessageDeviceBatterChange: " + event.getUid());
        getPresenter().onBatteryChanged(event.getUid());
    }

    /**
     * Shadows the base openActivity for screens tied to the selected channel: it passes its uid,
     * channel number and connect mode, and does nothing without a selected device. exitOrFinish
     * calls super.openActivity to avoid these extras.
     */
    public void openActivity(Class<?> cls) {
        if (currentPlayer == null || currentPlayer.getDevice() == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("intent_device_uid", currentPlayer.getDevice().getCid());
        intent.putExtra("intent_device_channel_num", currentPlayer.getChannel().getChannelNum());
        intent.putExtra("intent_device_connect_mode", connectMode);
        context.startActivity(intent);
    }

    /**
     * A null item maps to window 0, so callers get window 0's holder for it.
     */
    private int getWindowIndex(PlayerItem playerItem) {
        return playerItem != null ? playerItem.getPosition() : 0;
    }

    private PlayerItem findPlayerItem(int windowPosition) {
        Logger.debug("findPlayerItem: " + windowPosition);
        return playerItems.get(windowPosition);
    }

    public void requestSwitchWindowCount(boolean doubleTap) {
        if (grid == null) return;
        // 直连模式，不允许切换分屏
        if (isDirectConnect()) {
            return;
        }
        // The switch is posted to the grid's queue, so it runs after layout work already queued.
        grid.post(() -> this.switchWindowCount(doubleTap));
    }

    /**
     * A double tap switches between 1 and savedWindowCount; the button cycles 1, 4, 9, 16, then 1.
     * savedWindowCount only follows counts above 1. Example: at 9 the button gives 16 and saves
     * 16; a double tap gives 1 and keeps 16; another double tap returns to 16.
     */
    private void switchWindowCount(boolean doubleTap) {
        if (doubleTap) {
            windowCount = windowCount == 1 ? savedWindowCount : 1;
        } else {
            switch (windowCount) {
                case 1:
                    windowCount = 4;
                    break;
                case 4:
                    windowCount = 9;
                    break;
                case 9:
                    windowCount = 16;
                    break;
                default:
                    windowCount = 1;
                    break;
            }
        }
        savedWindowCount = windowCount == 1 ? savedWindowCount : windowCount;
        updateWindowLayout(true);
        updateWindowModeIcon();
        updateFishEyeLayout();
    }

    private void updateWindowModeIcon() {
        switch (windowCount) {
            case 4:
                ivWindow.setImageResource(R.drawable.preview_selector_btn_4_window);
                hWindowButton.setImageResource(R.drawable.preview_selector_btn_4_window);
                break;
            case 9:
                ivWindow.setImageResource(R.drawable.preview_selector_btn_9_window);
                hWindowButton.setImageResource(R.drawable.preview_selector_btn_9_window);
                break;
            case 16:
                ivWindow.setImageResource(R.drawable.preview_selector_btn_16_window);
                hWindowButton.setImageResource(R.drawable.preview_selector_btn_16_window);
                break;
            default:
                ivWindow.setImageResource(R.drawable.preview_selector_btn_1_window);
                hWindowButton.setImageResource(R.drawable.preview_selector_btn_1_window);
                break;
        }
    }

    /**
     * Reopens the panel that was open, without toggling, only if one was shown.
     */
    private void restoreFunctionView() {
        if (!functionViewShown) {
            return;
        }
        reshowFunctionView();
    }

    private void reshowFunctionView() {
        showFunctionView(functionMode, false);
    }

    private void showFunctionViewAndToggle(int function) {
        showFunctionView(function, true);
    }

    /**
     * With toggle set, asking for the open mode closes it. Otherwise every portrait panel is
     * hidden, the chosen card highlighted and its panel shown. An unknown code clears
     * functionViewShown but still stores the code and shows the empty bottom container.
     */
    private void showFunctionView(int function, boolean toggle) {
        Logger.debug("showFunctionView: " + function);
        functionViewShown = true;
        if (toggle && functionMode == function) {
            hideBottomView();
            return;
        }
        functionMode = function;

        resetSecondBackground();
        talkPanel.setVisibility(View.GONE);
        unlockPanel.setVisibility(View.GONE);
        ptzPanel.setVisibility(View.GONE);
        channelPanel.setVisibility(View.GONE);
        lightPanel.setVisibility(View.GONE);
        switch (function) {
            case 1:
                unlockCard.setSecondBackgroundMode(true);
                unlockPanel.setVisibility(View.VISIBLE);
                break;
            case 2:
                talkCard.setSecondBackgroundMode(true);
                talkPanel.setVisibility(View.VISIBLE);
                break;
            case 3:
                ptzCard.setSecondBackgroundMode(true);
                ptzPanel.setVisibility(View.VISIBLE);
                break;
            case 4:
                channelCard.setSecondBackgroundMode(true);
                channelPanel.setVisibility(View.VISIBLE);
                break;
            case 5:
                lightCard.setSecondBackgroundMode(true);
                lightPanel.setVisibility(View.VISIBLE);
                break;
            default:
                functionViewShown = false;
                break;
        }
        clBottomView.setVisibility(View.VISIBLE);
    }

    private void hideBottomView() {
        resetBottomView(false);
    }

    /**
     * keepVisible keeps functionMode and functionViewShown for a later reopen; the container is
     * hidden and the PTZ panel released either way.
     */
    private void resetBottomView(boolean keepVisible) {
        if (!keepVisible) {
            functionViewShown = false;
            functionMode = 0;
        }

        clBottomView.setVisibility(View.GONE);
        ptzPanel.releaseView();
        resetSecondBackground();
    }

    private void resetSecondBackground() {
        unlockCard.setSecondBackgroundMode(false);
        talkCard.setSecondBackgroundMode(false);
        ptzCard.setSecondBackgroundMode(false);
        channelCard.setSecondBackgroundMode(false);
        lightCard.setSecondBackgroundMode(false);
    }

    /**
     * Only modes 1 and 3 have landscape panels; any other mode just closes the open one and leaves
     * hFunctionShown false.
     */
    private void showHFunctionView(int mode) {
        Logger.debug("showHFunctionView: " + mode);
        resetHFunctionView(true);
        hFunctionShown = true;
        hFunctionMode = mode;
        switch (mode) {
            case 1:
                hUnlockPanel.setVisibility(View.VISIBLE);
                hUnlockButton.setImageResource(R.drawable.btn_h_unlock_pre);
                break;
            case 3:
                hPtzPanel.setVisibility(View.VISIBLE);
                hPtzButton.setImageResource(R.drawable.preview_btn_ptz_focus);
                break;
            default:
                hFunctionShown = false;
                break;
        }
    }

    private void hideHFunctionView() {
        resetHFunctionView(false);
    }

    /**
     * keepVisible keeps the mode so showHFunctionView can switch panels without first clearing it.
     */
    private void resetHFunctionView(boolean keepVisible) {
        if (!keepVisible) {
            hFunctionShown = false;
            hFunctionMode = 0;
        }

        hUnlockPanel.setVisibility(View.GONE);
        hPtzPanel.setVisibility(View.GONE);
        hUnlockButton.setImageResource(R.drawable.selector_btn_h_unlock);
        hPtzButton.setImageResource(R.drawable.preview_selector_btn_ptz);
    }

    /**
     * Any code other than 4 marks a move in progress, which onPause stops.
     */
    private void onPtzCommand(int type) {
        Logger.debug("setPtz: " + type);
        ptzActive = type != 4;
        getPresenter().setPtzDirection(currentPlayer, type);
    }

    private void setTalkVisible(boolean show) {
        setTalkButtonState(show, true);
    }

    /**
     * With visibilityChange false only the panel and icon change and the stored state stays, which
     * lets setControlsVisible hide and restore the talk panel along with the bar.
     */
    private void setTalkButtonState(boolean visible, boolean visibilityChange) {
        hTalkPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        hTalkButton.setImageResource(visible ? R.drawable.preview_btn_talk_focus : R.drawable.preview_selector_btn_talk);
        if (visibilityChange) {
            hTalkPanel.setState(visible);
        }
    }

    /**
     * Marks the storage permission request as pending from construction until any answer: granted,
     * denied or denied forever.
     */
    class PermissionRequestListener extends PermissionHelper.PermissionAdapter {
        PermissionRequestListener(Context context) {
            super(context);
            permissionPending = true;
        }

        @Override
        public void onGranted() {
            permissionPending = false;
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            super.onDenied(deniedPermissions);
            permissionPending = false;
        }

        @Override
        public void onDeniedForever(List<String> deniedPermissions) {
            super.onDeniedForever(deniedPermissions);
            permissionPending = false;
        }
    }

    /**
     * Lowest position with no item. Example: windows 0, 1 and 3 in use gives 2.
     */
    private int findFreePosition() {
        int i = 0;
        while (playerItems.get(i) != null) {
            i++;
        }
        return i;
    }

    /**
     * After 500 ms on the main thread, pauses every item outside the current page's window range
     * and resumes every item inside it. Clearing disposables first cancels an earlier pending
     * check, so only the latest one runs. Example: 4 per page on page 1 resumes windows 4 to 7.
     */
    private void checkWindowState() {
        int start = getStartWindow();
        int end = getEndWindow();
        Logger.debug("checkWindowState start = " + start + " end = " + end);
        disposables.clear();
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (allStopped) {
                            Logger.debug("is all stop");
                        }
                        for (PlayerItem playerItem : playerList) {
                            if (playerItem.getPosition() < start || playerItem.getPosition() > end) {
                                getPresenter().pausePreview(playerItem);
                                continue;
                            }
                            getPresenter().resumePreview(playerItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private boolean isDirectConnect() {
        return connectMode == 1;
    }

    /**
     * The fish-eye panel only shows in single-window mode; elsewhere it is hidden and paging is
     * allowed again.
     */
    private void updateFishEyeLayout() {
        if (fishEyeActive && windowCount == 1) {
            fishEyePanel.setVisibility(View.VISIBLE);
            setGridScrollable(!fishEyePanel.isExpand());
            fishEyePanel.refresh();
            setWindowTouchable(fishEyePanel.isExpand());
        } else {
            fishEyePanel.setVisibility(View.GONE);
            setGridScrollable(true);
        }
    }

    /**
     * First and last window on the current page; for example, page 2 with 9 per page covers
     * windows 18 to 26.
     */
    private int getStartWindow() {
        return grid.getCurrentPage() * windowCount;
    }

    private int getEndWindow() {
        return (grid.getCurrentPage() + 1) * windowCount - 1;
    }

    /**
     * A direct connection never allows paging, whatever is asked.
     */
    private void setGridScrollable(boolean scrollable) {
        grid.setScrollable(scrollable && !isDirectConnect());
    }

    private void setWindowTouchable(boolean canTouch) {
        if (currentPlayer == null || currentPlayer.getSurfaceView() == null) {
            return;
        }
        currentPlayer.getSurfaceView().setTouchAble(canTouch);
    }

    /**
     * Ignored when no window is selected; otherwise the state, speed and command go to the
     * presenter unchanged.
     */
    private void onHPtzAction(int state, int speed, int cmd) {
        if (currentPlayer == null) {
            return;
        }
        Logger.debug("type= " + state + " p1= " + speed + " p2= " + cmd);
        getPresenter().ptzControl(currentPlayer, state, speed, cmd);
    }
}
