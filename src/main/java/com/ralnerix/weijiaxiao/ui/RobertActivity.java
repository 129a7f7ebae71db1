/*
 * Hosts an operating-guide screen as the view side of a presenter contract. The presenter arrives
 * through setPresenter and loads question types into a list adapter. It then calls back here to
 * set the list, the prompt text and the answer text, and to swap between the list and the answer.
 * Back and the toolbar's left action both go to the presenter rather than closing the screen
 * directly.
 */
package com.ralnerix.weijiaxiao.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.RobertContract;
import com.ralnerix.weijiaxiao.mvp.presenter.RobertPresenterImp;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

public class RobertActivity extends ImageAndTextBaseActivity implements RobertContract.RobertView {

    private LinearLayout mRobertLinear;
    private TextView mRobertSay ;
    private ListView mRobertQList;
    private RobertContract.RobertPresenter presenter;
    private LoadingDialog loadingDialog;
    private TextView mRobertQDetail;


    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(this,false);
        // The instance is not kept here. This activity reaches the presenter only through the
        // presenter field, which stays null until setPresenter is called.
        new RobertPresenterImp(this);
    }

    @Override
    public void initToolBar() {

        setToolBarTitle("操作指南");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {

        mRobertLinear = (LinearLayout) findViewById(R.id.robertLinear);
        mRobertSay = (TextView) findViewById(R.id.robertSay);
        mRobertQList = (ListView) findViewById(R.id.robertQList);
        mRobertQDetail = (TextView) findViewById(R.id.robertQDetail);
        // The answer view starts with a general hint until the presenter supplies an answer
        // through setQAnswer.
        mRobertQDetail.setText(getString(R.string.robertMainHint));
    }

    @Override
    public void bindDataToView() {
        if(presenter!=null){
            presenter.loadQType();
        }
    }

    @Override
    public void onLeftAction(View v) {
        if(presenter!=null){
            presenter.back();
        }
    }
    /**
     * Does not call super, so the back key never closes the activity by itself; with no presenter
     * it does nothing.
     */
    @Override
    public void onBackPressed() {
        if(presenter!=null){
            presenter.back();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_robert;
    }



    @Override
    public void showLoading() {
        // Each check stops a repeated call from showing the dialog twice or dismissing one that is
        // not showing.
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(RobertContract.RobertPresenter presenter) {

        this.presenter=presenter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mRobertQList.setAdapter(adapter);
    }

    @Override
    public void setQDetails(String qDetail) {
        mRobertSay.setText(qDetail);
    }

    @Override
    public void setQAnswer(String answer) {
        mRobertQDetail.setText(answer);
    }

    @Override
    public void setListViewIsShow(boolean isshow) {
        // The list and the answer text are mutually exclusive: exactly one of the two is visible
        // after each call.
        if(isshow){
            mRobertQList.setVisibility(View.VISIBLE);
            mRobertQDetail.setVisibility(View.GONE);
        }else{
            mRobertQList.setVisibility(View.GONE);
            mRobertQDetail.setVisibility(View.VISIBLE);
        }

    }


}
