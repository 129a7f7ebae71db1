/*
 * Screen for composing and publishing a notice, acting as the view side of a notice presenter. The
 * presenter, set through setPresenter, reads the trimmed title and content and fills the class
 * label. It also fills the picture and already-sent lists through the RecyclerViews this class
 * exposes, and receives the class picker's result. Each time the screen binds or the right action
 * fires with a presenter, clearMark resets the user's unread school-notice count and cancels its
 * notification.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.NoticeContract;
import com.ralnerix.weijiaxiao.mvp.presenter.SendNoticePresenterImp;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

public class SendNoticeNoticeActivity extends ImageAndTextBaseActivity  implements NoticeContract.NoticeView {

    private NoticeContract.NoticePresenter mPresenter;
    private TextView selectClass;
    private EditText noticeTitle;
    private EditText noticeContent;
    private RecyclerView addPic;
    private RecyclerView alreadySendNotice;
    private LoadingDialog loadingDialog;


    @Override
    public void initToolBar() {

    }

    @Override
    public void initListener() {

    }
    @Override
    public void initData() {
        // The instance is not stored here. mPresenter stays null until setPresenter is called, and
        // every presenter call below is guarded by that null check.
        new SendNoticePresenterImp(this);
    }

    @Override
    public void initView() {

        loadingDialog = new LoadingDialog(this,false);
        selectClass = (TextView) findViewById(R.id.selectClass);
        noticeTitle = (EditText) findViewById(R.id.noticeTitle);
        noticeContent = (EditText) findViewById(R.id.noticeContent);
        addPic = (RecyclerView) findViewById(R.id.addPicRecyclerView);
        alreadySendNotice = (RecyclerView) findViewById(R.id.alreadySendNotice);
    }


    @Override
    public void bindDataToView() {
        if(mPresenter!=null){
            mPresenter.loadAlreadySendNotice();
            mPresenter.initPicAdapter();
        }

        clearMark();
    }


    @Override
    public int getLayoutID() {

        return R.layout.activity_sendnotice;
    }


    @Override
    public void onLeftAction(View v) {

        finish();
    }

    @Override
    public void onRightAction(View v) {
        // With no presenter, the right action does nothing, not even clearMark.
        if(mPresenter!=null){
            mPresenter.sendNotice();
            clearMark();
        }
    }

    @Override
    protected void onDestroy() {
        if(mPresenter!=null){
            mPresenter.onDestroy();
            // Cleared after its own onDestroy so that later activity results or actions skip the
            // presenter.
            mPresenter =null;
        }
        super.onDestroy();
    }

    @Override
    public void changeRightContent(View mRightContent) {

        ((TextView) (mRightContent)).setText("发布");
    }



    /**
     * Opens the class picker with request code 100 and names this screen in the "activityclass"
     * extra. The picker's result comes back through onActivityResult, which hands it to the
     * presenter.
     */
    public void selectClassListener(View view) {

        Intent intent = new Intent(this, ClassSelectActivity.class);
        intent.putExtra("activityclass","SendNoticeNoticeActivity");
        startActivityForResult(intent, 100);

    }

    @Override
    public void setSendClass(String sendClassName) {
        selectClass.setText(sendClassName);
    }


    @Override
    public String getNoticeTitle() {
        // Trimmed, so "  Hi  " becomes "Hi" and whitespace-only input becomes empty.
        return noticeTitle.getText().toString().trim();
    }

    @Override
    public String getNoticeContent() {
        return noticeContent.getText().toString().trim();
    }

    @Override
    public RecyclerView getAlreadySendView() {
        return alreadySendNotice;
    }

    @Override
    public RecyclerView getAddPicView() {
        return addPic;
    }

    @Override
    public void clearViewContent() {
        // Only the title and content are cleared; the class label and the picture list are not
        // touched here.
        noticeTitle.setText("");
        noticeContent.setText("");

    }

    @Override
    public void showLoading() {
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
    public void setPresenter(NoticeContract.NoticePresenter presenter) {
        this.mPresenter= presenter;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mPresenter!=null){
            mPresenter.handlerActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Per-user state: the preferences file is named after the user ID, and its school_notice_mark
     * counter is set to 0. Then the notification with that user ID as tag and id 5 is cancelled.
     * Without a user ID nothing happens, and any exception is printed and ignored.
     */
    private void clearMark() {
        try {
            String userID = WjxApp.getWjxApp().getUserID();
            if (!TextUtils.isEmpty(userID)) {
                this.getSharedPreferences(userID, MODE_PRIVATE).edit().putInt("school_notice_mark", 0).commit();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(userID, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
