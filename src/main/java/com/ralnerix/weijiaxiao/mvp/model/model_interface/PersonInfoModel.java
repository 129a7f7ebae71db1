/*
 * Contract, not extending BaseModel, that fetches person info by user id and role id.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

public interface PersonInfoModel {
    void getPersonInfo(String userId, int roleId);
}
