/*
 * Both requests use OKHttpUtils' main-thread callbacks and report to the one AddParentListener
 * given at construction. A reply counts as success only when its JSON state reads as the integer
 * 200. Other states pass on the server's state_msg, or a default text when it is absent. Parse
 * errors and HTTP errors both give the server-busy text, while transport failures give a network
 * text.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.BindData;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.AddParentContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.AddParentModel;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 家长绑定的其他家庭账号：读取已绑定的账号，增加新账号
 */
public class AddParentModelImp implements AddParentModel {
    private AddParentContract.AddParentListener listener;

    public AddParentModelImp(AddParentContract.AddParentListener listener) {
        this.listener = listener;
    }

    @Override
    public void addParent(JSONObject parentObject) {
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.bindNewUser, false, parentObject.toString(), new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when state is missing or not numeric, which lands in the catch
                    // as a server-busy failure; a numeric string such as "200" still passes,
                    // because org.json coerces it.
                    if (jsonObject.getInt("state") == 200) {
                        listener.addSuccess();
                    } else {
                        // The default is used only when state_msg is absent; an empty state_msg is
                        // passed on as it is.
                        listener.addFailure(jsonObject.optString("state_msg", "添加失败"));
                    }
                } catch (Exception e) {
                    listener.addFailure("服务器繁忙请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.addFailure("服务器繁忙请稍后再试！");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                listener.addFailure("网络连接出现问题，请检查网络");
            }
        });
    }

    @Override
    public void loadAlreadyBind() {
        // The bound accounts are looked up for the user currently logged in to WjxApp.
        String url = UrlUtil.getBIndDataUrl(WjxApp.getWjxApp().getUserID());
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("state") == 200) {
                        // The body is parsed twice: first to check state, then as a whole into
                        // BindData by Gson.
                        listener.loadSuccess(new Gson().fromJson(response, BindData.class));
                    } else {
                        listener.loadFailure(jsonObject.optString("state_msg", "获取绑定信息失败"));
                    }
                } catch (Exception e) {
                    // Also catches Gson mapping errors, so a reply of the wrong shape is reported
                    // as server busy and not thrown.
                    listener.loadFailure("服务器繁忙请稍后再试！");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.loadFailure("服务器繁忙请稍后再试！");
            }

            @Override
            public void onFailure(Call call, Exception e) {
                listener.loadFailure("网络连接出现问题，请检查网络");
            }
        });
    }
}
