/*
 * Contract for submitting a name, ID card number and address. The view also supplies two agreement
 * flags, shows a Bitmap for each int picture type, and can jump to another activity. The listener
 * returns a message on success or on failure.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.graphics.Bitmap;

import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface PostInfoContract {
    interface PostInfoPresenter extends BasePresenter{
        void postData(String name,String iDCardNum,String address);
    }

    interface PostInfoView extends BaseView<PostInfoPresenter>{
        String getName();

        String getIDCardNum();

        String getAddress();

        boolean isAgree();

        boolean isReadAgree();

        void setBitmap(int picType,Bitmap bitmap);

        void jumpActivity();
    }

    interface PostInfoListener{
        void successPostInfo(String msg);

        void failurePostInfo(String msg);
    }
}
