/*
 * Reads and sets the phone numbers bound to a child's device, acting both as the presenter the
 * view calls and as the listener the model answers. The constructor casts the activity to the
 * view, registers on it and builds the model with itself as listener. loadData checks the device
 * ID and then connectivity before fetching, and BindData routes a number to one of two model
 * setters by type. Every outcome ends in successGet, successSet or failure, each of which hides
 * the loading state.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.BindPhoneData;
import com.ralnerix.weijiaxiao.mvp.contract.BindPhoneContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.BindPhoneModeImp;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;

public class BindPhonePresenterImp implements BindPhoneContract.BindPhonePresenter, BindPhoneContract.BindPhoneListener {
    private BaseActivity mBaseActivity;
    private BindPhoneContract.BindPhoneView bindPhoneView;
    private BindPhoneModeImp bindPhoneModeImp;

    public BindPhonePresenterImp(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        this.bindPhoneView = (BindPhoneContract.BindPhoneView) baseActivity;
        this.bindPhoneView.setPresenter(this);
        bindPhoneModeImp = new BindPhoneModeImp(this);
    }

    @Override
    public void loadData(String kangKaiSiId) {
        //先检查设备信息和网络，再进行网络请求
        if (TextUtils.isEmpty(kangKaiSiId)) {
            // An empty device ID is reported through failure, which toasts and hides loading
            // without any request.
            failure("未查询到您孩子的设备信息！");
        } else if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
        } else {
            bindPhoneView.showLoading();
            bindPhoneModeImp.getKangKaiSiData(kangKaiSiId);
        }
    }

    @Override
    public void BindData(int type, String codeNumber) {
        // An empty code is rejected before the type is looked at.
        if (TextUtils.isEmpty(codeNumber)) {
            failure("设置绑定信息失败");
        } else {
            // 2为飞信，其余为康凯斯
            if (type == 2) {
                bindPhoneModeImp.setFeiXinData(codeNumber);
            } else {
                bindPhoneModeImp.setKangKaiSiData(codeNumber);
            }
            bindPhoneView.showLoading();
        }
    }

    @Override
    public void onDestroy() {
        this.mBaseActivity = null;
        this.bindPhoneView = null;
        this.bindPhoneModeImp = null;
    }

    @Override
    public void successGet(BaseBean baseBean) {
        // Only a BindPhoneData with a live view fills the four name and number pairs; any other
        // bean is ignored.
        if (baseBean != null && baseBean instanceof BindPhoneData && bindPhoneView != null) {
            BindPhoneData bindPhoneData = (BindPhoneData) baseBean;
            bindPhoneView.setDataToView(
                    bindPhoneData.getName1(), bindPhoneData.getNumber1(),
                    bindPhoneData.getName2(), bindPhoneData.getNumber2(),
                    bindPhoneData.getName3(), bindPhoneData.getNumber3(),
                    bindPhoneData.getName4(), bindPhoneData.getNumber4()
            );
            bindPhoneView.disLoading();
        }
    }

    @Override
    public void successSet() {
        // The toast shows even after onDestroy; only the view call is guarded.
        ToastUtil.toastString("设置成功");
        if (bindPhoneView != null) {
            bindPhoneView.disLoading();
        }
    }

    @Override
    public void failure(String msg) {
        // The message is always toasted, and loading is hidden only while the view still exists.
        ToastUtil.toastString(msg);
        if (bindPhoneView != null) {
            bindPhoneView.disLoading();
        }
    }
}
