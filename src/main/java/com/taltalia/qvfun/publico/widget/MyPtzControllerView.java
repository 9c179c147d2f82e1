/*
 * Inflates a vertical layout and switches between the direction wheel and a preset panel with
 * setPtzMode; the mode button toggles the mode and reports the new one. Presets live in a private
 * copy of the caller's list. Every change to it (add, rename or move up) is followed by
 * showPresets, which rebuilds all rows, and then by a listener call with the result. Direction and
 * zoom commands go out through onPtzAction with state 1 and SPEED. The rename dialog is kept in a
 * field so release can close it.
 */
package com.taltalia.qvfun.publico.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.PTZPresetBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The portrait PTZ panel. In PTZ mode it shows the direction wheel and the zoom buttons; in preset
 * mode (when the device keeps presets) the presets: tap one to store the current view in it, rename
 * it, move it up the list, or add a new one from the current picture.
 */
public class MyPtzControllerView extends LinearLayout {
    /**
     * PTZ actions: state 1 starts one, at this speed.
     */
    public static final int CMD_ZOOM_IN = 1, CMD_ZOOM_OUT = 2, CMD_AUTO_SCAN = 3, SPEED = 5;

    public interface PtzItemClickListener {
        void onPresetUpdate(PTZPresetBean bean);

        File getSnapshotFile();

        void onPresetClick(PTZPresetBean bean);

        void onPresetSort(List<PTZPresetBean> list);

        void onModeChange(boolean isPtzMode);

        void onOpenExternal();

        void onPresetAdd(PTZPresetBean bean);

        void onPtzAction(int state, int speed, int cmd);
    }

    private final CircleWheelView wheelView;
    private final View presetPanel;
    private final TextView modeButton;
    private final View vsuButton;
    private final View loadingView;
    private final LinearLayout presetList;
    private final ImageView thumbView;
    private PtzItemClickListener itemClickListener;
    /**
     * Always a copy owned by this view, so reordering or adding never changes the caller's list.
     */
    private List<PTZPresetBean> presets = new ArrayList<>();
    /**
     * True shows the wheel; false shows the preset panel.
     */
    private boolean ptzMode = true;
    private AlertDialog renameDialog;

