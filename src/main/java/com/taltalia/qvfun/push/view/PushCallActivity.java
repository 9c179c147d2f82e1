/*
 * Runs a device call on one page. initData resolves the device and builds a PlayerItem on a new GL
 * surface, and accept starts the video. The play-status callback then starts listening and talk
 * once. hangUp tears everything down in reverse and finishes. AppState.activeCall marks the call
 * this page owns, so onDestroy can tell whether a hang-up is still due.
 */
package com.taltalia.qvfun.push.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.data.AppState;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.push.contract.PushContract;
import com.taltalia.qvfun.push.entity.AlarmMessageInfo;
import com.taltalia.qvfun.push.presenter.PushPreviewModel;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

/**
 * The call page (extras alarm_message_info, intent_in_background, auto_accept_indoor_call,
 * intent_device_uid): a device calls. Accepting (at once with auto_accept_indoor_call) starts its
 * video, the talk and listening; rejecting or hanging up stops them and leaves. While the call
 * runs, the speaker (listening) and the microphone (mute) can be switched.
 */
public class PushCallActivity extends TitlebarBaseActivity implements PushContract.DeviceCallView {
    /**
     * Call states: 0 ringing, 1 connecting, 2 talking, 3 ended.
     */
    private static final int STATE_RINGING = 0, STATE_CONNECTING = 1, STATE_TALKING = 2, STATE_ENDED = 3;

