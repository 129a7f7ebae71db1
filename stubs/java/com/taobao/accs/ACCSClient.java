/*
 * Stand-in for Taobao ACCS's ACCSClient (com.taobao.accs), the channel under Umeng push, a service no registry
 * serves: there is no channel to open, so init() has nothing to do.
 */
package com.taobao.accs;

import android.content.Context;

public final class ACCSClient {
    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig config) {
    }
}
