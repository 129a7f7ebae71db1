/*
 * Sends a class notice with optional pictures and loads the notices already sent, reporting to a
 * NoticeContract listener. sendNotice posts the notice as JSON. When the server reports success
 * and pictures were given, postFile uploads them one by one on a ThreadUtils task using the
 * returned notice id, and only then is success reported. The shared main-looper Handler moves
 * postFile's result back to the main thread. getAlreadySendNotice fetches the sent notices as a
 * TeacherNotice bean and hands it on.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.TeacherNotice;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.NoticeContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.NoticeModel;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NoticeModelImp implements NoticeModel {
    private NoticeContract.GetAndSendNoticeListener mGetAndSendNoticeListener;
    /**
     * Built on the main looper, so runnables posted from the upload task run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 构造方法
     *
     * @param mGetAndSendNoticeListener presenter
     */
    public NoticeModelImp(NoticeContract.GetAndSendNoticeListener mGetAndSendNoticeListener) {
        this.mGetAndSendNoticeListener = mGetAndSendNoticeListener;
    }

    @Override
    public void sendNotice(final String mUrl, Map<String, String> params, final ArrayList<String> sendPicList) {
        // The params map becomes the inner object; for example, params {title=Hi} produce the body
        // {"classInform":{"title":"Hi"}}.
        JSONObject promotionObj = new JSONObject(params);
        try {
            JSONObject json = new JSONObject();
            json.put("classInform",promotionObj);
            String data = json.toString();
            LogUtil.printUrlLog("debug:"+mUrl);
            LogUtil.printDataLog("debug:"+data);
            OKHttpUtils.getInstance().doPostJsonOnMain(mUrl, false, data,  new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtil.printDataLog("debug:onFailure"+e.toString());
                    mGetAndSendNoticeListener.failureSendNotice("发送失败");
                }

                @Override
                public void onSuccess(Call call,String body) {
                    // 发送成功时取返回的通知 id 上传图片
                    try {
                        JSONObject jsonObject = new JSONObject(body);

                        // getBoolean throws if success is missing or not a boolean, and the catch
                        // reports that as failure.
                        if (jsonObject.getBoolean("success")) {
                            // A null or empty picture list finishes the send without any uploads.
                            if (sendPicList != null && sendPicList.size() > 0) {
                                String id = jsonObject.getString("id");
                                // Success is reported later from postFile, after all uploads have
                                // run.
                                postFile(sendPicList, id);
                            } else {
                                mGetAndSendNoticeListener.successSendNotice();
                            }
                        }else{
                            mGetAndSendNoticeListener.failureSendNotice("发送失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.printErrorLog("debug:catch"+e.toString());
                        mGetAndSendNoticeListener.failureSendNotice("发送失败");
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    mGetAndSendNoticeListener.failureSendNotice("发送失败");
                    LogUtil.printDataLog("debug:onError"+response.code());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mGetAndSendNoticeListener.failureSendNotice("发送失败");
        }
    }


    private void postFile(final ArrayList<String> sendPicList,final String id) {
//            type--类型
//            id--对应消息Id
//            filetype--文件格式（"jpg"）
//            teacherid--老师Id
        try {
            // The user id is read on the calling thread before the task starts.
            final String userID = WjxApp.getWjxApp().getUserID();
            LogUtil.printUrlLog("debug:"+UrlUtil.getPostNoticePicURL());
            ThreadUtils.getInstance().startTask(new Runnable() {
                @Override
                public void run() {
                    // Every file is sent with the same four form fields; only the file path
                    // changes.
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("teacherid", userID);
                    data.put("id", id);
                    data.put("type", "notice");
                    data.put("filetype", "jpg");
                    OKHttpUtils okHttpUtils = OKHttpUtils.getInstance();
                    // num starts at the picture count and drops once for each upload whose
                    // response has success true, so zero means every upload succeeded. Example:
                    // three pictures with two successes leave num at 1, which reports failure.
                    int num = sendPicList.size();
                    for (int i = 0, len = sendPicList.size(); i < len; i++) {
                        // Each upload waits for its response before the next one starts, which is
                        // why the loop runs inside a background task.
                        String result = okHttpUtils.doPostFileOnThread(Globals.DOMAIN + "index.php?r=webInterface/multimedia","binary/octet-stream", sendPicList.get(i), data);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("success")) {
                                --num;
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed counts as a failed upload, and the
                            // loop goes on to the next picture.
                            e.printStackTrace();
                        }
                    }
                    if (num == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGetAndSendNoticeListener.successSendNotice();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGetAndSendNoticeListener.failureSendNotice("发送失败");
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            // Catches only errors raised before the task runs, such as reading the user id; errors
            // inside the task do not reach it.
            e.printStackTrace();
            mGetAndSendNoticeListener.failureSendNotice("发送失败");
        }
    }

    @Override
    public void getAlreadySendNotice(final String mUrl) {
        OKHttpUtils.getInstance().doGetOnMain(mUrl, true, new BaseCallBack<TeacherNotice>() {

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("debug:"+e.toString());
                mGetAndSendNoticeListener.failureGetSendNotice("获取已发送通知信息失败");
            }

            @Override
            public void onSuccess(Call call,TeacherNotice alreadySendNotices) {
                // The bean is passed on as received, with no null or state check.
                mGetAndSendNoticeListener.successGetSendNotice(alreadySendNotices);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("debug:"+response.code());
                mGetAndSendNoticeListener.failureGetSendNotice("获取已发送通知信息失败");
            }

        });
    }
}
