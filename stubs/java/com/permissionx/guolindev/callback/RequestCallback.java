/*
 * Stand-in for PermissionX's RequestCallback (com.permissionx.guolindev), which no registry serves for the
 * support library: the outcome of a request, the granted and the denied permissions.
 */
package com.permissionx.guolindev.callback;

import java.util.List;

public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
