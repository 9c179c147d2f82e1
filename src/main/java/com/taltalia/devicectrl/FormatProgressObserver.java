/*
 * Receives format progress on the main thread and forwards it to the caller's callback. It keeps
 * the time of the last value. On error it either gives up or, within 30 s of that time, schedules
 * a new pollFormatProgress through FormatRetryCallback. On completion it resets the cached port
 * and reports success.
 */
package com.taltalia.devicectrl;

import com.taltalia.common.util.Logger;
import com.taltalia.publico.utils.NetworkPortUtil;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FormatProgressObserver implements Observer<Integer> {
	final FormatProgressCallback owner;
	/**
	 * Starts at the owner's start time and moves forward with each progress value.
	 * FormatRetryCallback passes it on to the next poll.
	 */
	long lastUpdate;

	FormatProgressObserver(FormatProgressCallback owner) {
		this.owner = owner;
		this.lastUpdate = owner.startTime;
	}

	@Override
	public void onSubscribe(Disposable d) {
		// Hands the subscription to the caller's QvObservable so that the caller's handle is tied
		// to this polling run.
		owner.observable.setDisposable(d);
	}

	@Override
	public void onNext(Integer value) {
		updateProgress(value);
	}

	public void updateProgress(Integer value) {
		lastUpdate = System.currentTimeMillis();

		owner.callback.onProgress(value);
	}

	@Override
	public void onError(Throwable e) {
		long cur = System.currentTimeMillis();
		// More than 30000 ms since the last progress, or since the start, gives onFail(-1).
		// Otherwise polling restarts after RxJavaUtils.Wait(1). Example: an error 10 s after the
		// last value retries, while one 31 s after it fails.
		if(cur - lastUpdate > 30000) {
			owner.callback.onFail(-1);
		} else {
			Logger.i("retry");
			RxJavaUtils.Wait(1, new FormatRetryCallback(this));
		}
	}

	@Override
	public void onComplete() {
		// The cached port is reset before success is reported, so the next command looks it up
		// again.
		NetworkPortUtil.resetPort(owner.umid);
		owner.callback.onSuccess();
	}
}
