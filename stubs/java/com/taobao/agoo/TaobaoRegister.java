/*
 * Stand-in for Taobao Agoo's TaobaoRegister (com.taobao.agoo), the registration under Umeng push, a service
 * no registry serves: there is no ACCS channel to pick, so setAccsConfigTag() has nothing to do.
 */
package com.taobao.agoo;

import android.content.Context;

public final class TaobaoRegister {
    private TaobaoRegister() {
    }

    public static void setAccsConfigTag(Context context, String tag) {
    }
}
