/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: a user of the service,
 * named by the user name it logs in with, in this app's key.
 */
package cn.jpush.im.android.api.model;

public class UserInfo {

    /** The profile fields JMessageClient.updateMyInfo can change. */
    public enum Field {
        nickname
    }

    private final String userName;
    private final String appKey;
    String nickname = "";

    public UserInfo(String userName) {
        this.userName = userName;
        this.appKey = ImStore.appKey();
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "UserInfo{userName=" + userName + ", nickname=" + nickname + ", appKey=" + appKey + "}";
    }
}
