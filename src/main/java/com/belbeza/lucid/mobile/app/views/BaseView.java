/*
 * Contract for screens that report an error message together with its cause.
 */
package com.belbeza.lucid.mobile.app.views;

public interface BaseView {

    void onError(String message, Throwable throwable);
}
