/*
 * Model contract with one requestData call taking a URL and a loading flag.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface StuHomeModel extends BaseModel {
    void requestData(String url, boolean showLoading);
}