    public MyPtzControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.publico_ptz_controller, this, true);
        wheelView = findViewById(R.id.cwv_ptz);
        presetPanel = findViewById(R.id.ll_preset_panel);
        modeButton = findViewById(R.id.tv_ptz_mode);
        vsuButton = findViewById(R.id.tv_ptz_vsu);
        loadingView = findViewById(R.id.pb_preset_loading);
        presetList = findViewById(R.id.ll_preset_list);
        thumbView = findViewById(R.id.iv_preset_thumb);
        modeButton.setOnClickListener(v -> {
            setPtzMode(!ptzMode);
            if (itemClickListener != null) {
                itemClickListener.onModeChange(ptzMode);
            }
        });
        findViewById(R.id.tv_ptz_zoom_in).setOnClickListener(v -> sendAction(CMD_ZOOM_IN));
        findViewById(R.id.tv_ptz_zoom_out).setOnClickListener(v -> sendAction(CMD_ZOOM_OUT));
        vsuButton.setOnClickListener(v -> sendAction(CMD_AUTO_SCAN));
        findViewById(R.id.tv_preset_add).setOnClickListener(v -> addPreset());
    }

    public void setCircleClickListener(CircleWheelView.WheelDirectionListener listener) {
        wheelView.setListener(listener);
    }

    public void setOnItemClickListener(PtzItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only a device that keeps presets offers the preset mode.
     */
    public void setHavePreset(boolean havePreset) {
        modeButton.setVisibility(havePreset ? VISIBLE : GONE);
        // Without presets the wheel is forced back, and the listener is not told.
        if (!havePreset) {
            setPtzMode(true);
        }
    }

    public void setPresets(List<PTZPresetBean> presets) {
        this.presets = new ArrayList<>(presets);
        showPresets();
    }

    /**
     * The presets in the order the device now keeps them.
     */
    public void setPresetHistory(List<PTZPresetBean> presets) {
        setPresets(presets);
    }

    /**
     * Leaves adding a preset: the picture of the new one is cleared.
     */
    public void reset() {
        thumbView.setImageDrawable(null);
        thumbView.setVisibility(GONE);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setShowVsuFunction(boolean show) {
        vsuButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPtzMode(boolean ptzMode) {
        this.ptzMode = ptzMode;
        wheelView.setVisibility(ptzMode ? VISIBLE : GONE);
        presetPanel.setVisibility(ptzMode ? GONE : VISIBLE);
        // The button names the mode a tap switches to: presets while the wheel shows, direction
        // while the presets show.
        modeButton.setText(ptzMode ? R.string.key_ptz_presets : R.string.key_ptz_direction);
    }

    /**
     * The panel is closed: an open rename dialog goes with it.
     */
    public void release() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
    }

    private void sendAction(int cmd) {
        if (itemClickListener != null) {
            // Unlike the landscape panel, no onOperate call comes before the action.
            itemClickListener.onPtzAction(1, SPEED, cmd);
        }
    }

    private void showPresets() {
        presetList.removeAllViews();
        for (int i = 0; i < presets.size(); i++) {
            PTZPresetBean bean = presets.get(i);
            // Each row's index and bean are captured when the row is built. This holds because
            // every change to the list rebuilds all rows.
            int index = i;
            View row = LayoutInflater.from(getContext()).inflate(R.layout.publico_item_preset, presetList, false);
            TextView name = row.findViewById(R.id.tv_preset_name);
            name.setText(bean.getPresetName());
            name.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onPresetClick(bean);
                }
            });
            row.findViewById(R.id.tv_preset_rename).setOnClickListener(v -> rename(bean));
            View up = row.findViewById(R.id.tv_preset_up);
            // INVISIBLE rather than GONE keeps the first row's space so it lines up with the rest;
            // the first row cannot move up.
            up.setVisibility(index > 0 ? VISIBLE : INVISIBLE);
            up.setOnClickListener(v -> moveUp(index));
            presetList.addView(row);
        }
    }

    /**
     * The new preset shows the current picture and takes the first free number.
     */
    private void addPreset() {
        if (itemClickListener == null) {
            return;
        }
        // The id is one more than the highest id present, and at least 1, so gaps are not reused.
        // Example: ids 1, 2 and 5 give 6; an empty list gives 1.
        int id = 1;
        for (PTZPresetBean bean : presets) {
            id = Math.max(id, bean.getId() + 1);
        }
        File snapshot = itemClickListener.getSnapshotFile();
        // With no snapshot file, or one that cannot be decoded, the picture stays as it was.
        Bitmap picture = snapshot != null ? BitmapFactory.decodeFile(snapshot.getPath()) : null;
        if (picture != null) {
            thumbView.setImageBitmap(picture);
            thumbView.setVisibility(VISIBLE);
        }
        PTZPresetBean bean = new PTZPresetBean(id, getContext().getString(R.string.key_ptz_preset_name, id));
        // The listener hears of the new preset and gets a click on it before the local list
        // changes. Then the rows are rebuilt with the new preset last.
        itemClickListener.onPresetAdd(bean);
        itemClickListener.onPresetClick(bean);
        presets.add(bean);
        showPresets();
    }

    private void rename(PTZPresetBean bean) {
        if (itemClickListener == null) {
            return;
        }
        EditText input = new EditText(getContext());
        input.setText(bean.getPresetName());
        // The listener is told before the dialog opens.
        itemClickListener.onOpenExternal();
        renameDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.key_ptz_preset_rename)
                .setView(input)
                .setNegativeButton(R.string.key_cancel, null)
                .setPositiveButton(R.string.key_confirm, (dialog, which) -> {
                    // The name is trimmed, and a blank name leaves the preset as it was. The bean
                    // is renamed in place, so it is the same object the listener received earlier.
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        bean.setPresetName(name);
                        showPresets();
                        itemClickListener.onPresetUpdate(bean);
                    }
                })
                .show();
    }

    private void moveUp(int index) {
        // remove returns the item, which is put back one slot earlier, swapping it with the one
        // before it. Example: [A, B, C] with index 2 becomes [A, C, B].
        presets.add(index - 1, presets.remove(index));
        showPresets();
        if (itemClickListener != null) {
            // The listener gets a copy, so it cannot change this view's list.
            itemClickListener.onPresetSort(new ArrayList<>(presets));
        }
    }
}
