/*
 * Lazily built UI panel. Visibility, click ids, the click listener and an opaque state can all be
 * set before the panel exists, and are replayed once the ViewStub is inflated on the first VISIBLE
 * request. After that, every call acts on the inflated view directly.
 */
package com.taltalia.qvfun.publico.base;

import android.view.View;
import android.view.ViewStub;

/**
 * Holds a panel behind a ViewStub. The stub is inflated the first time the panel is shown; then
 * initViews finds the panel's views, applyState replays what the setters cached meanwhile, and the
 * click listener is attached to each click id the subclass's findViewById returns. Hiding a panel
 * that was never shown does not inflate it.
 */
public abstract class BaseStubHolder {
    private ViewStub viewStub;
    private View view;
    /**
     * The requested visibility while nothing is inflated; starting at GONE makes getVisibility
     * report hidden for a panel never shown.
     */
    private int visibility = View.GONE;
    private int[] clickIds;
    private View.OnClickListener clickListener;
    private Object state;

    public BaseStubHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /**
     * Finds the panel's views in the inflated layout.
     */
    public abstract void initViews(View view);

    /**
     * Hands the cached values to the views found by initViews.
     */
    public abstract void applyState();

    /**
     * The view of a click id, or null when the panel has no such view (yet).
     */
    public abstract View findViewById(int id);

    /**
     * Runs on every visibility change, after the panel's view has changed.
     */
    public void onVisibilityChanged(int visibility) {
    }

    public void setVisibility(int visibility) {
        if (view == null) {
            if (visibility != View.VISIBLE) {
                this.visibility = visibility;
                return;
            }
            view = viewStub.inflate();
            // A ViewStub can be inflated only once, so the reference is dropped and the view field
            // now prevents a second inflate.
            viewStub = null;
            initViews(view);
            applyState();
            attachClickListener();
        }
        // Compares both the cached and the actual visibility. onVisibilityChanged therefore fires
        // on the first show (cached GONE, call VISIBLE gives true) and also when the view was
        // changed without going through the holder.
        boolean changed = this.visibility != visibility || view.getVisibility() != visibility;
        this.visibility = visibility;
        view.setVisibility(visibility);
        if (changed) {
            onVisibilityChanged(visibility);
        }
    }

    public int getVisibility() {
        return view != null ? view.getVisibility() : visibility;
    }

    public void setClickIds(int... clickIds) {
        this.clickIds = clickIds;
        // The setters work in either order: clicks are attached once ids and a view both exist,
        // and a null listener clears them.
        attachClickListener();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        attachClickListener();
    }

    /**
     * A value the screen keeps with the panel (for example whether it is open); the holder only
     * stores it.
     */
    public void setState(Object state) {
        this.state = state;
    }

    public Object getState() {
        return state;
    }

    private void attachClickListener() {
        // Without a view, the listener is attached later, at inflation.
        if (view == null || clickIds == null) {
            return;
        }
        for (int id : clickIds) {
            View target = findViewById(id);
            if (target != null) {
                target.setOnClickListener(clickListener);
            }
        }
    }
}
