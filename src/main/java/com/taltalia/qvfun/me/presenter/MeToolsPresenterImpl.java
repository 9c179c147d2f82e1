/*
 * Ties the tools page's view to its model through the base presenter; the constructor only passes
 * both on and the class adds no behaviour of its own.
 */
package com.taltalia.qvfun.me.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.MeToolsContract;
import com.taltalia.qvfun.me.model.MeToolsModel;

/**
 * The tools page's entries only open other pages, so its presenter has nothing to do.
 */
public class MeToolsPresenterImpl extends MvpPresenter<MeToolsModel, MeToolsContract.MeToolsView>
        implements MeToolsContract.MeToolsPresenter {

    public MeToolsPresenterImpl(MeToolsModel model, MeToolsContract.MeToolsView view) {
        super(model, view);
    }
}
