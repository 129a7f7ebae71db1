/*
 * Starts a payment for a product or for an unpaid order, then turns the payment result into a
 * message for the result screen. Each entry point runs the same steps in order: payDataIsRight
 * builds the JSON request into the shared jsonObject field and stores a display bean in WjxApp,
 * then the network check and the WeChat check run, then the view shows its paying hint and
 * ChoiceModelImp.pay sends the request. The model reports back through successPay or failurePay,
 * which this class implements as the listener. onDestroy drops the references, so it must be the
 * last call.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.PayOrderBean;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.ChoicePayContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.ChoiceModelImp;
import com.ralnerix.weijiaxiao.ui.payui.PayResult;
import com.ralnerix.weijiaxiao.ui.payui.PayResultActivity;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoicePayPresenterImp implements ChoicePayContract.ChoicePayPresenter, ChoicePayContract.ChoicePayListener {
    private ChoicePayContract.ChoicePayView mChoicePayView;
    private BaseActivity mBaseActivity;
    private ChoiceModelImp choiceModelImp;
    /**
     * Request body, rebuilt by each payDataIsRight call and read straight after by
     * choiceModelImp.pay; between payments it still holds the last request.
     */
    private JSONObject jsonObject;
    private StudentBean studentBean;
    private IWXAPI iwxapi;

    /**
     * The activity must also implement ChoicePayView, or the cast throws ClassCastException. The
     * model gets this presenter as its listener, so its results come back to successPay and
     * failurePay.
     */
    public ChoicePayPresenterImp(BaseActivity mBaseActivity,StudentBean studentBean) {
        this.mBaseActivity = mBaseActivity;
        this.mChoicePayView = (ChoicePayContract.ChoicePayView) mBaseActivity;
        this.mChoicePayView.setPresenter(this);
        choiceModelImp = new ChoiceModelImp(this, mBaseActivity);
        this.studentBean = studentBean;
        // Used only by isSupportWeixin, to check whether WeChat is installed and what API level it
        // reports.
        iwxapi = WXAPIFactory.createWXAPI(mBaseActivity, "WX_APP_ID_PLACEHOLDER");
    }

    @Override
    public void choicePay(int choiceId, ShopData.ShopBean shopBean) {

        try {
            // Validation must come first, because it is also the step that fills jsonObject; pay
            // below reads that field.
            if (!payDataIsRight(choiceId, studentBean, shopBean)) {
                ToastUtil.toastString("未获取到用户信息或商品信息");
                return;
            }
            // Network failure goes through failurePay, so the user gets a toast and the view
            // resets its button. A missing product or student only gets a toast.
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failurePay("网络连接出现问题请检查您的网络");
                return;
            }
            // isSupportWeixin shows its own message, so this path just returns.
            if (!isSupportWeixin(choiceId)) {
                return;
            }
            mChoicePayView.hintNowPaying();
            // The price is stored in hundredths, and pay gets it in whole units as text: getPrice
            // 1990 gives "19.9", and 2000 gives "20.0".
            choiceModelImp.pay(jsonObject.toString(), choiceId, shopBean.getName(), String.valueOf((double) shopBean.getPrice() / 100.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A choiceId of -1 or a null bean returns false before anything is built, so jsonObject keeps
     * its previous value.
     */
    private boolean payDataIsRight(int choiceId, StudentBean studentBean, ShopData.ShopBean shopBean) {
        if (choiceId == -1 || studentBean == null || shopBean == null) {
            return false;
        }
        jsonObject = new JSONObject();
        try {
            //网络请求参数
            jsonObject.put("schoolid", studentBean.getSchoolid());
            jsonObject.put("classid", studentBean.getClassid());
            jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
            jsonObject.put("studentid", studentBean.getId());
            // The request carries the raw price in hundredths, while pay receives the divided
            // value.
            jsonObject.put("fee", shopBean.getPrice());
            jsonObject.put("paytype", choiceId);
            jsonObject.put("secret", "");
            jsonObject.put("systype", "");
            jsonObject.put("sysversion", "");
            JSONObject jsonObject0 = new JSONObject();
            jsonObject0.put("productid", shopBean.getId());//商品ID
            jsonObject0.put("number", 1);//数量 默认为1
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject0);
            jsonObject.put("products", jsonArray);
            /**************共享参数，界面显示便利参数**************************/
            PayOrderBean payOrderBean = new PayOrderBean();
            payOrderBean.setContent(shopBean.getContent());
            payOrderBean.setName(shopBean.getName());
            payOrderBean.setPayType(choiceId);
            payOrderBean.setImageUrl(shopBean.getThumb());
            // For example, price 1990 and unit name "month" give "¥19.9元/month".
            payOrderBean.setPrice("¥" + (double)shopBean.getPrice() / 100 + "元/" + shopBean.getUnitname());
            // This bean is stored app-wide before the network and WeChat checks run, so it is
            // replaced even when the payment never starts.
            WjxApp.setPayOrderBean(payOrderBean);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing put makes the caller treat the data as missing and show its toast.
            return false;
        }
        return true;
    }

    //继续支付
    @Override
    public void goOnChoicePay(int choiceId, OrderListData.OrderBean orderBean) {
        // Resumes an unpaid order from the order list. The flow is the same as choicePay, except
        // that the overload below adds the order's payid and takes the amount from getFee.
        try {
            if (!payDataIsRight(choiceId, studentBean, orderBean)) {
                ToastUtil.toastString("未获取到用户信息或未付款订单信息");
                return;
            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                failurePay("网络连接出现问题请检查您的网络");
                return;
            }
            if (!isSupportWeixin(choiceId)) {
                return;
            }
            mChoicePayView.hintNowPaying();
            // getFee is in hundredths as well: 4550 becomes "45.5".
            choiceModelImp.pay(jsonObject.toString(), choiceId, orderBean.getName(), String.valueOf((double) orderBean.getFee() / 100.0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Unlike the product overload, this one sends the existing order id as payid and logs the
     * request body.
     */
    private boolean payDataIsRight(int choiceId, StudentBean studentBean, OrderListData.OrderBean orderBean){
        if (choiceId == -1 || orderBean == null || studentBean == null) {
            return false;
        }
        jsonObject = new JSONObject();
        try {
            //网络请求参数
            jsonObject.put("schoolid", studentBean.getSchoolid());
            jsonObject.put("classid", studentBean.getClassid());
            jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
            jsonObject.put("studentid", studentBean.getId());
            jsonObject.put("payid", orderBean.getId());
            jsonObject.put("fee", orderBean.getFee());
            jsonObject.put("paytype", choiceId);
            jsonObject.put("secret", "");
            jsonObject.put("systype", "");
            jsonObject.put("sysversion", "");
            JSONObject jsonObject0 = new JSONObject();
            jsonObject0.put("productid", orderBean.getProductid());//商品ID
            jsonObject0.put("number", 1);//数量 默认为1
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject0);
            jsonObject.put("products", jsonArray);
            LogUtil.printDataLog("debug:"+jsonObject.toString());
            /**************共享参数，界面显示便利参数**************************/
            PayOrderBean payOrderBean = new PayOrderBean();
            payOrderBean.setContent(orderBean.getContent());
            payOrderBean.setName(orderBean.getName());
            payOrderBean.setPayType(choiceId);
            payOrderBean.setImageUrl(orderBean.getThumb());
            // This label uses the fullwidth "￥" and has no "元": fee 4550 with unit "term" shows
            // "￥45.5/term".
            payOrderBean.setPrice("￥" + (double)orderBean.getFee() / 100 + "/"+orderBean.getUnitname());
            WjxApp.setPayOrderBean(payOrderBean);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only choiceId 1 is checked; any other id passes. The install check comes before the version
     * check, so a missing app shows only the install message. Each failure goes through
     * failurePay, which also resets the view's button.
     */
    public boolean isSupportWeixin(int choiceId) {

        if (choiceId == 1) {
            // 微信支付所需的最低 API 版本
            boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 570425345;
            if (!iwxapi.isWXAppInstalled()) {
                failurePay("未安装微信,请安装微信进行支付或选择其他支付方式!");
                return false;
            } else if (!isPaySupported) {
                failurePay("您的手机系统版本暂不支持微信支付!");
                return false;
            }
        }

        return true;
    }

    @Override
    public void successPay(int choiceId, String resultInfo) {
        PayResult payResult;
        if (choiceId == 0) { //支付宝支付回调
            payResult = new PayResult(resultInfo);
            String resultState = payResult.getResult();
            LogUtil.printDataLog("debug:支付成功=" + resultState);
            String resultStatus = payResult.getResultStatus();
            // state is final and each branch assigns it exactly once. Codes that are not listed
            // fall through to the generic error text.
            final String state;
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            switch (resultStatus) {
                case "9000":
                    state = "订单支付成功";
                    break;
                case "8000":
                    state = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
                    break;
                case "4000":
                    state = "订单支付失败";
                    break;
                case "5000":
                    state = "重复请求";
                    break;
                case "6001":
                    state = "用户中途取消";
                    break;
                case "6002":
                    state = "网络连接出错";
                    break;
                case "6004":
                    state = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
                    break;
                default:
                    state = "其它支付错误";
                    break;
            }
            try {
                // Every status, including failures and cancels, opens PayResultActivity with its
                // message in the "state" extra. The activity then finishes, and the view's button
                // state is reset.
                Intent intent = new Intent(mBaseActivity, PayResultActivity.class);
                intent.putExtra("state", state);
                mBaseActivity.startActivity(intent);
                mBaseActivity.finish();
                mChoicePayView.backButtonState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        mBaseActivity = null;
        mChoicePayView = null;
        choiceModelImp = null;
        jsonObject = null;
        studentBean = null;
    }

    @Override
    public void failurePay(String msg) {
        try {
            ToastUtil.toastString(msg);
            mChoicePayView.backButtonState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
