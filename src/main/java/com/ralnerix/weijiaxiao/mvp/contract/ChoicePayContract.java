/*
 * Contract for choosing a payment method: a payment starts either from a ShopBean or from an
 * existing OrderBean, each with an int type. The listener returns that type with a payInfo string,
 * or a failure message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface ChoicePayContract {
    interface ChoicePayPresenter extends BasePresenter{
        void choicePay(int type,ShopData.ShopBean shopBean);

        void goOnChoicePay(int type,OrderListData.OrderBean orderBean);
    }

    interface ChoicePayView extends BaseView<ChoicePayPresenter>{
        void backButtonState();
        void hintNowPaying();
    }

    interface ChoicePayListener{
        void successPay(int type,String payInfo);
        void failurePay(String message);
    }
}
