/*
 * Presenter for a weekly attendance screen. The constructor builds seven StuAttendance rows
 * labelled from the attendanceWeek array, and the model is handed this same list on every request.
 * loadAttendance and refreshData check the URL and the network, then call the model, which reports
 * back through success or failure on this object. success carries no data, so the adapter is built
 * over the shared list. isRefresh decides whether the loading dialog or the pull-to-refresh
 * indicator is closed, and whether the adapter is rebuilt or only notified.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.StuAttendanceAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.AttendanceTypeBean;
import com.ralnerix.weijiaxiao.databean.StuAttendance;
import com.ralnerix.weijiaxiao.mvp.contract.StuAttendContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.StuAttendModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuAttendModel;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StuAttendPresenterImp implements StuAttendContract.StuAttendPresenter
        , StuAttendContract.StuAttendListener {
    private BaseActivity mBaseActivity;
    private StuAttendContract.StuAttendView mStuAttendView;
    private StuAttendModel stuAttendModel;
    private String attendanceUrl;
    private boolean isRefresh = false;
    private StuAttendanceAdapter stuAttendanceAdapter;
    private List<StuAttendance> arrayList =new ArrayList<>();
    private String[] stringArray ;

    public StuAttendPresenterImp(BaseActivity mBaseActivity, AttendanceTypeBean.DataBean dataBean) {
        this.mBaseActivity = mBaseActivity;
        // The activity must implement StuAttendView or this cast throws ClassCastException;
        // registering the presenter lets the view call back into it.
        this.mStuAttendView = (StuAttendContract.StuAttendView) mBaseActivity;
        mStuAttendView.setPresenter(this);

        stringArray = mBaseActivity.getResources().getStringArray(R.array.attendanceWeek);
        // Reads stringArray[0..6], so the array needs at least seven entries; a null dataBean
        // gives every row an empty type.
        for (int i=0;i<7;i++){
            StuAttendance stuAttendance =new StuAttendance(stringArray[i]);
            stuAttendance.setmType(dataBean==null?"":dataBean.getType());
            arrayList.add(stuAttendance);
        }
        // Created last, with this presenter as its listener, so model callbacks reach success and
        // failure.
        stuAttendModel=new StuAttendModelImp(this);

    }

    @Override
    public void loadAttendance(String url) {
        if(TextUtils.isEmpty(url)){
            failure("获取信息失败");
            return;
        }
        // Stored before the network check, so refreshData can reuse the URL even when this first
        // load stopped for lack of a connection.
        attendanceUrl=url;
        if(!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        mStuAttendView.showLoading();
        stuAttendModel.getAttendance(url,arrayList,isRefresh);
    }

    @Override
    public void refreshData() {
        // Set before the checks so that failure() closes the refresh indicator, not the loading
        // dialog, and clears the flag again.
        isRefresh = true;
        if(TextUtils.isEmpty(attendanceUrl)){
            failure("刷新失败");
            return;
        }
        if(!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        stuAttendModel.getAttendance(attendanceUrl,arrayList,isRefresh);
    }

    @Override
    public void success() {
        // A refresh just notifies an existing adapter. Otherwise, including a refresh before any
        // load has succeeded, the adapter is created and set.
        if(isRefresh&&stuAttendanceAdapter!=null){
            if(stuAttendanceAdapter!=null){
                stuAttendanceAdapter.notifyDataSetChanged();
            }

        }else {
            if(mStuAttendView!=null&&mBaseActivity!=null){
                stuAttendanceAdapter=new StuAttendanceAdapter(arrayList,mBaseActivity);
                mStuAttendView.setAdapter(stuAttendanceAdapter);
            }
        }

        // Clearing the flag here makes the next loadAttendance take the non-refresh path and show
        // the loading dialog.
        if(isRefresh){
            isRefresh = false;
            if(mStuAttendView!=null){
                mStuAttendView.stopRefresh();
            }
            ToastUtil.toastString("刷新成功");
        }else{
            if(mStuAttendView!=null){
                mStuAttendView.disLoading();
            }
        }

    }

    @Override
    public void failure(String mg) {
        // Mirrors success: the flag picks which indicator to close, and the message is toasted in
        // either case.
        if(isRefresh){
            isRefresh = false;
            if(mStuAttendView!=null){
                mStuAttendView.stopRefresh();
            }
        }else{
            if(mStuAttendView!=null){
                mStuAttendView.disLoading();
            }
        }

        ToastUtil.toastString(mg);
    }

    @Override
    public void onDestroy() {
        // Drops the activity, view and model references; the null checks on mStuAttendView in
        // success and failure skip view calls if the model reports back after this.
        this.mBaseActivity=null;
        this.mStuAttendView=null;
        this.stuAttendModel=null;
        arrayList=null;
        stuAttendanceAdapter=null;
    }
}
