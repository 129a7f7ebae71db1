/*
 * Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk), a service no registry serves: initialisation only;
 * this stand-in never has an ad to show.
 */
package com.hubcloud.adhubsdk;

import android.content.Context;

public final class AdHub {
    private AdHub() {
    }

    /** Nothing to set up: no ad server is contacted. */
    public static void initialize(Context context, String appId) {
    }
}
