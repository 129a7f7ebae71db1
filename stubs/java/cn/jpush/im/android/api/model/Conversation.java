/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the signed-in user's
 * conversation with one user or one group, holding its messages and how many of them are unread.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    /** One received text message. */
    static final class Message {
        final String fromUser;
        final String text;
        final long time;

        Message(String fromUser, String text, long time) {
            this.fromUser = fromUser;
            this.text = text;
            this.time = time;
        }
    }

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

    /**
     * The signed-in user's conversation with userName, made if there is none yet; null when nobody is signed in
     * or the user is not of this app's key.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImStore.singleConversation(userName, appKey, true);
    }
}
