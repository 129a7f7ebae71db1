/*
 * Model contract that fetches TAttendance data from a URL and calls tAttendanceStu with a URL and
 * a string type.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

public interface TAttendanceModel extends BaseModel {
    void getTAttendanceData(String url, boolean showLoading);

    void tAttendanceStu(String url, String type);
}
