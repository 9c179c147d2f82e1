/*
 * loadItems lists the picture folder and turns each .jpg or .mp4 whose name starts with a number
 * into an ImageItem, sorted by that number. saveToAlbum copies the chosen files to DCIM on the IO
 * scheduler and has the media scanner index each copy. delete removes one file. Nothing is cached,
 * so each load reflects the folder at that moment.
 */
package com.taltalia.qvfun.me.model;

import android.os.Environment;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.common.util.FileCopier;
import com.taltalia.common.util.MediaScanner;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.app.AppData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The media the app saved: snapshots (.jpg) and recordings (.mp4) in AppData.picturePath, named
 * by DeviceManager.getSnapshotFileName / getRecordFileName ("time_cid..._OSD...").
 */
public class PhotoAlbumModel extends BaseModel {

    /**
     * Newest first. Files whose name does not start with the time taken are not the app's media.
     */
    public List<ImageItem> loadItems() {
        List<ImageItem> items = new ArrayList<>();
        File[] files = new File(AppData.picturePath).listFiles();
        // listFiles gives null when the folder is missing or unreadable; an empty list is returned
        // then.
        if (files == null) {
            return items;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".jpg") && !name.endsWith(".mp4")) {
                continue;
            }
            try {
                // The time is the text before the first underscore or dot: "123_cid_OSD.jpg" gives
                // 123, while "abc_x.jpg" throws and is skipped.
                items.add(new ImageItem(file.getPath(), Long.parseLong(name.split("[_.]")[0])));
            } catch (NumberFormatException e) {
                // not a snapshot or a recording
            }
        }
        // Comparing b with a sorts in descending order: times 5, 9, 7 come out as 9, 7, 5.
        Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return items;
    }

    /**
     * Copies the files into the phone's album (DCIM/<app name>) and announces them to the
     * gallery, off the main thread. True when every file was copied.
     */
    public Observable<Boolean> saveToAlbum(List<String> paths) {
        // fromCallable runs the copy only when subscribed, and subscribeOn moves it to an IO
        // thread; the thread that observes the result is left to the caller.
        return Observable.fromCallable(() -> copyToAlbum(paths)).subscribeOn(Schedulers.io());
    }

    private boolean copyToAlbum(List<String> paths) {
        File albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                App.getContext().getString(R.string.app_name));
        // An empty list gives false, so saving nothing is not reported as success.
        boolean saved = !paths.isEmpty();
        for (String path : paths) {
            // The copy keeps the source's file name.
            File dest = new File(albumDir, new File(path).getName());
            if (FileCopier.copy(new File(path), dest)) {
                MediaScanner.scanFile(dest.getPath(), null);
            } else {
                // A failed copy does not stop the loop; the remaining files are still copied.
                saved = false;
            }
        }
        return saved;
    }

    public boolean delete(String path) {
        // Returns false when the file is missing or cannot be removed.
        return new File(path).delete();
    }
}
