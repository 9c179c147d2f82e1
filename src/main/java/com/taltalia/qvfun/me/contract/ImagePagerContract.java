/*
 * Only the View side is declared: the result of saving, and the two outcomes of deleting the shown
 * item.
 */
package com.taltalia.qvfun.me.contract;

/**
 * The full-screen pager over the album's media.
 */
public interface ImagePagerContract {

    interface View {
        void showSaveResult(boolean result);

        /**
         * The shown item was deleted and others are left.
         */
        void onImageDeleted();

        void onAllImagesDeleted();
    }
}
