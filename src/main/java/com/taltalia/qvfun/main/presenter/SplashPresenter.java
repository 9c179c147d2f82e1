/*
 * Splash presenter that opens MainTabActivity once both start() and onAgreed() have run, in either
 * order, or when a 10-second timer started in start() fires. Two flags record which of the two
 * calls has happened. The timer's disposable is kept so that onDestroy can cancel it.
 */
package com.taltalia.qvfun.main.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.main.contract.LoadingContract;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.version.AppVersionManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends MvpPresenter<LoadingContract.SplashModel, LoadingContract.LoadingView> implements LoadingContract.LoadingPresenterApi {

    /**
     * Whichever of start() and onAgreed() runs second sees the other flag already set and
     * navigates.
     */
    private boolean isStarted = false;
    private boolean isAgreed = false;
    private Disposable timeoutDisposable;

    public SplashPresenter(LoadingContract.SplashModel model, LoadingContract.LoadingView view) {
        super(model, view);
    }

    @Override
    public void start() {
        isStarted = true;
        // The timer is scheduled before the agreement check, so the page still opens after 10
        // seconds if onAgreed never arrives.
        scheduleNavigation();
        if (isAgreed) {
            navigateToMain();
        }

        //检测是否有新版
        AppVersionManager.getInstance().getVersion();
    }

    @Override
    public void onAgreed(boolean loggedIn) {
        isAgreed = true;
        if (isStarted) {
            navigateToMain();
        }
    }

    private void scheduleNavigation() {
        Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so that onDestroy can cancel a pending timeout.
                        timeoutDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Skips navigation if the model or view is no longer available when the
                        // timer fires.
                        if (getModel() == null || getView() == null) {
                            return;
                        }
                        navigateToMain();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void navigateToMain() {
        // On the first run, the launched flag is set, so later runs take the first branch.
        if (getModel().hasLaunched()) {
            getView().openPage(MainTabActivity.class);
        } else {
            getModel().setLaunched(true);
            if (isAgreed) {
                getView().openPage(MainTabActivity.class);
            } else {
                getView().openPage(MainTabActivity.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if start() ran, so the disposable can still be null here.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
    }

}
