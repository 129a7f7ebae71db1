/*
 * Stand-in for PermissionX's ForwardScope (com.permissionx.guolindev), which no registry serves for the
 * support library: shows the dialog that offers the app's settings page. The positive button opens it and the
 * permissions are checked again on return; the negative button ends the request with the permissions denied.
 */
package com.permissionx.guolindev.request;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class ForwardScope {
    private final PermissionBuilder mBuilder;

    ForwardScope(PermissionBuilder builder) {
        mBuilder = builder;
    }

    public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText,
                                            String negativeText) {
        new AlertDialog.Builder(mBuilder.getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBuilder.forwardToSettings();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBuilder.finish();
                    }
                })
                .show();
    }
}
