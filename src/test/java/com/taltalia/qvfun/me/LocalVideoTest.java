/*
 * Drives the album's recording player from end to end. play() builds a yard-camera recording,
 * opens the album pager on it and taps the video button, then starts the player with the intent
 * the pager sent for a result. The tests read the overlay while moving the main looper's clock
 * forward, tap pause, mute and seek, answer the save question, and delete. The pager and player
 * stay in fields because, after a delete, the player is torn down and its result must be handed
 * back to the pager by hand.
 */
package com.taltalia.qvfun.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.me.view.ImagePagerActivity;
import com.taltalia.qvfun.me.view.LocalVideoPlayActivity;
import com.taltalia.qvfun.publico.entity.Device;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A recording played from the album's pager: its controls and overlay, saving and deleting it.
 */
public class LocalVideoTest extends MePages {
    /**
     * The recording file play() created; the tests check that saving copies it and deleting
     * removes it.
     */
    private File video;
    private ImagePagerActivity pager;
    /**
     * Kept so the delete test can pause, stop and destroy the player before passing its result
     * code to the pager.
     */
    private ActivityController<LocalVideoPlayActivity> player;
    /**
     * The intent the pager started the player with, reused as the request when the result is
     * handed back.
     */
    private Intent playIntent;

    /** Opens the album on one recording of the yard camera and taps its play button. */
    private LocalVideoPlayActivity play(int deviceType) throws Exception {
        Device yard = AlbumTest.device("CAM1", "Yard");
        // A 10-second recording at time(2, 9); the tests expect it shown from 2024-03-02 09:00:00
        // with end time 00:10. deviceType 1 makes the fish-eye controls appear and 0 hides them.
        video = AlbumTest.recording(yard, AlbumTest.time(2, 9), 10, deviceType);
        pager = AlbumTest.openPager(AlbumTest.openAlbum(), 0);
        ViewGroup pages = pager.findViewById(R.id.viewPager);
        pages.getChildAt(0).findViewById(R.id.iv_video).performClick();
        // The pager starts the player for a result, so the intent is taken from that queue;
        // setup() then takes the player through create, start and resume.
        playIntent = shadowOf(pager).getNextStartedActivityForResult().intent;
        player = Robolectric.buildActivity(LocalVideoPlayActivity.class, playIntent).setup();
        return player.get();
    }

    private static void pass(long seconds) {
        // Advances the main looper's clock, so playback timers fire as if that many seconds had
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int icon(Activity page, int id) {
        // Reads which drawable resource the icon was created from; this is how the tests tell the
        // play, pause and mute states apart.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsWithTimeOverlayPauseMuteAndSeek() throws Exception {
        LocalVideoPlayActivity page = play(0);
        assertEquals("1/1", title(page));
        assertEquals("00:10", text(page, R.id.tv_end_time));
        assertEquals("CH1", text(page, R.id.tv_channel));
        assertEquals("2024-03-02 09:00:00", text(page, R.id.tv_time));
        assertEquals(View.GONE, page.findViewById(R.id.fec_main).getVisibility());
        pass(3);
        assertEquals("00:03", text(page, R.id.tv_start_time));
        // After 3 of 10 seconds the bar reads 30, and below a progress of 80 seeks to 00:08, so
        // each second is 10 units on this bar.
        assertEquals(30, ((SeekBar) page.findViewById(R.id.seekbar)).getProgress());
        assertEquals("2024-03-02 09:00:03", text(page, R.id.tv_time));
        tap(page, R.id.iv_play);
        assertEquals(R.drawable.selector_btn_play, icon(page, R.id.iv_play));
        pass(2);
        // While paused, two more seconds pass and the time stays at 00:03.
        assertEquals("00:03", text(page, R.id.tv_start_time));
        tap(page, R.id.iv_sound);
        assertEquals(R.drawable.alarm_selector_btn_audio_off, icon(page, R.id.iv_sound));
        SeekBar seekBar = page.findViewById(R.id.seekbar);
        seekBar.setProgress(80);
        // setProgress only moves the bar; the seek happens when the listener's stop-tracking call
        // runs.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("00:08", text(page, R.id.tv_start_time));
        tap(page, R.id.iv_play);
        assertEquals(R.drawable.alarm_selector_btn_pause, icon(page, R.id.iv_play));
        // Playback resumes at 00:08 and two seconds reach the 10-second end. The button then shows
        // play again, and mute is still on.
        pass(2);
        assertEquals(R.drawable.selector_btn_play, icon(page, R.id.iv_play));
        assertEquals(R.drawable.alarm_selector_btn_audio_off, icon(page, R.id.iv_sound));
    }

    @Test
    public void fishEyeRecordingShowsTheFishEyeControls() throws Exception {
        LocalVideoPlayActivity page = play(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fec_main).getVisibility());
    }

    @Test
    public void savesThePlayedVideoAfterTheQuestion() throws Exception {
        LocalVideoPlayActivity page = play(0);
        tap(page, R.id.iv_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save work posted to the main looper finish before the toast is read.
        idle();
        assertEquals("Saved", toast());
        assertTrue(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "QvFun/" + video.getName()).exists());
    }

    @Test
    public void deletingThePlayedVideoClosesItAndTheAlbumDropsIt() throws Exception {
        LocalVideoPlayActivity page = play(0);
        tap(page, R.id.iv_delete);
        confirm();
        assertTrue(page.isFinishing());
        player.pause().stop().destroy();
        // Robolectric does not deliver the result itself, so the player's result code is passed to
        // the pager here. With its only recording deleted, the pager finishes as well.
        shadowOf(pager).receiveResult(playIntent, shadowOf(page).getResultCode(), null);
        assertFalse(video.exists());
        assertTrue(pager.isFinishing());
    }
}
