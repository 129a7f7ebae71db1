/*
 * Model contract with one pay call taking a URL, a numeric pay type, a string type and a student
 * id.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface ChoicePayModel extends BaseModel {
    void pay(String url, int payType, String type, String studentId);
}
