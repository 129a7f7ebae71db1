/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: request() checks the
 * permissions through ContextCompat and asks the user for the missing ones through a headless support fragment
 * of the activity; the Observable emits once whether all of them are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // An empty permissions array passes allGranted, so this Observable emits true. The
                // public RxPermissions throws IllegalArgumentException when request() is given no
                // permission.
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                fragment().request(permissions, new RxPermissionsFragment.ResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        emitter.onNext(granted);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) fragment;
        }
        RxPermissionsFragment created = new RxPermissionsFragment();
        manager.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }
}
