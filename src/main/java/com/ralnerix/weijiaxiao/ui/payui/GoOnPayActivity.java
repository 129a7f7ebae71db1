/*
 * Previews an existing order together with the student it belongs to, then hands both to
 * ChoicePayActivity to pay again. initData reads "orderBean" and "studentBean" from the Intent and
 * records the static handle. initView finds the views, and bindDataToView fills them from the two
 * beans. surePay forwards the beans with the tag "GoOnPayActivity", so the payment screen takes
 * its goOnChoicePay path. Both the toolbar's left action and the system back key ask for
 * confirmation before leaving.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.OrderListData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.WjxListView;

public class GoOnPayActivity extends ImageAndTextBaseActivity {

    /**
     * Set in initData to the latest instance and cleared in onDestroy only while it still points
     * at that instance.
     */
    public static GoOnPayActivity goOnPayActivity;
    private StudentBean mStudentBean;
    private OrderListData.OrderBean orderBean;
    private TextView mTaoCanName;
    private TextView mStuAndPriceInfo;
    private TextView mName;
    private TextView mGrade;
    private TextView mClassName;
    private TextView mSchoolName;
    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView itemViews;

    @Override
    public void bindDataToView() {
        try{
            // Splits the class name on one space, e.g. "Grade3 Class2" gives grade "Grade3" and
            // class "Class2". Java drops trailing empty pieces, so "Grade3 " yields one piece and
            // falls through to the raw school_grade and classname fields.
            String[] split = mStudentBean.getClassname().split(" ");
            if (split.length==2){
                if (!TextUtils.isEmpty(split[0])){
                    mGrade.setText(split[0]);
                }else{
                    mGrade.setText(mStudentBean.getSchool_grade());
                }
                if (!TextUtils.isEmpty(split[1])){
                    mClassName.setText(split[1]);
                }else{
                    mClassName.setText(mStudentBean.getClassname());
                }
            }else{
                mGrade.setText(mStudentBean.getSchool_grade());
                mClassName.setText(mStudentBean.getClassname());
            }
        }catch (Exception e){
            e.printStackTrace();
            mGrade.setText(mStudentBean.getSchool_grade());
            mClassName.setText(mStudentBean.getClassname());
        }
        try{
            mName.setText(mStudentBean.getName());
            mSchoolName.setText(mStudentBean.getSchoolname());

            String items = orderBean.getContent();
            mShopSmallTitle.setText(orderBean.getName());
            // Each "/"-separated part becomes one list row, e.g. "A/B/C" gives three rows.
            String strings[] = items.split("/" );
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.orderitems_item,strings);
            itemViews.setAdapter(adapter);

            Glide.with(this).load(orderBean.getThumb()).
                    placeholder(R.mipmap.placeholderimage). //指定preview的时候显示的图片
                    error(R.mipmap.ic_error). //指定下载过程中失败显示的图片
                    into(mShopSmall); //ImageView

            mTaoCanName.setText(orderBean.getName());
            // The fee is treated as cents; casting before dividing keeps fractions, e.g. 1550
            // becomes 15.5 and shows " ¥15.5元/" plus the unit name.
            double fee = (double) orderBean.getFee() / 100;
            mStuAndPriceInfo.setText(" ¥"+String.valueOf(fee)+"元/"+orderBean.getUnitname());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_go_on_pay;
    }
    @Override
    public void initToolBar() {
        setToolBarTitle("订单预览");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        orderBean = getIntent().getParcelableExtra("orderBean");
        mStudentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        goOnPayActivity=this;
    }

    @Override
    public void initView() {
        mTaoCanName = (TextView) findViewById(R.id.taoCanName);
        mStuAndPriceInfo = (TextView) findViewById(R.id.stuAndPriceInfo);
        mName =(TextView) findViewById(R.id.name);
        mGrade =(TextView) findViewById(R.id.grade);
        mClassName = (TextView) findViewById(R.id.className);
        mSchoolName = (TextView) findViewById(R.id.schoolName);
        mShopSmall = (ImageView) findViewById(R.id.shopSmall);
        mShopSmallTitle = (TextView) findViewById(R.id.shopSmallTitle);
        itemViews = (WjxListView) findViewById(R.id.items);
    }


    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (goOnPayActivity==this){
            goOnPayActivity=null;
        }
    }
    @Override
    public void onLeftAction(View v) {
       back();
    }

    /**
     * The positive button only closes the dialog; the negative button finishes this screen.
     */
    private void back(){
        new AlertDialog.Builder(this).setTitle("提示").
                setMessage("您确定不要支付吗？未支付将不能申请联通套餐和安心星设备，孩子安全不能保障！").
                setPositiveButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        }).create().show();
    }
    @Override
    public void onBackPressed() {
        // Routes the back key through the same confirmation as the toolbar.
        back();
    }

    /**
     * 确定支付
     * @param view
     */
    public void surePay(View view){
        // Both beans must be present; the extra keys match the ones ChoicePayActivity reads.
        if (orderBean!=null&&mStudentBean!=null){
            Intent intent = new Intent(this,ChoicePayActivity.class);
            intent.putExtra("studentBean",mStudentBean);
            intent.putExtra("orderBean",orderBean);
            // This tag makes ChoicePayActivity call goOnChoicePay with the order instead of
            // choicePay with a shop item.
            intent.putExtra("activityclass","GoOnPayActivity");
            startActivity(intent);
        }else{
            ToastUtil.toastString("获取订单或学生信息失败");
        }



    }
}
