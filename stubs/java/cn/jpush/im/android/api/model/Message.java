/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: one text message in a
 * conversation, who sent it and when.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;

public class Message {

    final Conversation conversation;
    final String fromUser;
    private final TextContent content;
    private final long createTime;

    Message(Conversation conversation, String fromUser, String text, long createTime) {
        this.conversation = conversation;
        this.fromUser = fromUser;
        this.content = new TextContent(text);
        this.createTime = createTime;
    }

    public UserInfo getFromUser() {
        return ImStore.user(fromUser);
    }

    public MessageContent getContent() {
        return content;
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }
}
