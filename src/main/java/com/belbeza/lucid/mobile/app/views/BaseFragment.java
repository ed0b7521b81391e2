package com.belbeza.lucid.mobile.app.views;

import android.support.v4.app.Fragment;

/**
 * A screen part whose errors are shown by its activity.
 */
public class BaseFragment extends Fragment implements BaseView {

    @Override
    public void onError(String message, Throwable throwable) {
        ((BaseView) getActivity()).onError(message, throwable);
    }
}
