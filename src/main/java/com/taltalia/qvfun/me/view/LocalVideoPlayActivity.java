/*
 * Plays one locally stored video, whose path and title arrive as the intent extras intent_path and
 * intent_title, and lets the user play, pause, mute, seek, change the fish-eye view, save the file
 * to the phone album, or leave with a delete result. Each user action is forwarded to a
 * LocalVideoPresenter, which renders into the GL surface and answers through the
 * LocalVideoContract.View callbacks that set icons, times, the seek bar and the OSD overlay.
 * initData creates the OSD formatter and the album helper, so updateTime and requestSavePermission
 * depend on it having run.
 */
package com.taltalia.qvfun.me.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.me.contract.LocalVideoContract;
import com.taltalia.qvfun.me.presenter.LocalVideoPresenter;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.util.MediaSaveHelper;
import com.taltalia.qvfun.publico.view.MyStrokeTextView;
import com.taltalia.qvfun.publico.widget.FishEyeController;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalVideoPlayActivity extends TitlebarBaseActivity implements LocalVideoContract.View {
    @BindView(R.id.surface)
    MyGLSurfaceView surface;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_sound)
    ImageView ivSound;
    @BindView(R.id.iv_fish_btn)
    ImageView ivFishBtn;
    @BindView(R.id.tv_channel)
    MyStrokeTextView tvChannel;
    @BindView(R.id.tv_time)
    MyStrokeTextView tvTime;
    @BindView(R.id.fec_main)
    FishEyeController fecMain;

    /**
     * Last value the seek bar reported, including values set through showProgress during playback;
     * it reaches the presenter only when a drag ends.
     */
    private int seekProgress = 0;
    private String videoPath;
    /**
     * Watermark data parsed from the video path; when it is null, timeFormat and currentDate are
     * never created and the OSD views keep their layout text.
     */
    private QvDeviceOsdInfo osdInfo = null;
    private Date currentDate;
    private SimpleDateFormat timeFormat;
    private MediaSaveHelper albumSaver;//保存本地视频的帮助类

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_video_play;
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onPlayFinished() {
    }

    public LocalVideoPresenter buildPresenter() {
        return new LocalVideoPresenter(this, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The back arrow stops playback before finishing, the same steps the hardware back key
        // takes in onKeyDown.
        setTitlebar(getIntent().getStringExtra("intent_title"), R.drawable.publico_selector_btn_back, v -> onBackClicked(v));
        //初始化标题右边的布局
        View rightView = LayoutInflater.from(this).inflate(R.layout.file_title_right_view, null);
        rightView.findViewById(R.id.iv_save).setOnClickListener(v -> onSaveClicked(v));
        rightView.findViewById(R.id.iv_delete).setOnClickListener(v -> onDeleteClicked(v));
        // Save and delete come from a separately inflated view set into the title bar, and
        // bringToFront keeps the title bar above its siblings, such as the video surface.
        mTitlebar.setRightView(rightView);
        mTitlebar.bringToFront();
    }

    private void onBackClicked(View view) {
        ((LocalVideoPresenter) getPresenter()).stopPlay();
        finish();
    }

    private void onSaveClicked(View view) {
        // The presenter's save request takes a list, so the current path is wrapped in a
        // one-element list.
        List<String> list = new ArrayList<>();
        list.add(videoPath);
        ((LocalVideoPresenter) getPresenter()).requestSave(list);
    }

    private void onDeleteClicked(View v) {
        showDeleteDialog();
    }

    @Override
    public void initListener() {
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the position; seeking here would also fire for every programmatic
                // update from showProgress.
                seekProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((LocalVideoPresenter) getPresenter()).seekTo(seekProgress);
            }
        });

        //鱼眼模式改变的监听
        fecMain.setOnTypeChangeListener(new FishEyeController.OnTypeChangeListener() {
            @Override
            public void onModeChanged(EapilSingleFishPlayerType mode) {
                ((LocalVideoPresenter) getPresenter()).setFishEyeMode(mode);
            }

            @Override
            public void onFixTypeChanged(int ptz) {
                ((LocalVideoPresenter) getPresenter()).setFixType(ptz);
            }

            @Override
            public void onExpandChanged(boolean isExpand) {

            }
        });
    }

    @Override
    public void initData() {
        videoPath = getIntent().getStringExtra("intent_path");
        // 设置回放时显示的视频路径，初始化播放器
        ((LocalVideoPresenter) getPresenter()).initPlayer(videoPath, surface);
        // 设置手势缩放可用
        surface.setZoomEnabled(true);

        // 添加时间水印
        osdInfo = DeviceManager.parseOsdInfo(videoPath);
        if (osdInfo != null) {
            timeFormat = new SimpleDateFormat(osdInfo.getTimeFormat(), Locale.ENGLISH);
            currentDate = new Date();
            // 设置osd 显示通道
            osdInfo.applyChannel(tvChannel);
            // 时间文字
            osdInfo.applyTime(tvTime);

            // 更新osd叠加层
            tvChannel.updateStroke();
            tvTime.updateStroke();
            // Shows the recording's base time before playback starts; updateTime later offsets
            // from this same base.
            currentDate.setTime(osdInfo.getTime());
            tvTime.setText(timeFormat.format(currentDate));
        }

        albumSaver = new MediaSaveHelper(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((LocalVideoPresenter) getPresenter()).pausePlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //系统返回键
                ((LocalVideoPresenter) getPresenter()).stopPlay();
                // Returning true keeps the default back handling from running again after finish.
                finish();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateTime(int dt) {
        // Also guards timeFormat and currentDate, since both are created only when osdInfo is
        // non-null.
        if (osdInfo == null)
            return;
        long time = osdInfo.getTime();
        // A non-positive base time means there is no usable timestamp, so the overlay keeps its
        // current text.
        if (time <= 0)
            return;
        // The offset is added as seconds: with an OSD time of 1,000,000 ms and dt of 5, the
        // overlay shows the moment 1,005,000 ms.
        currentDate.setTime(time + dt * 1000);
        tvTime.setText(timeFormat.format(currentDate));
    }

    @Override
    public void showEndTime(String duration) {
        tvEndTime.setText(duration);
    }

    @Override
    public void showStartTime(String startTime) {
        tvStartTime.setText(startTime);
    }

    @Override
    public void showProgress(int progress) {
        seekbar.setProgress(progress);
    }

    @Override
    public void showStopped() {
        // Stopped resets both icons to play and sound-on; showStoppedMuted differs only in showing
        // the sound-off icon.
        ivPlay.setImageResource(R.drawable.selector_btn_play);
        ivSound.setImageResource(R.drawable.selector_btn_audio_on);
    }

    @Override
    public void showPlaying() {
        ivPlay.setImageResource(R.drawable.alarm_selector_btn_pause);
    }

    @Override
    public void showStoppedMuted() {
        ivPlay.setImageResource(R.drawable.selector_btn_play);
        ivSound.setImageResource(R.drawable.alarm_selector_btn_audio_off);
    }

    @Override
    public void showPausedIcon() {
        ivPlay.setImageResource(R.drawable.selector_btn_play);
    }

    @Override
    public void setSoundIcon(boolean isSoundOn) {
        if (isSoundOn) {
            ivSound.setImageResource(R.drawable.selector_btn_audio_on);
        } else {
            ivSound.setImageResource(R.drawable.alarm_selector_btn_audio_off);
        }
    }

    @OnClick({R.id.iv_play, R.id.iv_sound})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                ((LocalVideoPresenter) getPresenter()).togglePlay();
                break;
            case R.id.iv_sound:
                ((LocalVideoPresenter) getPresenter()).toggleSound();
                break;
            default:
                break;
        }
    }

    @Override
    public void showFishEye(EapilSingleFishPlayerType type, int ptz) {
        //初始化鱼眼控制器，模式、视角设置
        fecMain.setVisibility(View.VISIBLE);
        // The presenter supplies both the mode and ptz, and the controller is raised so it draws
        // above the surface.
        fecMain.setDisplayMode(type, ptz);
        fecMain.bringToFront();
    }

    @Override
    public void hideFishEye() {
        fecMain.setVisibility(View.GONE);
    }

    /**
     * 开始保存本地视频
     */
    private void saveVideo() {
        ((LocalVideoPresenter) getPresenter()).saveToAlbum();
    }


    @Override
    public void requestSavePermission() {
        //权限获取成功之后的回调
        albumSaver.setOnGrantedListener(() -> {
            //开始保存本地视频
            saveVideo();
        });
        albumSaver.requestPermission(mContext.getString(R.string.key_album_save_to_phone));
    }

    @Override
    public void showSaveResult(boolean isSuccess) {
        int resId = isSuccess ? R.string.key_save_success : R.string.key_save_fail;
        showToast(resId);
    }

    /**
     * 显示删除文件的弹窗
     */
    private void showDeleteDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setMessage(R.string.key_delete_hint);
        // Confirm closes the screen with a delete result; cancel only dismisses the dialog.
        dialog.setConfirmButton(R.string.key_delete, () -> confirmDelete(dialog));
        dialog.setCancelButton(R.string.key_cancel, dialog::dismiss);
        dialog.show();
    }

    /**
     * 确认删除文件
     */
    private void confirmDelete(MessageDialog dialog) {
        dialog.dismiss();

        // Reports RESULT_OK to the activity that started this one, then closes.
        setResult(RESULT_OK);
        finish();
    }
}
