/*
 * Builds the album grid from the model's items, filtered by device, media type and day, and gives
 * the view the list together with the current edit mode. filterPhotos stores the filters and
 * reloads; loadPhotos applies whatever filters are stored, so the reload after a delete keeps
 * them. Saving reports its result once on the main thread, while deleting removes each file and
 * then lists again.
 */
package com.taltalia.qvfun.me.presenter;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.common.util.HashUtils;
import com.taltalia.qvfun.me.contract.PhotoAlbumContract;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.me.model.PhotoAlbumModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Lists the saved media through the current filters (device, type, date), keeps the edit mode,
 * and saves or deletes a selection.
 */
public class PhotoAlbumPresenterImpl extends MvpPresenter<PhotoAlbumModel, PhotoAlbumContract.PhotoAlbumView>
        implements PhotoAlbumContract.PhotoAlbumPresenter {
    /**
     * Formats an item's time as year-month-day text, so it can be compared as a string with the
     * date filter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Passed to the view with every list, so the grid is always drawn in the current mode.
     */
    private EditMode editMode = EditMode.Normal;
    /**
     * The filters; null means all.
     */
    private String cid;
    private String type;
    private String date;

    public PhotoAlbumPresenterImpl(PhotoAlbumModel model, PhotoAlbumContract.PhotoAlbumView view) {
        super(model, view);
    }

    @Override
    public EditMode getEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(EditMode mode) {
        editMode = mode;
    }

    @Override
    public void loadPhotos() {
        // Items keep the model's order; when nothing matches, the view gets an empty list.
        List<ImageItem> items = new ArrayList<>();
        for (ImageItem item : getModel().loadItems()) {
            if (matches(item)) {
                items.add(item);
            }
        }
        getView().showPhotos(items, editMode);
    }

    /**
     * type and date come as the shown labels: the "all" labels clear that filter.
     */
    @Override
    public void filterPhotos(String cid, String type, String date) {
        this.cid = cid;
        // A filter equal to the all-types label is stored as null, meaning no type filter; any
        // other label is kept as given.
        this.type = getString(R.string.key_all_types).equals(type) ? null : type;
        this.date = getString(R.string.key_all_date).equals(date) ? null : date;
        loadPhotos();
    }

    /**
     * An item passes only when every filter that is set holds, checked as device, then type, then
     * day.
     */
    private boolean matches(ImageItem item) {
        if (cid != null) {
            // The file name holds the device as one "_"-separated part: "cid" and the encoded cid.
            String name = new File(item.getPath()).getName();
            // The name is cut at its last dot and split at '_'; a part must equal "cid" plus the
            // encoded cid exactly, so a cid that is only a prefix of another does not match.
            List<String> parts = Arrays.asList(name.substring(0, name.lastIndexOf('.')).split("_"));
            if (!parts.contains("cid" + HashUtils.encodeName(cid))) {
                return false;
            }
        }
        // Under a type filter, videos pass only when the filter is the video label, and other
        // items only when it is not.
        if (type != null && item.isVideo() != type.equals(getString(R.string.key_video))) {
            return false;
        }
        // The item's time goes into Date as milliseconds; only items on the same local day as the
        // filter text pass.
        return date == null || date.equals(dateFormat.format(new Date(item.getTime())));
    }

    @Override
    public void savePhotos(List<ImageItem> items) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            paths.add(item.getPath());
        }
        // Reports once the model is done, on the main thread; a view that has gone gets nothing.
        getModel().saveToAlbum(paths).observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> {
            if (getView() != null) {
                getView().showOperationResult(saved);
            }
        });
    }

    /**
     * The grid shows the result: it is listed again without the deleted files.
     */
    @Override
    public void deletePhotos(List<ImageItem> items) {
        for (ImageItem item : items) {
            // The result of each delete is ignored; the reload that follows shows whatever files
            // remain.
            getModel().delete(item.getPath());
        }
        loadPhotos();
    }
}
