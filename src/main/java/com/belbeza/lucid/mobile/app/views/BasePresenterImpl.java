package com.belbeza.lucid.mobile.app.views;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the work started for it; detaching disposes of that work.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private V mView;

    @Override
    public void onAttach(V view) {
        mView = view;
    }

    @Override
    public void onDetach() {
        mDisposable.clear();
        mView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }

    public CompositeDisposable getDisposable() {
        return mDisposable;
    }
}
