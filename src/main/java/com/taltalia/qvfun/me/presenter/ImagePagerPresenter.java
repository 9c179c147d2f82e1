/*
 * Lets the image pager save the shown files to the album or delete one of them. The pager hands
 * over its own list through setImages before any delete, because deleteImage removes the item from
 * that list in place and then tells the view whether any page is left. Saving runs on the model's
 * stream and reports back on the main thread.
 */
package com.taltalia.qvfun.me.presenter;

import android.content.Context;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.ImagePagerContract;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.me.model.PhotoAlbumModel;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Saves or deletes the album item the pager shows. It works on the pager's own list, so a
 * deleted item leaves the pages too.
 */
public class ImagePagerPresenter extends MvpPresenter<PhotoAlbumModel, ImagePagerContract.View> {
    /**
     * The pager's own list, held without a copy, so a removal here changes what the pager shows;
     * it stays null until setImages runs.
     */
    private List<ImageItem> images;

    public ImagePagerPresenter(Context context, ImagePagerContract.View view) {
        super(new PhotoAlbumModel(), view);
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public void saveImages(List<String> paths) {
        // The result is delivered on the main thread, and a view that has already gone gets
        // nothing.
        getModel().saveToAlbum(paths).observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> {
            if (getView() != null) {
                getView().showSaveResult(saved);
            }
        });
    }

    /**
     * An item whose file cannot be deleted stays.
     */
    public void deleteImage(ImageItem item) {
        // The list is only touched after the model reports the file gone, so a failed delete
        // changes neither the list nor the view.
        if (!getModel().delete(item.getPath())) {
            return;
        }
        images.remove(item);
        // Removing the last item leaves no page to show, so the view gets a call of its own for
        // that case.
        if (images.isEmpty()) {
            getView().onAllImagesDeleted();
        } else {
            getView().onImageDeleted();
        }
    }
}
