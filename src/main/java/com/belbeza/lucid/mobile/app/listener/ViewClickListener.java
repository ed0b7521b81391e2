/*
 * Callback carrying the view that was clicked, with nothing else.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.view.View;

public interface ViewClickListener {

    void onViewClicked(View view);
}
