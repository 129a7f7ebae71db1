/*
 * Model contract that loads an order list from a URL, with a flag that marks a refresh.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface OrderListModel extends BaseModel {
    void getOrderList(String url, boolean isRefresh);
}
