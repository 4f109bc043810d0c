package com.peltavio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Makes the progress dialogs that screens show while they wait for the server.
 */
public class DialogHandler {

    private static final DialogHandler instance = new DialogHandler();

    public static DialogHandler getInstance() {
        return instance;
    }

    /** An unshown, non-cancellable dialog holding a spinner. */
    public Dialog createProgress(Context context, Activity activity) {
        Dialog dialog = new Dialog(activity != null ? activity : context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(dialog.getContext()));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
