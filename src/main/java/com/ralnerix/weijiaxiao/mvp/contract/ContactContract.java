/*
 * Contract for the contact screen: the view takes a BaseAdapter for the IMei list and a
 * SortAdapter for contacts, and gives its search text for searchContact, while the listener
 * returns SortModel items or a failure message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.widget.BaseAdapter;

import com.ralnerix.weijiaxiao.adapters.SortAdapter;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

import java.util.List;

public interface ContactContract {
    interface ContactPresenter extends BasePresenter{
        void initIMeiList();

        void searchContact();

        /**
         * The position is passed as a String, not as an int index.
         */
        void loadContact(String position);

        void showSelectClass(boolean isShow,String group);
    }

    interface ContactView extends BaseView<ContactPresenter>{
        void setIMeiAdapter(BaseAdapter adapter);

        void setSortListAdapter(SortAdapter sortAdapter);

        String getSearchContent();
    }

    interface ContactListener{
        void successGet(List<SortModel> sortModels);

        void failure(String message);
    }
}
