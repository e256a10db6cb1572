package com.evvidor.flink.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog.Builder that can also set whether a touch outside the dialog cancels it.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    private boolean _canceledOnTouchOutside = true;

    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }

    public CustomAlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        _canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * show() creates the dialog through this method, so the setting applies there as well.
     */
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(_canceledOnTouchOutside);
        return dialog;
    }
}
