/*
 * Shows the details of one order, loaded through a presenter. initData reads "orderBean", builds
 * the presenter and creates one loading dialog. bindDataToView asks the presenter to load details
 * by the order's id. The view methods below let the presenter show or hide the spinner, set the
 * image, texts and both lists, and switch between the content layout and a message. Views are
 * filled only through these callbacks, and onDestroy releases the presenter.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.ralnerix.weijiaxiao.mvp.presenter.OrderDetailsPImp;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.ralnerix.weijiaxiao.widgets.WjxListView;

/**
 * desc   : 订单详情
 */

public class OrderDetailsActivity extends ImageAndTextBaseActivity implements OrderDetailsContract.OrderDetailsView {
    /**
     * Assigned only through setPresenter; while it is null no details are requested.
     */
    private OrderDetailsContract.OrderDetailsPresenter presenter;
    private OrderListData.OrderBean orderBean;

    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView mItems;
    private TextView mGiveTaoCan;
    private RecyclerView mGiveContent;
    private TextView mDescriptionTitle;
    private TextView mDescriptionContent;
    private TextView price;
    private View contentLayout;
    private TextView hideText;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("订单详情");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        orderBean = getIntent().getParcelableExtra("orderBean");
        // The object is not kept here; it reaches this screen only if it calls setPresenter.
        new OrderDetailsPImp(this);
        // One dialog is created and reused by showLoading and disLoading.
        loadingDialog = new LoadingDialog(this,false);
    }

    @Override
    public void initView() {
        mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        mShopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        mItems = (WjxListView) findViewById(R.id.items);
        mGiveTaoCan = (TextView) findViewById(R.id.giveTaoCan);
        mGiveContent = (RecyclerView) findViewById(R.id.giveContent);
        mDescriptionTitle = (TextView) findViewById(R.id.descriptionTitle);
        mDescriptionContent = (TextView) findViewById(R.id.descriptionContent);
        price = (TextView) findViewById(R.id.price);
        contentLayout = findViewById(R.id.contentLayout);
        hideText = (TextView) findViewById(R.id.hideText);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        // Without the "orderBean" extra the screen shows a toast and never requests details, so
        // the layout keeps its default state.
        if (orderBean==null){
            ToastUtil.toastString("获取订单详情失败");
            return;
        }
        if (presenter!=null){
            presenter.loadOrderDetails(orderBean.getId());
        }

    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }

    @Override
    public void setPresenter(OrderDetailsContract.OrderDetailsPresenter mOrderDetailsPresenter) {
        this.presenter = mOrderDetailsPresenter;
    }

    @Override
    public void setTaoCanImage(String imageUrl) {
        try {
            Glide.with(this).load(imageUrl).
                    placeholder(R.mipmap.placeholderimage). //指定preview的时候显示的图片
                    error(R.mipmap.ic_error). //指定下载过程中失败显示的图片
                    into(mShopSmall); //ImageView
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setTextResource(String taoCanName, String taoCanPrice, String descriptionTitle, String descriptionContent) {
        try {
            // The span uses no font family, style 0, a size of 10sp converted to pixels, and red
            // text.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null,0, OtherUtils.sp2px(10,this),
                    ColorStateList.valueOf(Color.RED), null);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("赠送套餐 免费使用");
            // Offsets 5 to 9 cover the last four characters of the fixed text, after the space at
            // index 4; they must change if that text changes.
            spannableStringBuilder.setSpan(textAppearanceSpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGiveTaoCan.setText(spannableStringBuilder);

            // The price is shown exactly as the presenter passes it, with no cents conversion
            // here.
            price.setText(taoCanPrice);
            mShopSmallTitle.setText(taoCanName);
            mDescriptionContent.setText(descriptionContent);
            mDescriptionTitle.setText(descriptionTitle);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setTDAdapter(BaseAdapter itemsAdapter) {
        // A null adapter is ignored and leaves any earlier adapter in place.
        if (itemsAdapter!=null){
            mItems.setAdapter(itemsAdapter);
        }
    }

    @Override
    public void setFreeGiveAdapter(RecyclerView.Adapter freeGiveAdapter, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        try{
            // addItemDecoration appends, so each call adds another decoration to the list.
            mGiveContent.setLayoutManager(layoutManager);
            mGiveContent.addItemDecoration(itemDecoration);
            mGiveContent.setAdapter(freeGiveAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void showOrderDetails() {
        // Shows the loaded content and hides the message text.
        hideText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOrderDetails(String message) {
        hideText.setVisibility(View.VISIBLE);
        hideText.setText(message);
        // INVISIBLE keeps the content's space in the layout, unlike GONE used for the message.
        contentLayout.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onDestroy() {
       // The presenter is released before the base class tears the activity down.
       if (presenter!=null){
           presenter.onDestroy();
           presenter=null;
       }
        super.onDestroy();
    }
}
