/*
 * Shows a student's notice list using the same presenter pattern. The activity is cast to the view
 * and registered with it, and the model is built with this presenter as its listener.
 * loadNoticeData stores the URL and student id and asks the model for data, and refreshData
 * repeats the request with the last stored URL. The model answers through success or failure, and
 * the shared isRefresh flag picks between pull-to-refresh handling and first-load handling.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.adapters.StuNoticeListAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.StuNotice_Bean;
import com.ralnerix.weijiaxiao.mvp.contract.StuNoticeContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.StuNoticeModeImp;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StuNoticePresenterImp implements StuNoticeContract.StuNoticePresenter,StuNoticeContract.StuNoticeListener {
    private BaseActivity mBaseActivity;
    private StuNoticeModeImp stuNoticeModeImp;
    private StuNoticeContract.StuNoticeView stuNoticeView;
    private StuNoticeListAdapter stuNoticeListAdapter;

    /**
     * Stays true from refreshData until the next success or failure.
     */
    private boolean isRefresh = false;
    private List<StuNotice_Bean.StuNotice> list = new ArrayList<>();
    private String noticeUrl,stuID;

    public StuNoticePresenterImp( BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        stuNoticeView= (StuNoticeContract.StuNoticeView) mBaseActivity;
        stuNoticeView.setPresenter(this);
        stuNoticeModeImp=new StuNoticeModeImp(this);
    }

    @Override
    public void loadNoticeData(String Url,String stu_id) {
        // An empty argument returns before anything is stored or shown. In that case a later
        // refresh fails.
        if (TextUtils.isEmpty(Url) || TextUtils.isEmpty(stu_id))
            return;
        // The student id is passed to every newly built adapter.
        stuID=stu_id;
        noticeUrl=Url;
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
            return;
        }
         if (stuNoticeView!=null && stuNoticeModeImp!=null) {
             stuNoticeView.showLoading();
             stuNoticeModeImp.loadNotice(Url, isRefresh);
         }
    }

    @Override
    public void refreshData() {
        // The flag is set first so that failure takes its refresh branch.
        isRefresh = true;
        if (TextUtils.isEmpty(noticeUrl)) {
            failure("刷新失败");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
            return;
        }
        if (stuNoticeModeImp != null)
            stuNoticeModeImp.loadNotice(noticeUrl, isRefresh);
    }

    @Override
    public void failure(String msg) {
        // A failed refresh only stops the indicator and toasts. A failed first load hides the
        // loading indicator and shows the message as a hint, with no toast.
        if (isRefresh) {
            isRefresh = false;
            if (stuNoticeView != null){
                stuNoticeView.stopRefresh();
                ToastUtil.toastString(msg);
            }
        } else {
          if (stuNoticeView != null){
            stuNoticeView.disLoading();
            stuNoticeView.showHint(msg);}
           }
    }

    @Override
    public void success(List<StuNotice_Bean.StuNotice> Noticelist) {
        // The list is null only after onDestroy, so a late model callback is ignored.
        if (list == null) return;
        list.clear();
        list.addAll(Noticelist);
        if (isRefresh && stuNoticeListAdapter != null) {
         // Reuses the adapter built by an earlier first load; without one, the adapter is built below.
         stuNoticeListAdapter.notifyDataSetChanged();
        } else {
            // A first load, or a refresh before any adapter exists, builds the adapter over the
            // shared list with the stored student id.
            stuNoticeListAdapter=new StuNoticeListAdapter(list,mBaseActivity,stuID);
            if (stuNoticeView != null) {
            stuNoticeView.hiddenHint();
            //设置LISTVIEW的数据
            stuNoticeView.setAdapter(stuNoticeListAdapter, list);}}
        //数据处理完毕
        if (isRefresh) {
            isRefresh = false;
            if (stuNoticeView != null){
                stuNoticeView.stopRefresh();
                ToastUtil.toastString("刷新成功");
            }
        } else {
              if (stuNoticeView != null){
                    stuNoticeView.disLoading();}
        }
    }

    @Override
    public void onDestroy() {
        mBaseActivity=null;
        stuNoticeView=null;
        stuNoticeModeImp=null;
        list=null;
        stuNoticeListAdapter=null;
    }
}
