/*
 * Contract for the main screen: the circle and Rong connection steps take an int teacher flag. The
 * listener gets a code and message for either Rong result, and either a GroupFriend list or a
 * message for the circle.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

import java.util.ArrayList;

public interface MainContract {
    interface MainPresenter extends BasePresenter{
        void checkVersion();

        void inCircle(int isTeacher);

        void inShop();

        void connectRong(int isTeacher);
    }

    /**
     * MainView adds nothing beyond BaseView.
     */
    interface MainView extends BaseView<MainPresenter>{

    }

    interface MainListener{
        void successRong(int code,String message);

        void failureRong(int code,String message);

        void successInCircle(ArrayList<GroupFriend> listTemp);

        void failureInCircle(String message);
    }
}
