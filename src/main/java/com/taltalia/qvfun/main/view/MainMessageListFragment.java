/*
 * Shows a filterable, pull-to-refresh list of alarm messages and passes each user action to a
 * MessageContract presenter, which answers through the View callbacks here. Three drop-down tabs
 * (device, event type, date) each write one field of the shared queryParams. Each filter change
 * calls loadAlarmMsg with true and that same object, while pull-up passes false. The device and
 * event lists start with an "all" placeholder at index 0, and reloadData rebuilds both on resume
 * or when the fragment is shown again. Edit mode shows a bottom bar for select-all and delete, and
 * playback results can ask for one more deletion.
 */
package com.taltalia.qvfun.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.entity.QvAlarmMsg;
import com.taltalia.qvfun.main.QueryFilter;
import com.taltalia.qvfun.main.alarm.AlarmMessageAdapter;
import com.taltalia.qvfun.main.base.BaseDeviceFragment;
import com.taltalia.qvfun.main.contract.MessageContract;
import com.taltalia.qvfun.main.model.MessageModel;
import com.taltalia.qvfun.main.presenter.MessagePresenter;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.playback.view.PlaybackActivity;
import com.taltalia.qvfun.publico.adapter.DeviceAdapter;
import com.taltalia.qvfun.publico.adapter.EventAdapter;
import com.taltalia.qvfun.publico.adapter.GirdDropDownBaseAdapter;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.widget.DropDownMenu;
import com.taltalia.qvfun.publico.widget.MessageDialog.DialogHelper;
import com.taltalia.qvfun.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.qvfun.publico.widget.stickyListHeaders.StickyListHeadersListView;
import com.taltalia.qvfun.push.bean.AlarmEvent;
import com.taltalia.qvplayer.publico.entity.QvSearchMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainMessageListFragment extends BaseDeviceFragment implements MessageContract.View {

    @BindView(R.id.listview)
    XRefreshView xRefreshView;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.lv_alarm)
    StickyListHeadersListView lvAlarm;

    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.alarm_info_hint)
    FrameLayout alarmInfoHint;


    /**
     * Total row count last reported by the list's scroll listener; isLastItemVisible compares
     * against it.
     */
    private int itemCount;
    /**
     * Written in onRefreshComplete and handed back to the refresh view in initListener, so the
     * header time survives a view rebuild.
     */
    private long lastRefreshTime;
    /**
     * Full date filter, either the DEFAULT_ALL_DATE sentinel or year-MM-dd; selectedDateText keeps
     * only the MM-dd part shown on the tab.
     */
    private String selectedDate;
    private String selectedDateText;
    /**
     * Default labels for the tabs in order device, event, date; resetFilter restores all three
     * from here.
     */
    private String[] allTabTitles = new String[3];

    private AlarmMessageAdapter alarmAdapter;
    private GirdDropDownBaseAdapter deviceAdapter;
    private GirdDropDownBaseAdapter eventAdapter;
    private List<View> dropDownViews = new ArrayList<>();
    /**
     * Backing lists for the device and event adapters, with the "all" placeholder at index 0;
     * reloadData clears and refills them in place rather than creating new lists.
     */
    private List<Device> deviceList = new ArrayList<>();
    private List<AlarmEvent> alarmEventList = new ArrayList<>();
    /**
     * Shared filter passed to each loadAlarmMsg call and to deleteAllMessages.
     */
    private QueryFilter queryParams = new QueryFilter();

    /**
     * Mirrors onHiddenChanged so onResume skips reloadData while the fragment is hidden.
     */
    private boolean hidden = false;

    public BasePresenter providePresenter() {
        return createPresenter();
    }

    public MessageContract.Presenter createPresenter() {
        return new MessagePresenter(getActivity(), new MessageModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 初始化标题栏
        setTitle(getString(R.string.key_message), false);
        setRightIconRes(R.drawable.main_selector_btn_file_mangement_edit, this::onEditClicked);
        initDropDownMenu();
        alarmAdapter = new AlarmMessageAdapter(getActivity(), EditMode.Normal);
        lvAlarm.setAdapter(alarmAdapter);
    }

    private void onEditClicked(View view) {
        ((MessageContract.Presenter) getPresenter()).switchMode();
    }

    /**
     * Builds the three tab contents and sets the starting filter to the sentinels for all devices,
     * all events and all dates.
     */
    private void initDropDownMenu() {
        ListView deviceListView = new ListView(mContext);
        //add "全部设备"
        addAllDeviceItem();
        // Matches the placeholder's cid, so reloadData later finds index 0 as the selected device.
        queryParams.setDeviceId("DEFAULT_DEVICE_ID");
        allTabTitles[0] = getString(R.string.key_all_device);
        deviceList.addAll(DeviceList.mList);
        deviceAdapter = new DeviceAdapter(mContext, deviceList);
        deviceListView.setDividerHeight(0);
        deviceListView.setAdapter(deviceAdapter);

        ListView alarmEventListView = new ListView(mContext);
        alarmEventListView.setDividerHeight(0);

        alarmEventList = new ArrayList<>();
        //add "全部事件"
        addAllEventItem();
        queryParams.setEventType("-1");
        allTabTitles[1] = getString(R.string.key_all_event);
        eventAdapter = new EventAdapter(mContext, alarmEventList);
        alarmEventListView.setAdapter(eventAdapter);

        queryParams.setDate("DEFAULT_ALL_DATE");
        allTabTitles[2] = getString(R.string.key_all_date);
        View datePickerView = LayoutInflater.from(mContext).inflate(R.layout.view_date_picker, null);
        DatePicker datePicker = datePickerView.findViewById(R.id.datepicker);
        TextView allDay = datePickerView.findViewById(R.id.tv_all_day);

        // 隐藏日期选择器内部的第一个子视图
        ViewGroup pickerLayout = (ViewGroup) datePicker.getChildAt(0);
        // If the picker's inner layout or its first child is missing, the method returns here,
        // before the tab views, item listeners, date listener and setMenuData are set up.
        if (pickerLayout == null) return;
        View firstChild = pickerLayout.getChildAt(0);
        if (firstChild == null) return;
        firstChild.setVisibility(View.GONE);

        dropDownViews.add(deviceListView);
        dropDownViews.add(alarmEventListView);
        dropDownViews.add(datePickerView);

        deviceListView.setOnItemClickListener(this::onDeviceItemSelected);
        alarmEventListView.setOnItemClickListener(this::onEventItemSelected);
        allDay.setOnClickListener(this::onAllDateClicked);

        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), this::onDateSet);

        // Titles and views are paired by index, so dropDownViews must be added in the same order
        // as allTabTitles.
        mDropDownMenu.setMenuData(Arrays.asList(allTabTitles), dropDownViews);

    }

    /**
     * Position 0 is the placeholder: the tab gets the default label and the device id becomes an
     * empty string, not DEFAULT_DEVICE_ID. No cid matches an empty id, so reloadData resets it to
     * the placeholder's cid.
     */
    private void onDeviceItemSelected(AdapterView<?> parent, View view, int position, long id) {
        deviceAdapter.setSelectedPosition(position);
        mDropDownMenu.setTabText(position == 0 ? allTabTitles[0] : deviceList.get(position).getDeviceName());
        queryParams.setDeviceId(position == 0 ? "" : deviceList.get(position).getCid());
        Logger.print("chosen deviceID:" + deviceList.get(position).getCid());
        mDropDownMenu.closeMenu();
        ((MessageContract.Presenter) getPresenter()).updateEventList(alarmEventList, deviceList);
        eventAdapter.notifyDataSetChanged();
        ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
    }

    private void onEventItemSelected(AdapterView<?> parent, View view, int position, long id) {
        eventAdapter.setSelectedPosition(position);
        mDropDownMenu.setTabText(position == 0 ? allTabTitles[1] : alarmEventList.get(position).getAlarmEventName());
        // Unlike the device tab, the event type always comes from the list item, so position 0
        // sends the placeholder's -1.
        queryParams.setEventType(alarmEventList.get(position).getAlarmEventType());
        Logger.print("chosen event:" + alarmEventList.get(position).getAlarmEventType());
        mDropDownMenu.closeMenu();
        ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
    }

    private void onAllDateClicked(View view) {
        selectedDate = "DEFAULT_ALL_DATE";
        applyDateFilter();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; for example monthOfYear 8 and dayOfMonth 3 give
        // tab text 09-03 and filter value year-09-03.
        selectedDateText = String.format(Locale.ENGLISH, "%02d", monthOfYear + 1) + "-"
                + String.format(Locale.ENGLISH, "%02d", dayOfMonth);
        selectedDate = year + "-" + selectedDateText;
        applyDateFilter();
    }

    private void applyDateFilter() {
        // The tab shows the all-date label only for the sentinel, otherwise the short MM-dd text
        // without the year.
        mDropDownMenu.setTabText(selectedDate.equals("DEFAULT_ALL_DATE") ? getString(R.string.key_all_date) : selectedDateText);
        queryParams.setDate(selectedDate);
        Logger.print("chosen date:" + selectedDate);
        mDropDownMenu.closeMenu();
        ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
    }

    @Override
    public void updateEventTab(boolean allSelected, int selectedPosition) {
        // When allSelected, the event tab returns to the placeholder and the filter to its type
        // -1; otherwise only the highlighted row moves and queryParams keeps its event type.
        if (allSelected) {
            eventAdapter.setSelectedPosition(0);
            // setTabText here takes no index, so tab 1 is made current first and current is set
            // back to -1 afterwards, the same value resetFilter uses.
            mDropDownMenu.setCurrent_tab_position(1);
            mDropDownMenu.setTabText(allTabTitles[1]);
            mDropDownMenu.setCurrent_tab_position(-1);
            queryParams.setEventType(alarmEventList.get(0).getAlarmEventType());
        } else {
            eventAdapter.setSelectedPosition(selectedPosition);
        }
    }

    @Override
    public void onOpenPlayback(String deviceUid, int channelNum, QvSearchMedia recordInfo) {
        // Started with request code 0 through startActivityWithResult, so any result reaches
        // onActivityResult.
        Intent intent = new Intent(mContext, PlaybackActivity.class);
        intent.putExtra("intent_device_uid", deviceUid);
        intent.putExtra("intent_device_channel_num", channelNum);
        intent.putExtra("intent_record_info", recordInfo);
        startActivityWithResult(intent);
    }

    @Override
    public void initListener() {
        lvAlarm.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refreshed on each scroll callback, which keeps isLastItemVisible in step with
                // the adapter's size.
                itemCount = totalItemCount;
            }
        });

        // Pull-down reloads from the first page (true), pull-up asks for the next page (false),
        // both with the current filter.
        xRefreshView.setXRefreshViewListener(new XRefreshView.Listener() {
            @Override
            public void onRefresh() {
                ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
            }

            @Override
            public void onLoadMore() {
                ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(false, queryParams);
            }
        });
        xRefreshView.setOnTopRefreshTime(this::isListAtTop);
        // Load-more stays off until setAlarmMsg receives a full page.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);

        xRefreshView.setOnTopRefreshTime(this::isListAtTopForRefresh);
        xRefreshView.setOnBottomLoadMoreTime(this::isLastItemVisible);

        alarmAdapter.setOnItemInfoListener(new AlarmMessageAdapter.OnItemInfoListener() {
            @Override
            public void onItemClick(int position) {
                ((MessageContract.Presenter) getPresenter()).openAlarm(position);
            }

            @Override
            public void onCountChanged(int selectedCount) {
                // Receives true when nothing is selected, which selects the delete-all icon.
                updateDeleteIcon(selectedCount == 0);
                updateSelectAllIcon(alarmAdapter.isAllSelected());
            }
        });
    }

    private boolean isListAtTop() {
        return lvAlarm.getFirstVisiblePosition() == 0;
    }

    private boolean isListAtTopForRefresh() {
        return lvAlarm.getFirstVisiblePosition() == 0;
    }

    private boolean isLastItemVisible() {
        // True only when the final row is on screen; with 20 rows the last visible position must
        // be 19.
        return lvAlarm.getLastVisiblePosition() == itemCount - 1;
    }

    @Override
    public void refreshAlarmList() {
        lvAlarm.setVisibility(View.VISIBLE);
        ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
        ((MessageContract.Presenter) getPresenter()).updateEventList(alarmEventList, deviceList);
        eventAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the list rebuild its rows from the start.
        lvAlarm.setAdapter(alarmAdapter);
    }

    @Override
    public void onRefreshComplete() {
        // Both indicators are stopped since either a refresh or a load-more may have been running.
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        lastRefreshTime = xRefreshView.getLastRefreshTime();
        xRefreshView.resetState();
    }

    public void startActivityWithResult(Intent intent) {
        startActivityForResult(intent, 0);
    }

    public void updateDeleteIcon(boolean selected) {
        // Only changes the icon while it is visible.
        if (ivDelete.getVisibility() == View.VISIBLE) {
            if (selected) {
                ivDelete.setImageResource(R.drawable.alarm_selector_all_delete);
            } else {
                ivDelete.setImageResource(R.drawable.alarm_list_selector_btn_delete);
            }
        }
    }

    public void updateSelectAllIcon(boolean selected) {
        if (ivSelectAll.getVisibility() == View.VISIBLE) {
            if (selected) {
                ivSelectAll.setImageResource(R.drawable.publico_select_all_pre);
            } else {
                ivSelectAll.setImageResource(R.drawable.publico_select_all);
            }
        }
    }

    @Override
    public void setAlarmMsg(QvAlarmMsg alarmMsg) {
        // A page shorter than PAGE_SIZE means nothing more to load; exactly PAGE_SIZE items keeps
        // pull-up on. A null message or list turns it off and leaves the adapter's data unchanged.
        if(alarmMsg != null && alarmMsg.getList() != null) {
            if (alarmMsg.getList().size() < MessagePresenter.PAGE_SIZE)
                xRefreshView.setPullLoadEnable(false);
            else
                xRefreshView.setPullLoadEnable(true);
            alarmAdapter.setAlarmMsg(alarmMsg);
        } else {
            xRefreshView.setPullLoadEnable(false);
        }
    }

    @Override
    public void setHintVisible(boolean isVisible) {
        alarmInfoHint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!hidden) {
            reloadData();
        }
    }

    @Override
    public void setMode(EditMode mode) {
        // Normal mode hides the select-all and delete bar; any other mode shows it and swaps the
        // title icon to a close button.
        if (mode == EditMode.Normal) {
            llBottom.setVisibility(View.GONE);
            setRightIconRes(R.drawable.main_selector_btn_file_mangement_edit);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            setRightIconRes(R.drawable.preview_selector_btn_bottom_close);
        }
        setNormalMode(mode == EditMode.Normal);
        alarmAdapter.setMode(mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @OnClick({R.id.iv_select_all, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_all:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.iv_delete:
                // With a selection only those items are deleted; with none, the dialog offers to
                // delete all messages matching the current filter.
                if (alarmAdapter.getSelectedItems() != null && alarmAdapter.getSelectedItems().size() > 0) {
                    DialogHelper.showConfirm(mContext, R.string.key_delete_hint, this::deleteSelectedMessages);
                } else {
                    DialogHelper.showConfirm(mContext, R.string.key_delete_all_hint, this::deleteAllMessages);
                }
                break;
        }
    }

    private void deleteSelectedMessages() {
        ((MessageContract.Presenter) getPresenter()).deleteMessages(alarmAdapter.getSelectedItems());
    }

    private void deleteAllMessages() {
        ((MessageContract.Presenter) getPresenter()).deleteAllMessages(queryParams);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume knows whether to reload; showing the fragment again reloads at once.
        this.hidden = hidden;
        if(!hidden) {
            reloadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback may return a string under deleteMessage for the presenter to delete; a missing
        // or empty value does nothing.
        if(data!= null) {
            String deleteMessage = data.getStringExtra("deleteMessage");
            if(!TextUtils.isEmpty(deleteMessage)) {
                ((MessageContract.Presenter) getPresenter()).deleteMessage(deleteMessage);
            }
        }
    }

    /**
     * Rebuilds both filter lists around their placeholders and, when logged in, keeps the chosen
     * device if it still exists before loading messages.
     */
    private void reloadData() {
        deviceList.clear();
        this.addAllDeviceItem();
        alarmEventList.clear();
        this.addAllEventItem();

        if(AppData.loggedIn){
            lvAlarm.setVisibility(View.VISIBLE);
            deviceList.addAll(DeviceList.mList);

            // Example: if the filter id equals the cid of the third entry, index 2 is highlighted;
            // an empty id or one no longer listed falls back to index 0, the placeholder.
            int selectedDeviceIndex = -1;
            boolean hasSelectedDevice = false;
            for (Device device : deviceList) {
                if(device.getCid().equals(queryParams.getDeviceId())) {
                    hasSelectedDevice = true;
                    selectedDeviceIndex = deviceList.indexOf(device);
                    break;
                }
            }
            if(!hasSelectedDevice) {
                // Index 0 is always the placeholder inserted above, so this resets the filter to
                // DEFAULT_DEVICE_ID.
                queryParams.setDeviceId(deviceList.get(0).getCid());
                deviceAdapter.setSelectedPosition(0);
                mDropDownMenu.setCurrent_tab_position(0);
                mDropDownMenu.setTabText(allTabTitles[0]);
                mDropDownMenu.setCurrent_tab_position(-1);
            } else {
                deviceAdapter.setSelectedPosition(selectedDeviceIndex);
            }

            ((MessageContract.Presenter) getPresenter()).loadAlarmMsg(true, queryParams);
            ((MessageContract.Presenter) getPresenter()).updateEventList(alarmEventList,deviceList);

        } else {
            // Logged out: the list is hidden and the hint shown, and no load is requested.
            lvAlarm.setVisibility(View.GONE);
            this.setHintVisible(true);

        }

        // Both adapters are notified in either branch because both lists were cleared and refilled
        // above.
        deviceAdapter.notifyDataSetChanged();
        eventAdapter.notifyDataSetChanged();

    }
    /**
     * Inserted at index 0 so the placeholder stays first even though the list was just cleared.
     */
    private void addAllDeviceItem(){
        Device allDevice = new Device();
        allDevice.setDeviceName(getString(R.string.key_all_device));
        allDevice.setCid("DEFAULT_DEVICE_ID");
        deviceList.add(0,allDevice);
    }

    /**
     * Placeholder at index 0 with type "-1", the same value initDropDownMenu sets as the starting
     * event type.
     */
    private void addAllEventItem(){
        AlarmEvent allEvent = new AlarmEvent();
        allEvent.setAlarmEventName(getString(R.string.key_all_event));
        allEvent.setAlarmEventType("-1");
        alarmEventList.add(0, allEvent);
    }

    @Override
    public void resetFilter() {
        queryParams.reset();
        if(eventAdapter != null) {
            eventAdapter.setSelectedPosition(0);
        }
        if(deviceAdapter != null ) {
            deviceAdapter.setSelectedPosition(0);
        }
        if(mDropDownMenu != null) {
            mDropDownMenu.setCurrent_tab_position(-1);
            // 3 matches the number of entries in allTabTitles.
            for (int i = 0; i < 3; i++) {
                mDropDownMenu.setTabText(i, allTabTitles[i]);
            }
        }
        if(alarmAdapter != null && alarmAdapter.getAlarmMsg() != null) {
            // Clears the adapter's message list in place and redraws, leaving the list empty until
            // the next load.
            alarmAdapter.getAlarmMsg().getList().clear();
            alarmAdapter.notifyDataSetChanged();
        }
    }
}
