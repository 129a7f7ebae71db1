/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the signed-in user's
 * conversation with one user or one group, holding its messages and how many of them are unread.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {

    private final Object targetInfo;
    final List<Message> messages = new ArrayList<>();
    int unReadMsgCnt;

    Conversation(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    /** The UserInfo of a single conversation, the GroupInfo of a group conversation. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public ConversationType getType() {
        return targetInfo instanceof GroupInfo ? ConversationType.group : ConversationType.single;
    }

    /** The other user's name, or the group's id as text. */
    public String getTargetId() {
        return targetInfo instanceof GroupInfo ? String.valueOf(((GroupInfo) targetInfo).groupId)
                : ((UserInfo) targetInfo).getUserName();
    }

    /** The group's name; for a single conversation the other user's nickname, else their user name. */
    public String getTitle() {
        if (targetInfo instanceof GroupInfo) {
            return ((GroupInfo) targetInfo).groupName;
        }
        UserInfo user = (UserInfo) targetInfo;
        return user.getNickname() == null || user.getNickname().isEmpty() ? user.getUserName() : user.getNickname();
    }

    public int getUnReadMsgCnt() {
        synchronized (ImStore.class) {
            return unReadMsgCnt;
        }
    }

    /** Marks every message of this conversation read. */
    public boolean resetUnreadCount() {
        synchronized (ImStore.class) {
            unReadMsgCnt = 0;
            return true;
        }
    }

    /** The messages, oldest first. */
    public List<Message> getAllMessage() {
        synchronized (ImStore.class) {
            return new ArrayList<>(messages);
        }
    }

    /** The newest message, or null. */
    public Message getLatestMessage() {
        synchronized (ImStore.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** A text message from the signed-in user in this conversation; JMessageClient.sendMessage sends it. */
    public Message createSendTextMessage(String text) {
        UserInfo me = ImStore.myInfo();
        return new Message(this, me == null ? null : me.getUserName(), text, System.currentTimeMillis());
    }

    /**
     * The signed-in user's conversation with userName, made if there is none yet; null when nobody is signed in
     * or the user is not of this app's key.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImStore.singleConversation(userName, appKey, true);
    }
}
