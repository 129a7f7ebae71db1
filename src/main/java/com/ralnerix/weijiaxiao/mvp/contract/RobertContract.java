/*
 * Contract for a question screen: the presenter has loadQType and back, the view shows detail and
 * answer text, takes a BaseAdapter and shows or hides its list by a boolean, and results arrive as
 * a BaseBean or a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.widget.BaseAdapter;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface RobertContract {
    interface RobertPresenter extends BasePresenter{
        void loadQType();

        void back();
    }

    interface RobertView extends BaseView<RobertPresenter>{
        void setQDetails(String qDetails);
        void setQAnswer(String qAnswer);
        void setListViewIsShow(boolean isChecked);
        void setAdapter(BaseAdapter robSpinAdapter);
    }

    interface RobertListener{
        void success(BaseBean baseBean);
        void failure(String message);
    }
}
