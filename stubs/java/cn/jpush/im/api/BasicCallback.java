/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the answer to a request,
 * 0 and a message on success, a non-zero code and a message on failure.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
