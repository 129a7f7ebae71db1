/*
 * Shop contract: the presenter loads the shop and starts payment, the view receives slider images,
 * text lines, a fully configured list, and the raw ShopBean, and the listener returns data
 * together with mallstatus, or a message.
 */
package com.ralnerix.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.mvp.base.BasePresenter;
import com.ralnerix.weijiaxiao.mvp.base.BaseView;

public interface WjxShopContract {
    interface WjxShopPresenter extends BasePresenter {
        void loadShop();

        void pay();
    }

    interface WjxShopView extends BaseView<WjxShopPresenter> {
        void showShop();

        void hideShop(String msg);

        void addSliderView(String cover, String image1, String image2, String image3);

        void addContentView(String[] lines);

        void setFreeUseView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration, RecyclerView.Adapter adapter);

        void setEasyData(ShopData.ShopBean shopBean);
    }

    interface WjxShopListener {
        /**
         * mallstatus is passed beside the data rather than read from inside it.
         */
        void success(BaseBean shopData, int mallstatus);

        void failure(String msg);
    }
}
