/*
 * Builds a progress dialog with the given message that the back key cannot cancel, so the caller
 * must show and dismiss it itself.
 */
package com.ralnerix.weijiaxiao.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogCreator {

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }
}
