/*
 * Shows the payment outcome text passed as the "state" extra, plus the package just paid for. The
 * package is taken from the app-wide PayOrderBean held by WjxApp. initData reads both before
 * bindDataToView fills the views.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.PayOrderBean;

/**
 * 描述：支付结果，显示支付服务返回的结果（extra "state"）和刚支付的套餐。
 */
public class PayResultActivity extends ImageAndTextBaseActivity {
    private String state;
    private PayOrderBean payOrderBean;
    private TextView payState;
    private TextView taoCanName;
    private TextView price;
    private TextView payType;
    private ImageView shopSmall;

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("支付结果");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        state = getIntent().getStringExtra("state");
        payOrderBean = WjxApp.getPayOrderBean();
    }

    @Override
    public void initView() {
        payState = (TextView) findViewById(R.id.payState);
        taoCanName = (TextView) findViewById(R.id.taoCanName);
        price = (TextView) findViewById(R.id.price);
        payType = (TextView) findViewById(R.id.payType);
        shopSmall = (ImageView) findViewById(R.id.shopSmall);
    }

    @Override
    public void bindDataToView() {
        payState.setText(state);
        // With no stored order only the outcome line is filled; the package views keep their
        // layout defaults.
        if (payOrderBean == null) {
            return;
        }
        taoCanName.setText(payOrderBean.getName());
        price.setText(payOrderBean.getPrice());
        // Pay type 0 shows the Alipay label; any other value shows the WeChat label.
        payType.setText(payOrderBean.getPayType() == 0 ? "支付宝支付" : "微信支付");
        // The package image loads through Glide, with placeholder and error images.
        Glide.with(this).load(payOrderBean.getImageUrl())
                .placeholder(R.mipmap.placeholderimage)
                .error(R.mipmap.ic_error)
                .into(shopSmall);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }
}
