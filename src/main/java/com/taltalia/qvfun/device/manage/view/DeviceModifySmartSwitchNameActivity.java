/*
 * Lets the user rename one smart switch and up to four of its channels. initData reads a room
 * index and a switch index from the launching Intent and looks up that switch on the inherited
 * device. It sizes channelNames to one slot for the switch name plus one per channel, then fills
 * the form through updateSwitchViews and bindChannel. Saving copies the edit fields into
 * channelNames, stops on any empty entry, and hands the names to the presenter.
 * onModifyNameSuccess writes the names back into the local switch object and returns to
 * DeviceSmartSwitchActivity with the same room index. The keyboard helpers scroll the root layout
 * so the switch-name field stays above the keyboard.
 */
package com.taltalia.qvfun.device.manage.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.device.manage.contract.SwitchNameContract;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.model.SwitchNameModel;
import com.taltalia.qvfun.device.manage.presenter.SwitchNamePresenter;
import com.taltalia.qvfun.publico.widget.MyEditText;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceModifySmartSwitchNameActivity extends BaseDeviceActivity implements SwitchNameContract.SwitchNameView {

    @BindView(R.id.et_switch_name)
    EditText etSwitchName;
    @BindView(R.id.iv_switch_button_one)
    ImageView ivBtnOne;
    @BindView(R.id.et_name_one)
    MyEditText etBtnNameOne;
    @BindView(R.id.v_line_two)
    View vLineTwo;
    @BindView(R.id.iv_switch_button_two)
    ImageView ivBtnTwo;
    @BindView(R.id.et_name_two)
    MyEditText etBtnNameTwo;
    @BindView(R.id.v_center_line)
    View vCenterLine;
    @BindView(R.id.iv_switch_button_three)
    ImageView ivBtnThree;
    @BindView(R.id.et_name_three)
    MyEditText etBtnNameThree;
    @BindView(R.id.iv_switch_button_four)
    ImageView ivBtnFour;
    @BindView(R.id.et_name_four)
    MyEditText etBtnNameFour;
    @BindView(R.id.ll_switch_main)
    LinearLayout llSwitchMain;
    @BindView(R.id.rl_switch_button_one)
    RelativeLayout rlSwitchButtonOne;
    @BindView(R.id.rl_switch_button_two)
    RelativeLayout rlSwitchButtonTwo;
    @BindView(R.id.rl_switch_button_three)
    RelativeLayout rlSwitchButtonThree;
    @BindView(R.id.rl_switch_button_four)
    RelativeLayout rlSwitchButtonFour;
    @BindView(R.id.ll_switch_three_four)
    LinearLayout llSwitchBtnThreeFour;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;

    /**
     * Slot 0 holds the switch name and slot i (from 1) holds the name of channel i-1; it stays
     * null if initData returned early.
     */
    private String[] channelNames;
    /**
     * Positions passed to getSwitch and to modifySwitchName; -1 means the Intent lacked the extra.
     */
    private int roomIndex;
    private int switchIndex;
    /**
     * Edited in place by onModifyNameSuccess once the presenter reports success.
     */
    private QvDeviceSmartSwitchInfo.Switch switchInfo;

    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    /**
     * Builds the presenter with a fresh model and this activity as its view; createPresenter
     * delegates here.
     */
    public SwitchNameContract.SwitchNamePresenterContract providePresenter(){
        return new SwitchNamePresenter(new SwitchNameModel(),this);
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_device_modify_smart_switch_name;
    }

    @Override
    public void initView(Bundle savedInstanceState){
        setTitleText(getString(R.string.key_change_name));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // -1 is the default when the extra is absent, and the check below treats it as an invalid
        // launch.
        roomIndex = intent.getIntExtra("intent_room_info",-1);
        switchIndex = intent.getIntExtra("intent_room_switch_info",-1);
        Logger.log("roomnum:" + roomIndex + " switchNum:" + switchIndex);
        if (roomIndex == -1 || switchIndex == -1){
            Logger.log("roomnum or switchNum is -1");
            return;
        }
        // device is inherited from the base activity, not declared here.
        switchInfo = device.getSmartSwitchInfo().getSwitch(roomIndex,switchIndex);
        if (switchInfo == null){
            Logger.log("switch is null");
            return;
        }
        // One extra slot for the switch name, so a two-channel switch gives an array of length 3.
        channelNames = new String[switchInfo.getSwitchChannelTotal() + 1];
        updateSwitchViews();
        etSwitchName.setText(switchInfo.getName());
    }

    @Override
    public void initListener() {
        // Scrolls clMain when the keyboard would cover etSwitchName.
        adjustForKeyboard(clMain,etSwitchName);
    }

    @OnClick({R.id.bt_save})
    public void onClicked(View view) {
        switch (view.getId()){
            case R.id.bt_save:
                // Null when setup in initData() returned early, so there is nothing to send.
                if (channelNames == null){
                    return;
                }
                List<String> newNames = new ArrayList<>();
                // The list always has five entries, in the same order as the slots of
                // channelNames. Only the first channelNames.length entries are read, so for a
                // two-channel switch the hidden third and fourth fields are ignored.
                newNames.add(etSwitchName.getText().toString());
                newNames.add(etBtnNameOne.getText().toString());
                newNames.add(etBtnNameTwo.getText().toString());
                newNames.add(etBtnNameThree.getText().toString());
                newNames.add(etBtnNameFour.getText().toString());
                for (int i = 0; i < channelNames.length; i ++){
                    // An empty name aborts the whole save with a toast. Slots already copied stay
                    // changed in channelNames, but nothing is sent.
                    if (newNames.get(i).length() < 1){
                        showToast(R.string.key_no_name_hint);
                        return;
                    }
                    channelNames[i] = newNames.get(i);
                }
                ((SwitchNameContract.SwitchNamePresenterContract)getPresenter()).modifySwitchName(roomIndex,switchIndex,channelNames);
                break;
        }
    }

    @Override
    public void onModifyNameSuccess() {
        showToast(R.string.key_modify_name_success);
        // Mirrors the saved names into switchInfo: index 0 renames the switch and index i renames
        // list entry i-1.
        for (int i = 0; i < channelNames.length; i ++){
            if (i == 0){
                switchInfo.setName(channelNames[i]);
            } else {
                switchInfo.getSwitchChannelList().get(i-1).setName(channelNames[i]);
            }
        }
        // Reopens the switch screen for the same room, passing roomIndex under the key this screen
        // reads; finish then removes this screen from the back stack.
        openActivity(DeviceSmartSwitchActivity.class, this::putRoomInfo);
        finish();
    }

    private void putRoomInfo(Intent intent){
        intent.putExtra("intent_room_info",roomIndex);
    }

    private void updateSwitchViews(){
        // The background shows whether the switch is online or offline.
        llSwitchMain.setBackgroundResource(switchInfo.isOnline() ? R.drawable.samrt_switch_bg : R.drawable.samrt_switch_offline_bg);
        // The layout has four channel slots. A count of 0 hides the whole block, and 1 to 3 hide
        // the unused slots. Any other count binds all four slots, reading list entries 0 to 3.
        switch (switchInfo.getSwitchChannelTotal()){
            case 0:
                llSwitchMain.setVisibility(View.GONE);
                break;
            case 1:
                vLineTwo.setVisibility(View.GONE);
                rlSwitchButtonTwo.setVisibility(View.GONE);
                vCenterLine.setVisibility(View.GONE);
                llSwitchBtnThreeFour.setVisibility(View.GONE);
                bindChannel(ivBtnOne,etBtnNameOne,0);
                break;
            case 2:
                vCenterLine.setVisibility(View.GONE);
                llSwitchBtnThreeFour.setVisibility(View.GONE);
                bindChannel(ivBtnOne,etBtnNameOne,0);
                bindChannel(ivBtnTwo,etBtnNameTwo,1);
                break;
            case 3:
                rlSwitchButtonFour.setVisibility(View.GONE);
                bindChannel(ivBtnOne,etBtnNameOne,0);
                bindChannel(ivBtnTwo,etBtnNameTwo,1);
                bindChannel(ivBtnThree,etBtnNameThree,2);
                break;
            default:
                bindChannel(ivBtnOne,etBtnNameOne,0);
                bindChannel(ivBtnTwo,etBtnNameTwo,1);
                bindChannel(ivBtnThree,etBtnNameThree,2);
                bindChannel(ivBtnFour,etBtnNameFour,3);
                break;
        }
    }

    /**
     * Shows one channel's on/off icon and its name. On channels get white text and off channels
     * get the close color. A null list entry leaves the slot as the layout defines it.
     */
    private void bindChannel(ImageView button, MyEditText editText, int channelNumber){
        QvDeviceSmartSwitchInfo.SwitchChannel channel = switchInfo.getSwitchChannelList().get(channelNumber);
        if (channel == null){
            return;
        }
        button.setImageResource(channel.isState() ? R.drawable.smart_switch_button_open : R.drawable.smart_switch_button_close);
        editText.setText(channel.getName());
        editText.setTextColor(getResources().getColor(channel.isState() ? R.color.white : R.color.black_switch_close));
        editText.setBackgroundResource(R.drawable.bg_30_white_transparent);
        editText.setMode(true);
    }

    /**
     * post defers registration until after the view is laid out, when window positions and the
     * visible frame are real. location and rect are filled once and shared with every later layout
     * callback.
     */
    public void adjustForKeyboard(final View view, final View targetView) {
        final int[] location = new int[2];
        final Rect rect = new Rect();

        view.post(() -> registerKeyboardListener(targetView, location, view, rect));
    }

    /**
     * Records the target's window position and the visible frame while no keyboard is showing.
     * These baselines are never refreshed afterwards.
     */
    private static void registerKeyboardListener(final View targetView, final int[] location, final View view, final Rect rect) {
        // 初始獲取位置信息
        targetView.getLocationInWindow(location);
        // 監聽鍵盤顯示和隱藏
        view.getWindowVisibleDisplayFrame(rect);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // The listener stays attached to the view tree and runs on every layout pass.
        observer.addOnGlobalLayoutListener(() -> adjustScrollForKeyboard(view, rect, targetView, location));
    }

    private static void adjustScrollForKeyboard(final View view, final Rect rect, final View targetView, final int[] location) {
        Rect newRect = new Rect();
        view.getWindowVisibleDisplayFrame(newRect);
        // Positive when the bottom of the visible frame has moved up, which is taken as the
        // keyboard being shown.
        int heightDiff = rect.bottom - newRect.bottom;

        // Scrolls only while the target has focus; a keyboard opened for another field falls to
        // the else branch and resets the scroll.
        if (heightDiff > 0 && targetView.hasFocus()) {
            // 鍵盤彈出
            int scrollY = location[1] + targetView.getHeight() - newRect.bottom;
            if (scrollY > 0) {
                view.scrollTo(0, scrollY);
            }
        } else {
            // 鍵盤隱藏，重置滾動位置
            view.scrollTo(0, 0);
        }
    }
}
