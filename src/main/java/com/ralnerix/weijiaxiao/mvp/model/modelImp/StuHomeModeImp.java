/*
 * Fetches the homework list with a GET request and reports the outcome to the listener given at
 * construction. requestData sends the request; a response whose bean carries a non-null data list
 * goes to success. A transport failure, an error response or a bean without data all go to
 * failure, with the message chosen by isRefresh.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuHomeModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuHomeModeImp implements StuHomeModel {

    /**
     * Receives every outcome of requestData and is assigned only in the constructor, so it must be
     * non-null before any request completes.
     */
    private StuHomeWorkContract.StuHomeListener stuHomeListener;

    public StuHomeModeImp(StuHomeWorkContract.StuHomeListener stuHomeListener) {
        this.stuHomeListener = stuHomeListener;
    }

    @Override
    public void requestData(String url, final boolean isRefresh) {
       // isRefresh is final so the anonymous callback can read it; true selects the short
       // refresh-failed text, and false selects the longer server-busy text.
       OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<StuHomeBean>() {
           @Override
           public void onFailure(Call call, Exception e) {
               LogUtil.printDataLog("devuser:" + e.toString());
               stuHomeListener.failure(isRefresh ? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
           }

           @Override
           public void onSuccess(Call call, StuHomeBean bean) {
               // Both the bean and its data list must be present; a null list is reported as a
               // failure rather than passed on as empty.
               if(bean != null && bean.getData() !=null ){
                   List<StuHomeBean.DataBean> dataList = bean.getData();
                   stuHomeListener.success(dataList);
               }else {
                   stuHomeListener.failure(isRefresh ? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
               }
           }

           @Override
           public void onError(Call call, Response response) {
               // Only the HTTP status code is logged; the response body is not read here.
               LogUtil.printDataLog("devuser:" + response.code());
               stuHomeListener.failure(isRefresh ? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
           }
       });
    }
}
