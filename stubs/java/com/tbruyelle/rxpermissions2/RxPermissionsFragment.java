/*
 * Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2), which no registry serves: asks
 * the system for permissions and receives the user's answer.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {
    interface ResultListener {
        void onResult(boolean granted);
    }

    private final SparseArray<ResultListener> mPending = new SparseArray<>();
    private int mNextRequestCode = 1;

    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ResultListener listener) {
        int requestCode = mNextRequestCode;
        mNextRequestCode = mNextRequestCode % 0xff + 1;
        mPending.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultListener listener = mPending.get(requestCode);
        if (listener == null) {
            return;
        }
        mPending.remove(requestCode);
        // an empty answer means the request was interrupted: nothing was granted
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted);
    }
}
