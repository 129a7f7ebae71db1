/*
 * Presenter, view and listener interfaces for the add-parent screen. The view exposes the entered
 * account, two password fields and a name, and takes a list adapter with a count. The listener
 * reports success, or a failure message, for both adding and loading.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface AddParentContract {
    interface AddParentPresenter extends BasePresenter{
        void loadData();
        void addParent();
    }

    interface AddParentView extends BaseView<AddParentPresenter>{
       /*获取输入的账号*/
       String getAddAccount();
       String getAddPassWord();
       String getAddPassWord2();
       String getAddName();
       void setAdapter(RecyclerView.Adapter adapter,int readyNum);
       void clearAddData();
    }

    interface AddParentListener{
        void addSuccess();
        void addFailure(String s);
        void loadSuccess(BaseBean baseBean);
        void loadFailure(String s);
    }
}
