/*
 * Fetches one order's detail bean from the given URL and turns each outcome into a single call on
 * the listener given to the constructor. The listener's success method receives the parsed bean.
 * Every other outcome sends the same fixed failure message.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.OrderDetailsBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.OrderDetailsModel;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailsModelImp implements OrderDetailsModel {
    private OrderDetailsContract.OrderDetailsListener listener;

    public OrderDetailsModelImp(OrderDetailsContract.OrderDetailsListener listener) {

        this.listener = listener;

    }


    @Override
    public void getData(String url) {
        // The second argument is the isSSL flag, here false. Parsing into OrderDetailsBean is left
        // to BaseCallBack's type argument.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<OrderDetailsBean>() {

            @Override
            public void onFailure(Call call, Exception e) {

                listener.failure("获取商品详情失败");

            }

            @Override
            public void onSuccess(Call call, OrderDetailsBean orderDetailsBean) {

                // A missing bean and a non-200 state are handled the same way, so the view cannot
                // tell an unparsed response from a server-side refusal.
                if(orderDetailsBean == null || 200 != orderDetailsBean.getState()){

                    listener.failure("获取商品详情失败");

                }else{

                    listener.success(orderDetailsBean);

                }

            }

            @Override
            public void onError(Call call, Response response) {

                listener.failure("获取商品详情失败");

            }

        });

    }


}
