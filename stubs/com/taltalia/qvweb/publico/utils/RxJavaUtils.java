// Stand-in: the Rx helper of the cloud library (qvweb).
package com.taltalia.qvweb.publico.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxJavaUtils {

    public interface WaitCallBack {
        void onWait();
    }

    /**
     * Calls callBack on the main thread after millis milliseconds; returns at once.
     */
    public static void Wait(long millis, WaitCallBack callBack) {
        Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> callBack.onWait());
    }
}
