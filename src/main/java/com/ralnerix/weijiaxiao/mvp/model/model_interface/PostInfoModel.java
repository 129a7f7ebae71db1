/*
 * Model contract that posts an info string with an array of image paths to a URL.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface PostInfoModel extends BaseModel {
    void postInfo(String url, String info, String[] imgPathArray);
}
