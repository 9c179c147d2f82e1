/*
 * Runs after the observer's wait and starts a new format poll. It passes on the observer's last
 * update time so the 30-second limit keeps counting.
 */
package com.taltalia.devicectrl;

import com.taltalia.qvweb.publico.utils.RxJavaUtils;

class FormatRetryCallback implements RxJavaUtils.WaitCallBack {
	final FormatProgressObserver observer;

	FormatRetryCallback(FormatProgressObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onWait() {
		// Uses the same handle and callback, so a stop on the handle still applies to the new
		// poll.
		observer.owner.manager.pollFormatProgress(observer.owner.umid, observer.lastUpdate,
				observer.owner.observable, observer.owner.callback);
	}
}
