/*
 * Acts as the DeviceTask that execute runs once the device for a format-progress poll is ready. It
 * subscribes a FormatProgressPoller on an io thread and delivers its values to a
 * FormatProgressObserver on the main thread. It also holds the state those classes and
 * FormatRetryCallback share: the manager, the time of the last progress, the stop handle, the
 * caller's callback and the umid.
 */
package com.taltalia.devicectrl;

import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.taltalia.devicectrl.base.DeviceTask;

class FormatProgressCallback implements DeviceTask {
	final DeviceManager manager;
	/**
	 * The time of the last progress, or of the format start. The observer uses it to start its
	 * 30-second limit.
	 */
	final long startTime;
	final QvObservable observable;
	final QvProgressCallBack callback;
	final String umid;

	FormatProgressCallback(DeviceManager manager, long startTime, QvObservable observable, QvProgressCallBack callback, String umid) {
		this.manager = manager;
		this.startTime = startTime;
		this.observable = observable;
		this.callback = callback;
		this.umid = umid;
	}

	@Override
	public void run(QvDevice device, Retry retry) {
		// Each run makes a new poller and observer. The retry object is not used, so polling
		// errors go through the observer's own retry.
		Observable.create(new FormatProgressPoller(this, device))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new FormatProgressObserver(this));
	}
}
