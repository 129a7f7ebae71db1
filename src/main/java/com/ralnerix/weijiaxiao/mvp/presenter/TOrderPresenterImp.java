/*
 * Loads a teacher's view of students' device orders and shows each student's name and status.
 * getTOrderData shows the loading dialog, while refreshData sets isRefresh and relies on the
 * pull-to-refresh indicator. Both check the address and the network before calling the model,
 * which answers through success or failure. Only the first class in the response is listed.
 * isRefresh decides whether the existing adapter is notified and which indicator is closed, and
 * the callback that ends the load clears it.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.StudentOrderBean;
import com.ralnerix.weijiaxiao.mvp.contract.TOrderContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.TOrderModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.TOrderModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;

/**
 * 教师查看学生设备订购情况界面的presenter
 */
public class TOrderPresenterImp implements TOrderContract.TOrderPresenter, TOrderContract.TOrderListener {
    private BaseActivity mBaseActivity;
    private TOrderContract.TOrderView mTOrderView;                      //教师的订购界面的view接口
    private TOrderModel tOrderModel;                                     //教师订购界面的model
    private WjxRecyclerAdapter<StudentOrderBean.ClassesBean.StudentsBean> wjxRecyclerAdapter;
    private ArrayList<StudentOrderBean.ClassesBean.StudentsBean> list = new ArrayList<>();
    private boolean isRefresh = false;

    public TOrderPresenterImp(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mTOrderView = (TOrderContract.TOrderView) baseActivity;
        mTOrderView.setPresenter(this);
        tOrderModel = new TOrderModelImp(this);
    }

    /**
     * 获取订购信息的方法
     *
     * @param url
     */
    @Override
    public void getTOrderData(String url) {
        try {
            // An empty address or no network is reported through failure. Outside a refresh,
            // failure closes the dialog and also shows the message as an on-screen hint.
            if (TextUtils.isEmpty(url)) {
                failure("获取订购信息失败");
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                failure("网络连接出现问题，请检查网络");
                return;
            }
            mTOrderView.showLoading();
            // Writes the request address to the data log with a "devuser:" prefix.
            LogUtil.printDataLog("devuser:" + url);
            tOrderModel.loadOrderList(url, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据的方法
     *
     * @param url
     */
    @Override
    public void refreshData(String url) {
        try {
            // The flag is set before the checks so that a failure stops the refresh indicator and
            // shows no hint.
            isRefresh = true;
            if (TextUtils.isEmpty(url)) {
                failure("获取订购信息失败");
                return;
            }
            if (!OtherUtils.isConnectNet(mBaseActivity)) {
                failure("网络连接出现问题，请检查网络");
                return;
            }
            tOrderModel.loadOrderList(url, isRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功获取到数据后回调的方法
     *
     * @param baseBean
     */
    @Override
    public void success(BaseBean baseBean) {
        try {
            if (baseBean instanceof StudentOrderBean) {
                // Only the first class's students are used. An empty class list throws, and the
                // catch below shows a hint instead.
                ArrayList<StudentOrderBean.ClassesBean.StudentsBean> students = ((StudentOrderBean) baseBean).getClasses().get(0)
                        .getStudents();
                list.clear();
                list.addAll(students);
                // A refresh reuses the adapter built on the first load, if one exists, because that
                // adapter holds this same list.
                if (isRefresh && wjxRecyclerAdapter != null) {
                    wjxRecyclerAdapter.notifyDataSetChanged();
                } else {
                    wjxRecyclerAdapter = new WjxRecyclerAdapter<StudentOrderBean.ClassesBean.StudentsBean>(list, mBaseActivity, R.layout.student_device_list_activity_item) {
                        @Override
                        public void bindData2View(WjxRecyclerViewHolder holder, StudentOrderBean.ClassesBean.StudentsBean student, int position) {
                            // The user type is read from shared preferences under "isTeacher"
                            // (default 0) each time a row is bound. A value of 1 uses the "启用"
                            // wording, and any other value uses the "订购" wording. In both cases
                            // isbuy == 1 picks the positive text and color _424242, and any other
                            // value picks the negative text and _CB1212.
                            int userType = (Integer) ShareUtil.getDataFromShare(WjxApp.getWjxApp(), "isTeacher", 0);
                            if (userType == 1) {
                                holder.setViewText(R.id.isBuy, student.getIsbuy() == 1 ? "设备已启用" : "设备未启用")
                                        .setViewTextColor(R.id.isBuy, student.getIsbuy() == 1 ? R.color._424242 : R.color._CB1212)
                                        .setViewText(R.id.stuName, student.getName());
                            } else {
                                holder.setViewText(R.id.isBuy, student.getIsbuy() == 1 ? "设备已订购" : "设备未订购")
                                        .setViewTextColor(R.id.isBuy, student.getIsbuy() == 1 ? R.color._424242 : R.color._CB1212)
                                        .setViewText(R.id.stuName, student.getName());
                            }
                        }
                    };
                    mTOrderView.setAdapter(wjxRecyclerAdapter, list.size());
                }
                // A successful load clears any hint left by an earlier failure.
                mTOrderView.hideHint();
                if (isRefresh) {
                    ToastUtil.toastString("刷新成功");
                }
            }
        } catch (Exception e) {
            // Any exception, including one caused by empty data, is logged and shown as a hint.
            // The null check covers a view already released by onDestroy.
            e.printStackTrace();
            LogUtil.printDataLog("devuser:" + e.toString());
            if (mTOrderView != null) {
                mTOrderView.showHint("获取数据异常");
            }
        }finally {
            // Runs after both success and exception, closing the indicator that matches how the
            // load began, provided the view still exists.
            if (isRefresh) {
                isRefresh = false;
                if (mTOrderView != null) {
                    mTOrderView.stopRefresh();
                }
            } else {
                if (mTOrderView != null) {
                    mTOrderView.disLoading();
                }
            }
        }
    }

    /**
     * 获取数据失败的方法
     *
     * @param message
     */
    @Override
    public void failure(String message) {
        try {
            // A failed refresh only shows a toast and stops the indicator. A failed first load
            // also leaves the message on screen as a hint.
            if (isRefresh) {
                isRefresh = false;
                mTOrderView.stopRefresh();
            } else {
                mTOrderView.disLoading();
                mTOrderView.showHint(message);
            }
            ToastUtil.toastString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // After this, success skips its view calls through the null checks, but failure would
        // throw a NullPointerException that is caught and printed.
        mBaseActivity = null;
        mTOrderView = null;
        tOrderModel = null;
        list = null;
        wjxRecyclerAdapter = null;
    }

}
