/*
 * Model contract that loads an order list from a URL, with a refresh flag.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface TOrderModel extends BaseModel {
    void loadOrderList(String url, boolean isRefresh);
}
