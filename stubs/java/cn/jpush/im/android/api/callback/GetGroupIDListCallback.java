/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the answer to asking for
 * the ids of the groups the signed-in user is in.
 */
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
