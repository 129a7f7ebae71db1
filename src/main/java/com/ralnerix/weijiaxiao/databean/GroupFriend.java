/*
 * Bundles one class circle, holding its class id, name, portrait URL and its FriendsBean members,
 * as a Parcelable so the whole group can move between components in one piece.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一个班级的圈子
 */
public class GroupFriend extends BaseBean implements Parcelable {
    private String classId;
    private ArrayList<FriendsBean> friends;
    private String className;
    private String portraitUrl;

    /**
     * The friends list is kept by reference, not copied.
     */
    public GroupFriend(String classId, ArrayList<FriendsBean> friends, String className, String portraitUrl) {
        this.classId = classId;
        this.friends = friends;
        this.className = className;
        this.portraitUrl = portraitUrl;
    }

    protected GroupFriend(Parcel in) {
        classId = in.readString();
        // Members are rebuilt through FriendsBean.CREATOR; a list written as null comes back as
        // null rather than empty.
        friends = in.createTypedArrayList(FriendsBean.CREATOR);
        className = in.readString();
        portraitUrl = in.readString();
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<FriendsBean> getFriends() {
        return friends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order classId, friends, className, portraitUrl must match the constructor's
        // read order exactly.
        dest.writeString(classId);
        dest.writeTypedList(friends);
        dest.writeString(className);
        dest.writeString(portraitUrl);
    }

    public static final Creator<GroupFriend> CREATOR = new Creator<GroupFriend>() {
        @Override
        public GroupFriend createFromParcel(Parcel in) {
            return new GroupFriend(in);
        }

        @Override
        public GroupFriend[] newArray(int size) {
            return new GroupFriend[size];
        }
    };
}
