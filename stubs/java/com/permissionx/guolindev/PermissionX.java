/*
 * Stand-in for PermissionX (com.permissionx.guolindev), which no registry serves for the support library
 * (the served one needs AndroidX): the entry point of a permission request for a support FragmentActivity.
 */
package com.permissionx.guolindev;

import android.support.v4.app.FragmentActivity;

import com.permissionx.guolindev.request.PermissionBuilder;

public final class PermissionX {
    private PermissionX() {
    }

    public static PermissionBuilder init(FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }
}
