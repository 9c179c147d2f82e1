/*
 * Feedback form: on submit, the title, body, chosen device and send-log checkbox go to the
 * presenter, which may answer by asking the view to open an email chooser. Device names come from
 * the presenter through showDevices, with a placeholder at the top that stands for no device. A
 * flag tracks whether the chooser's result is still pending, and if the activity stops while the
 * flag is set it finishes itself. Taps on the background hide the keyboard.
 */
package com.taltalia.qvfun.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.me.contract.ReportContract;
import com.taltalia.qvfun.me.model.ReportModel;
import com.taltalia.qvfun.me.presenter.ReportPresenter;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.Device;

import java.util.List;

/**
 * 说明：问题反馈
 */
public class AppReportActivity extends TitlebarBaseActivity implements ReportContract.View {

	@BindView(R.id.et_title)
	EditText etTitle;
	@BindView(R.id.et_main)
	EditText etMain;
	@BindView(R.id.sp_device)
	Spinner spDevice;
	@BindView(R.id.cb_send_log)
	CheckBox cbSendLog;
	@BindView(R.id.bt_submit)
	Button btSubmit;
	@BindView(R.id.cl_background)
	ConstraintLayout clBackground;
	/**
	 * Set by openEmailChooser, cleared by any result with request code 0, and read in onStop.
	 */
	private boolean awaitingEmailResult;
	/**
	 * Stays null while the placeholder or nothing is selected, and is passed to submit as it is.
	 */
	private Device selectedDevice;

	public BasePresenter initPresenter() {
		return createPresenter();
	}

	public ReportContract.Presenter createPresenter() {
		return new ReportPresenter(new ReportModel(), this);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setTitleText(getString(R.string.key_send_log));
		hideKeyboard();
	}

	@Override
	public void initData() {
		super.initData();
		((ReportContract.Presenter) getPresenter()).loadDevices();
	}

	@Override
	public void showDevices(List<Device> devices) {
		// Slot 0 holds the placeholder, so devices shift by one: with 2 devices the array has 3
		// entries, position 2 maps to devices.get(1) and position 0 to null.
		String[] deviceNames = new String[devices.size() + 1];
		deviceNames[0] = getString(R.string.key_select_device);
		for (int i = 0; i < devices.size(); i++) {
			deviceNames[i + 1] = devices.get(i).getDeviceName();
		}
		spDevice.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, deviceNames));
		spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				selectedDevice = pos == 0 ? null : devices.get(pos - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void openEmailChooser(Intent intent) {
		awaitingEmailResult = true;
		// Request code 0 is the one onActivityResult checks to clear the pending flag.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.key_select_email_hint)), 0);
	}

	@OnClick({R.id.bt_submit, R.id.cl_background})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.bt_submit:
				((ReportContract.Presenter) getPresenter()).submit(etTitle.getText().toString(),
						etMain.getText().toString(), selectedDevice, cbSendLog.isChecked());
				break;
			case R.id.cl_background:
				hideKeyboard();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("onActivityResult: " + requestCode + " " + resultCode + " " + data);
		// Only the request code matters; the result code and data are just logged.
		if (requestCode == 0) {
			awaitingEmailResult = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If the screen stops before a result with request code 0 has arrived, the activity is
		// finished rather than left in the back stack.
		if (awaitingEmailResult) {
			finish();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_app_report;
	}


}
