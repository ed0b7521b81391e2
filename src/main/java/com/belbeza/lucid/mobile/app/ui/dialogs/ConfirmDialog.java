package com.belbeza.lucid.mobile.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Asks a yes/no question given in its arguments ("_title", "_message", "_message_2",
 * "_positive_text", "_negative_text", "_cancelable", "_request_code", "_data"). The answer goes to
 * the target fragment's onActivityResult: RESULT_OK for yes, RESULT_CANCELED for no, with "_data"
 * handed back.
 */
public class ConfirmDialog extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        setCancelable(args.getBoolean("_cancelable", true));
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("_title"))
                .setMessage(args.getString("_message") + "\n\n" + args.getString("_message_2"))
                .setPositiveButton(args.getString("_positive_text"), (dialog, which) -> answer(Activity.RESULT_OK))
                .setNegativeButton(args.getString("_negative_text"), (dialog, which) -> answer(Activity.RESULT_CANCELED))
                .create();
    }

    private void answer(int resultCode) {
        Intent data = new Intent();
        data.putExtra("_data", getArguments().getSerializable("_data"));
        getTargetFragment().onActivityResult(getArguments().getInt("_request_code"), resultCode, data);
    }
}
