/*
 * One circle member, parent or teacher, that can be passed between Android components as a
 * Parcelable. The parent constructor leaves teacherid null, and the teacher constructor leaves
 * pname, pid and sid null, so which fields are set tells the two kinds apart. A Parcel round trip
 * writes and reads all seven strings, nulls included.
 */
package com.ralnerix.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子里的好友（家长或老师）
 */
public class FriendsBean extends BaseBean implements Parcelable {
    private String mobile;
    private String name;
    private String pname;
    private String classid;
    private String pid;
    private String sid;
    private String teacherid;

    // 家长
    public FriendsBean(String mobile, String name, String pname, String classid, String pid, String sid) {
        this.mobile = mobile;
        this.name = name;
        this.pname = pname;
        this.classid = classid;
        this.pid = pid;
        this.sid = sid;
    }

    // 老师
    public FriendsBean(String mobile, String name, String teacherid, String classid) {
        this.mobile = mobile;
        this.name = name;
        this.teacherid = teacherid;
        this.classid = classid;
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; adding or reordering
     * a field in one place without the other shifts every later value.
     */
    protected FriendsBean(Parcel in) {
        mobile = in.readString();
        name = in.readString();
        pname = in.readString();
        classid = in.readString();
        pid = in.readString();
        sid = in.readString();
        teacherid = in.readString();
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(pname);
        dest.writeString(classid);
        dest.writeString(pid);
        dest.writeString(sid);
        dest.writeString(teacherid);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances; newArray only allocates
     * and leaves its slots null.
     */
    public static final Creator<FriendsBean> CREATOR = new Creator<FriendsBean>() {
        @Override
        public FriendsBean createFromParcel(Parcel in) {
            return new FriendsBean(in);
        }

        @Override
        public FriendsBean[] newArray(int size) {
            return new FriendsBean[size];
        }
    };
}
