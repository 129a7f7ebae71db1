/*
 * Online shop screen for a student's school. WjxShopPresenterImp is created in initData and
 * registers through setPresenter, and bindDataToView asks it to loadShop. The presenter then fills
 * the page through showShop or hideShop, addSliderView, addContentView, setFreeUseView and
 * setEasyData. The pay button forwards to presenter.pay. onDestroy stops the slider's auto cycle
 * before releasing the presenter.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.WjxShopContract;
import com.ralnerix.weijiaxiao.mvp.presenter.WjxShopPresenterImp;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.ralnerix.weijiaxiao.widgets.WjxDefaultSliderView;

/**
 * 描述：在线商城，显示学校的套餐；商城未开放时只显示提示。
 */
public class WjxShopActivity extends ImageAndTextBaseActivity implements WjxShopContract.WjxShopView {
    private WjxShopContract.WjxShopPresenter presenter;
    private StudentBean studentBean;
    private LoadingDialog loadingDialog;
    private View shopLayout;
    private TextView hideText;
    private SliderLayout sliderLayout;
    private LinearLayout contentLayout;
    private TextView giveTaoCan;
    private RecyclerView giveContent;
    private TextView taoCanName;
    private TextView price;
    private Button payButton;

    @Override
    public int getLayoutID() {
        return R.layout.activity_wjx_shop;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("在线商城");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        loadingDialog = new LoadingDialog(this, false);
        new WjxShopPresenterImp(this, studentBean);
    }

    @Override
    public void initView() {
        shopLayout = findViewById(R.id.shopLayout);
        hideText = (TextView) findViewById(R.id.hideText);
        sliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        giveTaoCan = (TextView) findViewById(R.id.giveTaoCan);
        giveContent = (RecyclerView) findViewById(R.id.giveContent);
        taoCanName = (TextView) findViewById(R.id.taoCanName);
        price = (TextView) findViewById(R.id.price);
        payButton = (Button) findViewById(R.id.payButton);
    }

    @Override
    public void initListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.pay();
                }
            }
        });
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.loadShop();
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void setPresenter(WjxShopContract.WjxShopPresenter wjxShopPresenter) {
        this.presenter = wjxShopPresenter;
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
    public void showShop() {
        // showShop and hideShop toggle the same two views, so exactly one of the shop content and
        // the hint is visible after either call.
        hideText.setVisibility(View.GONE);
        shopLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShop(String msg) {
        hideText.setVisibility(View.VISIBLE);
        hideText.setText(msg);
        shopLayout.setVisibility(View.GONE);
    }

    @Override
    public void addSliderView(String cover, String image1, String image2, String image3) {
        // Old slides are removed first, so a repeat call replaces them. Empty image addresses are
        // skipped: with only cover and image2 set, two slides are added. Any exception is printed
        // and swallowed, so a slider failure does not stop the rest of the page from filling.
        try {
            sliderLayout.removeAllSliders();
            for (String image : new String[]{cover, image1, image2, image3}) {
                if (TextUtils.isEmpty(image)) {
                    continue;
                }
                WjxDefaultSliderView slider = new WjxDefaultSliderView(this);
                slider.image(image);
                sliderLayout.addSlider(slider);
            }
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The slider changes slides every 3000 ms while auto cycling.
            sliderLayout.setDuration(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addContentView(String[] lines) {
        // Each line becomes its own TextView. The cast requires orderitems_item to have a TextView
        // as its root.
        contentLayout.removeAllViews();
        for (String line : lines) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.orderitems_item, contentLayout, false);
            textView.setText(line);
            contentLayout.addView(textView);
        }
    }

    @Override
    public void setFreeUseView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration, RecyclerView.Adapter adapter) {
        // A null layout manager or adapter hides the free-package title and list together.
        if (layoutManager == null || adapter == null) {
            giveTaoCan.setVisibility(View.GONE);
            giveContent.setVisibility(View.GONE);
            return;
        }
        giveTaoCan.setVisibility(View.VISIBLE);
        giveContent.setVisibility(View.VISIBLE);
        giveContent.setLayoutManager(layoutManager);
        // The decoration is optional; passing null keeps plain spacing.
        if (decoration != null) {
            giveContent.addItemDecoration(decoration);
        }
        giveContent.setAdapter(adapter);
    }

    @Override
    public void setEasyData(ShopData.ShopBean shopBean) {
        taoCanName.setText(shopBean.getName());
        // Price is divided by 100 as a double, so 1990 with unit "月" shows "¥19.9元/月" instead of
        // an integer 19. 2000 shows "20.0".
        price.setText("¥" + (double) shopBean.getPrice() / 100 + "元/" + shopBean.getUnitname());
    }

    @Override
    protected void onDestroy() {
        if (sliderLayout != null) {
            // Stopping the auto cycle ends the slider's timer once the screen is gone.
            sliderLayout.stopAutoCycle();
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
