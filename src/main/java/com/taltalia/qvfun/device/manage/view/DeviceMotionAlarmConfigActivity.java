/*
 * Screen for a device's motion detection settings: an on/off toggle, a sensitivity seekbar, a
 * second move detection toggle and a list of alarm time programs. It acts as the view in an MVP
 * pair. Taps and seekbar touches go to the MotionAlarmPresenter, and the presenter calls back the
 * show methods to set icons and visibility. initData asks the presenter for the detection state
 * and the program list, and sets the seekbar from the device's stored sensitivity. Tapping a
 * program opens a bottom dialog with start and end time pickers. Confirm or Clear then edits that
 * program in place and saves the whole list through the presenter.
 */
package com.taltalia.qvfun.device.manage.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.device.manage.adapter.ProgramListAdapter;
import com.taltalia.qvfun.device.manage.contract.MotionAlarmContract;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.model.MotionAlarmModel;
import com.taltalia.qvfun.device.manage.presenter.MotionAlarmPresenter;
import com.taltalia.qvfun.publico.entity.MotionDetectionSensitivitySeekbar;
import com.taltalia.qvweb.device.entity.QvDeviceAlarmProgramInfo;

import java.util.ArrayList;
import java.util.List;

/* 移动侦测配置
 */
public class DeviceMotionAlarmConfigActivity extends BaseDeviceActivity implements MotionAlarmContract.MotionAlarmView, MotionDetectionSensitivitySeekbar.ResponseOnTouch {
    /**
     * The list last handed over by the presenter. The dialog edits its entries in place, and
     * saveAlarmProgram receives the whole list.
     */
    private List<QvDeviceAlarmProgramInfo> programList;

    @BindView(R.id.iv_motion_detection)
    ImageView ivMotionDetection;

    @BindView(R.id.iv_move_detection)
    ImageView ivMoveDetection;

    private ProgramListAdapter programAdapter;
    /**
     * Working copy of the dialog's times, written by the pickers' listeners and read by Confirm.
     * The values carry over between dialogs, so a dialog opened with null info starts from the
     * last times used.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    @BindView(R.id.ll_motion_detection)
    LinearLayout llMotionDetection;

    @BindView(R.id.ll_motion_detection_sensitivity)
    LinearLayout llMotionDetectionSensitivity;

    @BindView(R.id.ll_move_detection)
    LinearLayout llMoveDetection;

    @BindView(R.id.ll_motion_detection_alarm_program)
    LinearLayout llMotionDetectionAlarmProgram;

    @BindView(R.id.iv_motion_detection_alarm_program)
    ImageView ivMotionDetectionAlarmProgram;

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Found with findViewById in initView rather than bound, and initData reads it, so initView
     * must run first.
     */
    private MotionDetectionSensitivitySeekbar sensitivitySeekbar;

    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public void initListener() {
    }

