/*
 * Presenter contract: attach a view, detach it, and ask whether a view is attached.
 */
package com.belbeza.lucid.mobile.app.views;

public interface BasePresenter<V extends BaseView> {

    void onAttach(V view);

    void onDetach();

    boolean isViewAttached();
}
