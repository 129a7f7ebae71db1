/*
 * Fetches the advertisement for one page type and turns the three BaseCallBack outcomes into the
 * two MBdataCallBack ones.
 */
package com.ralnerix.weijiaxiao.httputil.manager;

import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.httputil.model.AdvertisementModel;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.Globals;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 页面顶部的广告（type：1作业 2通知 3成绩 4评语）
 */
public class AdvertisementManager {
    private static final AdvertisementManager INSTANCE = new AdvertisementManager();

    public static AdvertisementManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appends type to the query URL as given. The GET runs asynchronously, and the callback fires
     * on the main thread with the AdvertisementModel parsed by Gson.
     */
    public void queryAdvertisement(String type, final MBcallback.MBdataCallBack<AdvertisementModel> callBack) {
        String url = Globals.DOMAIN + "index.php?r=webInterface/advertisement&type=" + type;
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<AdvertisementModel>() {
            @Override
            public void onSuccess(Call call, AdvertisementModel response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onError(Call call, Response response) {
                // An HTTP error arrives as its status code text, for example "404".
                callBack.onError(String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network and parse failures arrive as the exception's toString text, which is its
                // class name followed by its message.
                callBack.onError(e.toString());
            }
        });
    }
}
