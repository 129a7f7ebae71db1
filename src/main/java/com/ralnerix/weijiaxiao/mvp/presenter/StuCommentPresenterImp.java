/*
 * Presenter for a student comment list. loadComment and refreshData check the URL and the network,
 * then ask the model for comment data; the model answers through success or failure on this
 * object. success copies the returned comments into a list shared with the adapter. On a refresh
 * it only notifies an existing adapter; otherwise it builds the adapter and a click handler.
 * Tapping a comment posts a red-spot request tagged with the student id and the comment's type id,
 * then opens the detail screen. Unlike the attendance presenter, no URL is stored, so the caller
 * passes it again on each refresh.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralnerix.weijiaxiao.adapters.StuCommentAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.StuComment_bean;
import com.ralnerix.weijiaxiao.mvp.contract.StuCommentContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.StuCommentModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuCommentModel;
import com.ralnerix.weijiaxiao.ui.StuCommentDetails_Ac;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.OnItemClickListener;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

public class StuCommentPresenterImp implements StuCommentContract.StuCommentPresenter
        , StuCommentContract.StuCommentListener {
    private BaseActivity mBaseActivity;
    private StuCommentContract.StuCommentView stuCommentView;
    private StuCommentModel stuCommentModel;
    private boolean isRefresh =false;
    private StuCommentAdapter stuCommentAdapter;
    private List<StuComment_bean.StuComment> list =new ArrayList<>();
    private String studentId;
    /**
     * studentId is used only in the red-spot request and its log lines.
     */
    public StuCommentPresenterImp( String studentId,BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        this.studentId=studentId;
        // The activity must implement StuCommentView or this cast throws; the view is then given
        // this presenter.
        this.stuCommentView = (StuCommentContract.StuCommentView) mBaseActivity;
        stuCommentView.setPresenter(this);
        stuCommentModel=new StuCommentModelImp(this);
    }

    @Override
    public void loadComment(String commentUrl) {
        // Any exception from the checks or the model call is printed and not rethrown.
        try {
        if(TextUtils.isEmpty(commentUrl)){
            failure("获取点评信息失败");
            return;
        }
        if(!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }

        stuCommentView.showLoading();
        stuCommentModel.getCommentData(commentUrl,isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData(String commentUrl) {
       try {
        // Set before the checks so that failure() closes the refresh indicator instead of the
        // loading dialog.
        isRefresh = true;
        if(TextUtils.isEmpty(commentUrl)){
            failure("刷新失败");
            return;
        }
        if(!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        stuCommentModel.getCommentData(commentUrl,isRefresh);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    @Override
    public void success(BaseBean baseBean) {
        try {
            // baseBean must be a StuComment_bean; a ClassCastException, or a null data list in
            // addAll, is caught below, and the finally block still closes the indicator.
            List<StuComment_bean.StuComment> data = ((StuComment_bean) baseBean).getData();
            // The list is cleared and refilled in place because the adapter and the item listener
            // hold this same instance; notifyDataSetChanged only shows new data if that instance
            // changes.
            list.clear();
            list.addAll(data);
            // A refresh that arrives before any adapter exists falls through to the else branch
            // and builds one.
            if(isRefresh && stuCommentAdapter != null){
                stuCommentAdapter.notifyDataSetChanged();
            }else{
                stuCommentAdapter=new StuCommentAdapter(list,mBaseActivity);
                // Both RecyclerViewItemListener callbacks are empty; taps are handled by the
                // adapter's own listener set just below.
                stuCommentView.setAdapter(stuCommentAdapter,new RecyclerViewItemListener<StuComment_bean.StuComment>(mBaseActivity,list) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, StuComment_bean.StuComment stuComment) {
                    }

                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder viewHolder, int position, StuComment_bean.StuComment stuComment) {
                    }
                });
                stuCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        HttpLog.e(studentId+"========request===== 测试 ");

                        // The position indexes the shared list. The red-spot post is started
                        // without waiting for its response, and the detail screen opens straight
                        // away with the comment as an extra.
                        StuComment_bean.StuComment stuComment = list.get(position);
                        request(stuComment.getTypeid());
                        Intent intent = new Intent(mBaseActivity, StuCommentDetails_Ac.class);
                        intent.putExtra("StuCommentBean", stuComment);
                        mBaseActivity.startActivity(intent);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(isRefresh){
                isRefresh = false;
                ToastUtil.toastString("刷新成功");
                if(stuCommentView != null) stuCommentView.stopRefresh();
            }else if(stuCommentView != null){
                stuCommentView.disLoading();
            }
        }
    }
    /**
     * Posts studentid, type "Comment" and the given typeid to the TipsRedspot endpoint; both the
     * error and success callbacks only log, so the result never changes the screen.
     */
    private void request(String TypeId) {
        HttpLog.e(studentId+"========request====="+TypeId);
        EasyHttp.post(Globals.DOMAIN + "index.php?r=webInterface/TipsRedspot")
                .params("studentid",studentId)
                .params("type","Comment")
                .params("typeid",TypeId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        HttpLog.e("onError===jjjjjjj========="+e.getMessage());
                    }
                    @Override
                    public void onSuccess(String response) {
                        try {
                            HttpLog.e("onSuccess===jjjjjjj========="+response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void failure(String msg) {
        try {
        // The view is called without a null check; if onDestroy has already cleared it, the catch
        // below absorbs the NullPointerException after the toast has been shown.
        ToastUtil.toastString(msg);
        if(isRefresh){
            isRefresh = false;
            stuCommentView.stopRefresh();
        }else{
            stuCommentView.disLoading();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Clears the references held for the activity's lifetime; failure relies on its try/catch
        // if a late callback arrives after this.
        this.mBaseActivity=null;
        this.stuCommentView=null;
        this.stuCommentModel=null;
        list=null;
        stuCommentAdapter=null;
    }
}
