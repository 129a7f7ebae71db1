/*
 * Model contract that loads notices from a URL, with a loading flag.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface StuNoticeModel extends BaseModel {
    void loadNotice(String url, boolean showLoading);
}
