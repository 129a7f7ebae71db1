/*
 * Model contract with getKangKaiSiData, which takes a URL, and two setters that each take a phone
 * string.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface BindePhoneModel extends BaseModel {
    void getKangKaiSiData(String url);

    void setKangKaiSiData(String phone);

    void setFeiXinData(String phone);
}
