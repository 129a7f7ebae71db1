/*
 * Login contract taking a URL, a role id and an account; WelcomeModelImp implements it.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface WelcomeModel extends BaseModel {
    void login(String url, int roleid, String account);
}
