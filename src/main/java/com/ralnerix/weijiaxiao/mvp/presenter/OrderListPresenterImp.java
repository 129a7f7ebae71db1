/*
 * Loads and shows a student's order list and lets the user call a hotline. loadOrderList and
 * refreshData check the URL and network, then ask the model for the list, passing the isRefresh
 * flag; the model answers through successGetData or failureGetData on this object. The result is
 * copied into the shared list field that backs the adapter, and an item click opens the details
 * screen or the continue-payment screen by payment status. isRefresh decides whether a response
 * ends a pull refresh or a loading state, and is reset once handled. callHotLine fetches a number
 * and confirms with a dialog before opening the dialer.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralnerix.weijiaxiao.adapters.OrderListAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.OrderListContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.OrderListModelImp;
import com.ralnerix.weijiaxiao.ui.payui.GoOnPayActivity;
import com.ralnerix.weijiaxiao.ui.payui.OrderDetailsActivity;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OrderListPresenterImp implements OrderListContract.OrderListPresenter
    ,OrderListContract.OrderListener{
    private BaseActivity mBaseActivity;
    private OrderListContract.OrderListView mOrderListView;
    private OrderListModelImp orderListModelImp;
    private OrderListAdapter adapter;
    private List<OrderListData.OrderBean> list = new ArrayList<>();
    private StudentBean studentBean;
    private boolean isRefresh = false;
    /**
     * The activity must implement OrderListView; studentBean may be null, in which case item
     * clicks only show a toast.
     */
    public OrderListPresenterImp(BaseActivity baseActivity,StudentBean studentBean){
        mBaseActivity = baseActivity;
        mOrderListView = (OrderListContract.OrderListView) mBaseActivity;
        mOrderListView.setPresenter(this);
        orderListModelImp = new OrderListModelImp(this);
        this.studentBean = studentBean;
    }
    @Override
    public void loadOrderList(String url) {
        try {
            if(TextUtils.isEmpty(url)){
                failureGetData("获取订单列表失败");
                return;

            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                //网络连接出现问题；
                failureGetData("网络连接出现问题，请检查网络");
                return ;
            }
            // Only a first load shows the loading state; a refresh relies on the refresh
            // indicator, which stopRefresh ends.
            mOrderListView.showLoading();
            orderListModelImp.getOrderList(url,isRefresh);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData(String url) {
        try {
            // The flag is set before validation so a failure here takes the refresh branch of
            // failureGetData, which stops the indicator and clears the flag again.
            isRefresh = true;
            if(TextUtils.isEmpty(url)){
                failureGetData("刷新订单列表失败");
                return;

            }
            if(!OtherUtils.isConnectNet(mBaseActivity)){
                //网络连接出现问题；
                failureGetData("网络连接出现问题，请检查网络");
                return ;
            }

            orderListModelImp.getOrderList(url,isRefresh);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void callHotLine(final String phoneurl) {
        //获取电话号码。
        if(TextUtils.isEmpty(phoneurl)){
            ToastUtil.toastString("获取咨询电话失败");
            return;
        }
        if(!OtherUtils.isConnectNet(mBaseActivity)){
            //网络连接出现问题；
            ToastUtil.toastString("网络连接出现问题，请检查网络");
            return ;
        }

        // The response is expected as JSON with an integer state and a tel string; a state other
        // than 200, a parse error or a request failure all show the same toast.
        OKHttpUtils.getInstance().doGetOnMain(phoneurl,false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("hailong:"+e.toString());
                ToastUtil.toastString("获取咨询电话失败");

            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("state");
                    if(200==state){
                        // Hyphens are removed before dialing, so "12-345" becomes "12345".
                        final String tel_phone = jsonObject.getString("tel").replaceAll("-","");
                        callPhone(tel_phone);
                    }else {
                        ToastUtil.toastString("获取咨询电话失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.toastString("获取咨询电话失败");
                }

            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("hailong:"+response.code());
                ToastUtil.toastString("获取咨询电话失败");
            }
        });

    }

    private void callPhone(final String tel_phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
        builder.setTitle("拨打咨询热线").setMessage("电话:"+tel_phone)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in; the call itself is
                    // placed only if the user confirms there.
                    Intent call_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel_phone));
                    mBaseActivity.startActivity(call_phone);
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).create().show();
    }

    @Override
    public void successGetData(BaseBean baseBean) {
        // After onDestroy the view is null and late responses are ignored.
        if(mOrderListView==null){
            return;
        }
        try {
            // A null or wrongly typed result shows a hint; the finally block still ends the
            // refresh or loading state.
            if((baseBean==null)||!(baseBean instanceof OrderListData)){
                //未知错误
                mOrderListView.showHint("未知错误");
                return ;
            }

            OrderListData orderListData = (OrderListData)baseBean;
            final List<OrderListData.OrderBean> orderBeans = orderListData.getData();
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // and the click listener hold this same list object.
            list.clear();
            list.addAll(orderBeans);
            // On refresh the adapter from the first load is reused when one exists; otherwise a
            // new one is created.
            if(isRefresh&&adapter!=null){
                adapter.notifyDataSetChanged();
            }else {
                adapter = new OrderListAdapter(mBaseActivity,list);
                mOrderListView.setAdapter(adapter,new RecyclerViewItemListener<OrderListData.OrderBean>(mBaseActivity,
                        list) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder, int layoutPosition, OrderListData.OrderBean orderBean) {

                        if(studentBean==null){
                            ToastUtil.toastString("未获取到学生信息");
                            return;
                        }
                        //按支付状态跳转到订单详情或继续支付页面；
                        int paystatus = orderBean.getPaystatus();
                        Intent intent = new Intent();
                        intent.putExtra("orderBean",orderBean);
                        intent.putExtra("studentBean",studentBean);
                        intent.putExtra("activityclass","orderlistactivity");

                        if(paystatus==1){
                            intent.setClass(mBaseActivity, OrderDetailsActivity.class);
                        }else if(paystatus==0||paystatus==2){
                            intent.setClass(mBaseActivity, GoOnPayActivity.class);
                        }
                        mBaseActivity.startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder viewHolder, int layoutPosition, OrderListData.OrderBean orderBean) {

                    }
                },orderBeans.size());
            }
            mOrderListView.showOrderData();
        }catch (Exception e){
            e.printStackTrace();
            mOrderListView.showHint("数据加载错误");
        }finally {
            // Clearing isRefresh here means the next loadOrderList is treated as a first load
            // again.
            if(isRefresh){
                isRefresh=false;
                mOrderListView.stopRefresh();
            }else {
                mOrderListView.disLoading();
            }
        }

    }

    @Override
    public void failureGetData(String info) {
        if(mOrderListView==null){
            return;
        }
        try {
            // On a refresh the shown list stays and the error is only toasted; on a first load the
            // error is shown as a hint in place of content.
            if(isRefresh){
                isRefresh=false;
                mOrderListView.stopRefresh();
                ToastUtil.toastString(info);
            }else {
                mOrderListView.showHint(info);
            }
        }catch (Exception e){
            e.printStackTrace();
            mOrderListView.showHint(info);
        }finally {
            // disLoading runs on both branches, including after a refresh.
            mOrderListView.disLoading();
        }

    }

    @Override
    public void onDestroy() {
        mBaseActivity = null;
        mOrderListView = null;
        orderListModelImp = null;
        adapter = null;
        list = null;
        studentBean =null;
    }

}
