/*
 * Loads a student order list by GET and reports to the listener set at construction. loadOrderList
 * accepts a response only when it has a non-empty classes list, its first class has a non-empty
 * students list, and its state equals 200; the accepted bean is forwarded whole. The failure
 * message depends on isRefresh and on which check failed.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.databean.StudentOrderBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.TOrderContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.TOrderModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class TOrderModelImp implements TOrderModel {

    /**
     * The only receiver of loadOrderList results; it is assigned in the constructor.
     */
    private TOrderContract.TOrderListener listener;

    public TOrderModelImp(TOrderContract.TOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadOrderList(String url, final boolean isRefresh) {

    OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<StudentOrderBean>() {
        @Override
        public void onFailure(Call call, Exception e) {
            LogUtil.printDataLog("devuser:" + e.toString());
            listener.failure(isRefresh? "刷新失败" : "获取订购列表失败");
        }

        @Override
        public void onSuccess(Call call, StudentOrderBean bean) {

            // Only the first class is inspected; any later classes are not checked here.
            if(bean != null && bean.getClasses() != null  && !bean.getClasses().isEmpty()){

              StudentOrderBean.ClassesBean classesBean = bean.getClasses().get(0);

                if(classesBean != null && classesBean.getStudents() !=null && !classesBean.getStudents().isEmpty()){

                   // The state is checked only after the structure checks, so an empty student
                   // list reports "订购列表为空" whatever the state is.
                   if(bean.getState() == 200){
                       listener.success(bean);
                   }else {
                       // On an initial load the server's state_msg is shown when non-empty,
                       // falling back to "获取订购列表失败"; a refresh always shows "刷新失败".
                       listener.failure(isRefresh? "刷新失败"
                               : TextUtils.isEmpty(bean.getState_msg()) ? "获取订购列表失败" : bean.getState_msg());
                   }

                }else {
                    listener.failure(isRefresh? "刷新失败" : "订购列表为空");
                }



            }else {
                listener.failure( isRefresh? "刷新失败" : "订购列表为空");
            }

        }

        @Override
        public void onError(Call call, Response response) {
            // Only the status code is logged; the listener gets the message selected by isRefresh.
            LogUtil.printDataLog("devuser:" + response.code());
            listener.failure(isRefresh? "刷新失败" : "获取订购列表失败");
        }
    });
    }
}
