/*
 * Contract for login: the view supplies mobile, password, an int teacher flag and the IMEI, and
 * the listener receives a BaseBean on success or a message on failure.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface LoginContract {
    interface LoginPresenter extends BasePresenter{
        void login();

        void checkVersion();
    }

    interface LoginView extends BaseView<LoginPresenter>{

        String getUserMobile();

        String getPassWord();

        int getIsTeacher();

        String getIMEI();
    }

    interface LoginListener{
        void loginSuccess(BaseBean baseBean);

        void loginFailure(String s);
    }
}
