/*
 * Fetches a page address from UrlUtil.PARENTSHELPERURL and shows that page in an in-app WebView,
 * with links kept inside the WebView and Back stepping through its history. A response whose state
 * is not "200" shows a toast. Request failures and HTTP errors are only logged, leaving the
 * WebView empty.
 */
package com.ralnerix.weijiaxiao.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 帮助家长
 */
public class HelperParent_Ac extends ImageAndTextBaseActivity {
    private WebView    webView;
    private String     parentsUrl;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitle(getString(R.string.bang));
    }

    @Override
    public void initData() {
        parentsUrl = UrlUtil.PARENTSHELPERURL;

    }

    @Override
    public void initView() {
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every resource is fetched from the network, ignoring the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with the next two settings, the page is laid out by its own viewport and then
        // zoomed out to fit the screen width, with text reflowed into a single column.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        OKHttpUtils.getInstance().doGetOnMain(parentsUrl, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG +":"+e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.getString("state");
                    // getString converts numbers, so a numeric 200 also matches "200".
                    if ("200".equals(errcode)){
                        String happySchoolUrl = jsonObject.getString("url");
                        webView.loadUrl(happySchoolUrl);
                    }else {
                        ToastUtil.toastString("加载出错");
                    }
                } catch(Exception e){
                    // Parse errors and a missing url key are only printed; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG +":"+response.code());
            }
        });
    }

    @Override
    public void onLeftAction(View leftLayout) {
        finish();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back goes to the previous page while there is one; an exception here leaves the
            // activity open.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_helper_parent;
    }
}
