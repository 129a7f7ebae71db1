/*
 * Loads attendance record lists for students and teachers from a URL the caller supplies. Both
 * public methods pass a Gson Type to query. query fetches the body as a string, takes its data
 * array and parses that into the list type. Results reach the MBdataCallBack on the main thread.
 */
package com.ralnerix.weijiaxiao.httputil.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnerix.weijiaxiao.databean.AttendanceBean;
import com.ralnerix.weijiaxiao.databean.AttendanceTypesBean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.httputil.callback.MBcallback;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 刷脸考勤记录：应答的data为记录列表
 */
public class AttendanceManager {
    private static final AttendanceManager INSTANCE = new AttendanceManager();

    public static AttendanceManager getInstance() {
        return INSTANCE;
    }

    /** 学生一周的进出校记录 */
    public void queryAttendanceDate(String url, MBcallback.MBdataCallBack<List<AttendanceBean>> callBack) {
        // The anonymous TypeToken subclass keeps the generic List<AttendanceBean> type at runtime,
        // so Gson builds AttendanceBean elements instead of maps.
        query(url, new TypeToken<List<AttendanceBean>>() {
        }.getType(), callBack);
    }

    /** 老师查看的考勤记录 */
    public void queryAttenTeacherdanceDate(String url, MBcallback.MBdataCallBack<List<AttendanceTypesBean>> callBack) {
        // Same path as queryAttendanceDate, with AttendanceTypesBean as the element type.
        query(url, new TypeToken<List<AttendanceTypesBean>>() {
        }.getType(), callBack);
    }

    private <T> void query(String url, final Type dataType, final MBcallback.MBdataCallBack<T> callBack) {
        // Asks for String, so OKHttpUtils skips its own Gson step and hands back the raw body.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // For a body like {"data":[{...}]}, the array is re-serialized and parsed into
                    // dataType. A missing data key or a value that is not an array throws and goes
                    // to onError.
                    T data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), dataType);
                    // This call sits inside the try, so an exception thrown from the caller's
                    // onSuccess is also reported back through onError.
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onError(e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // HTTP errors report the status code as text, the same as in AdvertisementManager.
                callBack.onError(String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call call, Exception e) {
                callBack.onError(e.toString());
            }
        });
    }
}
