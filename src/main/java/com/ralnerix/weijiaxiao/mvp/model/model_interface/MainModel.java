/*
 * Model contract with connectRongYun, taking a type and a uid, and getCircleModel, taking a URL, a
 * loading flag, a parameter map and a paramName.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

import java.util.HashMap;

public interface MainModel extends BaseModel {
    void connectRongYun(int type, String uid);

    void getCircleModel(String url, boolean showLoading, HashMap<String, String> allParams, String paramName);

}
