/*
 * Uploads identity documents in two stages. First it posts identity JSON, and only when the server
 * answers state 200 does it upload the document images. The image stage runs inside a ThreadUtils
 * task with blocking file posts and counts successful uploads. It then posts the final success or
 * failure through the main looper. The image stage starts only after the first stage returns state
 * 200; each failure path in the first stage ends in a failure call.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.PostInfoContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.PostInfoModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoModelImp implements PostInfoModel {

    private PostInfoContract.PostInfoListener mPostInfoListener;

    public PostInfoModelImp(PostInfoContract.PostInfoListener postInfoListener) {

        mPostInfoListener = postInfoListener;

    }


    /**
     * postIdentityStr is sent as the JSON body. idCardNumber and imagePaths are used only later,
     * by postImages, once the first stage succeeds.
     */
    @Override
    public void postInfo(String postIdentityStr, final String idCardNumber, final String[] imagePaths) {

        String postIdCardInfo = UrlUtil.getPostIdCardInfo();
        OKHttpUtils.getInstance().doPostJsonOnMain(postIdCardInfo, false, postIdentityStr, new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {

                LogUtil.printDataLog("trace:"+e.toString());

                mPostInfoListener.failurePostInfo("上传失败");

            }

            @Override
            public void onSuccess(Call call, String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, and the
                    // catch below turns that into the generic failure message.
                    int state = jsonObject.getInt("state");
                    String state_msg = jsonObject.getString("state_msg");
                    if(200 ==  state){
                        // Nothing is reported to the listener here. postImages delivers success or
                        // failure later.
                        postImages(idCardNumber,imagePaths);
                    }else{

                        mPostInfoListener.failurePostInfo(state_msg);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    mPostInfoListener.failurePostInfo("上传失败");

                }

            }

            @Override
            public void onError(Call call, Response response) {

                LogUtil.printDataLog("trace:"+response.code());

                mPostInfoListener.failurePostInfo("上传失败");

            }
        });
    }

    private void postImages(final String postIdNumber, final String[] imagePaths) {
        // Labels are matched to imagePaths by index, so the paths must be ordered front, back,
        // group.
        final String[] types = new String[]{"front", "back", "group"};
        // A one-element array gives the anonymous Runnable a mutable counter, because captured
        // locals must be effectively final.
        final int[] imageUploadNum = {0};

        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                String postIdCardPic = UrlUtil.getPostIdCardPic();
                // One map is reused for every upload. Only the type entry changes between
                // iterations; the other three entries stay the same for each image.
                HashMap<String, String> params = new HashMap<>();
                params.put("parentid", WjxApp.getWjxApp().getUserID());
                params.put("idcardinfoid", postIdNumber);
                params.put("filetype", "jpg");

                for (int i = 0; i < imagePaths.length; i++) {
                    params.put("type", types[i]);
                    // doPostFileOnThread returns the response as a string, so this loop uploads
                    // the images one after another inside the task.
                    String response = OKHttpUtils.getInstance().doPostFileOnThread(postIdCardPic,
                            "binary/octet-stream", imagePaths[i], params);
                    // A response that fails to parse or lacks a state is logged and not counted,
                    // and the loop moves on to the next image.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int state = jsonObject.getInt("state");

                        if(200 == state){
                            // Example: front and back return state 200 and group returns 500. The
                            // count ends at 2, so the failure branch runs.
                            imageUploadNum[0]++;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }

                // all three images (front, back, group) must succeed
                if(imageUploadNum[0] == 3){

                    // A Handler bound to the main looper moves the listener call off the task's
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPostInfoListener.successPostInfo("上传成功");
                        }
                    });

                }else{

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPostInfoListener.failurePostInfo("上传失败");
                        }
                    });

                }
            }
        });

    }
}
