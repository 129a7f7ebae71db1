/*
 * Plays a video by loading the URL from the intent into a full-screen WebView with JavaScript on.
 * The screen is forced to landscape whenever the activity resumes. Back navigates the page history
 * before leaving the activity, and the WebView is paused, resumed and destroyed along with the
 * activity.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.NoToolBarBaseActivity;

public class PlayVideoActivity extends NoToolBarBaseActivity {

    private Intent dataIntent;

    /**
     * Read from the intent alongside the URL.
     */
    private String name;
    private String url;

    private WebView videoWebView;

    @Override
    public void initData() {
        dataIntent = getIntent();
        if (dataIntent != null) {
            name = dataIntent.getStringExtra("name");
            url = dataIntent.getStringExtra("url");
        }
    }

    @Override
    public void initView() {
        videoWebView = (WebView) findViewById(R.id.videoWebView);
        videoWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void bindDataToView() {
        // With no URL extra the WebView stays blank.
        if (url != null) {
            videoWebView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_play_vedio;
    }


    /**
     * Steps back through pages opened inside the WebView first, and leaves the activity only when
     * there is no history.
     */
    @Override
    public void onBackPressed() {
        try {
            if (videoWebView.canGoBack()) {
                videoWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            videoWebView.onResume();
            // The check avoids requesting the same orientation again on every resume.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Pausing the WebView with the activity stops its page work while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        try {
            videoWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Loading is stopped and the WebView destroyed before super.onDestroy. Exceptions are caught
     * so teardown still reaches super.
     */
    @Override
    protected void onDestroy() {
        try {
            videoWebView.stopLoading();
            videoWebView.destroyDrawingCache();
            videoWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
