/*
 * Shop contract with one call that starts loading from a StudentBean; WelcomeModelImp's sibling
 * WjxShopModelImp reads its school id.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface WjxShopModel extends BaseModel {
    void loadShopModel(StudentBean studentBean);
}
