/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: a conversation with one
 * user or with a group.
 */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
