/*
 * Model contract to add a parent from a JSONObject and to call loadAlreadyBind, which takes no
 * arguments.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

import org.json.JSONObject;

public interface AddParentModel extends BaseModel {
    void addParent(JSONObject parentObject);

    void loadAlreadyBind();
}
