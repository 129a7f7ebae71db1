/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the answer to asking for
 * a group's info.
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

public abstract class GetGroupInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo);
}
