/*
 * Drives one player for a recorded file and mirrors its state on the view. initPlayer must run
 * first: it creates the player, picks the fish-eye or flat view from the file's OSD info, loads
 * the file and starts playing. Every other method uses that player, and onDestroy releases it.
 * Progress arrives through onProgress, which turns seconds into mm:ss labels and a 0 to 100 seek
 * value. Saving takes two steps: requestSave keeps the paths and asks the view for permission,
 * then saveToAlbum writes them.
 */
package com.taltalia.qvfun.me.presenter;

import android.content.Context;

import com.eapil.lib.EapilSingleFishPlayerType;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.me.contract.LocalVideoContract;
import com.taltalia.qvfun.me.model.PhotoAlbumModel;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Plays one recording on the player: play and pause, sound, seeking (the seek bar counts in
 * percent of the file), the fish-eye views of a fish-eye recording, and saving it to the album.
 */
public class LocalVideoPresenter extends MvpPresenter<PhotoAlbumModel, LocalVideoContract.View> {
    /**
     * The seek bar's range; values convert to and from player time through the duration. Example:
     * duration 200 and position 50 give 50*100/200 = 25, and seekTo(25) gives back 25*200/100 =
     * 50.
     */
    private static final int SEEK_MAX = 100;
    /**
     * Created by initPlayer; every other method expects it to exist already.
     */
    private QvPlayerCore player;
    /**
     * The files of the last save request, saved once the view has the permission.
     */
    private List<String> savePaths;

    public LocalVideoPresenter(Context context, LocalVideoContract.View view) {
        super(new PhotoAlbumModel(), view);
    }

    /**
     * A path that is not a recording leaves the player stopped.
     */
    public void initPlayer(String path, MyGLSurfaceView surface) {
        player = new QvPlayerCore(null);
        // The OSD info read from the path picks the view mode: device type 1 is drawn as fish-eye
        // (mode 1), and any other type or no info gives a flat picture (0).
        QvDeviceOsdInfo osdInfo = DeviceManager.parseOsdInfo(path);
        boolean fishEye = osdInfo != null && osdInfo.getDeviceType() == 1;
        player.setPlayView(surface, fishEye ? 1 : 0);
        if (fishEye) {
            getView().showFishEye(player.getFishEyesPlayerType(), player.getFishEyesFixType());
        } else {
            getView().hideFishEye();
        }
        // A non-zero return from setPlayFile means the file was not loaded, so no progress
        // listener is set and the view only shows stopped; the fish-eye controls were already set
        // above.
        if (path == null || player.setPlayFile(path) != 0) {
            getView().showStopped();
            return;
        }
        player.setPlayProgressListener(this::onProgress);
        // formatTime reads the player's times as seconds.
        getView().showStartTime(formatTime(0));
        getView().showEndTime(formatTime(player.getDuration()));
        player.startPlay();
        getView().showPlaying();
    }

    /**
     * Called by the player with the position and the duration. Example: position 30 and duration
     * 120 give the label 00:30 and the seek value 30*100/120 = 25; a zero duration shows 0 instead
     * of dividing by it.
     */
    private void onProgress(int position, int duration) {
        if (getView() == null) {
            return;
        }
        getView().showStartTime(formatTime(position));
        getView().showProgress(duration > 0 ? position * SEEK_MAX / duration : 0);
        getView().updateTime(position);
        // State 5 is treated as the end of the file: the controls go back to stopped and the view
        // is told that playback finished.
        if (player.getPlayerState() == 5) {
            showStopped();
            getView().onPlayFinished();
        }
    }

    /**
     * Keeps the muted look on a stopped player when sound is off.
     */
    private void showStopped() {
        if (player.isMute()) {
            getView().showStoppedMuted();
        } else {
            getView().showStopped();
        }
    }

    /**
     * Minutes are not wrapped into hours, so 3725 seconds gives 62:05.
     */
    private static String formatTime(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Pauses a playing file, goes on with a paused one and plays a stopped one again.
     */
    public void togglePlay() {
        // A zero duration is taken as nothing to play, which is also the case after initPlayer
        // stopped early.
        if (player.getDuration() == 0) {
            return;
        }
        // State 4 is the one treated as playing and 6 the paused one; any other state, a finished
        // file included, starts playing anew.
        switch (player.getPlayerState()) {
            case 4:
                pausePlay();
                break;
            case 6:
                player.resume();
                getView().showPlaying();
                break;
            default:
                player.startPlay();
                getView().showPlaying();
                break;
        }
    }

    public void toggleSound() {
        // The icon is set from the mute flag read back after the change, and sound on means not
        // muted.
        player.setMute(!player.isMute());
        getView().setSoundIcon(!player.isMute());
    }

    public void pausePlay() {
        // Only state 4 is paused, so a call on a stopped or paused player does nothing.
        if (player.getPlayerState() == 4) {
            player.pause();
            getView().showPausedIcon();
        }
    }

    public void stopPlay() {
        player.stop();
        showStopped();
    }

    /**
     * progress: the seek bar's value, in percent of the file.
     */
    public void seekTo(int progress) {
        // Multiplying before dividing keeps whole seconds: 40 on a 300-second file seeks to
        // 40*300/100 = 120.
        player.seekTo(progress * player.getDuration() / SEEK_MAX);
    }

    public void setFishEyeMode(EapilSingleFishPlayerType type) {
        player.setFishEyesPlayerType(type);
    }

    public void setFixType(int fixType) {
        player.setFishEyesFixType(fixType);
    }

    /**
     * The view asks for the permission to write the album and then calls saveToAlbum.
     */
    public void requestSave(List<String> paths) {
        // Kept until saveToAlbum runs; a second request before then replaces the first one.
        savePaths = paths;
        getView().requestSavePermission();
    }

    public void saveToAlbum() {
        // Writes the paths of the last requestSave; the result arrives on the main thread and is
        // dropped if the view has gone.
        getModel().saveToAlbum(savePaths).observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> {
            if (getView() != null) {
                getView().showSaveResult(saved);
            }
        });
    }

    /**
     * The player is freed with the screen, however the screen closes.
     */
    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
