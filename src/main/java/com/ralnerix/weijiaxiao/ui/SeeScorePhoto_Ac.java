/*
 * Lists score pictures passed in the starting intent in a two-column vertical grid, and opens the
 * full-screen viewer on the tapped picture. The list arrives as a serialized extra, and each grid
 * cell loads its image URL. On a tap, the cell sends the whole list as plain URL strings plus the
 * tapped position, so the viewer can page through all the pictures starting from that one.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.ScoreData;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.widgets.GridItemDecoration;

import java.util.ArrayList;

public class SeeScorePhoto_Ac extends ImageAndTextBaseActivity {


    private Intent dataIntent;
    private RecyclerView photoRecyclerView;
    private ArrayList<ScoreData.ScoreBean.ScorePicListBean> picList;




    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle("成绩图片");
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        // Unchecked cast: the extra must have been put under the "listData" key as an ArrayList of
        // these beans.
        picList = (ArrayList<ScoreData.ScoreBean.ScorePicListBean>) dataIntent.getSerializableExtra("listData");
        if (picList == null) {

        }
    }

    @Override
    public void initView() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.photoRecyclerView);

        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        photoRecyclerView.addItemDecoration(new GridItemDecoration(this));
    }

    @Override
    public void bindDataToView() {

        photoRecyclerView.setAdapter(new WjxRecyclerAdapter<ScoreData.ScoreBean.ScorePicListBean>(picList, this, R.layout.scorephoto_item) {
            @Override
            public void bindData2View(WjxRecyclerViewHolder holder, ScoreData.ScoreBean.ScorePicListBean bean, int position) {

              ScoreData.ScoreBean.ScorePicListBean picListBean  = picList.get(position);
                // Cells whose bean or image is null get no image and no click handler.
                if(picListBean!=null&&picListBean.getImage() != null){
                    LogUtil.printUrlLog(TAG + ":" +picListBean.getImage());
                    holder.setImageView(R.id.scorePhoto, picListBean.getImage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SeeScorePhoto_Ac.this, SeePhotoMachine.class);
                            // The URL list is rebuilt on each tap, so it reflects picList at that
                            // moment.
                            intent.putExtra("listData", getArrayList());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }

                    });
                }
            }
        });
    }

    /**
     * Maps each picture bean to its image URL and inserts null for a null bean instead of skipping
     * it. This keeps indices aligned with picList, so the tapped position still points at the same
     * picture in the viewer. Returns an empty list when picList is null.
     */
    private ArrayList<String> getArrayList() {
        ArrayList<String> list = new ArrayList<>();
        if (picList != null) {
            for (ScoreData.ScoreBean.ScorePicListBean bean : picList) {
                list.add(bean != null ? bean.getImage() : null);
            }
        }
        return list;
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
        return R.layout.activity_see_score_photo;
    }
}
