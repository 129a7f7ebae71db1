/*
 * Login contract taking a URL, a role id and an account; unlike WelcomeModel, it does not extend
 * BaseModel.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

public interface LoginModel {
    void login(String url, int roleid, String account);
}
