/*
 * All three entry points share one reply path: readAnswer unwraps the body, the JSON state picks
 * the outcome, and message chooses between state_msg and a default text. Reading accepts either
 * success code, while each setter accepts only the code its own server uses. Every outcome,
 * including HTTP errors and transport failures, goes to the single listener given at construction.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.databean.BindPhoneData;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.BindPhoneContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.BindePhoneModel;
import com.ralnerix.weijiaxiao.util.ReadXML;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 亲情号的读取和设置，参数都是页面拼好的完整网址。
 * 定位平台（康凯斯）以XML包着JSON应答，state为100成功、1001设备不在线；
 * 学校服务器（飞信，设备类型8、9、10）直接应答JSON，state为200成功。
 */
public class BindPhoneModeImp implements BindePhoneModel {
    private BindPhoneContract.BindPhoneListener listener;

    public BindPhoneModeImp(BindPhoneContract.BindPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void getKangKaiSiData(String url) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    String json = readAnswer(response);
                    // optInt gives 0 when state is absent or not a number, so such replies reach
                    // the failure branch and not the catch.
                    int state = new JSONObject(json).optInt("state");
                    // Either success code is accepted, so the same read works against either kind
                    // of server.
                    if (state == 100 || state == 200) {
                        listener.successGet(new Gson().fromJson(json, BindPhoneData.class));
                    } else {
                        listener.failure(message(json, "获取亲情号失败"));
                    }
                } catch (Exception e) {
                    listener.failure("获取亲情号失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.failure("服务器繁忙请稍后再试！");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                listener.failure("网络连接出现问题，请检查网络");
            }
        });
    }

    @Override
    public void setKangKaiSiData(String url) {
        set(url, 100);
    }

    @Override
    public void setFeiXinData(String url) {
        set(url, 200);
    }

    /**
     * okState fixes which code means success; for example, a reply of state 100 to setFeiXinData
     * is reported as a failure with its state_msg.
     */
    private void set(String url, final int okState) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    String json = readAnswer(response);
                    int state = new JSONObject(json).optInt("state");
                    if (state == okState) {
                        listener.successSet();
                    } else if (state == 1001) {
                        listener.failure("设置失败,设备不在线");
                    } else {
                        listener.failure(message(json, "设置失败"));
                    }
                } catch (Exception e) {
                    listener.failure("设置失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.failure("服务器繁忙请稍后再试！");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                listener.failure("网络连接出现问题，请检查网络");
            }
        });
    }

    /** 定位平台的应答是XML，取出其中的JSON；学校服务器的应答原样返回 */
    private static String readAnswer(String response) throws Exception {
        // Whitespace is trimmed first, so an XML body that starts with a newline before '<' is
        // still recognised.
        String text = response.trim();
        // Whatever ReadXML extracts is then parsed as JSON by the callers, so a failed extraction
        // ends in their catch blocks.
        return text.startsWith("<") ? ReadXML.getXMLResult(text) : text;
    }

    private static String message(String json, String defaultMsg) throws Exception {
        String msg = new JSONObject(json.isEmpty() ? "{}" : json).optString("state_msg");
        // optString without a fallback returns an empty string when state_msg is missing, and that
        // empty string is what selects the default text.
        return msg.isEmpty() ? defaultMsg : msg;
    }
}
