/*
 * Fetches student comment records and hands them to the listener. The failure text depends on
 * whether the request is a refresh or a first load. Only the two transport-level failure paths
 * log. A response with a null bean or null data is reported without logging.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.StuCommentContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuCommentModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class StuCommentModelImp implements StuCommentModel {
    private StuCommentContract.StuCommentListener listener;

    public StuCommentModelImp(StuCommentContract.StuCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void getCommentData(String url,final boolean isRefresh) {
        // Unlike the order requests, this one passes true as the isSSL flag.
        OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<StuComment_bean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("trace:"+e.toString());
                // All three failure paths use the same refresh-or-load text, so the view cannot
                // tell a network failure from an empty response.
                listener.failure(isRefresh?"刷新失败":"获取点评信息失败");

            }

            @Override
            public void onSuccess(Call call, StuComment_bean stuComment_bean) {
                // A null bean or null data is reported to the listener as a failure, which shows the toast.
                if(stuComment_bean != null && stuComment_bean.getData() != null){
                    listener.success(stuComment_bean);
                }else{

                    listener.failure(isRefresh?"刷新失败":"获取点评信息失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the HTTP status code is logged.
                LogUtil.printDataLog("trace:"+response.code());
                listener.failure(isRefresh?"刷新失败":"获取点评信息失败");

            }
        });
    }
}
