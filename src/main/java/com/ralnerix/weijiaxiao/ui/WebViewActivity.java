/*
 * Shows one web page in a WebView, with the page address and toolbar title taken from the
 * launching intent's extras. initData settles url and title first, so initToolBar and
 * bindDataToView read final values. Either value falls back to a field of a serialized
 * "studentBean" extra when it is empty. The back arrow steps back through the page history before
 * it closes the screen.
 */
package com.ralnerix.weijiaxiao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.Globals;

/**
 * 网页：显示传入的url，标题取自传入的title
 */
public class WebViewActivity extends ImageAndTextBaseActivity {
    private WebView webView;
    private String url;
    private String title;

    @Override
    public int getLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString(Globals.BundleKey.TITLE);
            // 家长的"首页"只带孩子（经选择孩子时不带标题）：标题取孩子的学校，网页是学校的网站
            StudentBean studentBean = (StudentBean) extras.getSerializable("studentBean");
            // The fallback only fills an empty value, so an explicit title extra wins over the
            // school name, and an explicit url wins over the school site.
            if (TextUtils.isEmpty(title) && studentBean != null) {
                title = studentBean.getSchoolname();
            }
            if (TextUtils.isEmpty(url) && studentBean != null) {
                url = studentBean.getSiteurl();
            }
        }
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(title);
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Giving the WebView its own WebViewClient keeps links opened inside this view instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void bindDataToView() {
        // With no address the WebView stays blank rather than loading an empty url.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLeftAction(View view) {
        // Each back press pops one page of history; only when none is left does the screen finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
