/*
 * Album screen that shows picture and video items in a three-column grid with sticky headers. The
 * items can be filtered by device, type and date from a drop-down menu, and selected items can be
 * deleted or saved to the phone. The presenter loads and filters the items and holds the edit
 * mode, then calls back showPhotos and showOperationResult, which feed the adapter. The adapter is
 * created by the first showPhotos call and reused afterwards, and onEditClicked ignores taps until
 * then. The three filter fields are always sent together on every reload.
 */
package com.taltalia.qvfun.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvfun.me.adapter.FilterAdapter;
import com.taltalia.qvfun.me.adapter.PhotoAdapter;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.me.contract.PhotoAlbumContract;
import com.taltalia.qvfun.me.model.PhotoAlbumModel;
import com.taltalia.qvfun.me.presenter.PhotoAlbumPresenterImpl;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.adapter.DeviceAdapter;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.widget.DropDownMenu;
import com.taltalia.qvfun.publico.widget.MessageDialog;
import com.taltalia.qvfun.publico.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhotoAlbumActivity extends TitlebarBaseActivity implements
        PhotoAlbumContract.PhotoAlbumView {

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.list_files)
    StickyGridHeadersGridView fileGrid;

    private PhotoAdapter adapter;

    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;

    /**
     * Current device filter. It starts as a placeholder Device that carries only the all-devices
     * name, and its cid is what reloadPhotos sends.
     */
    private Device selectedDevice;
    /**
     * This field and the date filter hold display text: the localized "all" label, a picked type
     * label, or a year-month-day string built from the picker.
     */
    private String selectedType;
    private String selectedDate;

    /**
     * Tab titles, in the same order as menuViews: device, type, date.
     */
    private List<String> menuTitles = new ArrayList<>();

    /**
     * Drop-down panels, matched to menuTitles by index.
     */
    private List<View> menuViews = new ArrayList<>();

    /**
     * Value passed by the last select-all click. It flips on each click, so the first click selects
     * all, and goes back to false when edit mode ends or an operation result arrives.
     */
    private boolean selectAll = false;

    public PhotoAlbumPresenterImpl newPresenter() {
        return new PhotoAlbumPresenterImpl(new PhotoAlbumModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_my_photo_album));
        fileGrid.setNumColumns(3);
    }

    @Override
    public void initListener() {
        // The right title-bar button toggles edit mode. setEditMode swaps its icon between edit
        // and close.
        setRightButton(R.drawable.photo_album_selector_btn_edit, this::onEditClicked);
        fileGrid.addOnLayoutChangeListener(this::onBottomLayoutChanged);
    }

    /**
     * Flips between Normal and Edit based on the presenter's current mode. It returns early before
     * the first load because setEditMode calls into the adapter.
     */
    private void onEditClicked(View selector) {
        if (adapter == null) {
            return;
        }
        EditMode newEditMode = ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).getEditMode() == EditMode.Normal
                ? EditMode.Edit : EditMode.Normal;
        setEditMode(newEditMode);
    }

    private void onBottomLayoutChanged(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        // Reacts only to a real move of the grid's bottom edge, for example oldb 1200 to b 1080.
        // The first layout, where oldb is 0, and passes that keep the same bottom are ignored.
        if (b > 0 && oldb > 0 && b != oldb) {
            Logger.debug("on bottom change: old = " + oldb + " new = " + b);
            // After this layout pass: a reload inside it asks for a layout that the pass drops, so
            // the cells would stay bound to the old list and the first tap would select a stale item.
            fileGrid.post(this::refreshPhotos);
        }
    }


    @Override
    public void initData() {
        // All three tabs start with their "all" labels.
        menuTitles.add(getString(R.string.key_all_device));
        menuTitles.add(getString(R.string.key_all_types));
        menuTitles.add(getString(R.string.key_all_date));
        selectedDevice = new Device();
        selectedDevice.setDeviceName(getString(R.string.key_all_device));
        selectedType = getString(R.string.key_all_types);
        selectedDate = getString(R.string.key_all_date);

        // The device panel lists the all-devices placeholder at index 0, followed by the shared
        // device list.
        List<Device> mDeviceList = new ArrayList<>();
        mDeviceList.add(selectedDevice);
        mDeviceList.addAll(DeviceList.mList);
        setupFilterMenu(mDeviceList);

        // The first load is run as the storage-permission helper's callback, not called directly.
        PermissionHelper.requestStoragePermission(mContext, this::refreshPhotos);
    }

    private void refreshPhotos() {
        ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).loadPhotos();
    }

    public void setBottomBarVisible(boolean isVisible) {
        if (isVisible) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 管理表示层的布局
     *
     * @return 表示层的布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_album;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @OnClick({R.id.iv_select_all, R.id.iv_delete, R.id.iv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                selectAll = !selectAll;
                adapter.setAllSelected(selectAll);
                break;

            case R.id.iv_delete:
                // With nothing selected, no dialog is shown.
                List<ImageItem> selectedItems = adapter.getSelectedItems();
                if (selectedItems.size() <= 0) {
                    break;
                }
                MessageDialog dialog = new MessageDialog(mContext);
                dialog.setMessage(R.string.key_delete_hint);
                // The list captured here is the selection at click time. deleteConfirmed dismisses
                // the dialog and then passes that list to the presenter.
                dialog.setConfirmButton(R.string.key_confirm, () -> deleteConfirmed(dialog, selectedItems));
                dialog.setCancelButton(R.string.key_cancel, dialog::dismiss);
                dialog.show();
                break;

            case R.id.iv_save:
                // Save asks for confirmation first. saveToPhone then reads the adapter's selection
                // at confirm time, not at click time.
                MessageDialog.DialogHelper.showConfirm(mContext, R.string.key_album_save_to_phone, this::saveToPhone);
                break;

            default:
                break;
        }
    }

    private void saveToPhone() {
        ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).savePhotos(adapter.getSelectedItems());
    }

    private void deleteConfirmed(MessageDialog dialog, List<ImageItem> selectedItems) {
        dialog.dismiss();
        // 删除选中的条目
        ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).deletePhotos(selectedItems);
    }

    @Override
    public void showPhotos(List<ImageItem> imgItemList, EditMode editMode) {
        // The first result creates the adapter and installs the item-click listener. Later results
        // reuse the adapter with the new list.
        if (adapter == null) {
            adapter = new PhotoAdapter(mContext, imgItemList, fileGrid, editMode);
            fileGrid.setAdapter(adapter);

            fileGrid.setOnItemClickListener((parent, view, position, id) -> {
                // Taps open the pager only in Normal mode. In Edit mode this listener does
                // nothing.
                if (((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).getEditMode() == EditMode.Normal) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    // The pager gets its list through shared AppData rather than the intent, and
                    // position indexes into that list.
                    AppData.previewImageList = adapter.getData();
                    intent.putExtra("position", position);
                    // Request code 100 is matched in onActivityResult, which reloads when the
                    // pager returns RESULT_OK.
                    startActivityForResult(intent, 100);
                }
            });
        } else {
            // Old selections are dropped before the new list replaces the old one.
            adapter.clearSelection();
            adapter.setData(imgItemList);
            adapter.needRefresh = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showOperationResult(boolean isSuccess) {
        // Handles the results of both save and delete. The selection list is emptied in place and
        // selectAll is reset, so the next select-all click selects everything again.
        showMessage(isSuccess ? R.string.key_save_success : R.string.key_ret_fail);
        adapter.getSelectedItems().clear();
        adapter.needRefresh = true;
        adapter.notifyDataSetChanged();
        selectAll = false;
    }

    private void setEditMode(EditMode editMode) {
        // Entering edit mode only swaps the icon and shows the bottom bar. Leaving it also resets
        // selectAll and clears the adapter's selection.
        if (editMode == EditMode.Edit) {
            setRightButtonImage(R.drawable.photo_album_selector_btn_close);
            setBottomBarVisible(true);
        } else {
            selectAll = false;
            setBottomBarVisible(false);
            setRightButtonImage(R.drawable.photo_album_selector_btn_edit);
            adapter.clearSelection();
        }
        ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).setEditMode(editMode);
        adapter.setEditMode(editMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("onActivityResult: " + requestCode + " ," + resultCode);
        switch (requestCode) {
            case 100:
                // Reloads only when the pager reports RESULT_OK. Any other result leaves the grid
                // as it is.
                if (resultCode == RESULT_OK) {
                    ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).loadPhotos();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds three drop-down panels: a device list, a type list and a date picker. Each pick
     * updates one filter field, writes its label on the tab, closes the menu and reloads. If the
     * date picker lacks the expected inner child, the method returns before any panel is
     * registered, and the menu gets no data.
     */
    public void setupFilterMenu(List<Device> deviceList) {
        List<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.key_all_types));
        typeList.add(getString(R.string.key_picture));
        typeList.add(getString(R.string.key_video));

        ListView deviceListView = new ListView(this);
        DeviceAdapter deviceAdapter = new DeviceAdapter(this, deviceList);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener((parent, view, position, id) -> {
            deviceAdapter.setSelectedPosition(position);
            // position indexes deviceList directly, so position 0 selects the all-devices
            // placeholder.
            selectedDevice = deviceList.get(position);
            mDropDownMenu.setTabText(selectedDevice.getDeviceName());
            mDropDownMenu.closeMenu();
            reloadPhotos();
        });

        ListView typeListView = new ListView(this);
        FilterAdapter typeAdapter = new FilterAdapter(this, typeList);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener((parent, view, position, id) -> {
            typeAdapter.setSelectedPosition(position);
            // typeList holds the all-types label at index 0, then picture and video, and the
            // chosen label itself is sent as the filter.
            selectedType = typeList.get(position);
            mDropDownMenu.setTabText(selectedType);
            mDropDownMenu.closeMenu();
            reloadPhotos();
        });

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_date_picker, null);
        DatePicker datePicker = contentView.findViewById(R.id.datepicker);
        TextView tv_all_day = contentView.findViewById(R.id.tv_all_day);
        // Resets only the date filter to its "all" label. The device and type filters are kept.
        tv_all_day.setOnClickListener(v -> {
            selectedDate = getString(R.string.key_all_date);
            mDropDownMenu.setTabText(selectedDate);
            mDropDownMenu.closeMenu();
            reloadPhotos();
        });
        // Hides the first child of the picker's first child. If either child is missing, the
        // method returns early, before menuViews is filled and setMenuData is called.
        ViewGroup viewGroup = (ViewGroup) datePicker.getChildAt(0);
        if (viewGroup == null) {
            return;
        }
        View view = viewGroup.getChildAt(0);
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);

        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH);
        int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

        // The picker starts on the current date. Only a change runs the listener, so selectedDate
        // stays on its "all" label until the user picks a date.
        datePicker.init(currentYear, currentMonth, currentDay, (view1, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, so monthOfYear 2 and dayOfMonth 5 become "-03" and
            // "-05". Locale.ENGLISH keeps the padded digits ASCII.
            selectedDate = year + "-" + String.format(Locale.ENGLISH, "%02d", (monthOfYear + 1)) + "-" + String.format(Locale.ENGLISH, "%02d", (dayOfMonth));
            mDropDownMenu.setTabText(selectedDate);
            mDropDownMenu.closeMenu();
            reloadPhotos();
        });

        // The order here must match menuTitles, because the menu pairs titles and panels by index.
        menuViews.add(deviceListView);
        menuViews.add(typeListView);
        menuViews.add(contentView);

        mDropDownMenu.setMenuData(menuTitles, menuViews);
    }

    /**
     * Sends all three filters together, so changing one keeps the other two.
     */
    public void reloadPhotos() {
        ((PhotoAlbumContract.PhotoAlbumPresenter) getPresenter()).filterPhotos(selectedDevice.getCid(), selectedType, selectedDate);
    }
}
