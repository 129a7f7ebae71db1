/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: posted on EventBus's
 * default bus whenever a message reaches the signed-in user.
 */
package cn.jpush.im.android.api.event;

public class MessageEvent {
}
