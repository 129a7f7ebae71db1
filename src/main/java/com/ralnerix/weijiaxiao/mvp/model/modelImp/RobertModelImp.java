/*
 * Fetches two kinds of question data, a question-type bean and a question-answer bean, from
 * caller-given URLs, and reports both to one shared listener. Both methods follow the same rule: a
 * non-null bean whose state is not 200 is a failure, and otherwise success receives the bean.
 * Every failure carries an empty message, so the view has to supply its own text.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.RobertBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.RobertContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.RobertModel;

import okhttp3.Call;
import okhttp3.Response;

public class RobertModelImp implements RobertModel {
    private RobertContract.RobertListener listener;

    public RobertModelImp(RobertContract.RobertListener listener) {

        this.listener = listener;

    }

    @Override
    public void getQType(String url) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<RobertBean.QuestionTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                listener.failure("");
            }

            @Override
            public void onSuccess(Call call, RobertBean.QuestionTypeBean obj) {

                // Only a bean that exists and has a state other than 200 fails here. Every other
                // case goes to success.
                if (obj != null && obj.getState() != 200) {

                    listener.failure("");

                } else {

                    // The same success method receives both bean types in this class, so the
                    // listener has to tell them apart by type.
                    listener.success(obj);
                }
            }

            @Override
            public void onError(Call call, Response response) {

                listener.failure("");

            }
        });
    }

    @Override
    public void getQList(String url) {

        // Same pattern as getQType but typed to the answer bean. Both requests report through the
        // same listener field.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<RobertBean.QuestionAnswerBean>() {
            @Override
            public void onFailure(Call call, Exception e) {

                listener.failure("");

            }

            @Override
            public void onSuccess(Call call, RobertBean.QuestionAnswerBean questionAnswerBean) {

                if (questionAnswerBean != null && 200 != questionAnswerBean.getState()) {

                    listener.failure("");

                } else {

                    listener.success(questionAnswerBean);

                }
            }

            @Override
            public void onError(Call call, Response response) {

                listener.failure("");

            }
        });
    }
}
