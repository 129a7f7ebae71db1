/*
 * Model contract with one fetch. The caller passes the result Class and a ChoiceTaskListener on
 * every call, so each request can use its own type and listener.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;
import com.ralnerix.weijiaxiao.mvp.contract.PublicChoiceContract;

public interface PublicChoiceModel extends BaseModel {
    void getChoiceData(String url, boolean showLoading, Class<?> clazz, PublicChoiceContract.ChoiceTaskListener listener);
}
