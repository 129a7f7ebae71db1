/*
 * Shows and saves the family numbers for one device described by a StudentBean passed in the
 * launching Intent. initData builds a fetch URL from the bean's IMEI, or a type-specific endpoint
 * for device types 8, 9 and 10. initView reads mDeviceType to choose between three named rows and
 * four name-less number rows. bindDataToView hands the fetch URL to the presenter, which fills the
 * fields through setDataToView. The save action builds a second URL from the edited fields and
 * passes it to BindData. The presenter reaches this view only through setPresenter and is released
 * in onDestroy.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.contract.BindPhoneContract;
import com.ralnerix.weijiaxiao.mvp.presenter.BindPhonePresenterImp;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.JiMiApi;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/** 绑定手机号页面
 */
public class BindPhoneActivity extends ImageAndTextBaseActivity implements BindPhoneContract.BindPhoneView {

    /**
     * Set only by setPresenter and cleared in onDestroy; every use checks it for null first.
     */
    private BindPhoneContract.BindPhonePresenter presenter;

    private LoadingDialog loadingDialog;

    /**
     * Null when the Intent carries no "studentBean" extra; then the fetch URL is empty and
     * mDeviceType stays 0.
     */
    private StudentBean studentBean;

    private Intent intent;

    /**
     * mLl4 is the fourth number row, shown only for type 10; the mLlName rows hold the name
     * inputs.
     */
    private LinearLayout mLl4,mLlName2,mLlName3,mLlName4,mLlName1;
    private EditText mName1,mName2,mName3,mName4,mPhoneNum1,mPhoneNum2,mPhoneNum3,mPhoneNum4;
    //    获取亲情号的网址
    private String familyNumberNew;
    //    具体配置网址
    private String setFamilySos;
    //    设备类型
    private int mDeviceType;

    @Override
    public int getLayoutID() {
        return R.layout.activity_bindph_phone;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("亲情号设置");
    }

    @Override
    public void initData() {
        intent = getIntent();
        studentBean = (StudentBean) intent.getSerializableExtra("studentBean");
        if (studentBean != null&&!TextUtils.isEmpty(studentBean.getImei())) {
            // Default fetch URL built from the IMEI; the branches below replace it for types 8, 9
            // and 10, and type 10 keys its URL on the device phone number instead of the IMEI.
            familyNumberNew = JiMiApi.getFamilyNumberNew(studentBean.getImei());
            mDeviceType = studentBean.getMyDeviceType();
            if (mDeviceType==8){
                familyNumberNew = Globals.DOMAIN + "index.php?r=webInterface/Getdevice4G&imei="+ studentBean.getImei();
            }else if (mDeviceType==10){
                familyNumberNew = Globals.DOMAIN + "index.php?r=webInterface/Getfaxdevice&number="+ studentBean.getDevicetel();
            }else if (mDeviceType==9){
                familyNumberNew = Globals.DOMAIN + "index.php?r=webInterface/Getzzxdevice&imei="+ studentBean.getImei();
            }
        }else{
            // An empty URL makes bindDataToView show the failure toast instead of loading.
            familyNumberNew="";
        }

        // The new presenter is not kept here; the presenter field is filled only when setPresenter
        // is called.
        new BindPhonePresenterImp(this);
        loadingDialog=new LoadingDialog(this,"正在加载中",true);
    }

