/*
 * Shows one subject's results for one exam. The subject ID, exam ID and toolbar title come from
 * the starting intent and, with the current user's ID, form the score URL. bindDataToView fetches
 * that URL and hands the parsed SubjectBean to handlerData. handlerData fills a score list and a
 * picture grid, making each section visible only when its list has items. Tapping a picture opens
 * the full-screen viewer at that picture.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.SubjectBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.ralnerix.weijiaxiao.widgets.WjxGridLayoutManager;
import com.ralnerix.weijiaxiao.widgets.WjxGridViewItemDecoration;
import com.zhouyou.http.utils.HttpLog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SeeSubjectActivity extends ImageAndTextBaseActivity {

    private View stuPicLayout;
    private RecyclerView stuPicListView;
    private View stuScoreLayout;
    private RecyclerView stuScoreListView;
    private String subJectID;
    private String examID;
    private Intent dataIntent;
    private String toolBarTitle;
    private String scoreUrl;

    @Override
    public void initData() {
        dataIntent = getIntent();
        subJectID = dataIntent.getStringExtra("subjectID");
        examID = dataIntent.getStringExtra("examID");
        toolBarTitle = dataIntent.getStringExtra("toolbarTitle");

        // bindDataToView requests exactly this URL, so the user ID must already be available when
        // it is built.
        scoreUrl = UrlUtil.getScore(WjxApp.getWjxApp().getUserID(), examID, subJectID);

       HttpLog.e("=====sddsadffff========"+scoreUrl);
    }

    @Override
    public void initToolBar() {

        setToolBarTitle(toolBarTitle);
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {

        stuPicLayout = findViewById(R.id.stuPicLayout);
        stuPicListView = (RecyclerView) findViewById(R.id.stuPicListView);
        stuScoreLayout = findViewById(R.id.stuScoreLayout);
        stuScoreListView = (RecyclerView) findViewById(R.id.stuScoreListView);

    }

    @Override
    public void bindDataToView() {

        // On error or failure, neither section is filled and a message says so.
        OKHttpUtils.getInstance().doGetOnMain(scoreUrl, false, new BaseCallBack<SubjectBean>() {
            @Override
            public void onSuccess(Call call, SubjectBean subjectBean) {
                handlerData(subjectBean);
            }

            @Override
            public void onError(Call call, Response response) {
                ToastUtil.toastString(R.string.serverBusy);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString(R.string.serverBusy);
            }
        });
    }

    /**
     * Runs inside one try block. An exception anywhere, including a null subjectBean, is printed
     * and leaves any section not yet filled untouched.
     */
    private void handlerData(final SubjectBean subjectBean) {

        try {

            ArrayList<SubjectBean.ScorePicListBean> score_pic_list = subjectBean.getScore_pic_list();
            final ArrayList<SubjectBean.ScoreListBean> score_list = subjectBean.getScore_list();

            HttpLog.e("============sadasdas111======="+(score_pic_list == null ? 0 : score_pic_list.size())+"========"+(score_list == null ? 0 : score_list.size()));
            // A null or empty score list leaves the score section as the layout defines it.
            if (score_list != null && !score_list.isEmpty()) {
                stuScoreLayout.setVisibility(View.VISIBLE);
                HttpLog.e("===sadfff=11====="+score_list.size());
                WjxRecyclerAdapter<SubjectBean.ScoreListBean> scoreAdapter = new WjxRecyclerAdapter<SubjectBean.ScoreListBean>(score_list, this, R.layout.scoremark_itemlayout) {

                    // One formatter per adapter, reused for every row. The pattern always gives
                    // two decimals, so an average of 85.5 shows as "85.50" and 7 as "7.00".
                    private final DecimalFormat df = new DecimalFormat("######0.00");

                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, SubjectBean.ScoreListBean scoreListBean, int position) {

                        holder.setViewText(R.id.itemSubject, scoreListBean.getStudent_name());
                        holder.setViewText(R.id.itemScore, scoreListBean.getStudent_score());
                        // The average and highest score belong to the subject as a whole, so every
                        // row shows the same two values beside the student's own score.
                        holder.setViewText(R.id.itemAvg, df.format(subjectBean.getAverage_score()));
                        holder.setViewText(R.id.itemTop, subjectBean.getHighest_score());
                    }
                };
                stuScoreListView.setLayoutManager(new LinearLayoutManager(this));
                stuScoreListView.setAdapter(scoreAdapter);
            }
            if (score_pic_list != null && !score_pic_list.isEmpty()) {

                // Image URLs in list order, captured by the click listener below so that a tapped
                // position indexes the same picture in the viewer.
                ArrayList<String> urlLists = new ArrayList<>();
                for (SubjectBean.ScorePicListBean picListBean : score_pic_list) {
                    urlLists.add(picListBean.getImage());
                }

                stuPicLayout.setVisibility(View.VISIBLE);

                // Column count: each cell needs 80 dp of image plus 10 dp of spacing, each rounded
                // to pixels. For a 1080 px wide screen at density 3, the image is 240 px and the
                // cell is 270 px, giving 4 columns.
                int width = getResources().getDisplayMetrics().widthPixels;
                int numColumn;

                final float density = getResources().getDisplayMetrics().density;
                double itemWidth = (density * 80 + 0.5);
                int itemWith = (int) itemWidth + (int) (density * 10 + 0.5);

                numColumn = width / itemWith;

                // The leftover width is split into a margin for each side of each column, then
                // passed to the item decoration. For example, (1080 - 240*4) / (4*2) = 15 px.
                int hwidth = (width - ((int) itemWidth) * numColumn) / (numColumn * 2);

                stuPicListView.setLayoutManager(new WjxGridLayoutManager(this, numColumn, WjxGridLayoutManager.VERTICAL, false));

                WjxRecyclerAdapter<SubjectBean.ScorePicListBean> picAdapter = new WjxRecyclerAdapter<SubjectBean.ScorePicListBean>(score_pic_list, this, R.layout.notice_image_show) {
                    @Override
                    public void bindData2View(WjxRecyclerViewHolder holder, SubjectBean.ScorePicListBean scorePicListBean, int position) {

                        holder.setImageView(R.id.image, scorePicListBean.getImage());

                    }
                };

                // The decoration and the touch listener are added, not replaced, so each call of
                // handlerData on the same view adds another of each.
                stuPicListView.addItemDecoration(new WjxGridViewItemDecoration(SeeSubjectActivity.this, hwidth, true));
                stuPicListView.setAdapter(picAdapter);
                stuPicListView.addOnItemTouchListener(new RecyclerViewItemListener<SubjectBean.ScorePicListBean>(SeeSubjectActivity.this, score_pic_list) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int position, SubjectBean.ScorePicListBean bean) {
                        Intent intent = new Intent(mContext, SeePhotoMachine.class);
                        intent.putExtra("listData", urlLists);
                        intent.putExtra("position", position);
                        startActivity(intent);

                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder vh, int position, SubjectBean.ScorePicListBean bean) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_see_subject;
    }


}