    @OnClick({R.id.iv_motion_detection, R.id.ll_motion_detection_alarm_program, R.id.iv_move_detection})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_motion_detection:
                ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).switchMotionDetection();
                break;
            case R.id.iv_move_detection:
                ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).switchMoveDetection();
                break;
            case R.id.ll_motion_detection_alarm_program:
                // Toggles the program list and flips the arrow to match.
                if (rvList.isShown()) {
                    ivMotionDetectionAlarmProgram.setImageResource(R.drawable.icon_arrow_rightward);
                    rvList.setVisibility(View.GONE);
                } else {
                    ivMotionDetectionAlarmProgram.setImageResource(R.drawable.icon_arrow_downward);
                    rvList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_motion_detection));
        sensitivitySeekbar = findViewById(R.id.sensitivitySeekbar);
        // Six entries, with labels only at the two ends.
        ArrayList<String> sensitivityArray = new ArrayList<>();
        sensitivityArray.add(getString(R.string.key_low));
        sensitivityArray.add("");
        sensitivityArray.add("");
        sensitivityArray.add("");
        sensitivityArray.add("");
        sensitivityArray.add(getString(R.string.key_high));
        sensitivitySeekbar.initData(sensitivityArray);
        sensitivitySeekbar.setResponseOnTouch(this);
    }

    public MotionAlarmContract.MotionAlarmPresenterContract providePresenter() {
        return new MotionAlarmPresenter(new MotionAlarmModel(), this);
    }

    @Override
    public void initData() {
        ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).queryMotionDetection();
        Logger.log("device.getMotionDetectionSensitivity():" + device.getMotionDetectionSensitivity());
        // The stored sensitivity counts from 1 and seekbar progress counts from 0, so a stored 3
        // shows as progress 2.
        sensitivitySeekbar.setProgress(device.getMotionDetectionSensitivity() - 1);
        ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).queryAlarmProgram();

    }

    @Override
    public void showMotionDetectionState(boolean isOn) {
        if (isOn) {
            ivMotionDetection.setImageResource(R.drawable.btn_switch_on);
            llMotionDetectionAlarmProgram.setVisibility(View.VISIBLE);
        } else {
            ivMotionDetection.setImageResource(R.drawable.btn_switch_off);
            llMotionDetectionAlarmProgram.setVisibility(View.GONE);
        }
        // Every state update collapses the program list and resets its arrow, so the list starts
        // closed.
        ivMotionDetectionAlarmProgram.setImageResource(R.drawable.icon_arrow_rightward);
        rvList.setVisibility(View.GONE);
    }

    @Override
    public void showSensitivityLayout(boolean isOn) {
        if (isOn) {
            // Shown only when detection is on and the device reports support for sensitivity.
            if (device.getDeviceAbility().isSupportMotionDetectionSensitivity()) {
                llMotionDetectionSensitivity.setVisibility(View.VISIBLE);
            } else {
                llMotionDetectionSensitivity.setVisibility(View.GONE);
            }
        } else {
            llMotionDetectionSensitivity.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoveDetectionLayout(boolean show) {
        if (show) {
            llMoveDetection.setVisibility(View.VISIBLE);
        } else {
            llMoveDetection.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoveDetectionState(boolean isOn) {
        if (isOn) {
            ivMoveDetection.setImageResource(R.drawable.btn_switch_on);
        } else {
            ivMoveDetection.setImageResource(R.drawable.btn_switch_off);
        }
    }

    @Override
    public void showAlarmProgramList(List<QvDeviceAlarmProgramInfo> programInfos) {
        this.programList = programInfos;
        // Created on the first call; later calls only notify the existing adapter.
        if (programAdapter == null) {
            programAdapter = new ProgramListAdapter(this, programList);
            rvList.setAdapter(programAdapter);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            programAdapter.setItemClickListener(info -> {
                showProgramDialog(info);
            });
        } else {
            programAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_motion_alarm_config;
    }

    /**
     * Forwards each seekbar touch to the presenter, together with the level the seekbar reports.
     */
    @Override
    public void onTouchResponse(int progress, MotionAlarmPresenter.SensitivityLevel level) {
        ((MotionAlarmContract.MotionAlarmPresenterContract) getPresenter()).setSensitivity(progress, level);
    }

    /**
     * 展示pop
     */
    public void showProgramDialog(QvDeviceAlarmProgramInfo info) {
        // Builds a fresh dialog on each tap from the program time layout.
        View warnView = LayoutInflater.from(this).inflate(R.layout.dialog_video_program, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(warnView);

        if (info != null) {
            String startTime = info.getStartTime();
            // Times are split on ':'. For "08:30:00" this gives startHour 8 and startMinute 30,
            // and the seconds part is ignored.
            startHour = Integer.parseInt(startTime.split(":")[0]);
            startMinute = Integer.parseInt(startTime.split(":")[1]);
            String endTime = info.getEndTime();
            endHour = Integer.parseInt(endTime.split(":")[0]);
            endMinute = Integer.parseInt(endTime.split(":")[1]);
        }

        TimePicker startTimePicker = warnView.findViewById(R.id.tp_start);
        startTimePicker.setCurrentHour(startHour);
        startTimePicker.setCurrentMinute(startMinute);
        startTimePicker.setIs24HourView(true);
        // These listeners keep the fields in step with the pickers, so Confirm sees the last
        // choice.
        startTimePicker.setOnTimeChangedListener((timePicker, hour, minute) -> {
            startHour = hour;
            startMinute = minute;
        });

        TimePicker endTimePicker = warnView.findViewById(R.id.tp_end);
        endTimePicker.setCurrentHour(endHour);
        endTimePicker.setCurrentMinute(endMinute);
        endTimePicker.setIs24HourView(true);
        endTimePicker.setOnTimeChangedListener((timePicker, hour, minute) -> {
            endHour = hour;
            endMinute = minute;
        });

        TextView clearTv = warnView.findViewById(R.id.tv_clear);
        // Clear keeps the program enabled, sets both times to 00:00:00, then saves the whole list.
        clearTv.setOnClickListener(v -> {
            if (info != null) {
                info.setEnabled(true);
                info.setStartTime("00:00:00");
                info.setEndTime("00:00:00");
                ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).saveAlarmProgram(programList);
            }
            programAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        TextView confirmTv = warnView.findViewById(R.id.tv_confirm);
        // Like Clear, Confirm with null info only closes the dialog.
        confirmTv.setOnClickListener(v -> {
            if (info == null) {
                dialog.dismiss();
                return;
            }
            info.setEnabled(true);
            // Zero-padded HH:MM:00, so hour 9 and minute 5 give 09:05:00.
            info.setStartTime(String.format("%02d", startHour) + ":" + String.format("%02d", startMinute) + ":00");
            String endTime = String.format("%02d", endHour) + ":" + String.format("%02d", endMinute) + ":00";
            // The pickers have no seconds, so an end of 23:59 becomes 23:59:59 and the range ends
            // on the last second of the day.
            if (endTime.equals("23:59:00")) {
                endTime = "23:59:59";
            }
            info.setEndTime(endTime);
            ((MotionAlarmContract.MotionAlarmPresenterContract)getPresenter()).saveAlarmProgram(programList);
            dialog.dismiss();
            programAdapter.notifyDataSetChanged();
        });
        // The dialog is pinned to the bottom of the screen with the bottom dialog animation style.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // Stretches the dialog to the full display width.
        setDialogWidth(dialog);
    }

    /**
     * Sets the dialog window's width to the default display's width in pixels and leaves the other
     * attributes as they were.
     */
    public void setDialogWidth(Dialog dialog) {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }
}
