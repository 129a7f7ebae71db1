/*
 * Teacher attendance model with two network operations that report to one listener set at
 * construction. getTAttendanceData GETs the attendance statistics and passes the whole bean to
 * successGetAttendance when its data is present. tAttendanceStu POSTs a JSON body and counts the
 * reply as success only when its integer "state" field equals 200. Each operation has its own pair
 * of success and failure callbacks, so the listener can tell which request ended.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.TAttendanceBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.TAttendanceContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.TAttendanceModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Func:教师考勤modelImp
 */

public class TAttendanceModelImp implements TAttendanceModel {

    /**
     * Receives the outcomes of both operations; which methods are called depends on which request
     * finished.
     */
    private TAttendanceContract.TAttendanceListener tAttendanceListener;

    public TAttendanceModelImp(TAttendanceContract.TAttendanceListener tAttendanceListener) {
        this.tAttendanceListener = tAttendanceListener;
    }

    /**
     * 获取考勤统计展示数据
     * @param url
     */
    @Override
    public void getTAttendanceData(String url, final boolean isRefresh) {
    OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<TAttendanceBean>() {

        @Override
        public void onFailure(Call call, Exception e) {
            // The listener is notified before the error is logged; a refresh gets "刷新失败" and an
            // initial load gets "获取数据失败".
            tAttendanceListener.failureGetAttendance(isRefresh ? "刷新失败"
                    : "获取数据失败");
            LogUtil.printErrorLog("devuser:"+e.toString());
        }

        @Override
        public void onSuccess(Call call, TAttendanceBean bean) {
            // The whole bean is forwarded, not just its data list, once data is confirmed
            // non-null.
            if(bean!=null && bean.getData()!=null){
                tAttendanceListener.successGetAttendance(bean);
            }else {
                tAttendanceListener.failureGetAttendance(isRefresh ? "刷新失败"
                        : "获取数据失败");
            }
        }

        @Override
        public void onError(Call call, Response response) {
            tAttendanceListener.failureGetAttendance(isRefresh ? "刷新失败"
                    : "获取数据失败");
            LogUtil.printErrorLog("devuser:"+response.code());
        }
    });
    }

    /**
     * 教师对学生进行考勤
     * @param url
     * @param json
     */
    @Override
    public void tAttendanceStu(String url, String json) {

        // The reply is requested as a raw String so that its state field can be read by hand in
        // onSuccess.
        OKHttpUtils.getInstance().doPostJsonOnMain(url, false, json, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devuser:"+e.toString());
                tAttendanceListener.failureAttendanceStu("考勤失败");
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // For example, {"state":200} calls successAttendanceStu and {"state":500}
                    // gives failure; a missing or non-numeric state makes getInt throw
                    // JSONException, which the catch reports as failure.
                    int state = jsonObject.getInt("state");
                    if (200 == state) {
                        tAttendanceListener.successAttendanceStu();

                    } else {

                        tAttendanceListener.failureAttendanceStu("考勤失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported exactly like a rejected
                    // attendance, with "考勤失败".
                    tAttendanceListener.failureAttendanceStu("考勤失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Error responses log only the status code before failure is reported.
                LogUtil.printDataLog("devuser:"+response.code());
                tAttendanceListener.failureAttendanceStu("考勤失败");
            }
        });
    }

}
