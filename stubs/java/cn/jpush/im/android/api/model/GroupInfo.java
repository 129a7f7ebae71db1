/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: a group chat, its name,
 * its owner and its members' user names.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupInfo {

    final long groupId;
    final String groupName;
    final String groupOwner;
    final Set<String> members = new LinkedHashSet<>();

    GroupInfo(long groupId, String groupName, String groupOwner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        members.add(groupOwner);
    }

    /** A new list of the members each time, so the caller may add to it without changing the group. */
    public List<UserInfo> getGroupMembers() {
        synchronized (ImStore.class) {
            List<UserInfo> list = new ArrayList<>();
            for (String name : members) {
                list.add(ImStore.user(name));
            }
            return list;
        }
    }

    public long getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The owner's user name. */
    public String getGroupOwner() {
        return groupOwner;
    }
}
