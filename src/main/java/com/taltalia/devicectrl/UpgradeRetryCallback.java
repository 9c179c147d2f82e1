/*
 * Runs after the observer's wait and starts a new upgrade poll with the same id and callback. It
 * passes on the last update time so the 30-second limit keeps counting.
 */
package com.taltalia.devicectrl;

import com.taltalia.qvweb.publico.utils.RxJavaUtils;

class UpgradeRetryCallback implements RxJavaUtils.WaitCallBack {
	final UpgradeProgressObserver observer;

	UpgradeRetryCallback(UpgradeProgressObserver observer) {
		this.observer = observer;
	}

	@Override
	public void onWait() {
		// Goes through a full device lookup again in pollUpgradeProgress, so a device that went
		// offline gets onFail from the lookup.
		observer.owner.manager.pollUpgradeProgress(observer.owner.umid, observer.owner.upgradeId, observer.lastUpdate, observer.owner.callback);
	}
}
