/*
 * Turns a list of file paths into a background job that copies each file into the Pictures
 * collection through the ContentResolver. The Observable starts nothing until it is subscribed to,
 * and then runs on an io thread. Any exception is logged and becomes false.
 */
package com.taltalia.qvfun.device.manage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.SaveImageContract;
import com.taltalia.qvfun.publico.App;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies images into the phone's album (the Pictures collection), off the main thread.
 */
public class SaveImageModel extends BaseDeviceModel implements SaveImageContract.Model {

    @Override
    public Observable<Boolean> saveToAlbum(List<String> paths) {
        // fromCallable runs copyAll on subscription; subscribeOn moves it to the io scheduler, so
        // whoever touches the view must switch back to the main thread.
        return Observable.fromCallable(() -> copyAll(paths)).subscribeOn(Schedulers.io());
    }

    /**
     * True when every file was copied; a failed copy gives false rather than an error.
     */
    private static boolean copyAll(List<String> paths) {
        try {
            // An empty list copies nothing and gives true.
            return copyFiles(paths);
        } catch (Exception e) {
            Logger.printException(e);
            return false;
        }
    }

    private static boolean copyFiles(List<String> paths) throws Exception {
        ContentResolver resolver = App.getContext().getContentResolver();
        // Stops at the first failure; files copied before it stay in the album. With three paths
        // and the second missing, the first is saved and the result is false.
        for (String path : paths) {
            File file = new File(path);
            if (!file.isFile()) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // Every file is entered as a JPEG, whatever its extension.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // From Android Q the album folder is given as a relative path; before it, the full
            // target path goes in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.DATA, new File(dir, file.getName()).getPath());
            }
            // insert makes the album entry first; the bytes are written into it afterwards.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // try-with-resources closes both streams, also when a write throws; the exception then
            // reaches copyAll.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB blocks until read gives no more bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
        return true;
    }
}
