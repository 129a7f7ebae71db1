/*
 * Stand-in for PermissionX's PermissionBuilder (com.permissionx.guolindev), which no registry serves for the
 * support library: checks the permissions through ContextCompat, asks the user for the missing ones through a
 * headless support fragment (ActivityCompat's request), offers the settings page for those denied for good when
 * onForwardToSettings was given, and reports the outcome to the RequestCallback.
 */
package com.permissionx.guolindev.request;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike PermissionX, this builder has no onExplainRequestReason or explainReasonBeforeRequest
 * step. A permission the user denied, but which the system may still ask for, is therefore
 * reported as denied at once, with no dialog explaining why it is needed.
 */
public class PermissionBuilder {
    private static final String TAG = "PermissionX";

    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private ForwardToSettingsCallback mForwardCallback;
    private RequestCallback mRequestCallback;

    public PermissionBuilder(FragmentActivity activity) {
        mActivity = activity;
    }

    FragmentActivity getActivity() {
        return mActivity;
    }

    public PermissionBuilder permissions(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsCallback callback) {
        mForwardCallback = callback;
        return this;
    }

    public void request(RequestCallback callback) {
        mRequestCallback = callback;
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            finish();
        } else {
            fragment().requestNow(this, denied.toArray(new String[0]));
        }
    }

    /** The user's answer to the system's request. */
    void onRequestResult() {
        List<String> deniedForGood = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                deniedForGood.add(permission);
            }
        }
        if (mForwardCallback != null && !deniedForGood.isEmpty()) {
            mForwardCallback.onForwardToSettings(new ForwardScope(this), deniedForGood);
        } else {
            finish();
        }
    }

    void forwardToSettings() {
        fragment().forwardToSettings(this);
    }

    /** Reports the permissions as they stand now. */
    void finish() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            (isGranted(permission) ? granted : denied).add(permission);
        }
        mRequestCallback.onResult(denied.isEmpty(), granted, denied);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private InvisibleFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof InvisibleFragment) {
            return (InvisibleFragment) fragment;
        }
        InvisibleFragment created = new InvisibleFragment();
        manager.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }
}
