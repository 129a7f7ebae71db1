/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the answer to creating a
 * group, with the new group's id on success.
 */
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
