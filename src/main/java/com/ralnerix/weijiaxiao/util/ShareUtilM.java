/*
 * Saves and reads the user's privacy-agreement choice as "1" or "0" under the key "xieyi" through
 * ShareUtil.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.text.TextUtils;

public class ShareUtilM {

    public static void setAgreePrivacyAgreement(Context ctx, boolean value) {
        // A null context writes nothing.
        if (ctx == null) {
            return;
        }
        String dataString = (true == value) ? "1" : "0";
        ShareUtil.putData2Share(ctx, "xieyi", dataString);
    }

    public static boolean hasAgreePrivacyAgreement(Context ctx) {
        if (ctx == null) {
            return false;
        }

        // Only an exact "1" counts as agreed; a missing entry falls back to "0", and a null result
        // would become "null", both giving false.
        String aAgreePrivacyAgreement = "" + ShareUtil.getDataFromShare(ctx, "xieyi", "0");
        if (TextUtils.isEmpty(aAgreePrivacyAgreement)) {
            return false;
        }
        if (aAgreePrivacyAgreement.equals("1")) {
            return true;
        } else {
            return false;
        }
    }
}
