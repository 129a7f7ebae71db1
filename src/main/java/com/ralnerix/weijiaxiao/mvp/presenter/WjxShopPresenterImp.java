/*
 * Drives the shop screen for one student: loadShop checks the student and the network, shows a
 * loading state and asks the model, which replies through success or failure. success takes the
 * first shop item and fills the view with slider images, content pieces, a grid of sub-items sized
 * to the screen width, and the item itself. pay later reads the stored item and mall status to
 * choose the next screen. onDestroy nulls every reference, so the callbacks check the view and
 * activity before using them.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.WjxShopContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.WjxShopModelImp;
import com.ralnerix.weijiaxiao.ui.payui.OrderInfoActivity;
import com.ralnerix.weijiaxiao.ui.payui.PostInfoActivity;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.WjxGridViewItemDecoration;

import java.util.List;

public class WjxShopPresenterImp implements WjxShopContract.WjxShopPresenter, WjxShopContract.WjxShopListener {
    private BaseActivity mBaseActivity;
    private WjxShopContract.WjxShopView mWjxShopView;
    private WjxShopModelImp wjxShopModelImp;
    private StudentBean mStudentBean;
    private ShopData.ShopBean shopBean;
    private int mallstatus;

    /**
     * The activity must implement WjxShopView or the cast throws; the presenter hands itself to
     * the view at the end.
     */
    public WjxShopPresenterImp(BaseActivity baseActivity, StudentBean studentBean) {
        this.mBaseActivity = baseActivity;
        this.mWjxShopView = (WjxShopContract.WjxShopView) baseActivity;
        this.wjxShopModelImp = new WjxShopModelImp(this);
        this.mStudentBean = studentBean;
        mWjxShopView.setPresenter(this);
    }

    @Override
    public void loadShop() {
        // Any exception here, including one from the model call, is only printed.
        try {
            // Without a student the model is never called; failure toasts and hides the shop.
            if (mStudentBean == null) {
                failure("未获取到孩子信息");
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                failure("网络连接出现问题，请检查网络");
                return;
            }
            mWjxShopView.showLoading();
            wjxShopModelImp.loadShopModel(mStudentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        mBaseActivity = null;
        mWjxShopView = null;
        wjxShopModelImp = null;
        mStudentBean = null;
        shopBean = null;
    }

    @Override
    public void success(BaseBean baseBean, int mallstatus) {
        try {
            // The status is kept before the data is checked, so pay sees it even when no item is
            // shown.
            this.mallstatus = mallstatus;
            // A bean of another type throws here; the catch prints it and finally still dismisses
            // loading.
            ShopData shopData = (ShopData) baseBean;
            if (shopData == null || shopData.getData() == null || shopData.getData().isEmpty()
                    || mBaseActivity == null || mWjxShopView == null) {
                if (mWjxShopView != null)
                    mWjxShopView.hideShop("未获取到商品信息");
                return;
            }
            List<ShopData.ShopBean> datas = shopData.getData();
            // Only the first item is used; the rest of the list is ignored.
            shopBean = datas.get(0);
            mWjxShopView.showShop();
            mWjxShopView.addSliderView(shopBean.getCover(), shopBean.getImage1(),
                    shopBean.getImage2(), shopBean.getImage3());
            String content = shopBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                // Java's split drops trailing empty pieces, so "a/b/" gives two pieces and "a//b"
                // gives three, one empty.
                String[] split = content.split("/");
                mWjxShopView.addContentView(split);
            }
            List<ShopData.ShopBean.SubBean> subBeans = shopBean.getSub();
            if (subBeans != null && !subBeans.isEmpty()) {
                int size = subBeans.size();
                // Example: if dp2px gives 160 and 20 on a 1080-pixel screen, number is 1080/180 =
                // 6; with 4 sub-items it is capped to 4, and itemLeft is (1080 - 640 - 40) / 8 =
                // 50.
                int imageWidth = OtherUtils.dp2px(80, mBaseActivity);
                int paddingWidth = OtherUtils.dp2px(10, mBaseActivity);
                //屏幕宽度
                int realWidth = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
                int number = realWidth / (imageWidth + paddingWidth);
                if (number > subBeans.size()) number = subBeans.size();
                //将屏幕宽度根据控件个数等分成几份
                int itemLeft = (realWidth - imageWidth * number - paddingWidth * 2) / (number * 2);
                // number is already capped at size above, so the span count is always number.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mBaseActivity,
                        number < size ? number : size, GridLayoutManager.VERTICAL, false);
                WjxGridViewItemDecoration decoration = new WjxGridViewItemDecoration(mBaseActivity, itemLeft, false);
                // Each cell shows the sub-item's thumbnail, with the same fallback image while
                // loading or on error, and its name.
                WjxRecyclerAdapter<ShopData.ShopBean.SubBean> adapter = new WjxRecyclerAdapter<ShopData.ShopBean.SubBean>(subBeans, mBaseActivity, R.layout.givecontent_layout) {
                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, ShopData.ShopBean.SubBean data, int position) {
                        ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.giveImage);
                        Glide.with(mBaseActivity)
                                .load(data.getThumb())
                                .placeholder(R.mipmap.wjxusepay)
                                .error(R.mipmap.wjxusepay)
                                .into(imageView);
                        holder.setViewText(R.id.giveDescription, data.getName());
                    }
                };
                mWjxShopView.setFreeUseView(gridLayoutManager, decoration, adapter);
            } else {
                if (mWjxShopView != null)
                    mWjxShopView.setFreeUseView(null, null, null);
            }
            if (mWjxShopView != null)
                mWjxShopView.setEasyData(shopBean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so loading is always dismissed once
            // success is called.
            if (mWjxShopView != null)
                mWjxShopView.disLoading();
        }
    }

    @Override
    public void failure(String err) {
        // The toast shows even after onDestroy; the view calls are skipped then.
        ToastUtil.toastString(err);
        if (mWjxShopView != null) {
            mWjxShopView.disLoading();
            mWjxShopView.hideShop(err);
        }
    }

    public void pay() {
        // shopBean is set only by a successful load, so pay before that, or after onDestroy, just
        // shows a toast.
        if (shopBean == null || mBaseActivity == null) {
            ToastUtil.toastString("未获取到套餐信息");
            return;
        }
        // Status 1 opens the post info screen and status 2 the order info screen with an extra
        // naming the caller; any other status, including the initial 0, does nothing.
        if (mallstatus == 1) {
            Intent intent = new Intent(mBaseActivity, PostInfoActivity.class);
            intent.putExtra("studentBean", mStudentBean);
            intent.putExtra("shopBean", shopBean);
            mBaseActivity.startActivity(intent);
        } else if (mallstatus == 2) {
            Intent intent = new Intent(mBaseActivity, OrderInfoActivity.class);
            intent.putExtra("studentBean", mStudentBean);
            intent.putExtra("shopBean", shopBean);
            intent.putExtra("activityclass", "PostInfoActivity");
            mBaseActivity.startActivity(intent);
        }
    }
}
