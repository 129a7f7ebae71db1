/*
 * Shows a swipeable, zoomable full-screen gallery of images whose paths or URLs arrive in the
 * starting intent. The intent also carries the index to open at and a flag saying whether the
 * strings are local file paths. initData reads those extras, and bindDataToView installs a pager
 * adapter over the list and jumps to that index. The page-change listener keeps a "current/total"
 * counter up to date. The left action and back both just finish.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.widgets.zoomimage_view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class SeePhotoMachine extends ImageAndTextBaseActivity implements ViewPager.OnPageChangeListener{

    ViewPager viewPager;
    private ArrayList<String> urlList;
    private TextView pagerCountTV;
    private int size;
    private Intent dataIntent;
    private int position;
    /**
     * True when the entries of urlList are file paths rather than URLs; the adapter reads it for
     * each page.
     */
    private boolean isLocalFile;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitleVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        urlList = dataIntent.getStringArrayListExtra("listData");
        size = urlList.size();
        position = dataIntent.getIntExtra("position",0);
        isLocalFile = dataIntent.getBooleanExtra("isLocalFile",false);
    }

    @Override
    public void initView() {
        pagerCountTV = (TextView) findViewById(R.id.pager_count);
        // Counter text before any page is selected; onPageSelected replaces it with the 1-based
        // index of the selected page.
        pagerCountTV.setText("1/"+size);
        viewPager = (ViewPager) findViewById(R.id.zoomViewPager);

    }

    @Override
    public void bindDataToView() {
        viewPager.setAdapter(new SamplePagerAdapter(this,urlList));
        viewPager.setCurrentItem(position);
        // The density is truncated to an int before the multiply, so a density of 2.75 gives a 20
        // px gap between pages.
        viewPager.setPageMargin((int) getResources().getDisplayMetrics().density * 10);

    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_see_photo_machine;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds one ZoomImageView per page on demand and lets Glide load into it. The view itself is
     * returned as the page key, which is why isViewFromObject compares by identity.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> urls;

        public SamplePagerAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ZoomImageView pvDraweeView = new ZoomImageView(container.getContext());
            String urlStr=urls.get(position);

            // A File is loaded for local paths and the raw string otherwise; the placeholder shows
            // while loading and the error image if the load fails.
            Glide.with(context)
                    .load((isLocalFile)?new File(urlStr):urlStr)
                    .placeholder(R.mipmap.placeholderimage)
                    .error(R.mipmap.ic_error)
                    .into(pvDraweeView);
            container.addView(pvDraweeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return pvDraweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is detached first, then its image load is cleared so the image cache keeps
            // ownership of the bitmap. Any failure is ignored.
            container.removeView((View) object);
            try {
                ImageView drawee = (ImageView) object;
                Glide.clear(drawee);
            } catch (Exception e) {

            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {

        // Positions are 0-based, so selecting position 0 of 5 pictures shows "1/5".
        pagerCountTV.setText((position+1)+"/"+size);
    }
    @Override
    public void onPageScrollStateChanged(int state) {}
}
