/*
 * Model contract with getAlreadyData, taking a URL and a loading flag, and sendHomeWork, taking a
 * group id, OrgaudioBean audio items and image strings.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

import java.util.List;

public interface THomeWorkModel extends BaseModel {
    void getAlreadyData(String url, boolean showLoading);

    void sendHomeWork(String url, String groupId, List<StuHomeBean.DataBean.OrgaudioBean> audioList, List<String> imageList);
}
