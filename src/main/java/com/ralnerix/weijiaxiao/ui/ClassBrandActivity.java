/*
 * Shows a class-card web page inside a WebView, choosing the teacher or parent page from the app's
 * teacher flag. initData builds loadUrl and the title, then clears the matching notification mark.
 * initView configures the WebView and ties the loading dialog to page start and finish.
 * bindDataToView loads the URL once a network check passes. The back key and the toolbar's left
 * action step back through the WebView's history before leaving, and the lifecycle overrides pass
 * pause and resume on to the WebView and stop it.
 */
package com.ralnerix.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

/**
 * 班级名片网页
 */

public class ClassBrandActivity extends ImageAndTextBaseActivity {
    /**
     * Null until initView runs, so every lifecycle and navigation method checks it first.
     */
    private WebView webView;
    /**
     * loadUrl is set in initData, and the domain alone is used when no page URL could be built;
     * title is shown by initToolBar, so initData must have set it first.
     */
    private String loadUrl, title;
    private LoadingDialog loadingDialog;
    private Intent dataIntent;

    @Override
    public int getLayoutID() {
        return R.layout.activity_class_band_net_activiy;
    }

    @Override
    public void initData() {
        try {
            dataIntent = getIntent();
            Bundle extra = dataIntent.getExtras();
            // Only the value 1 selects the teacher page; every other value takes the parent path
            // that reads a student from the extras.
            int isTeacher = ((WjxApp) getApplication()).getIsTeacher();
            if (null != extra) {
                // Falls back to the app name both when there are no extras and when the title key
                // is absent.
                title = extra.getString(Globals.BundleKey.TITLE, getString(R.string.app_name));
            } else {
                title = getString(R.string.app_name);
            }
            if (isTeacher == 1) {
                // Person name values go through Uri.encode so spaces and non-ASCII characters keep
                // the query intact; DepName is left empty for teachers, and TypeId carries the
                // flag, here 1.
                loadUrl = Globals.DOMAIN + "zhxy/app/webview/newschool/dzbpjs/jiaoshi.html"
                        + "?personname=" + Uri.encode(WjxApp.getWjxApp().getUserName()) + "&DepName=&TypeId="
                        + isTeacher + "&accountno=" + WjxApp.getWjxApp().getUserID() + "&SchoolId=" +
                        WjxApp.getWjxApp().getSchoolID();
                // Clears the teacher-side mark and notification as soon as the page is opened.
                clearMark();
            } else {
                // Reads the student passed by the caller; if the extras bundle is null this line
                // throws, and the catch below leaves loadUrl and loadingDialog unset.
                StudentBean studentBean = (StudentBean) extra.getSerializable("studentBean");
                if (null != studentBean) {
                    String _id = studentBean.getId();
                    // The parent page uses the student's id as accountno and the encoded class
                    // name as DepName.
                    loadUrl = Globals.DOMAIN + "zhxy/app/webview/newschool/dzbpjz/jiazhang.html"
                            + "?personname=" + Uri.encode(studentBean.getName()) + "&DepName=" + Uri.encode(studentBean.getClassname()) +
                            "&TypeId=" + isTeacher + "&accountno=" + _id + "&SchoolId=" +
                            studentBean.getSchoolid();
                    clearMarkJZ(_id);
                }

            }
            // Covers the case where no StudentBean was passed.
            if (TextUtils.isEmpty(loadUrl)) {
                loadUrl = new String(Globals.DOMAIN);
            }
            // Created last, so any exception above leaves it null, which is why the page callbacks
            // null-check it.
            loadingDialog = new LoadingDialog(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(title);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The page needs JavaScript and DOM storage to run.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Together with overview mode, this fits the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigated link is loaded in this same WebView with the default cache mode.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the dialog only when it is not already up, so repeated page starts do not
                // stack dialogs.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 清除班级名片的通知标志
     */
    private void clearMark() {
        try {
            // The preferences file is named by the user id, so each account keeps its own mark.
            String _id = WjxApp.getWjxApp().getUserID();
            if (!TextUtils.isEmpty(_id)) {
                // commit writes the zero synchronously before the notification is cancelled.
                getSharedPreferences(_id, Context.MODE_PRIVATE).edit().putInt("classbrand_notif_mark", 0).commit();
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancels by tag and id together, so it only removes a notification posted with
                // this user id as tag and id 7.
                notificationManager.cancel(_id, 7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除班级名片的通知标志
     */
    private void clearMarkJZ(String _id) {
        // Does nothing for an empty id, so neither the mark nor the notification is touched.
        if (!TextUtils.isEmpty(_id)) {
            // The parent-side mark uses its own key and notification id 6, under the student's id
            // rather than the logged-in user's.
            getSharedPreferences(_id, Context.MODE_PRIVATE).edit().putInt("jz_classbrand_notice_mark", 0).commit();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(_id, 6);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        try {
            // Without a connection the page is never loaded and the WebView stays blank.
            if (!OtherUtils.isConnectNet(this)) {
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }
            webView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Walks back through visited pages first and leaves the screen only when there is no
        // history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            // Resumes the WebView's timers and scripts together with the activity; onPause below
            // suspends them again.
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            webView.stopLoading();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy so no callbacks run against a destroyed WebView.
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftAction(View view) {
        // Same history rule as the back key, but it finishes the activity directly instead of
        // using default back handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
