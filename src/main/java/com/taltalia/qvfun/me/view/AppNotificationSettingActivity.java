/*
 * Screen with three switch rows, for do-not-disturb, sound and vibration, whose state is kept by
 * the presenter. initData asks the presenter to load the settings, and each row click asks it to
 * toggle the matching setting. The presenter pushes each resulting state back through
 * showSwitchStatus. The view never flips a switch on its own; it only shows what the presenter
 * reports.
 */
package com.taltalia.qvfun.me.view;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.me.contract.AppNotificationContract;
import com.taltalia.qvfun.me.model.AppNotificationModel;
import com.taltalia.qvfun.me.presenter.AppNotificationPresenter;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

/**
 * 说明：App通知设置
 */
public class AppNotificationSettingActivity extends TitlebarBaseActivity implements AppNotificationContract.View {

	@BindView(R.id.ov_not_disturb)
	MyOptionView ovNotDisturb;
	@BindView(R.id.ov_sound)
	MyOptionView ovSound;
	@BindView(R.id.ov_vibration)
	MyOptionView ovVibration;

	/**
	 * The base class obtains its presenter here; createPresenter wires a fresh model to this view,
	 * so each activity instance gets its own presenter.
	 */
	public BasePresenter initPresenter() {
		return createPresenter();
	}

	public AppNotificationContract.Presenter createPresenter() {
		return new AppNotificationPresenter(new AppNotificationModel(), this);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setTitleText(getString(R.string.key_notification));
	}

	@Override
	public void initData() {
		// The base-class data setup runs before the presenter is asked to load the saved switch
		// states.
		super.initData();
		((AppNotificationContract.Presenter) getPresenter()).loadSettings();
	}

	@OnClick({R.id.ov_not_disturb, R.id.ov_sound, R.id.ov_vibration})
	public void onViewClicked(View view) {
		// The handled ids match the @OnClick list; any other id does nothing.
		switch (view.getId()) {
			case R.id.ov_not_disturb:
				((AppNotificationContract.Presenter) getPresenter()).switchNotDisturb();
				break;
			case R.id.ov_sound:
				((AppNotificationContract.Presenter) getPresenter()).switchSound();
				break;
			case R.id.ov_vibration:
				((AppNotificationContract.Presenter) getPresenter()).switchVibration();
				break;
		}
	}

	@Override
	public void showSwitchStatus(int notificationType, boolean targetStatus) {
		// 0:免打扰 1:声音 2:震动
		switch (notificationType) {
			case 0:
				ovNotDisturb.setSwitchStatus(targetStatus);
				break;
			case 1:
				ovSound.setSwitchStatus(targetStatus);
				break;
			case 2:
				ovVibration.setSwitchStatus(targetStatus);
				break;
			default:
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_app_notification_setting;
	}

}
