/*
 * Model contract with getQType and getQList, each taking only a URL.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface RobertModel extends BaseModel {

    void getQType(String url);

    void getQList(String url);
}
