/*
 * Shows a web page whose address is first fetched from the server. bindDataToView requests
 * UrlUtil.HAPPYSCHOOLURL and expects JSON with state "200" and a url, which it loads into the
 * WebView; any other result hides the progress bar and shows nullTextView instead. The
 * WebViewClient shows the loading dialog while each page loads, and the WebChromeClient reveals
 * the WebView when progress reaches 100. The lifecycle overrides pass pause, resume and destroy on
 * to the WebView, and Back walks the page history before leaving the activity.
 */
package com.ralnerix.weijiaxiao.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HappySchool extends ImageAndTextBaseActivity {
    private WebView             happySchoolWebView;
    private LoadingDialog       loadingDialog;
    private TextView            nullTextView;
    private ProgressBar         progressBar;

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.home1_study));
        setRightLayoutVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // The page callbacks check this for null, so a page event that arrives before it exists
        // simply skips the dialog.
        loadingDialog = new LoadingDialog(this,true);
    }

    @Override
    public void initView() {
        nullTextView = (TextView) findViewById(R.id.nullTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        happySchoolWebView = (WebView) findViewById(R.id.happySchoolWebView);
        happySchoolWebView.getSettings().setJavaScriptEnabled(true);
        happySchoolWebView.setWebViewClient(new WebViewClient(){

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire several times during redirects; the isShowing check keeps
                // the dialog from being shown again.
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

    @Override
    public void bindDataToView() {
        OKHttpUtils.getInstance().doGetOnMain(UrlUtil.HAPPYSCHOOLURL, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
                LogUtil.printErrorLog(TAG +":"+e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a number into text, so both 200 and "200" in the JSON match
                    // the comparison.
                    String errcode = jsonObject.getString("state");
                    if ("200".equals(errcode)){
                        String happySchoolUrl = jsonObject.getString("url");
                        happySchoolWebView.loadUrl(happySchoolUrl);
                    }else {
                        nullTextView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch(Exception e){
                    nullTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG +":"+e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initListener() {

        happySchoolWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; only a complete load swaps the
                // progress bar for the WebView.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    happySchoolWebView.setVisibility(View.VISIBLE);
                }
            }

        });
    }
    @Override
    public void onBackPressed() {
        try {
            // Back first steps through the page history; if that throws, the default back handling
            // still runs.
            if (happySchoolWebView.canGoBack()) {
                happySchoolWebView.goBack();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        try {
            // The WebView is paused and resumed together with the activity; exceptions are only
            // printed so the lifecycle call still reaches super.
            happySchoolWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            happySchoolWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Loading is stopped before destroy; after destroy the WebView must not be used again.
            happySchoolWebView.stopLoading();
            happySchoolWebView.destroyDrawingCache();
            happySchoolWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftAction(View leftLayout) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_happy_school;
    }
}
