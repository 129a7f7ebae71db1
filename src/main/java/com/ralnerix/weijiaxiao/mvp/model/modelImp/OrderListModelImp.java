/*
 * Requests an order list and reports it to the listener. The failure text depends on whether the
 * call is a refresh or a first load. A response counts as success only when the bean is present,
 * its state is 200 and its data is non-null. A present bean that fails those tests forwards the
 * server's own state message instead of local text. Transport failures and error responses are
 * logged before the listener is told.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.OrderListContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.OrderListModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListModelImp implements OrderListModel {
    private OrderListContract.OrderListener mOrderListener;

    public OrderListModelImp(OrderListContract.OrderListener orderListener) {
        mOrderListener = orderListener;
    }

    /**
     * isRefresh is final so the anonymous callback can capture it. It only changes which failure
     * text is shown.
     */
    @Override
    public void getOrderList(String url,final boolean isRefresh) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<OrderListData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("trace:"+e.toString());
                mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
            }

            @Override
            public void onSuccess(Call call, OrderListData orderListData) {
                if (orderListData != null) {
                    if (orderListData.getState() == 200 && orderListData.getData() != null) {
                        mOrderListener.successGetData(orderListData);
                    }else{
                        // Example: a bean with state 500 yields its state_msg. A bean with state
                        // 200 but null data also lands here and passes whatever state_msg it
                        // carries.
                        mOrderListener.failureGetData(orderListData.getState_msg());
                    }
                }else{
                    mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the HTTP status code is logged, not the body.
                LogUtil.printDataLog("trace:"+response.code());
                mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
            }

        });
    }
}
