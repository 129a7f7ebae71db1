/*
 * Contract for the bind-phone screen: loading takes a token and binding takes an int type and a
 * code, while the listener offers successGet with a BaseBean, successSet with no payload, and
 * failure with a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface BindPhoneContract {
    interface BindPhonePresenter extends BasePresenter{
        void loadData(String token);
        void BindData(int type,String code);
    }

    interface BindPhoneView extends BaseView<BindPhonePresenter>{
        /**
         * Fills the screen in one call with eight string fields, all passed by position, so
         * argument order must match.
         */
        void setDataToView(String stuName,String stuPhoto,String schoolName,String gradeClass,String targetClass,String mailPhone,String headMasterNumber,String LXDH);
    }

    interface BindPhoneListener{
        void successGet(BaseBean baseBean);
        void failure(String message);
        void successSet();
    }
}
