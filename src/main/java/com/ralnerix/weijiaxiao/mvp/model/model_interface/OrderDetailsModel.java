/*
 * Model contract with a single getData call that takes only a URL.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface OrderDetailsModel extends BaseModel {
    void getData(String url);
}
