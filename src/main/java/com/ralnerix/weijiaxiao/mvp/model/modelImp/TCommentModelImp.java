/*
 * Teacher comment model that loads comments already sent and submits a new one, reporting to a
 * listener passed with each call rather than stored. getAlreadyComment GETs the comments and
 * forwards the bean unchanged. commentStu wraps the given map under a "comment" key, POSTs the
 * resulting JSON, and counts the submission as accepted only when the reply's "error" field prints
 * as the empty array "[]".
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.TCommentContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.TCommentModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method receives its listener as a parameter, so one instance can serve
 * several callers.
 */
public class TCommentModelImp implements TCommentModel {
    /**
     * 获取已经发布的评价
     * @param mUrl
     */
    @Override
    public void getAlreadyComment(String mUrl, final TCommentContract.CommentListener commentListener) {

    OKHttpUtils.getInstance().doGetOnMain(mUrl,true, new BaseCallBack<StuComment_bean>() {

        @Override
        public void onFailure(Call call, Exception e) {

            // Failure and error responses report the same message; the cause is only logged.
            commentListener.getCommentedError("获取已发送信息失败");

            LogUtil.printErrorLog("devuser:"+e.toString());


        }

        @Override
        public void onSuccess(Call call, StuComment_bean comment_bean) {

              // The bean is forwarded without a null or data check, so the listener must handle a
              // null or empty result itself.
              commentListener.getCommentedSuccess(comment_bean);


        }

        @Override
        public void onError(Call call, Response response) {

            commentListener.getCommentedError("获取已发送信息失败");

            LogUtil.printErrorLog("devuser:"+response.code());
        }
    });
    }

    /**
     * 教师对学生评价发送
     * @param mUrl
     * @param mdataList
     */
    @Override
    public void commentStu(String mUrl, HashMap<String, Object> mdataList, final TCommentContract.CommentListener commentListener) {
        // The map entries become fields of the inner object; for example {"score":5} becomes
        // {"comment":{"score":5}} after the wrapping below.
        JSONObject jsonObject1 = new JSONObject(mdataList);//数据
        try {
            JSONObject  jsonObject = new JSONObject();
            jsonObject.put("comment",jsonObject1);
            // The variable is reused for the outer wrapper, so from here it no longer refers to
            // the bare map object.
            jsonObject1 = jsonObject;
            final String json =jsonObject1.toString();//最终数据
            LogUtil.printDataLog(json);
        OKHttpUtils.getInstance().doPostJsonOnMain(mUrl, false, json, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

                LogUtil.printDataLog(e.toString());
                commentListener.commentStuFailure("评价提交失败");

            }

            @Override
            public void onSuccess(Call call, String responseBody) {

                try {
                    JSONObject  jsonObject2 = new JSONObject(responseBody);
                    // get throws if "error" is absent, and the catch below handles that; an empty
                    // JSON array prints as "[]", so any non-empty error list or other value means
                    // failure.
                    String error = jsonObject2.get("error").toString();

                    if (error.equals("[]")){
                        commentListener.commentStuSuccess();

                    }else {
                        commentListener.commentStuFailure("评价提交失败");
                    }

                } catch (Exception e) {
                    // Any exception, including a malformed body, is reported like a rejected
                    // comment.
                    e.printStackTrace();
                    commentListener.commentStuFailure("评价提交失败");
                }

            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(response.code());
                commentListener.commentStuFailure("评价提交失败");
            }
        });
        } catch (JSONException e) {
            // If building the wrapper fails, no request is sent and the listener is never called.
            e.printStackTrace();
        }


    }
}
