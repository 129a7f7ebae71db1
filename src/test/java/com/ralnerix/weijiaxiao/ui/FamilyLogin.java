/*
 * Logs a parent in through the app's own login model and waits for its callback. On success it
 * copies the children, user id, phone number, teacher flag and family number into the app, as the
 * presenter would, so later screens find them.
 */
package com.ralnerix.weijiaxiao.ui;

import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.ParentsLoginBean;
import com.ralnerix.weijiaxiao.mvp.contract.LoginContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.LoginModelImp;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

/** Logs a parent in through the app's login model and keeps what the login presenter keeps. */
final class FamilyLogin {
    private FamilyLogin() {
    }

    /** The login answer: a ParentsLoginBean, or the failure message. */
    static Object login(String mobile, String password) {
        TestServers.start();
        // A one-element array lets the anonymous listener hand its answer back to this method.
        final Object[] result = new Object[1];
        new LoginModelImp(new LoginContract.LoginListener() {
            @Override
            public void loginSuccess(BaseBean baseBean) {
                result[0] = baseBean;
            }

            @Override
            public void loginFailure(String s) {
                // A null failure message becomes "", so the wait below still ends when the login
                // fails without text.
                result[0] = s == null ? "" : s;
            }
        }).login(UrlUtil.getLoginUrl(mobile, password, 0, 0, ""), 0, mobile);
        TestServers.waitFor(() -> result[0] != null);
        // Only a parent's bean changes app state; a failure returns just the message.
        if (result[0] instanceof ParentsLoginBean) {
            ParentsLoginBean bean = (ParentsLoginBean) result[0];
            WjxApp app = WjxApp.getWjxApp();
            app.setStudentBeanArrayList(bean.getStudent());
            app.setUserID(bean.getParents().getId());
            app.setPhoneNum(bean.getParents().getMobile());
            app.setIsTeacher(0);
            ShareUtil.putData2Share(app, "qinqinghao", bean.getQinqinghao());
        }
        return result[0];
    }

}
