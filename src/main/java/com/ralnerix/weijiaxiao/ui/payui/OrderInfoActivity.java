/*
 * Previews a shop item the user picked, along with the student's name and school, before paying.
 * initData reads "shopBean" and "studentBean" from the Intent and sets the static handle.
 * bindDataToView fills the title, item list, image and price inside one try block. surePay passes
 * both beans to ChoicePayActivity with the tag "OrderInfoActivity", which makes that screen call
 * choicePay with the shop item.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.ShopData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.WjxListView;

/**
 * 描述：选择套餐之后的预览界面
*/
public class OrderInfoActivity extends ImageAndTextBaseActivity {
    /**
     * Public static handle, set in initData to the most recently created instance. Cleared in
     * onDestroy while it still refers to the instance being destroyed.
     */
    public static OrderInfoActivity orderInfoActivity;
    private StudentBean mStudentBean;
    private ShopData.ShopBean shopBean;
    private TextView mTaoCanName;
    private TextView mStuAndPriceInfo;
    private TextView mName;
    private TextView mGrade;
    private TextView mClassName;
    private TextView mSchoolName;
    private ImageView mShopSmall;
    private TextView mShopSmallTitle;
    private WjxListView itemViews;
    /**
     * The launching Intent is kept, though only initData reads from it.
     */
    private Intent dataIntent;

    @Override
    public void bindDataToView() {
        // A missing bean throws inside the try, so the failure is only logged and later views stay
        // unfilled.
        try{
            mName.setText(mStudentBean.getName());
            mSchoolName.setText(mStudentBean.getSchoolname());

            String items = shopBean.getContent();
            mShopSmallTitle.setText(shopBean.getName());
            // Each "/"-separated part of the content becomes one list row, e.g. "A/B" gives two
            // rows.
            String strings[] = items.split("/" );
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.orderitems_item,strings);
            itemViews.setAdapter(adapter);

            Glide.with(this).load(shopBean.getThumb()).
                    placeholder(R.mipmap.placeholderimage). //指定preview的时候显示的图片
                    error(R.mipmap.ic_error). //指定下载过程中失败显示的图片
                    into(mShopSmall); //ImageView

            mTaoCanName.setText(shopBean.getName());
            // The price is treated as cents; casting first keeps fractions, e.g. 2990 shows "
            // ¥29.9元/" plus the unit name.
            double fee = (double) shopBean.getPrice() / 100;
            mStuAndPriceInfo.setText(" ¥"+String.valueOf(fee)+"元/"+shopBean.getUnitname());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getLayoutID() {
        return R.layout.activity_order_info;
    }
    @Override
    public void initToolBar() {
        setToolBarTitle("订单预览");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        shopBean = dataIntent.getParcelableExtra("shopBean");
        mStudentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        orderInfoActivity=this;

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
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The handle is cleared only if no newer instance has replaced it.
        if (orderInfoActivity == this) {
            orderInfoActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 确定支付
     * @param view
     */
    public void surePay(View view){
        // Both beans are required before moving on to the payment screen.
        if (shopBean!=null&&mStudentBean!=null){
            Intent intent = new Intent(mContext,ChoicePayActivity.class);
            intent.putExtra("studentBean",mStudentBean);
            intent.putExtra("shopBean",shopBean);
            // This tag makes ChoicePayActivity take its choicePay path with the shop item.
            intent.putExtra("activityclass","OrderInfoActivity");
            startActivity(intent);
        }else{
            ToastUtil.toastString("未获取到套餐或学生信息");
        }

    }
}
