/*
 * Polls the device for format progress on the subscribing thread. It waits one second before each
 * query and turns each reading into an emission: 0 to 100 as progress, -2 as completion, and any
 * other value or an exception as an error. The loop only ends through completion or an error.
 */
package com.taltalia.devicectrl;

import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.utils.EmitterUtils;
import com.taltalia.common.util.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class FormatProgressPoller implements ObservableOnSubscribe<Integer> {
	final FormatProgressCallback owner;
	final QvDevice device;

	FormatProgressPoller(FormatProgressCallback owner, QvDevice device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void subscribe(ObservableEmitter<Integer> emitter)
			throws Exception {
		while (true) {
			int result;

			try {
				// Sleeping before each query means the first reading comes about one second after
				// the subscription starts.
				Thread.sleep(1000);
				result = owner.manager.deviceCmd.getFormatProgress(device);
			} catch (Exception e) {
				Logger.printStackTrace(e);
				// An exception, including an interrupt during the sleep, ends the loop as an
				// error, and the observer then decides whether to retry.
				EmitterUtils.onError(emitter, e);
				return;
			}

			// Example: 45 is emitted as progress, -2 completes the stream, and -5 is passed to
			// EmitterUtils.onError as the error.
			if (result >= 0 && result <= 100) {
				emitter.onNext(result);
			} else if (result == -2) {
				emitter.onComplete();
				break;
			} else {
				EmitterUtils.onError(emitter, result);
				return;
			}
		}
	}
}
