/*
 * Shows two payment choices and passes the chosen one to a presenter that handles payment.
 * initData reads the student, the caller tag and the shop item from the launching Intent, then
 * builds the presenter; the presenter field is assigned only through setPresenter. choicePayType
 * keeps the two check boxes mutually exclusive and records payType. payMoney then uses the
 * "activityclass" tag to call either choicePay with a shop item or goOnChoicePay with an existing
 * order. hintNowPaying and backButtonState lock and restore the pay button around a payment.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.ChoicePayContract;
import com.ralnerix.weijiaxiao.mvp.presenter.ChoicePayPresenterImp;
import com.ralnerix.weijiaxiao.util.ToastUtil;

/**
 * 描述：选择支付方式
*/
public class ChoicePayActivity extends ImageAndTextBaseActivity implements ChoicePayContract.ChoicePayView{
    /**
     * Public static handle, assigned in initData to the most recently created instance. onDestroy
     * clears it while it still refers to the instance being destroyed.
     */
    public static ChoicePayActivity ChoicePayActivity;
    private Intent dataIntent;
    private ChoicePayContract.ChoicePayPresenter presenter;
    private StudentBean studentBean ;
    private OrderListData.OrderBean orderBean;
    private ShopData.ShopBean shopBean;
    private String  activityName;
    /**
     * -1 means nothing chosen yet; choicePayType sets 0 for the aliLayout row and 1 for the
     * weiXinLayout row, and payMoney refuses to proceed while it is -1.
     */
    private int payType = -1;
    private CheckBox aliPay;
    private CheckBox wXPay;
    private Button payButton;

    @Override
    public void bindDataToView() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_choice_pay;
    }
    @Override
    public void initToolBar() {
        setToolBarTitle("选择支付方式");
        setRightLayoutVisibility(View.GONE);

    }
    @Override
    public void initData() {
        // Overwrites any handle left by an earlier instance, so the static field always names the
        // newest screen.
        ChoicePayActivity=this;
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        activityName = dataIntent.getStringExtra("activityclass");
        shopBean = dataIntent.getParcelableExtra("shopBean");
        // The new object is not stored here, so payMoney stays a no-op unless setPresenter has
        // been called with it.
        new ChoicePayPresenterImp(this,studentBean);
    }

    @Override
    public void initView() {
        aliPay = (CheckBox) findViewById(R.id.checkAliPay);
        wXPay = (CheckBox) findViewById(R.id.checkWxPay);
        payButton = (Button) findViewById(R.id.payButton);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }
    @Override
    public void showLoading() {

    }

    @Override
    public void disLoading() {

    }

    /**
     * 选择支付方式
     * @param view
     */
    public void choicePayType(View view){
        // Clicks from any other view id leave both boxes and payType unchanged.
        switch (view.getId()){
            case R.id.aliLayout:
                aliPay.setChecked(true);
                wXPay.setChecked(false);
                payType =0;
                break;
            case R.id.weiXinLayout:
                aliPay.setChecked(false);
                wXPay.setChecked(true);
                payType =1;
                break;
        }
    }

    /**
     * 支付方式
     * @param view
     */
    public void payMoney(View view){
        if (payType==-1){
            ToastUtil.toastString("请选择支付方式");
            return;
        }
        // With no presenter registered, a tap after a valid choice does nothing visible.
        if (presenter!=null){
            // The two callers in this package send exactly "OrderInfoActivity" or
            // "GoOnPayActivity" under "activityclass"; any other value only shows an error toast.
            switch (activityName){
                case "OrderInfoActivity" :
                    // Re-reads the same "shopBean" extra that initData already loaded.
                    shopBean=dataIntent.getParcelableExtra("shopBean");
                    presenter.choicePay(payType,shopBean);
                    break;
                case "GoOnPayActivity":
                    orderBean=dataIntent.getParcelableExtra("orderBean");
                    presenter.goOnChoicePay(payType,orderBean);
                    break;
                default:
                    ToastUtil.toastString("未知错误");
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The check stops a newer instance's handle from being cleared by an older one being
        // destroyed.
        if (ChoicePayActivity==this){
            ChoicePayActivity=null;
        }
        if (presenter!=null){
            // The presenter is released before the base class tears the activity down.
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();
    }
    @Override
    public void setPresenter(ChoicePayContract.ChoicePayPresenter mChoicePayPresenter) {
        this.presenter = mChoicePayPresenter;
    }

    @Override
    public void hintNowPaying() {
        // Disabling the button prevents a second tap from starting another payment while one is
        // running.
        payButton.setText(getString(R.string.paing));
        payButton.setEnabled(false);
        payButton.setClickable(false);
    }

    @Override
    public void backButtonState() {
        // Restores the label and re-enables taps after a payment attempt ends.
        payButton.setText(getString(R.string.nowPay));
        payButton.setEnabled(true);
        payButton.setClickable(true);
    }
}
