/*
 * Model contract that fetches contact data from a URL, with a loading flag and a paramName.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface ContactModel extends BaseModel {
    void getContactData(String url, boolean showLoading, String paramName);
}
