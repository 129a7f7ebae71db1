/*
 * Fetches a class's teachers and parents from the class-friends HTTP endpoint and turns them into
 * sortable contact entries. load posts the class id as a one-element JSON array and parses the
 * reply with Gson. The result goes through toMembers and then sorted before the listener is
 * called. An HTTP or parsing failure reaches the listener as null instead. toMembers drops the
 * signed-in IM user and repeated mobile numbers, and each Member computes its index letter from
 * the pinyin of its display name.
 */
package com.ralnerix.weijiaxiao.im;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.databean.ClassFrident_Bean;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.util.CharacterParser;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.viewhelper.PinyinComparator;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 班级成员（老师和家长，IM 用户名为手机号）：从班级好友接口取得，去掉自己，按拼音首字母排序，供 SortAdapter 显示
 */
public class ClassMembers {

    /** 通讯录条目，另记 IM 用户名 */
    public static class Member extends SortModel {
        /**
         * The member's mobile number, used as the IM user name for chats and group operations.
         */
        private String userName;

        public Member(String name, String userName, int isTeacher) {
            this.userName = userName;
            setName(name);
            setIsTeacher(isTeacher);
            // The index letter is the upper-cased first letter of the pinyin. An empty pinyin, or
            // a first character outside A–Z, gives "#". For example, pinyin starting with "zhang"
            // files under "Z", while pinyin starting with "1" files under "#".
            String pinyin = CharacterParser.getInstance().getSelling(name);
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
        }

        public String getUserName() {
            return userName;
        }
    }

    public interface Listener {
        /** members 为 null 表示获取失败 */
        void onMembers(List<Member> members);
    }

    public static void load(String classId, final Listener listener) {
        // new Gson().toJson quotes and escapes the class id, so the id "12" yields
        // {"clsid":["12"]}.
        EasyHttp.post(UrlUtil.CLASSFRIENDSURL)
                .upJson("{\"clsid\":[" + new Gson().toJson(classId) + "]}")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        listener.onMembers(null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Exceptions from parsing or building the list are caught, so a malformed
                        // reply reports null to the listener instead of escaping the callback.
                        try {
                            ClassFrident_Bean bean = new Gson().fromJson(response, ClassFrident_Bean.class);
                            listener.onMembers(sorted(toMembers(bean)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onMembers(null);
                        }
                    }
                });
    }

    private static List<Member> toMembers(ClassFrident_Bean bean) {
        List<Member> members = new ArrayList<>();
        // The signed-in user's name is seeded into seen, so they never appear in their own contact
        // list. If no one is signed in, nobody is skipped this way.
        UserInfo me = JMessageClient.getMyInfo();
        Set<String> seen = new HashSet<>();
        if (me != null) {
            seen.add(me.getUserName());
        }
        // A null bean or null data gives an empty list, not null, so the listener sees success
        // with no members.
        if (bean == null || bean.getData() == null) {
            return members;
        }
        for (ClassFrident_Bean.DataBean data : bean.getData()) {
            if (data.getTeacher() != null) {
                for (ClassFrident_Bean.DataBean.TeacherBean teacher : data.getTeacher()) {
                    // Set.add returns false for a number already seen. Someone listed in several
                    // classes, or as both teacher and parent, therefore appears once, in the first
                    // role met. Within each class, teachers come before parents.
                    if (seen.add(teacher.getMobile())) {
                        members.add(new Member(teacher.getName() + "老师", teacher.getMobile(), 1));
                    }
                }
            }
            if (data.getParents() != null) {
                for (ClassFrident_Bean.DataBean.ParentsBean parent : data.getParents()) {
                    if (seen.add(parent.getMobile())) {
                        // Parents show as getPname() followed by getName() and 家长 in full-width
                        // brackets.
                        members.add(new Member(parent.getPname() + "（" + parent.getName() + "家长）", parent.getMobile(), 0));
                    }
                }
            }
        }
        return members;
    }

    /** 按拼音首字母排序（就地），并返回同一列表 */
    public static List<Member> sorted(List<Member> members) {
        Collections.sort(members, new PinyinComparator());
        return members;
    }
}
