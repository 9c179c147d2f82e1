/*
 * Polls upgrade progress once a second on the subscribing thread. A reading of 100 is emitted as
 * progress and the loop goes on, 101 completes the stream, -2 becomes error -10017, and any other
 * reading or an exception becomes an error. The loop only ends through completion or an error.
 */
package com.taltalia.devicectrl;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.common.util.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class UpgradeProgressPoller implements ObservableOnSubscribe<Integer> {
	final UpgradeProgressCallback owner;
	final QvDevice device;

	UpgradeProgressPoller(UpgradeProgressCallback owner, QvDevice device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
		while (true) {
			int result;
			try {
				// The sleep comes before each query, so readings arrive about one second apart.
				Thread.sleep(1000);
				result = owner.manager.deviceCmd.getUpgradeProgress(device, owner.upgradeId);
			} catch (Exception e) {
				Logger.e(e.toString());
				EmitterUtils.onError(emitter, e);
				return;
			}

			// Example: 100, 100, 101 gives two progress emissions and then completion, while 37
			// becomes an error carrying 37.
			if (result == 100) {
				emitter.onNext(result);
			} else if (result == 101) {
				emitter.onComplete();
				break;
			} else if(result != -2) {
				EmitterUtils.onError(emitter, result);
				return;
			} else {
				// -2 is reported as -10017 instead of its own value.
				EmitterUtils.onError(emitter, -10017);
				return;
			}
		}
	}
}