    /**
     * PushPreviewModel has no fields, so all player state lives in callItem.
     */
    private final PushContract.PreviewModel model = new PushPreviewModel();
    private TextView deviceText;
    private TextView stateText;
    private TextView speakerButton;
    private TextView muteButton;
    private View incomingView;
    private View activeView;
    private ViewGroup videoView;
    /**
     * Stays null when initData finds no device; the rest of the page checks for that before using
     * it.
     */
    private PlayerItem callItem;
    /**
     * Set once and never cleared, so a second accept, such as a tap after auto-accept, does
     * nothing.
     */
    private boolean accepted;
    /**
     * Makes the listen and talk setup run once, even if the play status repeats.
     */
    private boolean talkStarted;
    /**
     * Speaker is on and mute is off by default; the toggles can change both before accept, and
     * onCallAccepted shows them.
     */
    private boolean speaker = true;
    private boolean muted;

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_call;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Lets the call page show over the lock screen and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setTitleText(getString(R.string.key_call));
        deviceText = findViewById(R.id.tv_call_device);
        stateText = findViewById(R.id.tv_call_state);
        speakerButton = findViewById(R.id.tv_call_speaker);
        muteButton = findViewById(R.id.tv_call_mute);
        incomingView = findViewById(R.id.ll_call_incoming);
        activeView = findViewById(R.id.ll_call_active);
        videoView = findViewById(R.id.fl_call_video);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_call_accept).setOnClickListener(v -> accept());
        findViewById(R.id.tv_call_reject).setOnClickListener(v -> hangUp(false));
        findViewById(R.id.tv_call_end).setOnClickListener(v -> hangUp(true));
        speakerButton.setOnClickListener(v -> switchSpeaker(!speaker));
        muteButton.setOnClickListener(v -> switchMute(!muted));
    }

    @Override
    public void initData() {
        AlarmMessageInfo alarm = getIntent().getParcelableExtra("alarm_message_info");
        // The alarm's cid comes first; intent_device_uid is used only when there is no alarm.
        String uid = alarm != null ? alarm.getCid() : getIntent().getStringExtra("intent_device_uid");
        Device device = TextUtils.isEmpty(uid) ? null : DeviceList.getDevice(uid);
        // The page closes before any surface or player exists, so callItem stays null.
        if (device == null) {
            finish();
            return;
        }
        Channel channel = device.getOnlyChannel();
        // Only single-channel devices get the channel number converted from the alarm's source and
        // channel; multi-channel devices keep their only channel as it is.
        if (alarm != null && !device.isHaveMultiChannel()) {
            channel.setChannelNum(AlarmSdk.getInstance().convertChannelNum(device, alarm.getSource(), alarm.getChannel()));
        }
        MyGLSurfaceView surface = new MyGLSurfaceView(this);
        // The surface has to exist before setPlayListeners, which binds it to the player through
        // setPlayView.
        videoView.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        callItem = new PlayerItem(0, channel, surface);
        // Creates the player core; without this step startPlay would get -3 from the model's item
        // check.
        model.setPlayListeners(callItem, this::onPlayStatus, null, null);
        showDevice(device);
        showCallView();
        // Runs after the views are filled and the ringing state is shown, so accept moves on from
        // a complete page.
        if (getIntent().getBooleanExtra("auto_accept_indoor_call", false)) {
            accept();
        }
    }

    private void accept() {
        if (accepted) {
            return;
        }
        accepted = true;
        // Published before playing; hangUp clears it, and onDestroy compares against it.
        AppState.activeCall = callItem;
        // Any negative counts as failure, including -3 for an invalid item; the page then ends the
        // call and closes.
        if (model.startPlay(callItem) < 0) {
            showMessage(R.string.key_connect_fail);
            hangUp(true);
            return;
        }
        setCallState(STATE_CONNECTING);
        onCallAccepted();
    }

    /**
     * The video plays: the talk starts (unless muted) and the device is heard on the speaker.
     */
    private void onPlayStatus(int status) {
        if (!accepted || callItem == null) {
            return;
        }
        // Both the callback status and the player's own state must be 4 before audio starts;
        // status 3 ends the call.
        if (status == 4 && model.getPlayerState(callItem) == 4) {
            if (!talkStarted) {
                talkStarted = true;
                model.setListening(callItem, speaker);
                // While muted, talk is not started here; unmuting later starts it through
                // switchMute.
                if (!muted) {
                    model.startTalk(callItem, this::onTalkResult);
                }
            }
        } else if (status == 3) {
            showMessage(R.string.key_connect_fail);
            hangUp(true);
        }
    }

    private void onTalkResult(int code) {
        if (code == 0) {
            setCallState(STATE_TALKING);
        } else {
            // The state text stays at connecting after a failed talk.
            showError(code);
        }
    }

    private void switchSpeaker(boolean on) {
        // There is no accepted check here; the model skips only an invalid item.
        model.setListening(callItem, on);
        setSpeaker(on);
    }

    private void switchMute(boolean mute) {
        if (mute) {
            model.stopTalk(callItem);
        } else {
            model.startTalk(callItem, this::onTalkResult);
        }
        // The button state changes whatever the talk result is; that result comes later through
        // onTalkResult.
        setMuted(mute);
    }

    /**
     * Stops talk and video and leaves: an ended call (end) or a rejected one.
     */
    private void hangUp(boolean end) {
        if (callItem != null) {
            // Talk and listening stop before the video stops and the core is released.
            model.stopTalk(callItem);
            model.setListening(callItem, false);
            model.stopPlay(callItem);
            model.releasePlayer(callItem);
        }
        // Cleared so that onDestroy does not hang up a second time.
        AppState.activeCall = null;
        setCallState(STATE_ENDED);
        if (end) {
            onCallEnded();
        } else {
            onCallRejected();
        }
    }

    @Override
    public void showDevice(Device device) {
        deviceText.setText(device.getDeviceName());
    }

    @Override
    public void showCallView() {
        incomingView.setVisibility(View.VISIBLE);
        activeView.setVisibility(View.GONE);
        setCallState(STATE_RINGING);
    }

    @Override
    public void hideCallView() {
        incomingView.setVisibility(View.GONE);
        activeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCallState(int state) {
        // state must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        int[] texts = {R.string.key_call_ringing, R.string.key_call_connecting, R.string.key_call_talking,
                R.string.key_call_ended};
        stateText.setText(texts[state]);
    }

    @Override
    public void setSpeaker(boolean isSpeaker) {
        speaker = isSpeaker;
        speakerButton.setSelected(isSpeaker);
        speakerButton.setText(isSpeaker ? R.string.key_call_speaker_on : R.string.key_call_speaker_off);
    }

    @Override
    public void setMuted(boolean isMute) {
        muted = isMute;
        muteButton.setSelected(isMute);
        muteButton.setText(isMute ? R.string.key_call_unmute : R.string.key_call_mute);
    }

    @Override
    public void onCallAccepted() {
        hideCallView();
        // Applies the current values again, so the buttons show any choice made before the call
        // connected.
        setSpeaker(speaker);
        setMuted(muted);
    }

    @Override
    public void onCallRejected() {
        finish();
    }

    @Override
    public void onCallEnded() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Tears the call down when the page goes by other means, such as back. The identity check
        // skips this when hangUp already ran or another page now owns activeCall.
        if (accepted && AppState.activeCall == callItem) {
            hangUp(true);
        }
        super.onDestroy();
    }
}
