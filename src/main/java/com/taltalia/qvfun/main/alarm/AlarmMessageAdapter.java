/*
 * Feeds a sticky-header list of alarm messages from one QvAlarmMsg, grouping rows by each item's
 * section and heading each group with the date part of its time string. In Normal mode a tap on a
 * row is passed to OnItemInfoListener.onItemClick. In any other EditMode a tap toggles that row's
 * selection. Selection is kept twice, as item ids in selectedIds and as item objects in
 * selectedItems, and every path that changes it keeps the two in step and reports the new count
 * through onCountChanged. setAlarmMsg trims the selection to ids still present in the new list
 * before redrawing.
 */
package com.taltalia.qvfun.main.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.publico.entity.QvAlarmMsgItem;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceAbility;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.AlarmSdk;
import com.taltalia.qvfun.publico.widget.stickyListHeaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmMessageAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Decides per row whether the arrow or the selection checkbox is shown and what a tap does.
     */
    private EditMode mode;
    private QvAlarmMsg alarmMsg = new QvAlarmMsg();
    /**
     * Ids are the lookup used when drawing the checkbox and when carrying a selection across a new
     * message list.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * Same selection as selectedIds but as item objects, handed out by getSelectedItems; its size
     * is the count sent to the listener.
     */
    private List<QvAlarmMsgItem> selectedItems = new ArrayList<>();
    private AlarmMessageAdapter.OnItemInfoListener listener;
    /**
     * Recomputed by applyFilter, toggleSelection and clearSelection, so the initial true only
     * matters for a toggleSelectAll called before any of those.
     */
    private boolean allSelected = true;

    public AlarmMessageAdapter(Context context, EditMode mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A message with no list gives an empty adapter instead of failing.
        if (alarmMsg.getList() == null)
            return 0;
        return alarmMsg.getList().size();
    }

    public void setAlarmMsg(QvAlarmMsg alarmMsg) {
        this.alarmMsg = alarmMsg;
        // Filtering runs before the redraw so the selection and count already match the new list
        // when rows are bound.
        applyFilter();
        notifyDataSetChanged();
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
        // Switching mode drops any selection; clearSelection itself does not redraw, so the redraw
        // follows here.
        clearSelection();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getAlarmItem(position);
    }

    public QvAlarmMsgItem getAlarmItem(int position) {
        // No bounds or null check; callers must pass a position below getCount().
        return alarmMsg.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AlarmMessageAdapter.ItemViewHolder holder;
        if (view == null) {
            holder = new AlarmMessageAdapter.ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder.dateText = view.findViewById(R.id.tv_date);
            holder.typeText = view.findViewById(R.id.tv_type);
            holder.deviceNameText = view.findViewById(R.id.tv_device_name);
            holder.timeText = view.findViewById(R.id.tv_time);
            holder.selectedImage = view.findViewById(R.id.iv_selected);
            holder.arrowImage = view.findViewById(R.id.iv_arrow);
            holder.readStatusText = view.findViewById(R.id.tv_read_status);
            holder.rightLayout = view.findViewById(R.id.cl_right);
            holder.iconImage = view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else
            holder = (AlarmMessageAdapter.ItemViewHolder) view.getTag();

        final QvAlarmMsgItem qvAlarmMsgItem = getAlarmItem(position);
        /* Event type */
        holder.typeText.setText(AlarmSdk.getInstance().getTypeText(context, qvAlarmMsgItem.getEvent(), qvAlarmMsgItem.getAlarmState(), qvAlarmMsgItem.getSourceName(),qvAlarmMsgItem.getAlarmInfo()));
        // Expects the time as a date and a clock time separated by a space; the row shows the part
        // after the first space and the header shows the part before it.
        holder.timeText.setText(qvAlarmMsgItem.getTime().split(" ")[1]);
        holder.typeText.setVisibility(View.VISIBLE);
        holder.deviceNameText.setText(AlarmSdk.getInstance().getDeviceNameText(qvAlarmMsgItem.getEvent(),qvAlarmMsgItem.getSensorChannel(),qvAlarmMsgItem.getChName(),qvAlarmMsgItem.getSourceName(),qvAlarmMsgItem.getAlarmInfo()));

        Device device = DeviceList.getDevice(qvAlarmMsgItem.getDevId());
        DeviceAbility deviceAbility = null;
        if (device != null) {
            deviceAbility = device.getDeviceAbility();
        }
        // The arrow needs a known device whose ability reports record support, and event 48 never
        // gets it even then.
        boolean isSupportRecord = deviceAbility != null && deviceAbility.isSupportRecord() && qvAlarmMsgItem.getEvent() != 48;
        // Pick the icon for the event code
        switch (qvAlarmMsgItem.getEvent()) {
            case 16:
                holder.iconImage.setImageResource(R.drawable.icon_door_mangentic);
                break;
            case 21:
                holder.iconImage.setImageResource(R.drawable.icon_cry_detection);
                break;
            case 23:
                holder.iconImage.setImageResource(R.drawable.icon_humanoid_detection);
                break;
            case 19:
            case 38:
            case 45:
            case 47:
                // For these four event codes, message states 10 and 11 pick the accept icon and
                // any other state picks the refuse icon.
                boolean isCall = qvAlarmMsgItem.getMsgState() == 10 || qvAlarmMsgItem.getMsgState() == 11;
                holder.iconImage.setImageResource(isCall ? R.drawable.icon_call_accept : R.drawable.icon_call_refuse);
                break;
            case 6:
                holder.iconImage.setImageResource(R.drawable.icon_pir);
                break;
            case 18:
                holder.iconImage.setImageResource(R.drawable.icon_tamper);
                break;
            case 34:
                holder.iconImage.setImageResource(R.drawable.icon_gas_alarm);
                break;
            case 36:
                holder.iconImage.setImageResource(R.drawable.icon_water_alarm);
                break;
            case 35:
                holder.iconImage.setImageResource(R.drawable.icon_smoke_alarm);
                break;
            case 37:
                holder.iconImage.setImageResource(R.drawable.icon_custom_alarm);
                break;
            case 48:
                holder.iconImage.setImageResource(R.drawable.icon_low_power);
                break;
            default:
                holder.iconImage.setImageResource(R.drawable.icon_motion_detection);
                break;
        }
        // Message states 0 and 10 count as unread; every other state is shown as read.
        if (qvAlarmMsgItem.getMsgState() == 0 || qvAlarmMsgItem.getMsgState() == 10) {
            holder.readStatusText.setText(R.string.key_unread);
            holder.readStatusText.setTextColor(holder.readStatusText.getContext().getResources().getColor(R.color.message_unread));
        } else {
            holder.readStatusText.setText(R.string.key_read);
            holder.readStatusText.setTextColor(holder.readStatusText.getContext().getResources().getColor(R.color.message_read));
        }
        // Views are recycled, so both branches reset visibility and the click listener on every
        // bind rather than relying on the view's previous state.
        if (mode == EditMode.Normal) {
            holder.selectedImage.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(isSupportRecord ? View.VISIBLE : View.GONE);
            // The listener captures this bind's position, which is what onItemClick receives.
            holder.rightLayout.setOnClickListener(v -> onItemClicked(position, v));
        } else {
            holder.arrowImage.setVisibility(View.GONE);
            holder.selectedImage.setVisibility(View.VISIBLE);
            // One listener is shared by the whole right area and the checkbox, so tapping either
            // toggles the same item.
            View.OnClickListener listener = v -> onSelectClicked(holder, position, qvAlarmMsgItem, v);
            holder.rightLayout.setOnClickListener(listener);
            holder.selectedImage.setOnClickListener(listener);
            // The checkbox image comes from selectedIds, so a recycled view shows the state of its
            // current item, not its previous one.
            holder.selectedImage.setBackgroundResource(selectedIds.contains(qvAlarmMsgItem.getId()) ? R.drawable.devicelist_btn_logforget_on : R.drawable.devicelist_btn_logforget_off);
        }
        return view;
    }

    private void onItemClicked(int position, View view) {
        if (listener != null)
            listener.onItemClick(position);
    }

    private void onSelectClicked(AlarmMessageAdapter.ItemViewHolder holder, int position, QvAlarmMsgItem item, View view) {
        toggleSelection(holder, position, item);
    }

    public QvAlarmMsg getAlarmMsg() {
        return alarmMsg;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end map to section 0 instead of throwing.
        if (position < getCount()) {
            return getAlarmItem(position).getSection();
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section lookup by index is not used; every section reports position 0 and getSections
        // returns null.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        AlarmMessageAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            holder = new AlarmMessageAdapter.HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_alarm_header, parent, false);
            holder.header = convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (AlarmMessageAdapter.HeaderViewHolder) convertView.getTag();
        }
        // The header of a group is built from whichever item position the sticky list asks for, so
        // items sharing a section are expected to share a date.
        String time = getAlarmItem(position).getTime();
        String date = time.split(" ")[0];
        holder.header.setText(date);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal section values share one sticky header; positions past the end fall back
        // to id 0.
        if (position < getCount()) {
            return getAlarmItem(position).getSection();
        }
        return 0;
    }

    public void toggleSelectAll() {
        List<QvAlarmMsgItem> alarminfoList = alarmMsg.getList();
        selectedItems.clear();
        selectedIds.clear();
        // Flips between none and all: when everything is selected both sets are emptied, otherwise
        // every item in the list is added to both.
        if (allSelected) {
            allSelected = false;
        } else {
            allSelected = true;
            selectedItems.addAll(alarminfoList);
            for(int i = 0; i < alarminfoList.size(); i++) {
                selectedIds.add(alarminfoList.get(i).getId());
            }
        }
        if (listener != null)
            listener.onCountChanged(selectedItems.size());
        notifyDataSetChanged();
    }


    /**
     * Reports a count of 0 to the listener but does not redraw; callers that need the checkboxes
     * refreshed must call notifyDataSetChanged.
     */
    public void clearSelection() {
        allSelected = false;
        selectedIds.clear();
        selectedItems.clear();
        if (listener != null)
            listener.onCountChanged(selectedItems.size());
    }

    /**
     * Keeps only selections whose ids appear in the new list. Example: selected ids {a, b} and new
     * list [b, c] give selectedItems [b], selectedIds {b} and allSelected false.
     */
    private void applyFilter() {
        selectedItems.clear();
        if (alarmMsg.getList() == null) {
            Logger.log("alarm list is null!");
            return;
        }
        // Collecting from the new list means selectedItems now holds the new list's objects, not
        // the ones selected earlier.
        for (int i = 0; i < alarmMsg.getList().size(); i++) {
            QvAlarmMsgItem item = alarmMsg.getList().get(i);
            if (selectedIds.contains(item.getId())) {
                selectedItems.add(item);
            }
        }
        // Rebuilding the id set from the kept items drops ids that no longer exist, so the two
        // sets match again.
        selectedIds.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            QvAlarmMsgItem item = selectedItems.get(i);
            selectedIds.add(item.getId());
        }
        // An empty list with nothing selected gives 0 == 0 and sets this true; isAllSelected
        // rejects that case by also requiring a non-empty list.
        allSelected = alarmMsg.getList().size() == selectedItems.size();
        if (listener != null)
            listener.onCountChanged(selectedItems.size());
    }

    public void setOnItemInfoListener(AlarmMessageAdapter.OnItemInfoListener listener) {
        this.listener = listener;
    }

    public List<QvAlarmMsgItem> getSelectedItems() {
        return selectedItems;
    }

    public interface OnItemInfoListener {
        void onItemClick(int position);

        void onCountChanged(int count);
    }

    static class HeaderViewHolder {
        TextView header;
    }

    static class ItemViewHolder {
        TextView dateText;
        TextView timeText;
        TextView typeText;
        TextView deviceNameText;
        ImageView selectedImage;
        ImageView arrowImage;
        TextView readStatusText;
        ConstraintLayout rightLayout;
        ImageView iconImage;
    }

    /**
     * Updates the tapped checkbox image at once, then recounts and redraws the whole list.
     */
    private void toggleSelection(AlarmMessageAdapter.ItemViewHolder holder, int position, QvAlarmMsgItem item) {
        if (selectedIds.contains(item.getId())) {
            updateSelection(item, false);
            holder.selectedImage.setBackgroundResource(R.drawable.devicelist_btn_logforget_off);
        } else {
            updateSelection(item, true);
            holder.selectedImage.setBackgroundResource(R.drawable.devicelist_btn_logforget_on);
        }
        // Comparing sizes works because both sets only ever gain ids from the current list.
        allSelected = alarmMsg.getList() != null && alarmMsg.getList().size() == selectedItems.size();
        if (listener != null) {
            listener.onCountChanged(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Adds or removes the item in both sets together so that selectedItems and selectedIds stay
     * the same size; removal from the list uses remove(Object), which matches by equals.
     */
    private void updateSelection(QvAlarmMsgItem item, boolean isSelected) {
        if (isSelected) {
            selectedItems.add(item);
            selectedIds.add(item.getId());
        } else {
            selectedItems.remove(item);
            selectedIds.remove(item.getId());
        }
    }

    public boolean isAllSelected() {
        // True only when every item is selected and at least one item exists; the list must be
        // non-null here.
        return allSelected && alarmMsg.getList().size() > 0;
    }
}
