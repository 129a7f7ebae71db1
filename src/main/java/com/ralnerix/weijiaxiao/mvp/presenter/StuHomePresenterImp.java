/*
 * Shows a student's homework list and handles taps and swipes on it. The activity passed in is
 * cast to the view interface and registered with it, and a model object is created with this
 * presenter as its listener. loadHomeWorks and refresh hand the URL to the model, which reports
 * back through success or failure. The isRefresh flag is shared by all four methods and decides
 * how a result is shown: a pull-to-refresh stops the refresh indicator and reuses the adapter,
 * while a first load hides the loading indicator and builds a new adapter. Tapping a row posts a
 * red-dot request and opens the detail screen, and the swipe menu removes rows locally.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.StuHome_Adapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.StuHomeModeImp;
import com.ralnerix.weijiaxiao.ui.HomWorkDetails;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

public class StuHomePresenterImp implements StuHomeWorkContract.StuHomePresenter,StuHomeWorkContract.StuHomeListener{
    /**
     * Used as the Context for intents, resources and the network check, and cast to the view in
     * the constructor. It is cleared in onDestroy.
     */
    private BaseActivity mBaseActivity;
    private StuHomeModeImp stuHomeModeImp;
    private  StuHome_Adapter stuHome_adapter;

    /**
     * The one list handed to the adapter and the view. Its contents are replaced in place, so
     * every holder sees the new data without getting a new list object.
     */
    private List<StuHomeBean.DataBean> list=new ArrayList<>();

    /**
     * Sent as the studentid parameter of the red-dot request.
     */
    private String id;//学生id
    private StuHomeWorkContract.StuHomeWorkView mStuHomeWorkView;

    /**
     * Saved by loadHomeWorks and reused by refresh.
     */
    private String homeListUrl;//学生作业list接口
    /**
     * Set to true by refresh. It is reset to false only in success's finally block or in failure.
     */
    private boolean isRefresh = false;

    /**
     * The activity must implement StuHomeWorkView, or the cast throws ClassCastException. The view
     * gets the presenter before the model is created.
     */
    public StuHomePresenterImp(String stuId, BaseActivity activity){
        this.mBaseActivity=activity;
        this.id=stuId;
        mStuHomeWorkView= (StuHomeWorkContract.StuHomeWorkView) activity;
        mStuHomeWorkView.setPresenter(this);
        stuHomeModeImp=new StuHomeModeImp(this);
    }

    @Override
    public void loadHomeWorks(String HomeListUrl) {
        // The URL is stored before it is checked, so after an empty URL a later refresh also
        // fails, with its own message.
        this.homeListUrl=HomeListUrl;
        if (TextUtils.isEmpty(HomeListUrl)) {
            ToastUtil.toastString(R.string.noGetStuInfo);
            return;
        }
        // Going through failure here toasts the message. On a first load it also shows the hint
        // and hides the loading indicator.
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
            return;
        }
        if (mStuHomeWorkView==null ||stuHomeModeImp==null || mBaseActivity ==null)
            return;
        // The loading indicator shown here is hidden by success's finally block or by failure's
        // first-load branch.
        mStuHomeWorkView.showLoading();
        stuHomeModeImp.requestData(HomeListUrl,isRefresh);
    }

    @Override
    public void refresh() {
        // The flag is set before the checks so that failure takes its refresh branch and stops the
        // refresh indicator.
        isRefresh=true;
        if (TextUtils.isEmpty(homeListUrl)) {
            failure("刷新失败");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
            return;
        }
        if (stuHomeModeImp != null) {
            stuHomeModeImp.requestData(homeListUrl,isRefresh);
        }
    }

    @Override
    public void success(List<StuHomeBean.DataBean> list1) {
        try {
            // Clearing and refilling keeps the same list instance that the adapter and view
            // already hold.
            list.clear();
            list.addAll(list1);
            if (isRefresh && stuHome_adapter != null) {
                // Reuses the adapter from the first successful load; without one, the adapter is built below.
                stuHome_adapter.notifyDataSetChanged();
            }else{
                // Reached on a first load, or on a refresh before any adapter exists. The swipe
                // listener and creator passed below are field initializers, so they are already
                // set when this runs.
                stuHome_adapter=new StuHome_Adapter(R.layout.homework_itemlayout,mBaseActivity,list);
                stuHome_adapter.setmOnItemClickListener(new StuHome_Adapter.onStuHomeItemClickListener() {
                    @Override
                    public void onClickListener(RecyclerView.Adapter adapter, int postion) {
                        // The position indexes the shared list, so the tapped row's bean is used.
                        // The bean is cast to Parcelable, so DataBean must implement it.
                        request(list.get(postion).getHomeworkid());//作业小红点请求
                        Intent intent = new Intent(mBaseActivity,HomWorkDetails.class);
                        intent.putExtra(Globals.IntentKey.HOMEWORK,(Parcelable) list.get(postion));
                        mBaseActivity.startActivity(intent);
                    }
                });
                mStuHomeWorkView.hiddenHint();
                mStuHomeWorkView.setAdapter(stuHome_adapter,list,menuItemClickListener,swipeMenuCreator);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("hailong:"+e.toString());
            if (mStuHomeWorkView != null){
                mStuHomeWorkView.showHint("服务繁忙,请稍后再试！");
            }
        } finally {
            if (isRefresh) {
                isRefresh = false;
                if (mStuHomeWorkView != null)
                    mStuHomeWorkView.stopRefresh();
            } else {
                if (mStuHomeWorkView != null)
                    mStuHomeWorkView.disLoading();
            }
        }
    }

    /**
     * Posts the student id, the type "homework" and the homework id. Both callbacks only log, so
     * the result never reaches the screen.
     */
    private void request(String typeId){
        HttpLog.e("onError===jjjjjjj===typeId======"+typeId);
        EasyHttp.post(Globals.DOMAIN + "index.php?r=webInterface/TipsRedspot")
                .params("studentid",id)
                .params("type","homework")
                .params("typeid",typeId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        HttpLog.e("onError===jjjjjjj========="+e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            HttpLog.e("onSuccess===jjjjjjj========="+s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void failure(String msg) {
        // The toast appears in both cases. The hint is shown only when this is not a refresh.
        ToastUtil.toastString(msg);
        if (isRefresh) {
            isRefresh = false;
            if (mStuHomeWorkView == null)
                return;
           mStuHomeWorkView.stopRefresh();
        } else {
            if (mStuHomeWorkView == null)
                return;
            mStuHomeWorkView.showHint(msg);
            mStuHomeWorkView.disLoading();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the activity, view, model, adapter and list once the screen is gone. The view
        // and model null checks elsewhere cover calls that arrive after this.
        mBaseActivity =null;
        mStuHomeWorkView=null;
        stuHomeModeImp=null;
        stuHome_adapter=null;
        list=null;
    }

    /**
     * Adds one delete item on the right of each row. Its width comes from a dimension resource,
     * and its height matches the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            try {
                int width = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.stu_homeItem);
                SwipeMenuItem  deleteItem = new SwipeMenuItem(mBaseActivity)
                        .setBackgroundDrawable(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
             // Index 0 is the only item the creator adds, the delete item. The row is removed from
             // the local list only, with no server call.
             if (menuPosition == 0) {// 删除按钮被点击。
                 list.remove(adapterPosition);//从列表中删除该条目。
                 stuHome_adapter.notifyDataSetChanged();
            }
        }
    };
}
