/*
 * Drives an order details screen. loadOrderDetails checks the record id and the network, shows the
 * loading state and hands a URL to the model, which reports back through success or failure on
 * this same object. success fills the view with the content items, thumbnail, formatted price and
 * text, plus a screen-sized grid of image-and-name cells when sub entries exist. Both success and
 * failure end the loading state. onDestroy clears the references, after which success returns
 * early.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.support.v7.widget.GridLayoutManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.OrderDetailsBean;
import com.ralnerix.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.OrderDetailsModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.OrderDetailsModel;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.WjxGridViewItemDecoration;

import java.util.List;

public class OrderDetailsPImp implements OrderDetailsContract.OrderDetailsPresenter,OrderDetailsContract.OrderDetailsListener {
    private BaseActivity mBaseActivity;
    private OrderDetailsContract.OrderDetailsView orderDetailsView;
    private OrderDetailsModel orderDetailsModel;

    /**
     * The activity must implement OrderDetailsView, or this cast throws ClassCastException; the
     * model gets this presenter as its listener.
     */
    public OrderDetailsPImp(BaseActivity activity){
        mBaseActivity = activity;
        orderDetailsView = (OrderDetailsContract.OrderDetailsView) mBaseActivity;
        orderDetailsView.setPresenter(this);
        orderDetailsModel = new OrderDetailsModelImp(this);
    }
    @Override
    public void loadOrderDetails(int recordId) {
        try {
            // Zero or negative ids are reported through failure before any request is made.
            if(recordId<=0){
                failure("获取订单信息失败");
                return;
            }

            if(!OtherUtils.isConnectNet(mBaseActivity)){
                //网络连接出现问题；
                failure("网络连接出现问题，请检查网络");
                return ;
            }
            // Loading is shown only once a request will be made; success or failure turns it off.
            orderDetailsView.showLoading();
            String url = UrlUtil.getOrderDetails(recordId);

            orderDetailsModel.getData(url);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void success(BaseBean object) {
        // A response arriving after onDestroy finds a null view and is dropped.
        if(orderDetailsView==null){
            return;
        }
        try {
            OrderDetailsBean result = (OrderDetailsBean) object;
            //item显示
            String s = result.getContent();
            // Content holds item names separated by slashes, one list row each: "a/b/c" gives
            // three rows.
            String[] scourseitems = s.split("/");
            ArrayAdapter itemadapter = new ArrayAdapter(mBaseActivity,
                    R.layout.orderitems_item,scourseitems);
            orderDetailsView.setTDAdapter(itemadapter);
            orderDetailsView.setTaoCanImage(result.getThumb());
            int price = result.getPrice();
            // The stored price is divided by 100 for display, so 1990 is shown as ¥19.9 followed
            // by the unit name.
            double price_end = (double)price/100;
            orderDetailsView.setTextResource(result.getName(),"¥"+String.valueOf(price_end)+"元/"+result.getUnitname()
                    ,result.getName(),result.getDesc());
            List<OrderDetailsBean.SubBean> subBeans = result.getSub();
            if(subBeans!=null&&!subBeans.isEmpty()){
                int itemsize = subBeans.size();
                //获取屏幕宽度
                int itemwidht = OtherUtils.dp2px(80,mBaseActivity);
                int space  = OtherUtils.dp2px(10,mBaseActivity);
                int screemW = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
                // Columns are how many item widths plus spacing fit across the screen, capped by
                // the number of sub entries.
                int spannum = screemW/(itemwidht+space);
                if(spannum>subBeans.size()){
                    spannum = subBeans.size();
                }
                // Spacing is recomputed from the leftover width, two gaps per column: with a 1080
                // px screen, 240 px items, 30 px spacing and three entries, spannum is min(4, 3) =
                // 3 and space becomes (1080 - 720 - 60) / 6 = 50.
                space = (screemW - (spannum*itemwidht)-(space*2))/(spannum*2);
                //size不能为0
                GridLayoutManager layoutManager = new GridLayoutManager(mBaseActivity,spannum<itemsize?spannum:itemsize,
                        GridLayoutManager.VERTICAL,false);

                WjxGridViewItemDecoration decoration = new WjxGridViewItemDecoration(mBaseActivity,space,false);
                WjxRecyclerAdapter recyclerAdapter = new WjxRecyclerAdapter<OrderDetailsBean.SubBean>(subBeans,mBaseActivity, R.layout.givecontent_layout) {
                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, OrderDetailsBean.SubBean subBean, int position) {
                        //显示图片
                        ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.giveImage);
                        // The same bundled image shows while the thumbnail loads and if loading
                        // fails.
                        Glide.with(mBaseActivity).load(subBean.getThumb()).placeholder(R.mipmap.wjxusepay)
                                .error(R.mipmap.wjxusepay).into(imageView);
                        //展示文字
                        holder.setViewText(R.id.giveDescription,subBean.getName());

                    }
                };
                orderDetailsView.setFreeGiveAdapter(recyclerAdapter,layoutManager,decoration);
            }
            orderDetailsView.disLoading();
            orderDetailsView.showOrderDetails();

        }catch (Exception e){
            // Any exception while filling the view, such as a bean of another type, is reported
            // and the details are hidden.
            failure("获取数据异常");
            orderDetailsView.hideOrderDetails("获取数据异常");

        }

    }

    @Override
    public void failure(String info) {
        try {
            orderDetailsView.hideOrderDetails(info);
            ToastUtil.toastString(info);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(orderDetailsView!=null){
                orderDetailsView.disLoading();
            }
        }


    }

    @Override
    public void onDestroy() {
        mBaseActivity = null;
        orderDetailsView = null;
        orderDetailsModel = null;
    }
}
