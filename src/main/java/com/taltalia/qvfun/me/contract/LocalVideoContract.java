/*
 * Only the View side is declared. Its callbacks move the player screen between its playing, paused
 * and stopped looks, and keep its times, progress, sound icon, fish-eye view and save result
 * current.
 */
package com.taltalia.qvfun.me.contract;

import com.eapil.lib.EapilSingleFishPlayerType;

/**
 * Playback of one recorded file.
 */
public interface LocalVideoContract {

    interface View {
        void onPlayFinished();

        /**
         * dt: seconds played, for the time overlay.
         */
        void updateTime(int dt);

        void showEndTime(String duration);

        void showStartTime(String startTime);

        /**
         * progress: the seek bar's value, in percent of the file.
         */
        void showProgress(int progress);

        void showStopped();

        void showPlaying();

        void showStoppedMuted();

        void showPausedIcon();

        void setSoundIcon(boolean isSoundOn);

        /**
         * Shows the fish-eye view with the given type and ptz; hideFishEye removes it.
         */
        void showFishEye(EapilSingleFishPlayerType type, int ptz);

        void hideFishEye();

        void requestSavePermission();

        void showSaveResult(boolean isSuccess);
    }
}
