/*
 * A UserInfo subclass built from a user name alone, which is passed straight to the parent
 * constructor.
 */
package com.ralnerix.weijiaxiao.im.even;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 群成员格子里的占位项：用户名 "-100" 为"添加成员"，"-200" 为"删除成员"
 */
public class AppUserInfo extends UserInfo {

    public AppUserInfo(String userName) {
        super(userName);
    }
}
