/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the client calls the app
 * makes, answered from the users, groups and conversations held in memory (see model.ImStore). Callbacks are
 * answered later on the main thread, as the service answers; a message reaching the signed-in user is posted as a
 * MessageEvent on EventBus's default bus.
 *
 * receiveMessage and receiveGroupMessage are not calls of the app: they hand the stand-in a message as if another
 * user had sent it. reset forgets everything.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public final class JMessageClient {

    private JMessageClient() {
    }

    /** Starts the service for this app; its package name is the app key. Must come before login. */
    public static void init(Context context) {
        ImStore.init(context.getPackageName());
    }

    public static void login(String userName, String password, BasicCallback callback) {
        answer(callback, ImStore.login(userName, password));
    }

    /** The signed-in user, or null. */
    public static UserInfo getMyInfo() {
        return ImStore.myInfo();
    }

    public static void updateUserPassword(String oldPassword, String newPassword, BasicCallback callback) {
        answer(callback, ImStore.updatePassword(oldPassword, newPassword));
    }

    /** Copies the given field of info into the signed-in user's profile. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        answer(callback, field == UserInfo.Field.nickname ? ImStore.updateNickname(info) : ImStore.INVALID_PARAMETER);
    }

    /** The signed-in user's conversation in the group, or null. */
    public static Conversation getGroupConversation(long groupId) {
        return ImStore.groupConversation(groupId);
    }

    /** The signed-in user's conversation with userName, or null if there is none yet. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return ImStore.singleConversation(userName, appKey, false);
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        answer(callback, ImStore.addGroupMembers(groupId, userNames));
    }

    /** Only the group's owner may remove members. */
    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        answer(callback, ImStore.removeGroupMembers(groupId, userNames));
    }

    /** Makes a group owned by the signed-in user, who is its first member; the answer carries its id. */
    public static void createGroup(String groupName, String groupDesc, final CreateGroupCallback callback) {
        final long id = ImStore.createGroup(groupName);
        final int code = id < 0 ? (int) -id : ImStore.OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, ImStore.describe(code), code == ImStore.OK ? id : 0);
            }
        });
    }

    /** The ids of the groups the signed-in user is in. */
    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final boolean in = getMyInfo() != null;
        final List<Long> ids = ImStore.myGroupIds();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = in ? ImStore.OK : ImStore.NOT_LOGGED_IN;
                callback.gotResult(code, ImStore.describe(code), in ? ids : null);
            }
        });
    }

    /** A group the signed-in user is in, with its members. */
    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo group = ImStore.myGroup(groupId);
        final int code = getMyInfo() == null ? ImStore.NOT_LOGGED_IN : group == null ? ImStore.NOT_GROUP_MEMBER : ImStore.OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, ImStore.describe(code), group);
            }
        });
    }

    /** The signed-in user's conversations (see ImStore.conversationList), or null when nobody is signed in. */
    public static List<Conversation> getConversationList() {
        return ImStore.conversationList();
    }

    /** Sends a message made by Conversation.createSendTextMessage to the other user or the group's members. */
    public static void sendMessage(Message message) {
        ImStore.send(message);
    }

    /** The unread messages of all the signed-in user's conversations. */
    public static int getAllUnReadMsgCount() {
        return ImStore.unreadCount();
    }

    /**
     * Stand-in only: a text message from fromUser reaches the signed-in user, unread in their conversation with
     * fromUser. Returns false when nobody is signed in.
     */
    public static boolean receiveMessage(String fromUser, String text) {
        boolean received = ImStore.receive(fromUser, text);
        if (received) {
            EventBus.getDefault().post(new MessageEvent());
        }
        return received;
    }

    /**
     * Stand-in only: a text message from fromUser in group groupId reaches the signed-in user, unread in the
     * group's conversation. An unknown group is made with groupName, fromUser as owner and both users as members.
     * Returns false when nobody is signed in or either user is not in the group.
     */
    public static boolean receiveGroupMessage(long groupId, String groupName, String fromUser, String text) {
        boolean received = ImStore.receiveGroup(groupId, groupName, fromUser, text);
        if (received) {
            EventBus.getDefault().post(new MessageEvent());
        }
        return received;
    }

    /** Stand-in only: forgets every user, group, conversation and message, and the init. */
    public static void reset() {
        ImStore.reset();
    }

    private static void answer(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, ImStore.describe(code));
            }
        });
    }
}
