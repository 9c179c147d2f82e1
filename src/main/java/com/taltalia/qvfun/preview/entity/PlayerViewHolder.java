/*
 * Keeps the view lookups of one preview window so the screen does not search the item layout on
 * each update. The constructor finds the fixed overlays once by id from the item view, and they
 * never change. The OSD text views and the battery view start null and are attached later through
 * setters. The status, battery status, OSD info, date format and date fields only hold values the
 * screen stores; this class reads none of them itself.
 */
package com.taltalia.qvfun.preview.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.publico.view.OsdTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The views of one preview window: the video container, the overlays (play, retry, add, loading,
 * status text), the record timer and the OSD lines, plus what the screen last showed on them.
 */
public class PlayerViewHolder {
    /**
     * The root view of the window's item layout; every other fixed view is looked up inside it.
     */
    private final View itemView;
    private final ViewGroup playerView;
    private final View playView;
    private final View retryView;
    private final View addView;
    private final View loadingView;
    private final View closeView;
    private final TextView statusView;
    private final Chronometer recordTimer;
    /**
     * Null until the screen sets them, so any caller must check before drawing the OSD or battery
     * state.
     */
    private OsdTextView channelView;
    private OsdTextView timeView;
    private View batteryView;
    /**
     * Both status values start at 0 until the screen sets them. Zero is therefore what a freshly
     * made holder reports.
     */
    private int status;
    private int batterStatus;
    private QvDeviceOsdInfo osdInfo;
    /**
     * Both start null. This class neither creates nor uses them, so whoever reads them supplies
     * them first.
     */
    private SimpleDateFormat dateFormat;
    private Date date;

    /**
     * Each field is filled with findViewById on the item view. An id missing from the layout
     * leaves that field null, and no error is raised here, so the fault appears only on first use.
     */
    public PlayerViewHolder(View itemView) {
        this.itemView = itemView;
        playerView = itemView.findViewById(R.id.fl_player);
        playView = itemView.findViewById(R.id.iv_window_play);
        retryView = itemView.findViewById(R.id.tv_window_retry);
        addView = itemView.findViewById(R.id.tv_window_add);
        loadingView = itemView.findViewById(R.id.pb_window_loading);
        closeView = itemView.findViewById(R.id.tv_window_close);
        statusView = itemView.findViewById(R.id.tv_window_status);
        recordTimer = itemView.findViewById(R.id.ch_record);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The container the window's video surface is put in.
     */
    public ViewGroup getPlayerView() {
        return playerView;
    }

    public View getPlayView() {
        return playView;
    }

    public View getRetryView() {
        return retryView;
    }

    public View getAddView() {
        return addView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getCloseView() {
        return closeView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public Chronometer getRecordTimer() {
        return recordTimer;
    }

    public OsdTextView getChannelView() {
        return channelView;
    }

    public void setChannelView(OsdTextView channelView) {
        this.channelView = channelView;
    }

    public OsdTextView getTimeView() {
        return timeView;
    }

    public void setTimeView(OsdTextView timeView) {
        this.timeView = timeView;
    }

    public View getBatteryView() {
        return batteryView;
    }

    public void setBatteryView(View batteryView) {
        this.batteryView = batteryView;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * -101 while a preview is being opened, -100 once it was closed.
     */
    public int getBatterStatus() {
        return batterStatus;
    }

    public void setBatterStatus(int batterStatus) {
        this.batterStatus = batterStatus;
    }

    public QvDeviceOsdInfo getOsdInfo() {
        return osdInfo;
    }

    public void setOsdInfo(QvDeviceOsdInfo osdInfo) {
        this.osdInfo = osdInfo;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
