/*
 * Stand-in for PermissionX's headless fragment (com.permissionx.guolindev), which no registry serves for the
 * support library: asks the system for permissions, opens the app's settings page, and hands the results back
 * to the PermissionBuilder.
 */
package com.permissionx.guolindev.request;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class InvisibleFragment extends Fragment {
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTINGS = 2;

    private PermissionBuilder mBuilder;

    public InvisibleFragment() {
    }

    void requestNow(PermissionBuilder builder, String[] permissions) {
        mBuilder = builder;
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    void forwardToSettings(PermissionBuilder builder) {
        mBuilder = builder;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireActivity().getPackageName(), null));
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS && mBuilder != null) {
            mBuilder.onRequestResult();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS && mBuilder != null) {
            mBuilder.finish();
        }
    }
}
