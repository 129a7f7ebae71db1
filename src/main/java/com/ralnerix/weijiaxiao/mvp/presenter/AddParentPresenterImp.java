/*
 * Runs the screen that adds extra parent accounts linked to the current user's children. It is
 * both the presenter the view calls and the listener the model reports back to. The constructor
 * casts the given activity to the view, registers itself on it and creates the model with itself
 * as listener, so the activity must implement the view contract. loadData asks the model for the
 * accounts already bound, and loadSuccess turns them into a list adapter whose delete buttons
 * confirm in a dialog, call the delete endpoint directly and refresh. addParent validates the
 * form, builds the upload JSON into a field and hands it to the model, and addSuccess clears the
 * form and reloads. onDestroy nulls every reference, which is what the null checks in the
 * callbacks guard against.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.BindData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.AddParentContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.AddParentModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.AddParentModel;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.WjxAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddParentPresenterImp implements AddParentContract.AddParentPresenter, AddParentContract.AddParentListener {

    private AddParentContract.AddParentView mAddParentView;
    private AddParentModel mAddParentModel;
    private BaseActivity mBaseActivity;
    private WjxRecyclerAdapter wjxRecyclerAdapter;
    //账号
    private String mobile;
    //密码
    private String pass1;
    //确认密码
    private String pass2;
    //名字
    private String name;
    //上传数据
    private JSONObject jsonObject;

    public AddParentPresenterImp(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        // The cast throws ClassCastException when the activity does not implement the view
        // interface.
        this.mAddParentView = (AddParentContract.AddParentView) baseActivity;
        this.mAddParentView.setPresenter(this);
        // The model gets this presenter as its listener, so its results come back through
        // loadSuccess, loadFailure, addSuccess and addFailure.
        mAddParentModel = new AddParentModelImp(this);
    }

    /**
     * 开始获取数据
     */
    @Override
    public void loadData() {
        // After onDestroy both references are null, so a late reload, such as one started from a
        // delete callback, does nothing.
        if (mAddParentView == null || mAddParentModel == null) return;
        mAddParentView.showLoading();
        mAddParentModel.loadAlreadyBind();
    }

    /**
     * 点击增加账户按钮
     */
    @Override
    public void addParent() {
        // Validation runs first and is what fills jsonObject, so the model receives the data built
        // in this same call.
        if (checkAddInfoIsTrue() && mAddParentView != null && mAddParentModel != null) {
            mAddParentModel.addParent(jsonObject);
        }

    }

    @Override
    public void loadSuccess(BaseBean baseBean) {
        // Assumes the model delivers a BindData for this listener.
        BindData bindData = (BindData) baseBean;
        final List<BindData.DataBean> bindListData = bindData.getData();
        if (mBaseActivity != null) {
            // Each successful load builds a new adapter over the fresh list, replacing the
            // previous one.
            wjxRecyclerAdapter = new WjxRecyclerAdapter<BindData.DataBean>(bindListData, mBaseActivity, R.layout.addparent_item) {
                @Override
                public void bindData2View(WjxRecyclerViewHolder holder, final BindData.DataBean dataBean, int position) {
                    // The row's values are read from the captured list by position.
                    BindData.DataBean dataBean1 = bindListData.get(position);
                    String mobile = dataBean1.getMobile();
                    holder.setViewText(R.id.textName, dataBean1.getName());
                    holder.setViewText(R.id.textNumber, mobile);
                    holder.setHolderViewListener(R.id.deleteAddParent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation shows the name and number of the row's own item.
                            new WjxAlertDialog(AddParentPresenterImp.this.mBaseActivity)
                                    .setAlertTitleText("友情提示")
                                    .setAlertHintText("确定要删除此账户信息吗？")
                                    .setAlertContentText("名 称 : " + dataBean.getName() + "\n账 号 : " + dataBean.getMobile())
                                    .setAlertSureText("删除")
                                    .setmAlertOnClick(new WjxAlertDialog.AlertOnClick() {
                                        @Override
                                        public void sureListener(Dialog dialog) {
                                            dialog.dismiss();
                                            // The dialog is closed before the delete request
                                            // starts.
                                            AddParentPresenterImp.this.deleteParent(dataBean);
                                        }

                                        @Override
                                        public void cancelListener(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    });
                }
            };
        }
        if (mAddParentView != null) {
            // The row count goes to the view along with the adapter, so an empty result passes 0.
            mAddParentView.setAdapter(wjxRecyclerAdapter, bindListData.size());
            mAddParentView.disLoading();
        }

    }

    //删除账户
    private void deleteParent(BindData.DataBean dataBean) {
        // The delete URL combines the logged-in user's ID with the mobile number of the account
        // being removed.
        String url = UrlUtil.getDeleteParent(WjxApp.getWjxApp().getUserID(), dataBean.getMobile());
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("debug:" + e.toString());
                ToastUtil.toastString("服务器繁忙请稍后再试！");

            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be JSON with an integer state and a string state_msg, and any
                    // missing key ends up in the catch below.
                    int status = jsonObject.getInt("state");
                    String statusMsg = jsonObject.getString("state_msg");
                    // Only state 200 reloads the list; any other state just shows the server's
                    // message.
                    if (status == 200) {
                        //刷新页面
                        AddParentPresenterImp.this.loadData();
                    }
                    ToastUtil.toastString(statusMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On an unreadable reply the list is reloaded anyway so it shows what the
                    // server now holds.
                    AddParentPresenterImp.this.loadData();
                    ToastUtil.toastString("服务器繁忙请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("debug:" + response.code());
                ToastUtil.toastString("服务器繁忙请稍后再试！");
            }
        });

    }

    /**
     * 增加账户成功
     */
    @Override
    public void addSuccess() {
        // No disLoading here: loadData shows the loading state again, and loadSuccess or
        // loadFailure hides it.
        if (mAddParentView != null && mBaseActivity != null) {
            //清空账户密码
            mAddParentView.clearAddData();
            //刷新界面
            loadData();
        }
    }

    /**
     * 增加账户失败
     */
    @Override
    public void addFailure(String msg) {
        if (mAddParentView != null) {
            mAddParentView.disLoading();
            ToastUtil.toastString(msg);
        }
    }

    /**
     * 失败
     */
    @Override
    public void loadFailure(String msg) {
        if (mAddParentView != null) {
            mAddParentView.disLoading();
            ToastUtil.toastString(msg);
        }
    }

    /**
     * 检查将要增加的账户信息，所有信息都满足要求时组装上传数据
     */
    private boolean checkAddInfoIsTrue() {
        // All four inputs are re-read into the fields on every attempt.
        mobile = mAddParentView.getAddAccount();
        pass1 = mAddParentView.getAddPassWord();
        pass2 = mAddParentView.getAddPassWord2();
        name = mAddParentView.getAddName();
        // Checks run in order and only the first failure is toasted; with both phone and name
        // empty, only the phone message appears.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.toastString("请输入正确的手机号");
            return false;
        } else if (TextUtils.isEmpty(pass1)) {
            ToastUtil.toastString("请输入密码");
            return false;
        } else if (TextUtils.isEmpty(pass2)) {
            ToastUtil.toastString("请再次输入密码");
            return false;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.toastString("请输入姓名");
            return false;
        } else if (!pass1.equals(pass2)) {
            ToastUtil.toastString("两次密码输入不一致");
            return false;
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                ArrayList<StudentBean> studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
                // The child IDs come from the app-wide student list; with no children the attempt
                // stops before any JSON is built.
                if (studentBeanArrayList != null && studentBeanArrayList.size() > 0) {
                    for (StudentBean student : studentBeanArrayList) {
                        jsonArray.put(student.getId());
                    }
                } else {
                    ToastUtil.toastString("未获取到孩子信息");
                    return false;
                }

                // A fresh object on every valid attempt; loginuser is "Android " plus the OS
                // release, e.g. "Android 10", and parentid is the logged-in user's ID.
                jsonObject = new JSONObject();
                jsonObject.put("studentid", jsonArray);
                jsonObject.put("loginuser", "Android " + Build.VERSION.RELEASE);
                jsonObject.put("loginpassword", pass1);
                jsonObject.put("mobile", mobile);
                jsonObject.put("name", name);
                jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Dropping these references lets the activity be released, and the null checks in the
        // other methods then skip view and model work.
        mAddParentView = null;
        mAddParentModel = null;
        mBaseActivity = null;
        wjxRecyclerAdapter = null;
    }
}
