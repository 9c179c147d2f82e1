/*
 * Writes a captured bitmap as a JPEG under the app picture folder, then either hands it to a send
 * intent or offers to copy it into the phone album. Both paths start from saveBitmapToFile, and a
 * null name from it makes them show the failure message instead. Saving to the album waits for the
 * user to confirm a dialog.
 */
package com.taltalia.qvfun.device.manage.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.LockScreenUtil;
import com.taltalia.qvfun.device.manage.contract.SaveImageContract;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.me.save.SaveClickListener;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.util.BitmapUtil;
import com.taltalia.qvfun.publico.util.MediaSaveHelper;
import com.taltalia.qvfun.publico.util.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaveImagePresenter extends
    BaseDevicePresenter<SaveImageContract.Model, SaveImageContract.View>
    implements SaveImageContract.Presenter {

  public SaveImagePresenter(SaveImageContract.Model model,
      SaveImageContract.View view) {
    super(model, view);
  }

  private String saveBitmapToFile(Bitmap bitmap) {
    long time = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    // Names have one-second resolution, so two saves within the same second get the same name.
    String fileName = sdf.format(new Date(time)) + ".jpg";
    boolean isSaved = BitmapUtil.saveBitmap(bitmap, AppData.picturePath, fileName);
    if (!isSaved) {
      fileName = null;
    }
    return fileName;
  }

  @Override
  public void shareImage(Bitmap bitmap) {
    String fileName = saveBitmapToFile(bitmap);
    if (fileName != null) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        File file = new File(AppData.picturePath, fileName);
        if (file.exists()) {
          shareIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
          Uri uri = FileProvider.getUriForFile(
              context,
              "com.godrej.seethruplus.file_provider",
              file);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
          getView().showMessage(R.string.key_fail);
          return;
        }
      } else {
        shareIntent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("file://" + AppData.picturePath + "/" + fileName));
      }
      getView().launchIntent(shareIntent);
    } else {
      getView().showMessage(R.string.key_fail);
    }
  }

  @Override
  public void saveImage(Bitmap bitmap) {
    String fileName = saveBitmapToFile(bitmap);
    String path = AppData.picturePath + fileName;
    // The list holds at most one path and stays empty when the write failed, which leads to the
    // failure message below.
    List<String> photoList = new ArrayList<>();
    if (fileName != null) {
      photoList.add(path);
    }
    MediaSaveHelper mediaSaveHelper = new MediaSaveHelper(context);
    if (!photoList.isEmpty()) {
      mediaSaveHelper.setOnPositiveClickListener(new MediaSaveHelper.OnPositiveClickListener() {
        @Override
        public void setDialogPositiveButtonListener() {
          // With the lock-screen setting on, the save runs through the model, with a loading
          // indicator shown and the result delivered on the main thread; otherwise
          // SaveClickListener saves the list directly.
          if (LockScreenUtil.isEnabled()) {
            getView().showLoading();
            getModel().saveToAlbum(photoList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                  @Override
                  public void onResult(Boolean result) {
                    super.onResult(result);
                    // The view may have been detached during the save, so nothing is shown in that
                    // case.
                    if (!isViewAttached()) {
                      return;
                    }
                    getView().hideLoading();
                    getView().showSaveResult(result);
                  }
                });
          } else {
            new SaveClickListener((Activity) context, photoList).saveAll();
          }
        }
      });
      // Nothing is copied to the album until the user confirms this dialog.
      mediaSaveHelper.show(context.getString(R.string.key_album_save_to_phone));
    } else {
      getView().showMessage(R.string.key_fail);
    }
  }
}
