/*
 * Start-screen contract: one presenter call, a view that adds nothing beyond BaseView, and a
 * listener whose failure carries no message, unlike the other listeners here.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface WelcomeContract {
    interface WelcomePresenter extends BasePresenter {
        void welcomeWjx();
    }

    interface WelcomeView extends BaseView<WelcomePresenter> {
    }

    interface WelcomeListener {
        void loginSuccess(BaseBean baseBean);

        void loginFailure();
    }
}
