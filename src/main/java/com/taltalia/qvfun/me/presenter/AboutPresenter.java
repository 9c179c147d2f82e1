/*
 * loadVersion reads the model twice and pushes two strings to the view: the version inside the
 * key_version text and the install date inside key_version_time. Both are built at call time, and
 * nothing is cached.
 */
package com.taltalia.qvfun.me.presenter;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.AboutContract;
import com.taltalia.qvfun.me.model.AboutModel;
import com.taltalia.qvfun.publico.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the app's version and the date it was installed.
 */
public class AboutPresenter extends MvpPresenter<AboutModel, AboutContract.View> implements AboutContract.Presenter {

    public AboutPresenter(AboutModel model, AboutContract.View view) {
        super(model, view);
    }

    @Override
    public void loadVersion() {
        getView().showVersion(App.getContext().getString(R.string.key_version, getModel().getVersion()));
        // The formatter is built per call and uses the default time zone; a time of 0 from the
        // model shows the epoch's date.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(getModel().getVersionTime()));
        getView().showVersionTime(App.getContext().getString(R.string.key_version_time, date));
    }
}
