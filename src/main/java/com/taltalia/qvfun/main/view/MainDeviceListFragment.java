/*
 * Shows the account's devices and their channels in a pull-to-refresh list and switches between
 * logged-in and no-login layouts. Row, attachment, dialog and menu actions become presenter calls
 * or page launches. The MainDevicePresenter from createPresenter loads the data and calls back
 * into showDevices, showRefreshing, updateLoginState, the share dialogs and the unlock dialog;
 * each call back to it casts getPresenter() to DeviceListPresenterApi. showDevices stores the
 * list, and showDeviceList builds the adapter, decoration and view pool on its first call and only
 * refreshes them afterwards. Reloads run on resume, when the fragment becomes visible and on pull;
 * a battery-change message only redraws the list, and only while the fragment is resumed.
 */
package com.taltalia.qvfun.main.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.DensityUtil;
import com.taltalia.common.util.LinkText;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvfun.account.view.activity.LoginActivity;
import com.taltalia.qvfun.device.manage.view.DeviceConfigActivity;
import com.taltalia.qvfun.device.manage.view.DeviceRoomActivity;
import com.taltalia.qvfun.main.alarm.DeviceListAdapter;
import com.taltalia.qvfun.main.base.BaseDeviceFragment;
import com.taltalia.qvfun.main.contract.MainDeviceContract.DeviceListPresenterApi;
import com.taltalia.qvfun.main.contract.MainDeviceContract.DeviceListView;
import com.taltalia.qvfun.main.model.DeviceListModel;
import com.taltalia.qvfun.main.presenter.MainDevicePresenter;
import com.taltalia.qvfun.main.view.view.DeviceFunctionPopupWindow;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.eventBus.MessageDeviceBatterChange;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.util.MyRecyclerView;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.UnlockDialog;
import com.taltalia.qvfun.push.view.PushCallActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDeviceListFragment extends BaseDeviceFragment
        implements DeviceListView, DeviceFunctionPopupWindow.FunctionMenuListener {

    @BindView(R.id.srl_main)
    SwipeRefreshLayout srlMain;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R.id.bt_device_add)
    Button btDeviceAdd;
    @BindView(R.id.tv_no_login)
    TextView tvNoLogin;
    @BindView(R.id.ll_main_title)
    LinearLayout llMainTitle;
    @BindView(R.id.iv_device_type)
    ImageView ivIcon;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_channel_number)
    TextView tvChannelNumber;
    @BindView(R.id.fl_device)
    FrameLayout flDevice;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.fl_device_add)
    FrameLayout flDeviceAdd;
    @BindView(R.id.ll_channel_all)
    LinearLayout llChannelAll;
    /**
     * The last list given by showDevices, and null before that. The adapter is built around this
     * same reference, and the item decoration and the empty check both read it.
     */
    private List<Device> devices;
    /**
     * Created once, on the first showDeviceList call; later calls only refresh it.
     */
    private DeviceListAdapter deviceListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public BasePresenter initPresenter() {
        // Goes through createPresenter, so each call builds a new presenter and model.
        return createPresenter();
    }

    public DeviceListPresenterApi createPresenter() {
        // The model receives the host activity.
        return new MainDevicePresenter(new DeviceListModel(getActivity()), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.key_devices), false);
    }

    @Override
    public void initListener() {
        // The title-bar add icon and bt_device_add share one path: camera permission first, then
        // the scanner.
        setRightIconRes(R.drawable.publico_selector_btn_add, this::onAddClicked);
        // A pull always calls start, while onResume and onHiddenChanged skip start while the
        // spinner is showing.
        srlMain.setOnRefreshListener(this::refreshDevices);
    }

    private void onAddClicked(View view) {
        checkCameraPermission();
    }

    private void refreshDevices() {
        ((DeviceListPresenterApi) getPresenter()).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the account mode and, unless a refresh is already showing, the
        // device list.
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            // The reload runs only when the fragment becomes visible and no refresh spinner is
            // showing.
            if (!srlMain.isRefreshing()) {
                ((DeviceListPresenterApi) getPresenter()).start();
            }
        }
    }

    @Override
    public void showDevices(List<Device> devices) {
        this.devices = devices;
        showDeviceList();
    }

    @Override
    public void showDeviceList() {
        // devices must already be non-null here, because the empty check at the end reads its size
        // on both paths.
        if (deviceListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adapter rows are channels, so the row's adapter position picks a channel
                    // and, through it, its device.
                    Channel channel = deviceListAdapter.getChannels().get(parent.getChildAdapterPosition(view));
                    Device device = channel.getDevice();
                    // Every channel row of a multi-channel device shown vertically gets 10dp left
                    // and right. Only position 0 also gets a 20dp top, unless it is the device's
                    // last channel. For example, the first row of such a device with three
                    // channels gets (10, 20, 10, 0) dp. Other devices get a 10dp top at position 0
                    // and a 10dp bottom on rows whose device equals the last entry of devices.
                    if (device.isHaveMultiChannel() && device.isVerticalShowType()) {
                        // The last-channel check comes first, so a position-0 row that is also its
                        // device's last channel gets no top offset.
                        if (device.getChannelList().get(device.getChannelList().size() - 1).equals(channel)) {
                            outRect.set(DensityUtil.dp2px(mContext, 10), 0, DensityUtil.dp2px(mContext, 10), 0);
                        } else if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.set(DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10), 0);
                        } else {
                            outRect.set(DensityUtil.dp2px(mContext, 10), 0, DensityUtil.dp2px(mContext, 10), 0);
                        }
                    } else {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.set(0, DensityUtil.dp2px(mContext, 10), 0, 0);
                        } else if (devices.size() > 0) {
                            if (device.equals(devices.get(devices.size() - 1)))
                                outRect.set(0, 0, 0, DensityUtil.dp2px(mContext, 10));
                        }
                    }
                }
            });
            rvList.setLayoutManager(linearLayoutManager);
            // The adapter receives the same devices reference that showDevices stored.
            deviceListAdapter = new DeviceListAdapter(mContext, this, rvList, llMainTitle, devices);
            deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.DeviceActionListener() {
                @Override
                public void onDeviceClick(final Device device) {
                    ((DeviceListPresenterApi) getPresenter()).checkDeviceAccess(device, () -> {
                        openActivity(ActivityRoutes.PREVIEW_PAGE, intent -> {
                            intent.putExtra("intent_device_uid", device.getCid());
                        });
                    });
                }

                @Override
                public void onChannelClick(final Channel channel) {
                    ((DeviceListPresenterApi) getPresenter()).checkDeviceAccess(channel.getDevice(),
                            () -> openActivity(ActivityRoutes.PREVIEW_PAGE, intent -> {
                                intent.putExtra("intent_device_uid", channel.getDevice().getCid());
                                intent.putExtra("intent_device_channel_num", channel.getChannelNum());
                            }));
                }

                @Override
                public void onSettingClick(View view, final Device device) {
                    showFunctionMenu(device, view);
                }

                @Override
                public void onDeviceInfoClick(Device device) {
                    ((DeviceListPresenterApi) getPresenter()).checkDeviceAccess(device, () ->
                            openActivity(PushCallActivity.class, intent -> {
                                intent.putExtra("intent_device_uid", device.getCid());
                            })
                    );
                }
            });

            // Attachment events: 0 unlocks and 2 asks for the alarm password, both reading
            // values[0]. 1 calls the elevator, 3 switches the light, 4 previews the sub-device
            // channel and 5 opens the room page. Other values are ignored.
            deviceListAdapter.setAttachmentClickListener((device, subDevice, eventType, values) -> {
                switch (eventType) {
                    case 1:
                        ((DeviceListPresenterApi) getPresenter()).callElevator(device, subDevice.getId());
                        break;
                    case 2:
                        // values[0] becomes the accessType that showPasswordDialog forwards to
                        // setAlarm.
                        showPasswordDialog(device, values[0]);
                        break;
                    case 0:
                        ((DeviceListPresenterApi) getPresenter()).unlock(device, values[0], subDevice.getId());
                        break;
                    case 4:
                        openActivity(ActivityRoutes.PREVIEW_PAGE, intent -> {
                            intent.putExtra("intent_device_uid", device.getCid());
                            intent.putExtra("intent_device_channel_num", subDevice.getId());
                        });
                        break;
                    case 5:
                        openActivity(DeviceRoomActivity.class, intent -> {
                            intent.putExtra("intent_device_uid", device.getCid());
                        });
                        break;
                    case 3:
                        ((DeviceListPresenterApi) getPresenter()).updateSubDevice(device, subDevice);
                        break;
                }
            });
            RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();
            // The pool for view type 0 holds up to 16 recycled views and is set before the adapter
            // is attached.
            recycledPool.setMaxRecycledViews(0, 16);
            rvList.setRecycledViewPool(recycledPool);
            rvList.setAdapter(deviceListAdapter);
        } else {
            // Later calls skip the setup, so the decoration and listeners are added only once.
            deviceListAdapter.refresh();
        }
        srlMain.setVisibility(View.VISIBLE);
        // An empty list hides the list and the title row and shows the add button. A non-empty
        // list leaves the title row's visibility to other code.
        if (devices.size() == 0) {
            rvList.setVisibility(View.GONE);
            btDeviceAdd.setVisibility(View.VISIBLE);
            llMainTitle.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.VISIBLE);
            btDeviceAdd.setVisibility(View.GONE);
        }
    }

    private void showPasswordDialog(final Device device, final int accessType) {
        final MessageDialog messageDialog = new MessageDialog(mContext);
        messageDialog.setTitle(R.string.key_enter_password);
        messageDialog.setInputFilter(16, "[<>]");
        messageDialog.setInputHint(R.string.key_password_length_hint);
        messageDialog.setConfirmButton(R.string.key_confirm, () -> {
            messageDialog.dismiss();
            String password = messageDialog.getInputText();
            ((DeviceListPresenterApi) getPresenter()).setAlarm(device, accessType, password);
        });
        messageDialog.setInputEnable(true);
        messageDialog.setCancelButton(R.string.key_cancel, messageDialog::dismiss);
        messageDialog.show();
    }

    @Override
    public void showUnlockPasswordDialog(final Device device, final int channelNum, final int accessType) {
        UnlockDialog unlockDialog = new UnlockDialog(mContext);
        // The password typed into the unlock dialog is sent with the channel and access type given
        // by the presenter.
        unlockDialog.setOnUnlockListener(password -> ((DeviceListPresenterApi) getPresenter())
                .unlockWithPassword(device, channelNum, accessType, password));
        unlockDialog.show();
    }

    @Override
    public void updateLightShortcut(boolean isOn) {
        showToast(isOn ? R.string.key_shortcut_light_on : R.string.key_shortcut_light_off);
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        srlMain.setRefreshing(refreshing);
    }

    @Override
    public void showShareRequest(final Device device) {
        String deviceName = device.getDeviceName();
        String memo = device.getMemoName();
        LinkText.LinkSpan memoSpan = new LinkText.LinkSpan(memo, false, R.color.link, null);
        LinkText.LinkSpan nameSpan = new LinkText.LinkSpan(deviceName, false, R.color.link, null);
        final MessageDialog messageDialog = new MessageDialog(mContext);
        messageDialog.setMessage(getString(R.string.key_share_request_info, memo, deviceName));
        messageDialog.setConfirmButton(R.string.key_accept, () -> onAcceptShareRequest(messageDialog, device));
        messageDialog.setCancelButton(R.string.key_ignore, () -> onIgnoreShareRequest(messageDialog, device));
        messageDialog.setHighlightTexts(memoSpan, nameSpan);
        // Cancelling the dialog counts as declining, the same reply that Ignore sends.
        messageDialog.setOnCancelListener(dialog -> ((DeviceListPresenterApi) getPresenter()).replyShareRequest(device, false));
        messageDialog.show();
    }

    private void onAcceptShareRequest(MessageDialog dialog, Device device) {
        // Each button dismisses the dialog before sending its reply to the presenter.
        dialog.dismiss();
        ((DeviceListPresenterApi) getPresenter()).replyShareRequest(device, true);
    }

    private void onIgnoreShareRequest(MessageDialog dialog, Device device) {
        dialog.dismiss();
        ((DeviceListPresenterApi) getPresenter()).replyShareRequest(device, false);
    }

    @Override
    public void updateLoginState(int loginState) {
        // Case 0 shows the login prompts and hides the device areas and the title-bar add icon.
        // Case 1 does the reverse. Any other value leaves every view as it is.
        switch (loginState) {
            case 0:
                tvLogin.setVisibility(View.VISIBLE);
                tvNoLogin.setVisibility(View.VISIBLE);
                flDevice.setVisibility(View.GONE);
                flDeviceAdd.setVisibility(View.GONE);
                mTitlebar.getRightImageButton().setVisibility(View.GONE);
                break;
            case 1:
                tvLogin.setVisibility(View.GONE);
                tvNoLogin.setVisibility(View.GONE);
                flDevice.setVisibility(View.VISIBLE);
                flDeviceAdd.setVisibility(View.VISIBLE);
                mTitlebar.getRightImageButton().setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showShareCanceled(Device device) {
        Logger.log("showDeviceShareCancel");
        String msg = getString(R.string.key_share_cancel) + ": " + device.getDeviceName();
        MessageDialog messageDialog = new MessageDialog(mContext);
        messageDialog.setMessage(msg);
        messageDialog.setConfirmButton(R.string.key_confirm, messageDialog::dismiss);
        messageDialog.show();
    }

    @OnClick({R.id.tv_no_login, R.id.tv_login, R.id.bt_device_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_no_login:
                enterLocalMode();
                break;
            case R.id.tv_login:
                openActivity(LoginActivity.class);
                break;
            case R.id.bt_device_add:
                checkCameraPermission();
                break;
        }
    }

    private void checkCameraPermission() {
        // The scanner opens only from the callback that PermissionHelper runs.
        PermissionHelper.requestCameraPermission(mContext, this::openScanner);
    }

    private void openScanner() {
        startActivity(new Intent(mContext, ScannerActivity.class));
    }

    private void showFunctionMenu(Device device, View row) {
        DeviceFunctionPopupWindow functionPopupWindow = new DeviceFunctionPopupWindow(mContext, device);
        functionPopupWindow.setFunctionMenuListener(this);
        functionPopupWindow.showAt(row);
    }

    private void onChannelClick(Device device, View rowView) {
        // A click on the channel area hands the bound device to the adapter's dispatchDeviceClick.
        deviceListAdapter.dispatchDeviceClick(device);
    }

    /**
     * Fills the title views for one device and points the channel-area and setting clicks at it;
     * each call replaces the earlier listeners.
     */
    public void bindDevice(final Device device) {
        llChannelAll.setOnClickListener(view -> onChannelClick(device, view));
        tvDeviceName.setText(device.getDeviceName());
        ivSetting.setOnClickListener(view -> onSettingClick(device, view));
        tvChannelNumber.setText(String.valueOf(device.getChannelNum()));
        ivIcon.setImageResource(DeviceManager.getInstance().getDeviceIconRes(device));
    }

    private void onSettingClick(Device device, View view) {
        showFunctionMenu(device, view);
    }

    private void scrollToPosition(final int position) {
        // scrollToPositionWithOffset with 0 then puts the row's top at the top of the list.
        // Without a layout manager, only the first scroll runs.
        rvList.scrollToPosition(position);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvList.getLayoutManager();
        if (linearLayoutManager == null) return;
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void refreshData() {
        ((DeviceListPresenterApi) getPresenter()).loadAccountMode();
        if (!srlMain.isRefreshing()) {
            ((DeviceListPresenterApi) getPresenter()).start();
        }
    }

    @Override
    public void openDeviceSettings(Device device) {
        Logger.log("onSetting");
        openActivity(DeviceConfigActivity.class, intent -> intent.putExtra("intent_device_uid", device.getCid()));
    }

    @Override
    public void shareDevice(Device device) {
        Logger.log("onShare");
        DeviceManager.getInstance().checkUnlockAndShare((BaseActivity) mContext, device.getCid());
    }

    @Override
    public void toggleVerticalShow(Device device) {
        // The flipped flag is saved with device.update. Turning vertical mode off also hides the
        // title row, clears the header device and scrolls to the device's position. The adapter is
        // refreshed in both directions.
        boolean isVerticalShow = !device.isVerticalShowType();
        device.setVerticalShowType(isVerticalShow);
        device.update();
        if (!isVerticalShow) {
            llMainTitle.setVisibility(View.GONE);
            deviceListAdapter.setCurrentHeaderDevice(null);
            scrollToPosition(deviceListAdapter.findPosition(device));
        }
        deviceListAdapter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(MessageDeviceBatterChange message) {
        Logger.log("onMessageReceive MessageDeviceBatterChange: " + message.getUid());
        // While the fragment is not resumed the message is dropped; the next onResume reloads the
        // list anyway.
        if (isResumed()) {
            showDeviceList();
        } else {
            Logger.log("not resume");
        }
    }

    @Override
    public void initData() {
    }
}
