/*
 * The presenter owns the edit mode, which is read and set through it. The view always receives the
 * items together with the mode to draw them in.
 */
package com.taltalia.qvfun.me.contract;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.me.entity.ImageItem;

import java.util.List;

/**
 * The album of saved snapshots and recordings.
 */
public interface PhotoAlbumContract {

    interface PhotoAlbumView extends IView {
        /**
         * The mode comes with the items, so one call redraws both the cells and their check marks.
         */
        void showPhotos(List<ImageItem> items, EditMode mode);

        /**
         * Result of saving the selection to the phone's album.
         */
        void showOperationResult(boolean isSuccess);
    }

    interface PhotoAlbumPresenter extends BasePresenter {
        EditMode getEditMode();

        void setEditMode(EditMode mode);

        void loadPhotos();

        /**
         * cid null, and the "all types" and "all dates" labels, mean no filter; a date is
         * yyyy-MM-dd.
         */
        void filterPhotos(String cid, String type, String date);

        void savePhotos(List<ImageItem> items);

        void deletePhotos(List<ImageItem> items);
    }
}
