/*
 * Pages through a shared image list taken from AppData, titling each page "n/total". The
 * titlebar's right view holds save and delete buttons. Tapping an item opens a local video player.
 * The presenter does the saving and deleting and reports back through showSaveResult,
 * onImageDeleted or onAllImagesDeleted. currentIndex is the item that save, delete and the player
 * title act on, and setResult(RESULT_OK) after a deletion tells the caller the list changed.
 */
package com.taltalia.qvfun.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.me.adapter.ImagePagerAdapter;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.me.contract.ImagePagerContract;
import com.taltalia.qvfun.me.presenter.ImagePagerPresenter;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.MultiTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends TitlebarBaseActivity implements ImagePagerContract.View {
    /**
     * Request code for the video player; a RESULT_OK coming back from it deletes the image on
     * screen.
     */
    private static final int TAKE_VIDEO_REQUEST_CODE = 0;
    @BindView(R.id.viewPager)
    MultiTouchViewPager viewPager;
    private List<ImageItem> images;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Only updatePageTitle writes this index.
     */
    private int currentIndex;

    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public ImagePagerPresenter createPresenter() {
        return new ImagePagerPresenter(this, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View titlebarRightView = LayoutInflater.from(this).inflate(R.layout.file_title_right_view, null);
        titlebarRightView.findViewById(R.id.iv_save).setOnClickListener(this::onSaveClicked);
        titlebarRightView.findViewById(R.id.iv_delete).setOnClickListener(this::onDeleteClicked);
        mTitlebar.setRightView(titlebarRightView);
    }

    private void onSaveClicked(View view) {
        List<String> paths = new ArrayList<>();
        // Only the image on the current page is saved, passed as a one-element list.
        paths.add(images.get(currentIndex).getPath());
        ((ImagePagerPresenter) getPresenter()).saveImages(paths);
    }

    private void onDeleteClicked(View view) {
        showDeleteConfirm();
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The same list reference is handed to the adapter and to the presenter.
        images = AppData.previewImageList;
        pagerAdapter = new ImagePagerAdapter(mContext, images);
        pagerAdapter.setListener(item -> openVideoPlayer(item));
        viewPager.setAdapter(pagerAdapter);
        ((ImagePagerPresenter) getPresenter()).setImages(images);
        // The start page comes from the "position" extra and defaults to 0.
        showPage(intent.getIntExtra("position", 0));
    }

    private void openVideoPlayer(ImageItem item) {
        openActivity(LocalVideoPlayActivity.class, TAKE_VIDEO_REQUEST_CODE, intent -> putVideoExtras(item, intent));
    }

    private void putVideoExtras(ImageItem item, Intent intent) {
        intent.putExtra("intent_path", item.getPath());
        // For example, currentIndex 2 with 5 images gives the title "3/5".
        intent.putExtra("intent_title", (currentIndex + 1) + "/" + images.size());
    }

    @Override
    public void showSaveResult(boolean result) {
        showMessage(result ? R.string.key_save_success : R.string.key_save_fail);
    }

    @Override
    public void onImageDeleted() {
        setResult(RESULT_OK);
        // The adapter is refreshed, then the same index is shown again and the title is rebuilt
        // from the current images.size(); currentIndex itself is not moved.
        pagerAdapter.notifyDataSetChanged();
        showPage(currentIndex);
        updatePageTitle(currentIndex);
    }

    @Override
    public void onAllImagesDeleted() {
        // With no images left the screen closes, and the caller learns of the change through
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void showDeleteConfirm() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setMessage(R.string.key_delete_hint);
        dialog.setConfirmButton(R.string.key_delete, () -> confirmDelete(dialog));
        dialog.setCancelButton(R.string.key_cancel, dialog::dismiss);
        dialog.show();
    }

    private void confirmDelete(MessageDialog dialog) {
        // The dialog is dismissed before the presenter is asked to delete.
        dialog.dismiss();
        ((ImagePagerPresenter) getPresenter()).deleteImage(currentImage());
    }

    private void showPage(int position) {
        viewPager.setCurrentItem(position, false);
        // ViewPager calls onPageSelected only when the item changes, and it already starts at 0,
        // so for position 0 the title and currentIndex are set here directly.
        if (position == 0) {
            updatePageTitle(0);
        }
    }

    private void updatePageTitle(int index) {
        // For example, index 0 with 5 images gives "1/5".
        setTitleText((index + 1) + "/" + images.size());
        currentIndex = index;
    }

    private ImageItem currentImage() {
        return images.get(currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result deletes the image currently shown.
        if (resultCode == RESULT_OK) {
            ((ImagePagerPresenter) getPresenter()).deleteImage(currentImage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pager;
    }

}
