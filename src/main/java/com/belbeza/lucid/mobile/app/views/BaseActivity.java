/*
 * Base activity that serves as a view for presenters: errors are logged and shown as a long toast,
 * and dialog fragments can be looked up by tag.
 */
package com.belbeza.lucid.mobile.app.views;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity implements BaseView {

    @Override
    public void onError(String message, Throwable throwable) {
        // The throwable is logged with its stack trace before the message is shown to the user.
        Timber.e(throwable, message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Whether the dialog fragment with this tag is showing.
     */
    protected boolean isDialogShowing(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Only a DialogFragment that has a created dialog which is currently showing counts; an
        // absent tag fails the instanceof test.
        return fragment instanceof DialogFragment
                && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing();
    }
}
