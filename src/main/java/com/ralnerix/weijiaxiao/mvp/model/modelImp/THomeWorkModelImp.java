/*
 * Teacher homework model that lists homework already sent and sends new homework with optional
 * image and audio attachments. getAlreadyData GETs the sent list. sendHomeWork first POSTs the
 * homework JSON. When the reply's "success" is true, it takes the returned "id" and, if there are
 * attachments, hands them to postFile. postFile uploads each file in turn on a worker thread,
 * tagged with that id, tallies the results in the imageCount and videoCount fields, and reports
 * the final outcome through mHandler on the main looper.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.THomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.THomeWorkModel;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.zhouyou.http.utils.HttpLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class THomeWorkModelImp implements THomeWorkModel {

    /**
     * Receives both the list outcomes and the send outcomes; it is set in the constructor.
     */
    private THomeWorkContract.THomeWorkListener mTHomeWorkListener;
    /**
     * Number of images not yet confirmed as uploaded; it is set to the list size and decremented
     * for each reply whose success is true. The worker thread writes it and the main thread reads
     * it.
     */
    private int  imageCount=0;
    /**
     * The matching counter for the audio items taken from videoList.
     */
    private int videoCount=0;
    /**
     * Bound to the main looper in the constructor so that postFile's results, produced on a worker
     * thread, reach the listener on the main thread.
     */
    private Handler mHandler;

    public THomeWorkModelImp(THomeWorkContract.THomeWorkListener THomeWorkListener) {
        mHandler = new Handler(Looper.getMainLooper());
        mTHomeWorkListener = THomeWorkListener;
    }

    /**
     * 获取已经发送的作业
     * @param url
     */
    @Override
    public void getAlreadyData(String url,final boolean isRefresh) {
    OKHttpUtils.getInstance().doGetOnMain(url,true,new BaseCallBack<StuHomeBean>() {
        @Override
        public void onFailure(Call call, Exception e) {
            mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败"
                    : "已发送作业通知获取失败");
        }

        @Override
        public void onSuccess(Call call, StuHomeBean bean) {

            // Requires a non-null bean and non-null data; the whole bean is forwarded to
            // successGetData.
            if(bean !=null && bean.getData()!=null){

                mTHomeWorkListener.successGetData(bean);
            }else {

                mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败"
                        : "已发送作业通知获取失败");

            }

        }

        @Override
        public void onError(Call call, Response response) {
            mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败"
                    : "已发送作业通知获取失败");

        }
    });
    }

    @Override
    public void sendHomeWork(String url, String json, final List<StuHomeBean.DataBean.OrgaudioBean> videoList, final List<String> imagePathList) {
        // Logs the target URL and the full request JSON before sending.
        HttpLog.e("sendHomeWork1===========>>"+url+"========="+json);
        OKHttpUtils.getInstance().doPostJsonOnMain(url, false, json, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                HttpLog.e("sendHomeWork2===========>>"+e.getMessage());
                LogUtil.printErrorLog("devuser:"+e.toString());
            mTHomeWorkListener.failureSendData("发送作业通知失败");
            }

            @Override
            public void onSuccess(Call call, String body) {
                try {
                    HttpLog.e("sendHomeWork3===========>>"+body);
                    LogUtil.printDataLog("devuser:"+body);
                    JSONObject  jsonObject1 = new JSONObject(body);
                    // getBoolean throws when "success" is missing or not a boolean; that ends in
                    // the catch and reports "数据错误".
                    Boolean state = jsonObject1.getBoolean("success");
                    if(state){
                        // The server-issued id ties the uploaded files to this homework; getString
                        // throws if it is absent, which also gives "数据错误".
                        String id = jsonObject1.getString("id");
                        // With no images and no audio, the send finishes here; otherwise success
                        // is held back until postFile's uploads complete.
                        if((videoList!= null && videoList.size()>0) || (imagePathList !=null && imagePathList.size()>0)){
                            postFile(imagePathList,videoList,id);

                        }else {

                            mTHomeWorkListener.successSendData();
                        }
                    }else {

                        mTHomeWorkListener.failureSendData("发送作业通知失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mTHomeWorkListener.failureSendData("数据错误");
                }


            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devuser:"+response.code());
                mTHomeWorkListener.failureSendData("发送作业通知失败");

            }
        });
    }
    private void postFile(final List<String> imagePathList, final List<StuHomeBean.DataBean.OrgaudioBean> videoList, final String id) {

        // Read on the calling thread before the task starts, and shared by every upload request in
        // the task.
        final String userID = WjxApp.getWjxApp().getUserID();
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset at the start of the task so counts from an earlier send do not carry
                    // over; both are instance fields shared by every send on this model.
                    imageCount = videoCount = 0;
                    String postImageResults = "";
                    if (imagePathList != null && imagePathList.size() > 0) {

                        // One params map is reused for every image upload; only the file path
                        // changes between iterations.
                        HashMap<String, String> imageParams = new HashMap<String, String>();
                        imageParams.put("id", id);
                        imageParams.put("teacherid", userID);
                        imageParams.put("filetype", "jpg");
                        imageParams.put("type", "homework");
                        int size = imagePathList.size();
                        // For example, three images that are all accepted take the counter from 3
                        // to 0; one rejected image leaves 1, which produces failure below.
                        imageCount =size;
                        for (int i = 0; i < size; i++) {
                            String filePath = imagePathList.get(i);
                            // The call returns the reply body, which is parsed before the next
                            // file is sent, so uploads run one after another on this worker
                            // thread.
                            postImageResults = OKHttpUtils.getInstance().
                                    doPostFileOnThread(Globals.DOMAIN + "index.php?r=webInterface/multimedia",
                                            "binary/octet-stream",
                                            filePath,
                                            imageParams);

                            // A non-JSON reply or a missing "success" field throws here, which
                            // skips the remaining uploads and jumps to the catch that reports
                            // failure.
                            JSONObject object = new JSONObject(postImageResults);
                            boolean isSuc = object.getBoolean("success");
                            if(isSuc){
                                imageCount--;
                            }


                        }
                    }
                    if (videoList != null && videoList.size() > 0) {

                        // Audio uploads use filetype "aac" and a URL from UrlUtil, not the image
                        // endpoint.
                        HashMap<String, String> videoParams = new HashMap<String, String>();

                        videoParams.put("id", id);
                        videoParams.put("teacherid", userID);
                        videoParams.put("filetype", "aac");
                        videoParams.put("type", "homework");
                        String results = "";
                        int size = videoList.size();
                        videoCount=size;
                        for (int i = 0; i < size; i++) {
                            String filePath = "";
                            StuHomeBean.DataBean.OrgaudioBean orgaudioBean = videoList.get(i);
                            // The duration string is parsed as a long and integer-divided by 1000,
                            // so "65400" becomes 65; a non-numeric value throws
                            // NumberFormatException and ends in the catch below.
                            long durationL =
                                    Long.parseLong(orgaudioBean.getDuration()) / (new Long(1000));
                            String  duration = String.valueOf(durationL);
                            filePath = orgaudioBean.getAudiourl();
                            // The duration key is overwritten for each item, because the map is
                            // shared across the whole loop.
                            videoParams.put("duration", duration);

                            results = OKHttpUtils.getInstance().doPostFileOnThread(UrlUtil.getPostNoticePicURL(), "binary/octet-stream",
                                    filePath, videoParams);

                            JSONObject object = new JSONObject(results);
                            boolean isSuc = object.getBoolean("success");
                            if(isSuc){
                                videoCount--;
                            }



                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success only when both counters reached zero; for example, two
                            // images with one rejected plus one accepted audio item gives 1 + 0 =
                            // 1, which is a failure.
                            if((imageCount+videoCount)==0){
                                mTHomeWorkListener.successSendData();
                            }else {

                                mTHomeWorkListener.failureSendData("作业发送失败");
                            }

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception gives the same failure message on the main thread; uploads
                    // already completed are not undone here.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            mTHomeWorkListener.failureSendData("作业发送失败");
                        }
                    });
                }


            }
        });

    }

}
