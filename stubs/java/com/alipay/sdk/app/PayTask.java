/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app): the payment service is not here, so no
 * order can be paid. pay() answers in the SDK's result format that the payment failed (resultStatus 4000),
 * and an order always stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does when the order is not paid; orderInfo is never sent anywhere. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付服务不可用，订单未支付};result={}";
    }
}
