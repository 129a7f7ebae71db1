/*
 * Downloads a response as a raw string, converts it with Gson into the caller-supplied class, and
 * hands the result to a listener given per call. The listener is not held in a field. With no
 * state kept, one instance can serve many requests at once.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.PublicChoiceModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class PChoiceModelImp implements PublicChoiceModel {

    /**
     * clazz must name BaseBean or a subclass, because the Gson result is cast to BaseBean. Any
     * other class fails with ClassCastException inside onSuccess.
     */
    @Override
    public void getChoiceData(String url, boolean isSSL,final Class<?> clazz,final PublicChoiceContract.ChoiceTaskListener choiceTaskListener) {
        OKHttpUtils.getInstance().doGetOnMain(url, isSSL,new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("trace:"+e.toString());
                // The exception's own text is passed as the message.
                choiceTaskListener.errorGetListData(e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                BaseBean baseBean = (BaseBean) new Gson().fromJson(response, clazz);
                // No state check happens here. The listener receives the bean whatever its state
                // value and has to inspect it itself.
                choiceTaskListener.successGetListData(baseBean);
            }

            @Override
            public void onError(Call call, Response response) {
                choiceTaskListener.errorGetListData("获取信息失败");
            }
        });
    }
}
