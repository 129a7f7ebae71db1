/*
 * Model contract that loads attendance from a URL, taking a caller-supplied StuAttendance list
 * together with a loading flag.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.databean.StuAttendance;
import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

import java.util.List;

public interface StuAttendModel extends BaseModel {
    void getAttendance(String url, List<StuAttendance> dataList, boolean showLoading);
}
