/*
 * Stand-in for PermissionX's ForwardToSettingsCallback (com.permissionx.guolindev), which no registry serves
 * for the support library: called with the permissions the user denied for good (the system will not ask
 * again), so that the app can send the user to its settings page through the ForwardScope.
 */
package com.permissionx.guolindev.callback;

import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public interface ForwardToSettingsCallback {
    void onForwardToSettings(ForwardScope scope, List<String> deniedList);
}
