/*
 * Holds the Umeng app key, secrets and channel name; PushHelper passes the key, message secret and
 * channel to the SDK.
 */
package com.ralnerix.weijiaxiao.push.helper;

public class PushConstants {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static final String CHANNEL = "panyard";
    public static final String APP_MASTER_SECRET ="YOUR_UMENG_MASTER_SECRET";
}
