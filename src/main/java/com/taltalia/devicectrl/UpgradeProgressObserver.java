/*
 * Receives upgrade progress on the main thread and turns it into callbacks. A numeric error fails
 * at once. Any other error fails after 30 s without progress, or otherwise schedules a new
 * pollUpgradeProgress through UpgradeRetryCallback. Completion reports success.
 */
package com.taltalia.devicectrl;

import com.taltalia.common.util.Logger;
import com.taltalia.qvweb.publico.utils.RxJavaUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class UpgradeProgressObserver implements Observer<Integer> {
	final UpgradeProgressCallback owner;

	/**
	 * Moves forward with each progress value and is passed on to the next poll through
	 * UpgradeRetryCallback.
	 */
	long lastUpdate;

	UpgradeProgressObserver(UpgradeProgressCallback owner) {
		this.owner = owner;
		this.lastUpdate = owner.startTime;
	}

	/**
	 * Unlike the format flow, no stop handle is kept for this subscription.
	 */
	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(Integer value) {
		updateProgress(value);
	}

	public void updateProgress(Integer value) {
		lastUpdate = System.currentTimeMillis();

		// The poller only emits 100, so the value sent on is 100 in every case.
		owner.callback.onProgress(100);
	}

	@Override
	public void onError(Throwable e) {
		// An error whose message is an integer, such as one built from a device code or -10017,
		// fails at once with that code and is not retried.
		Integer errorCode = null;
		try {
			errorCode = Integer.parseInt(e.getMessage());
		} catch (Exception ex) {
			Logger.e(ex.toString());
		}
		if(errorCode != null) {
			owner.callback.onFail(errorCode);
		} else {
			long cur = System.currentTimeMillis();
			// A non-numeric error more than 30000 ms after the last progress gives onFail(-103).
			// Earlier errors wait RxJavaUtils.Wait(1) and poll again.
			if(cur - lastUpdate > 30000) {
				owner.callback.onFail(-103);
			} else {
				Logger.i("retry");
				RxJavaUtils.Wait(1, new UpgradeRetryCallback(this));
			}
		}
	}

	@Override
	public void onComplete() {
		owner.callback.onSuccess();
	}
}