    @Override
    public void initView() {
        mName1 = (EditText) findViewById(R.id.name1);
        mPhoneNum1 = (EditText) findViewById(R.id.phoneNum1);
        mName2 = (EditText) findViewById(R.id.name2);
        mPhoneNum2 = (EditText) findViewById(R.id.phoneNum2);
        mName3 = (EditText) findViewById(R.id.name3);
        mPhoneNum3 = (EditText) findViewById(R.id.phoneNum3);
        mLl4 = (LinearLayout) findViewById(R.id.ll4);
        mName4 = (EditText) findViewById(R.id.name4);
        mPhoneNum4 = (EditText) findViewById(R.id.phoneNum4);

        mLlName1 = (LinearLayout) findViewById(R.id.llName1);
        mLlName2 = (LinearLayout) findViewById(R.id.llName2);
        mLlName3 = (LinearLayout) findViewById(R.id.llName3);
        mLlName4 = (LinearLayout) findViewById(R.id.llName4);

        // Reads mDeviceType, so initData must have run first; otherwise it is 0 and the three
        // named rows are shown.
        if (mDeviceType==10){
            //线路电话，设置四个，名字都隐藏
            mLlName1.setVisibility(View.GONE);
            mLlName2.setVisibility(View.GONE);
            mLlName3.setVisibility(View.GONE);
            mLlName4.setVisibility(View.GONE);

            // Type 10 gets a fourth number row in place of names, matching the four numbers it
            // sends on save.
            mLl4.setVisibility(View.VISIBLE);
        }else{
            mLlName1.setVisibility(View.VISIBLE);
            mLlName2.setVisibility(View.VISIBLE);
            mLlName3.setVisibility(View.VISIBLE);
            mLlName4.setVisibility(View.VISIBLE);

            mLl4.setVisibility(View.GONE);
        }

    }


    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        Log.e(familyNumberNew+"presenter","presenter"+presenter);
        // Loads only with both a presenter and a non-empty URL; a missing bean or an unbound
        // presenter ends in the failure toast and leaves the fields empty.
        if (presenter!=null&&!TextUtils.isEmpty(familyNumberNew)){
            presenter.loadData(familyNumberNew);
        }else{
            ToastUtil.toastString("获取设备信息失败！");
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void changeRightContent(View view) {
        // Assumes the right-hand toolbar view is a TextView; the cast throws otherwise.
        TextView rightTextView = (TextView) view;
        rightTextView.setText("保存");
    }
    @Override
    public void onRightAction(View v) {
        try{
            if (presenter!=null){
                // Inputs are trimmed, so " 138 " is sent as "138"; an empty field is still sent as
                // an empty value.
                String name1 = mName1.getText().toString().trim();
                String phoneNum1 = mPhoneNum1.getText().toString().trim();
                String name2 = mName2.getText().toString().trim();
                String phoneNum2 = mPhoneNum2.getText().toString().trim();
                String name3 = mName3.getText().toString().trim();
                String phoneNum3 = mPhoneNum3.getText().toString().trim();
                mName4.getText().toString().trim();
                String phoneNum4 = mPhoneNum4.getText().toString().trim();

                if (studentBean != null){
                    // Generic save URL from the first three name/number pairs; it is sent
                    // unchanged only when the device type is not 8, 9 or 10.
                    setFamilySos = JiMiApi.setFamilyandSOS(studentBean.getImei(),name1, phoneNum1, name2, phoneNum2, name3, phoneNum3);
                }else{
                    setFamilySos="";
                }
                // Types 8 and 9 send the same three pairs to different endpoints, type 10 sends
                // four numbers keyed by the device phone number, and all three go through BindData
                // with 2; every other type goes through BindData with 1.
                if (mDeviceType==8||mDeviceType==10||mDeviceType==9){
                    // Names and numbers pass through Uri.encode, so a name such as "a b" goes out
                    // as "a%20b"; the IMEI and device phone number are appended as they are.
                    if (mDeviceType==8){
                        //4g
                        setFamilySos = Globals.DOMAIN + "index.php?r=webInterface/Setdevice4Gand"
                                + "&imei=" + studentBean.getImei()
                                + "&name1=" + Uri.encode(name1)
                                + "&number1=" + Uri.encode(phoneNum1)
                                + "&name2=" + Uri.encode(name2)
                                + "&number2=" + Uri.encode(phoneNum2)
                                + "&name3=" + Uri.encode(name3)
                                + "&number3=" + Uri.encode(phoneNum3);
                    }else if (mDeviceType==10){
                        //线路电话
                        setFamilySos = Globals.DOMAIN + "index.php?r=webInterface/Setfaxdeviceand"
                                + "&tnumber=" + studentBean.getDevicetel()
                                + "&number1=" + Uri.encode(phoneNum1)
                                + "&number2=" + Uri.encode(phoneNum2)
                                + "&number3=" + Uri.encode(phoneNum3)
                                + "&number4=" + Uri.encode(phoneNum4);
                    }else if (mDeviceType==9){
                        //中智芯
                        setFamilySos = Globals.DOMAIN + "index.php?r=webInterface/Setzzxdeviceand"
                                + "&imei=" + studentBean.getImei()
                                + "&name1=" + Uri.encode(name1)
                                + "&number1=" + Uri.encode(phoneNum1)
                                + "&name2=" + Uri.encode(name2)
                                + "&number2=" + Uri.encode(phoneNum2)
                                + "&name3=" + Uri.encode(name3)
                                + "&number3=" + Uri.encode(phoneNum3);
                    }
                    presenter.BindData(2,setFamilySos);
                }else{
                    presenter.BindData(1,setFamilySos);
                }
            }
        }catch (Exception e){
            // Any exception while building or sending is only printed; the user sees no message.
            e.printStackTrace();
        }

    }

    @Override
    public void showLoading() {
        // Skipped when already showing, so repeated calls open a single dialog.
        if (loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setDataToView(String name1, String phoneNum1, String name2, String phoneNum2, String name3, String phoneNum3,String name4, String phoneNum4) {
        // Fills all four rows, including the fourth row and the name fields that initView may have
        // hidden.
        mName1.setText(name1);
        mPhoneNum1.setText(phoneNum1);
        mName2.setText(name2);
        mPhoneNum2.setText(phoneNum2);
        mName3.setText(name3);
        mPhoneNum3.setText(phoneNum3);
        mName4.setText(name4);
        mPhoneNum4.setText(phoneNum4);
    }

    @Override
    protected void onDestroy() {
        if (presenter!=null){
            // Released before super.onDestroy; nulling the field sends later presenter-dependent
            // paths into their null branches.
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();
    }
}
