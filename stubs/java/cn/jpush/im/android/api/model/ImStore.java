/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the service's state held
 * in memory. Users, their passwords, groups, and each user's conversations with their messages and unread counts
 * come from what the app does (init, login, creating conversations and groups, adding and removing group members,
 * sending messages, changing the password or nickname) and from the messages handed in through JMessageClient.receiveMessage/receiveGroupMessage.
 * A user first met takes as nickname the name the school registered the account (its mobile number) with, asked of
 * the school server (the wjx.server setting, webInterface/nickname).
 */
package cn.jpush.im.android.api.model;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class ImStore {

    public static final int OK = 0;
    public static final int NOT_INITIALIZED = 871308;
    public static final int NOT_LOGGED_IN = 871300;
    public static final int INVALID_PARAMETER = 871301;
    public static final int WRONG_PASSWORD = 801004;
    public static final int GROUP_NOT_FOUND = 898002;
    public static final int NOT_GROUP_MEMBER = 898003;
    public static final int NOT_GROUP_OWNER = 898005;

    private static boolean initialized;
    private static String appKey;
    private static String myUserName;
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
    private static long nextGroupId = 10001;
    /** Each user's conversations, by "single:" + user name or "group:" + group id, in the order they began. */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();

    private ImStore() {
    }

    public static String describe(int code) {
        switch (code) {
            case OK:
                return "Success";
            case NOT_INITIALIZED:
                return "SDK尚未初始化";
            case NOT_LOGGED_IN:
                return "用户未登录";
            case INVALID_PARAMETER:
                return "参数无效";
            case WRONG_PASSWORD:
                return "密码错误";
            case GROUP_NOT_FOUND:
                return "群组不存在";
            case NOT_GROUP_MEMBER:
                return "不是该群成员";
            case NOT_GROUP_OWNER:
                return "不是群主";
            default:
                return "未知错误";
        }
    }

    public static synchronized void init(String key) {
        initialized = true;
        appKey = key;
    }

    static synchronized String appKey() {
        return appKey;
    }

    /** The service's record of userName, made on first mention. */
    static synchronized UserInfo user(String userName) {
        UserInfo info = users.get(userName);
        if (info == null) {
            info = new UserInfo(userName);
            info.nickname = schoolName(userName);
            users.put(userName, info);
        }
        return info;
    }

    /**
     * Signs userName in. A user the service has no password for yet takes this one; a known user must give the
     * password it has.
     */
    public static synchronized int login(String userName, String password) {
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        if (isEmpty(userName) || isEmpty(password)) {
            return INVALID_PARAMETER;
        }
        String known = passwords.get(userName);
        if (known != null && !known.equals(password)) {
            return WRONG_PASSWORD;
        }
        passwords.put(userName, password);
        user(userName);
        myUserName = userName;
        return OK;
    }

    public static synchronized UserInfo myInfo() {
        return myUserName == null ? null : users.get(myUserName);
    }

    public static synchronized int updatePassword(String oldPassword, String newPassword) {
        if (myUserName == null) {
            return NOT_LOGGED_IN;
        }
        if (isEmpty(newPassword)) {
            return INVALID_PARAMETER;
        }
        if (!passwords.get(myUserName).equals(oldPassword)) {
            return WRONG_PASSWORD;
        }
        passwords.put(myUserName, newPassword);
        return OK;
    }

    public static synchronized int updateNickname(UserInfo from) {
        if (myUserName == null) {
            return NOT_LOGGED_IN;
        }
        if (from == null) {
            return INVALID_PARAMETER;
        }
        users.get(myUserName).nickname = from.getNickname() == null ? "" : from.getNickname();
        return OK;
    }

    /** The signed-in user's conversation with userName, or null; made first when create is set. */
    public static synchronized Conversation singleConversation(String userName, String key, boolean create) {
        if (myUserName == null || isEmpty(userName) || (key != null && !key.equals(appKey))) {
            return null;
        }
        Map<String, Conversation> mine = myConversations();
        Conversation conversation = mine.get("single:" + userName);
        if (conversation == null && create) {
            conversation = new Conversation(user(userName));
            mine.put("single:" + userName, conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversation in group groupId, or null if there is no such group or the user is not in it. */
    public static synchronized Conversation groupConversation(long groupId) {
        GroupInfo group = groups.get(groupId);
        if (myUserName == null || group == null || !group.members.contains(myUserName)) {
            return null;
        }
        Map<String, Conversation> mine = myConversations();
        Conversation conversation = mine.get("group:" + groupId);
        if (conversation == null) {
            conversation = new Conversation(group);
            mine.put("group:" + groupId, conversation);
        }
        return conversation;
    }

    public static synchronized int addGroupMembers(long groupId, List<String> userNames) {
        if (myUserName == null) {
            return NOT_LOGGED_IN;
        }
        if (userNames == null || userNames.isEmpty()) {
            return INVALID_PARAMETER;
        }
        for (String name : userNames) {
            if (isEmpty(name)) {
                return INVALID_PARAMETER;
            }
        }
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            return GROUP_NOT_FOUND;
        }
        if (!group.members.contains(myUserName)) {
            return NOT_GROUP_MEMBER;
        }
        for (String name : userNames) {
            user(name);
            group.members.add(name);
        }
        return OK;
    }

    /** Makes a group owned by the signed-in user; returns its id, or a negated error code. */
    public static synchronized long createGroup(String groupName) {
        if (myUserName == null) {
            return -NOT_LOGGED_IN;
        }
        if (isEmpty(groupName)) {
            return -INVALID_PARAMETER;
        }
        while (groups.containsKey(nextGroupId)) {
            nextGroupId++;
        }
        long id = nextGroupId++;
        groups.put(id, new GroupInfo(id, groupName, myUserName));
        groupConversation(id);
        return id;
    }

    /** Only the owner removes members; the owner cannot be removed. */
    public static synchronized int removeGroupMembers(long groupId, List<String> userNames) {
        if (myUserName == null) {
            return NOT_LOGGED_IN;
        }
        if (userNames == null || userNames.isEmpty()) {
            return INVALID_PARAMETER;
        }
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            return GROUP_NOT_FOUND;
        }
        if (!group.groupOwner.equals(myUserName)) {
            return NOT_GROUP_OWNER;
        }
        for (String name : userNames) {
            if (!group.groupOwner.equals(name)) {
                group.members.remove(name);
            }
        }
        return OK;
    }

    /** The group, if the signed-in user is in it; else null. */
    public static synchronized GroupInfo myGroup(long groupId) {
        GroupInfo group = groups.get(groupId);
        return myUserName != null && group != null && group.members.contains(myUserName) ? group : null;
    }

    /** The ids of the groups the signed-in user is in, in the order they were made. */
    public static synchronized List<Long> myGroupIds() {
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (myUserName != null && group.members.contains(myUserName)) {
                ids.add(group.groupId);
            }
        }
        return ids;
    }

    /**
     * The signed-in user's conversations: those begun, and one for each group the user is in (being added to a
     * group brings its conversation, as the service's group event does). Null when nobody is signed in.
     */
    public static synchronized List<Conversation> conversationList() {
        if (myUserName == null) {
            return null;
        }
        for (long id : myGroupIds()) {
            groupConversation(id);
        }
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : myConversations().values()) {
            if (conversation.getType() == cn.jpush.im.android.api.enums.ConversationType.single
                    || ((GroupInfo) conversation.getTargetInfo()).members.contains(myUserName)) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Sends a message made by Conversation.createSendTextMessage: it is kept, read, in the sender's conversation
     * and reaches the other user (or every other group member) unread.
     */
    public static synchronized int send(Message message) {
        if (myUserName == null || !myUserName.equals(message.fromUser)) {
            return NOT_LOGGED_IN;
        }
        Conversation own = message.conversation;
        List<String> receivers = new ArrayList<>();
        if (own.getTargetInfo() instanceof GroupInfo) {
            GroupInfo group = (GroupInfo) own.getTargetInfo();
            if (!group.members.contains(myUserName)) {
                return NOT_GROUP_MEMBER;
            }
            for (String name : group.members) {
                if (!name.equals(myUserName)) {
                    receivers.add(name);
                }
            }
        } else {
            receivers.add(((UserInfo) own.getTargetInfo()).getUserName());
        }
        own.messages.add(message);
        for (String name : receivers) {
            Conversation theirs = conversationOf(name, own.getTargetInfo() instanceof GroupInfo
                    ? own.getTargetInfo() : user(myUserName));
            theirs.messages.add(new Message(theirs, myUserName, ((cn.jpush.im.android.api.content.TextContent)
                    message.getContent()).getText(), message.getCreateTime()));
            theirs.unReadMsgCnt++;
        }
        return OK;
    }

    /** The sum of the signed-in user's unread counts; 0 when nobody is signed in. */
    public static synchronized int unreadCount() {
        if (myUserName == null) {
            return 0;
        }
        int sum = 0;
        for (Conversation conversation : myConversations().values()) {
            sum += conversation.unReadMsgCnt;
        }
        return sum;
    }

    /** Puts a text message from fromUser into the signed-in user's conversation with fromUser, unread. */
    public static synchronized boolean receive(String fromUser, String text) {
        Conversation conversation = singleConversation(fromUser, null, true);
        if (conversation == null) {
            return false;
        }
        add(conversation, fromUser, text);
        return true;
    }

    /**
     * Puts a text message from fromUser into group groupId, unread for the signed-in user. A group the service
     * does not know yet is made with this name, fromUser as owner, and fromUser and the signed-in user as members.
     */
    public static synchronized boolean receiveGroup(long groupId, String groupName, String fromUser, String text) {
        if (myUserName == null || isEmpty(fromUser)) {
            return false;
        }
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            user(fromUser);
            group = new GroupInfo(groupId, groupName, fromUser);
            group.members.add(myUserName);
            groups.put(groupId, group);
        }
        if (!group.members.contains(fromUser)) {
            return false;
        }
        Conversation conversation = groupConversation(groupId);
        if (conversation == null) {
            return false;
        }
        add(conversation, fromUser, text);
        return true;
    }

    /** Forgets everything, as a freshly installed service. */
    public static synchronized void reset() {
        initialized = false;
        appKey = null;
        myUserName = null;
        users.clear();
        passwords.clear();
        groups.clear();
        nextGroupId = 10001;
        conversations.clear();
    }

    private static void add(Conversation conversation, String fromUser, String text) {
        conversation.messages.add(new Message(conversation, fromUser, text, System.currentTimeMillis()));
        conversation.unReadMsgCnt++;
    }

    private static Map<String, Conversation> myConversations() {
        return conversationsOf(myUserName);
    }

    private static Map<String, Conversation> conversationsOf(String userName) {
        Map<String, Conversation> mine = conversations.get(userName);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(userName, mine);
        }
        return mine;
    }

    /** userName's conversation with the user or group target, made if there is none yet. */
    private static Conversation conversationOf(String userName, Object target) {
        String key = target instanceof GroupInfo ? "group:" + ((GroupInfo) target).groupId
                : "single:" + ((UserInfo) target).getUserName();
        Map<String, Conversation> theirs = conversationsOf(userName);
        Conversation conversation = theirs.get(key);
        if (conversation == null) {
            conversation = new Conversation(target);
            theirs.put(key, conversation);
        }
        return conversation;
    }

    /** The account's name on the school server, or "" when it has none or cannot be asked. */
    private static String schoolName(String userName) {
        String server = System.getProperty("wjx.server", "http://127.0.0.1:8080/");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/")
                    + "index.php?r=webInterface/nickname&mobile=" + URLEncoder.encode(userName, "UTF-8"))
                    .openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next()).optString("name");
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
