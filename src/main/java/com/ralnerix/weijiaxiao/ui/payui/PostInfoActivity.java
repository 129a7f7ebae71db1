/*
 * Real-name form shown before buying a package. Two presenter references work together:
 * postInfoPresenterImp, kept from construction, handles the three photo picks and their activity
 * results. presenter, set through setPresenter, handles submission and is released in onDestroy.
 * The presenter reads the form through getName, getIDCardNum, getAddress, isAgree and isReadAgree.
 * It shows picked photos via setBitmap and moves on via jumpActivity. The two protocol links open
 * WebViewActivity.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.PostInfoContract;
import com.ralnerix.weijiaxiao.mvp.presenter.PostInfoPresenterImp;
import com.ralnerix.weijiaxiao.ui.WebViewActivity;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/**
 * 描述：购买套餐前填写实名信息（姓名、身份证号、地址和三张身份照），提交后进入订单预览。
 */
public class PostInfoActivity extends ImageAndTextBaseActivity implements PostInfoContract.PostInfoView, View.OnClickListener {
    private PostInfoContract.PostInfoPresenter presenter;
    /**
     * handlerClick and handlerActivityResult are called on this reference, not on the
     * contract-typed presenter field.
     */
    private PostInfoPresenterImp postInfoPresenterImp;
    private StudentBean studentBean;
    private ShopData.ShopBean shopBean;
    private LoadingDialog loadingDialog;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText addressEdit;
    private CheckBox readAgreeCheck;
    private CheckBox agreeCheck;

    @Override
    public int getLayoutID() {
        return R.layout.activity_post_info;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("实名登记");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        shopBean = getIntent().getParcelableExtra("shopBean");
        loadingDialog = new LoadingDialog(this, false);
        postInfoPresenterImp = new PostInfoPresenterImp(this);
    }

    @Override
    public void initView() {
        nameEdit = (EditText) findViewById(R.id.trueName);
        idCardEdit = (EditText) findViewById(R.id.idCard);
        addressEdit = (EditText) findViewById(R.id.idCardAddress);
        readAgreeCheck = (CheckBox) findViewById(R.id.readAgree);
        agreeCheck = (CheckBox) findViewById(R.id.agree);
    }

    @Override
    public void initListener() {
        findViewById(R.id.idCard_z).setOnClickListener(this);
        findViewById(R.id.idCard_f).setOnClickListener(this);
        findViewById(R.id.idCard_person).setOnClickListener(this);
        findViewById(R.id.networkProtocol).setOnClickListener(this);
        findViewById(R.id.realNameProtocol).setOnClickListener(this);
        findViewById(R.id.postButton).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idCard_z:
            case R.id.idCard_f:
            case R.id.idCard_person:
                // The clicked view id tells the presenter which of the three photos to take. The
                // same id comes back to setBitmap.
                postInfoPresenterImp.handlerClick(v.getId());
                break;
            case R.id.networkProtocol:
                openProtocol("中国联通移动业务用户入网协议", UrlUtil.getNetworkAccessProtocol());
                break;
            case R.id.realNameProtocol:
                openProtocol("通信业实名制信息要求", UrlUtil.getRealNameProtocol());
                break;
            case R.id.postButton:
                if (presenter != null) {
                    // Missing student or shop extras are passed as null ids rather than stopping
                    // the submit.
                    presenter.postData(WjxApp.getWjxApp().getUserID(),
                            studentBean == null ? null : studentBean.getId(),
                            shopBean == null ? null : shopBean.getName());
                }
                break;
        }
    }

    /**
     * Uses the same extra keys WebViewActivity reads, Globals.BundleKey.TITLE and "url", so the
     * page opens with this title.
     */
    private void openProtocol(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(Globals.BundleKey.TITLE, title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo pick results are forwarded to the presenter after the base class has seen them.
        postInfoPresenterImp.handlerActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void setPresenter(PostInfoContract.PostInfoPresenter postInfoPresenter) {
        this.presenter = postInfoPresenter;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getName() {
        // Trimming turns whitespace-only input into "", so the presenter's checks see such a field
        // as empty.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getIDCardNum() {
        return idCardEdit.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public boolean isAgree() {
        return agreeCheck.isChecked();
    }

    @Override
    public boolean isReadAgree() {
        return readAgreeCheck.isChecked();
    }

    /**
     * picType is treated as a view id in this layout, namely the one passed to handlerClick, and
     * its ImageView receives the bitmap.
     */
    @Override
    public void setBitmap(int picType, Bitmap bitmap) {
        ((ImageView) findViewById(picType)).setImageBitmap(bitmap);
    }

    @Override
    public void jumpActivity() {
        // Student and shop are handed on together with an "activityclass" marker naming this
        // screen. finish removes the form, so going back from the order preview skips it.
        Intent intent = new Intent(this, OrderInfoActivity.class);
        intent.putExtra("studentBean", studentBean);
        intent.putExtra("shopBean", shopBean);
        intent.putExtra("activityclass", "PostInfoActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter registered through setPresenter and drops the reference.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
