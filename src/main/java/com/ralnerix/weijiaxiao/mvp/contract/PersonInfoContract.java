/*
 * Contract for a person-info screen: the presenter fetches by an int teacher flag and a person ID,
 * the listener returns a BaseBean or a message, and the view has one setter per field.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface PersonInfoContract {
    interface PersonInfoPresenter extends BasePresenter{
        void getPersonInfo(int isTeacher,String personID);
    }

    interface PersonInfoView extends BaseView<PersonInfoPresenter>{
        void setName(String name);
        void setCardID(String cardID);
        /**
         * Sex arrives as an int code rather than as text.
         */
        void setSex(int sex);
        void setSchoolInfo(String schoolInfo);
        void setTeachClass(String teachClass);
        void setInClass(String inClass);
    }

    interface PersonInfoListener{
        void successGetInfo(BaseBean baseBean);
        void failureGetInfo(String message);
    }
}
