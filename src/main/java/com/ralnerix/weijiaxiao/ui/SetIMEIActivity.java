/*
 * Binds a device to a child. It prefills the IMEI and device phone from the StudentBean extra,
 * then posts the edited values with the student id as JSON. On state 200 it writes them into the
 * passed bean and into the matching entries of the app's student list, and saves that list as JSON
 * through ShareUtil under the key stu. Without a student bean, the screen shows a toast and both
 * prefill and save stop early.
 */
package com.ralnerix.weijiaxiao.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.ShareUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定孩子的设备：填写设备IMEI号和设备手机号，提交后记在孩子信息里
 */
public class SetIMEIActivity extends ImageAndTextBaseActivity {
    private StudentBean studentBean;
    private EditText imei_ed, device_num;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_set_imei;
    }

    @Override
    public void initData() {
        studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("绑定设备");
    }

    @Override
    public void initView() {
        imei_ed = (EditText) findViewById(R.id.imei_ed);
        device_num = (EditText) findViewById(R.id.device_num);
    }

    @Override
    public void bindDataToView() {
        // A missing studentBean extra leaves the fields empty; onRightAction repeats the check, so
        // saving is blocked too.
        if (studentBean == null) {
            ToastUtil.toastString(R.string.noGetStuInfo);
            return;
        }
        ((TextView) findViewById(R.id.setimei_name)).setText(studentBean.getName());
        imei_ed.setText(studentBean.getImei());
        device_num.setText(studentBean.getDevicetel());
    }

    @Override
    public void changeRightContent(View view) {
        ((TextView) view).setText("保存");
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        if (studentBean == null) {
            ToastUtil.toastString(R.string.noGetStuInfo);
            return;
        }
        final String imei = imei_ed.getText().toString().trim();
        final String deviceTel = device_num.getText().toString().trim();
        // Only the IMEI is required; an empty device phone is sent as an empty string.
        if (TextUtils.isEmpty(imei)) {
            ToastUtil.toastString("请输入设备IMEI号");
            return;
        }
        JSONObject jObjRequest = new JSONObject();
        try {
            jObjRequest.put("imei", imei);
            jObjRequest.put("devicetel", deviceTel);
            jObjRequest.put("studentid", studentBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog.show();
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.getCheckIMEI(), false, jObjRequest.toString(), new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jObject = new JSONObject(response);
                    // getInt throws when state is missing or not numeric, which shows 设置失败 through
                    // the catch.
                    if (jObject.getInt("state") == 200) {
                        // Local data is changed only after the server has accepted the binding.
                        keepDevice(imei, deviceTel);
                        ToastUtil.toastString("设置成功");
                        finish();
                    } else {
                        ToastUtil.toastString(jObject.optString("state_msg", "设置失败"));
                    }
                } catch (JSONException e) {
                    ToastUtil.toastString("设置失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                loadingDialog.dismiss();
                ToastUtil.toastString("服务器繁忙请稍后再试！");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.toastString("网络连接出现问题，请检查网络");
            }
        });
    }

    /** 新的设备号记到孩子信息里，设备类型待下次使用时重新查询 */
    private void keepDevice(String imei, String deviceTel) {
        // Computed before any update, so every copy gets the same flag, even if studentBean is
        // itself a list element already changed by the first update call.
        boolean changed = !imei.equals(studentBean.getImei());
        update(studentBean, imei, deviceTel, changed);
        ArrayList<StudentBean> studentList = WjxApp.getWjxApp().getStudentBeanArrayList();
        if (studentList != null) {
            for (StudentBean bean : studentList) {
                // Entries are matched by id, so every list entry for this student gets the new
                // values, and the whole list is then saved.
                if (bean.getId().equals(studentBean.getId())) {
                    update(bean, imei, deviceTel, changed);
                }
            }
            // Saved only when the app holds a list; otherwise only the passed bean is updated.
            ShareUtil.putData2Share(this, "stu", new Gson().toJson(studentList));
        }
    }

    /**
     * Resets the device type to 0 only when the IMEI differs from the one the bean held before
     * saving; the phone number never affects it.
     */
    private void update(StudentBean bean, String imei, String deviceTel, boolean changed) {
        bean.setImei(imei);
        bean.setDevicetel(deviceTel);
        if (changed) {
            bean.setMyDeviceType(0);
        }
    }
}
