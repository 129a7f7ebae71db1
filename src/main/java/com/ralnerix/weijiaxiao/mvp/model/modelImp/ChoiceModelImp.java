/*
 * Payment runs in two steps. pay posts the caller's JSON to the order URL through a main-thread
 * callback, and only a state of 200 goes on to the provider that payType selects. Alipay runs its
 * blocking PayTask on a ThreadUtils worker and posts the raw result back to the main looper. The
 * WeChat path builds a PayReq from the server's payinfo and sends it, reporting here only a failed
 * hand-off. Transport, HTTP and parse failures all reach failurePay with one fixed message, while
 * a non-200 state passes on state_msg.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.ChoicePayContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.ChoicePayModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交订单（pay/submitOrder，服务器记为未支付），再交给所选的支付服务：0 支付宝，结果串交回 successPay；
 * 1 微信，发起支付请求，结果由微信回调。
 */
public class ChoiceModelImp implements ChoicePayModel {
    private ChoicePayContract.ChoicePayListener mListener;
    private BaseActivity mBaseActivity;

    public ChoiceModelImp(ChoicePayContract.ChoicePayListener listener, BaseActivity baseActivity) {
        this.mListener = listener;
        this.mBaseActivity = baseActivity;
    }

    @Override
    public void pay(String json, final int payType, final String productName, final String priceYuan) {
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.getMakeOrderUrl(), false, json, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("state") != 200) {
                        mListener.failurePay(jsonObject.optString("state_msg", "提交订单失败"));
                        return;
                    }
                    // Any payType other than 0 takes the WeChat path, not only 1.
                    if (payType == 0) {
                        // Builds the Alipay order string from the server's order id and the
                        // caller's name and yuan price, each value in double quotes; for example,
                        // id 42, name Book and price 9.90 give
                        // out_trade_no="42"&subject="Book"&total_fee="9.90".
                        aliPay("out_trade_no=\"" + jsonObject.getString("id") + "\"&subject=\"" + productName
                                + "\"&total_fee=\"" + priceYuan + "\"");
                    } else {
                        // getJSONObject throws when payinfo is missing, which ends in the fixed
                        // failure message.
                        weiXinPay(jsonObject.getJSONObject("payinfo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.failurePay("提交订单失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the HTTP status code is logged; the user sees the generic message.
                LogUtil.printDataLog("pay:" + response.code());
                mListener.failurePay("提交订单失败");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("pay:" + e.toString());
                mListener.failurePay("提交订单失败");
            }
        });
    }

    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until Alipay returns, so it runs off the main thread.
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                // The second argument asks Alipay to show its own loading indicator.
                final String result = new PayTask(mBaseActivity).pay(orderInfo, true);
                // Posting to the main looper makes the listener run on the same thread as the HTTP
                // callbacks.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The result string is handed on without parsing, and 0 marks it as coming
                        // from the Alipay path.
                        mListener.successPay(0, result);
                    }
                });
            }
        });
    }

    private void weiXinPay(JSONObject payInfo) throws Exception {
        // The app id comes from the server reply and is registered before the request is sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mBaseActivity, payInfo.getString("appid"));
        iwxapi.registerApp(payInfo.getString("appid"));
        PayReq req = new PayReq();
        req.appId = payInfo.getString("appid");
        req.partnerId = payInfo.getString("partnerid");
        req.prepayId = payInfo.getString("prepayid");
        req.packageValue = payInfo.getString("package");
        req.nonceStr = payInfo.getString("noncestr");
        req.timeStamp = payInfo.getString("timestamp");
        req.sign = payInfo.getString("sign");
        // A false return only means the request could not be handed to WeChat; the actual payment
        // outcome arrives through WeChat's own callback, not here.
        if (!iwxapi.sendReq(req)) {
            mListener.failurePay("调起微信支付失败");
        }
    }
}
