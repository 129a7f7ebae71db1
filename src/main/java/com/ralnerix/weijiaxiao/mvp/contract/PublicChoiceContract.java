/*
 * Contract for list data fetched from a given URL with an Intent: the listener returns a BaseBean
 * or a message, and the view adds nothing to BaseView.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.content.Intent;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface PublicChoiceContract {
    interface PublicChoicePresenter extends BasePresenter{
        void getListData(String url, Intent intent);
    }

    interface PublicChoiceView extends BaseView<PublicChoicePresenter>{

    }

    interface ChoiceTaskListener{
        void successGetListData(BaseBean baseBean);
        void errorGetListData(String message);
    }
}
