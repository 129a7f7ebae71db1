/*
 * Shows one student's scores in a ListView, fetched once with OKHttpUtils rather than through a
 * presenter. initData reads the StudentBean and builds the score URL for page 0 from the school,
 * student and class ids. It also queries advert "3" and clears the result notification mark.
 * bindDataToView attaches a StuScoreAdapter built over the list field, then starts the GET
 * request. On success, the rows are appended to that same list and the adapter is notified.
 * Failure, an error response, a null body or an empty score list instead reveal the empty hint.
 * There is no refresh path, so the scores load once per screen creation.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.StuScoreAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.ScoreData;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.manager.AdvertisementManager;
import com.ralnerix.weijiaxiao.httputil.model.AdvertisementModel;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuMarkActivity extends ImageAndTextBaseActivity {
    private StudentBean studentBean;
    private Intent dataIntent;
    private ListView markListView;
    private StuScoreAdapter stuScoreAdapter;
    /**
     * The adapter is built over this list. Rows reach the screen only through addAll in onSuccess
     * followed by notifyDataSetChanged.
     */
    private List<ScoreData.ScoreBean> list = new ArrayList<>();
    private String studentMarkUrl;
    private TextView emptyView;
    private ImageView img_advertisement, img_close;
    private String url;
    private RelativeLayout ret_advertisement;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        // The page argument is fixed at 0. Unlike the other list screens, this URL also includes
        // the class id.
        studentMarkUrl = UrlUtil.getStudentMark(studentBean.getSchoolid(), studentBean.getId(), studentBean.getClassid(), 0);
        LogUtil.printUrlLog(TAG + ":" + studentMarkUrl);
        // A null or empty image hides the advert container. Otherwise the image is loaded and its
        // link is kept for banner clicks. onError leaves the container unchanged.
        AdvertisementManager.getInstance().queryAdvertisement("3", new MBcallback.MBdataCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(AdvertisementModel data) {
                if (data.getImg() == null || data.getImg().equals("")) {
                    ret_advertisement.setVisibility(View.GONE);
                } else {
                    ret_advertisement.setVisibility(View.VISIBLE);
                    Picasso.with(StuMarkActivity.this).load(data.getImg()).into(img_advertisement);
                    url = data.getUrl();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        // The mark is cleared once here. With no refresh path, it is not cleared again while the
        // screen stays open.
        clearMark();
    }

    /**
     * Writes 0 to "result_notif_mark" in a preferences file named after the student id. It then
     * cancels the notification tagged with that id and numbered 3. Unlike the other screens, no
     * try block surrounds this work.
     */
    private void clearMark() {
        if (studentBean != null) {
            SharedPreferences sp = getSharedPreferences(studentBean.getId(), MODE_PRIVATE);
            sp.edit().putInt("result_notif_mark", 0).commit();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(studentBean.getId(), 3);
        }
    }

    @Override
    public void initView() {
        markListView = (ListView) findViewById(R.id.stuMarkListView);
        emptyView=(TextView) findViewById(R.id.emptyHint);
        ret_advertisement = (RelativeLayout) findViewById(R.id.ret_advertisement);
        img_advertisement = (ImageView) findViewById(R.id.img_advertisement);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StuMarkActivity.this, WebViewActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ret_advertisement.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindDataToView() {
        // The adapter is attached before the request starts, so the list shows empty rows until
        // data arrives.
        stuScoreAdapter = new StuScoreAdapter(list, mContext);
        markListView.setAdapter(stuScoreAdapter);
        Log.e("debug======", studentMarkUrl);
        OKHttpUtils.getInstance().doGetOnMain(studentMarkUrl, true, new BaseCallBack<ScoreData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Call call, ScoreData data) {
                // A null body shows the empty hint and adds no rows.
                if (data == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                List<ScoreData.ScoreBean> score = data.getData();
                // Only one or more rows are appended. For example, 3 scores add 3 rows, while a
                // null or 0-size list shows the empty hint instead.
                if (score != null && score.size() >= 1) {
                    list.addAll(score);
                    if (stuScoreAdapter != null) {
                        stuScoreAdapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(Call call, Response response) {
                // An error response is treated like a failure: the empty hint is shown and the
                // list stays as it was.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_mark;
    }

    @Override
    public void initListener() {

    }
}
