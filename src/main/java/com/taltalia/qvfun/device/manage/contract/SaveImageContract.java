package com.taltalia.qvfun.device.manage.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Sharing an image of the device, or saving it to the phone's album.
 */
public interface SaveImageContract {
    /**
     * The presenter takes a Bitmap, and the model copies files into the album by their paths.
     */
    interface Model extends DeviceModel {
        /**
         * Emits one Boolean, true only when every path was copied; SaveImageModel turns a failed
         * copy into false, not an error.
         */
        Observable<Boolean> saveToAlbum(List<String> paths);
    }

    interface View extends DeviceView {
        void launchIntent(Intent intent);

        void showSaveResult(boolean result);
    }

    interface Presenter extends DevicePresenter {
        void shareImage(Bitmap bitmap);

        void saveImage(Bitmap bitmap);
    }
}
