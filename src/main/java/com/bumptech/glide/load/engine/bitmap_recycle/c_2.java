package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * Base of a presenter: keeps the view it drives; bindView fills the view, onDestroy lets go of
 * what the presenter started.
 */
public abstract class c_2<V> {

    private final V view;

    public c_2(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void bindView() {
    }

    public void onDestroy() {
    }
}
