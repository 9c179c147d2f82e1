/*
 * Acts as the DeviceTask that execute runs once the device for an upgrade-progress poll is ready.
 * It subscribes an UpgradeProgressPoller on an io thread and delivers its values to an
 * UpgradeProgressObserver on the main thread. It holds the state those classes and
 * UpgradeRetryCallback share: the manager, the upgrade id, the time of the last progress, the
 * callback and the umid.
 */
package com.taltalia.devicectrl;

import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.publico.entity.QvDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.taltalia.devicectrl.base.DeviceTask;

class UpgradeProgressCallback implements DeviceTask {
	final DeviceManager manager;
	/**
	 * The eventType that startUpgrade received, passed to every progress query.
	 */
	final int upgradeId;
	/**
	 * The start time or last progress time, used by the observer's 30-second limit.
	 */
	final long startTime;
	final QvProgressCallBack callback;
	final String umid;

	UpgradeProgressCallback(DeviceManager manager, int upgradeId, long startTime, QvProgressCallBack callback, String umid) {
		this.manager = manager;
		this.upgradeId = upgradeId;
		this.startTime = startTime;
		this.callback = callback;
		this.umid = umid;
	}

	@Override
	public void run(QvDevice device, Retry retry) {
		// Each run makes a new poller and observer. The retry object is not used.
		Observable.create(new UpgradeProgressPoller(this, device))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new UpgradeProgressObserver(this));
	}
}
