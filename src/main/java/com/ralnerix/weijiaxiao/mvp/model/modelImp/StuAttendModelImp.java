/*
 * Fetches student attendance records and folds them into a caller-supplied list of seven day
 * entries. getAttendance keeps a reference to that list in a field. sortForAttendance, run from
 * the response callback, writes each day's in and out times and photo URLs into that list in
 * place. The listener's success call carries no data, so the caller reads the list it passed in.
 * Every listener call in this class is posted to the main looper.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.databean.StuAttendance;
import com.ralnerix.weijiaxiao.databean.StuAttendance_bean;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.StuAttendContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.StuAttendModel;
import com.ralnerix.weijiaxiao.util.LogUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StuAttendModelImp implements StuAttendModel {

    private StuAttendContract.StuAttendListener listener;
    /**
     * Holds the list from the latest getAttendance call. sortForAttendance reads this field when a
     * response arrives, so it fills whichever list was stored last.
     */
    private List<StuAttendance> arrayList;

    public StuAttendModelImp(StuAttendContract.StuAttendListener listener) {
        this.listener = listener;

    }


    @Override
    public void getAttendance(String url, List<StuAttendance> arrayList,final boolean isRefresh) {

        this.arrayList = arrayList;

        // The second argument, true, is the isSSL flag. The callbacks below hand off to the main
        // looper themselves before touching the listener.
        OKHttpUtils.getInstance().doGetOnThread(url, true, new BaseCallBack<StuAttendance_bean>() {
            @Override
            public void onFailure(Call call, Exception e) {

                LogUtil.printDataLog("trace:" + e.toString());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            listener.failure("刷新失败");
                        } else {
                            listener.failure("获取考勤信息失败");
                        }
                    }
                });
            }

            // A null bean or null data is reported as a failure. An empty data list is not a
            // failure; it leaves every day with empty time strings.
            @Override
            public void onSuccess(Call call, StuAttendance_bean stuAttendance_bean) {

                if (stuAttendance_bean != null && stuAttendance_bean.getData() != null) {

                    List<StuAttendance_bean.DataBean> data = stuAttendance_bean.getData();
                    // This runs before any main-looper handoff. sortForAttendance posts the
                    // listener call itself.
                    sortForAttendance(data, isRefresh);

                } else {

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                listener.failure("刷新失败");
                            } else {
                                listener.failure("获取考勤信息失败");
                            }
                        }
                    });

                }
            }

            @Override
            public void onError(Call call, Response response) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            listener.failure("刷新失败");
                        } else {
                            listener.failure("获取考勤信息失败");
                        }
                    }
                });
            }
        });

    }

    private void sortForAttendance(final List<StuAttendance_bean.DataBean> data,final boolean isRefresh){

        try {
            // Records are scanned once per weekday, so the work is seven passes over all records.
            int count = data.size();
            int weekdayCount = 7;
            // arrayList must hold at least seven entries, indexed 0 to 6. A shorter list throws
            // IndexOutOfBoundsException, which the catch below reports as a failure.
            for (int i = 0; i < weekdayCount; i++) {
                //周一 到 周日
                StuAttendance stuAttendance = arrayList.get(i);
                int inNum = 0;
                int outNum = 0;
                StringBuilder inSchoolTimeStrBuilder = new StringBuilder();
                StringBuilder outSchoolTimeStrBuilder = new StringBuilder();
                for (int j = 0; j < count; j++) {
                    StuAttendance_bean.DataBean dataBean = data.get(j);
                    String inOrOut = dataBean.getInout();
                    String weekday = dataBean.getWeekday();
                    // Index i maps to weekday string i+1. Index 0 matches records whose weekday is
                    // "1", and index 6 matches "7".
                    String dayInfo = "" + (i + 1);
                    if (dayInfo.equals(weekday)) {
                        // inout codes "0" and "3" count as in records, and "1" and "4" as out
                        // records. Codes 3 and 4 add a bracketed suffix to the time; any other
                        // code is ignored.
                        if("0".equals(inOrOut)){
                            inNum++;
                            // A newline goes before every time except the first. For example, in
                            // times 07:50 then 08:10 give "07:50\n08:10".
                            inSchoolTimeStrBuilder.append((inNum==1?"":"\n")+dataBean.getRecordtime());
                            // Each match overwrites the image URL, so the last matching record in
                            // data order supplies the photo.
                            stuAttendance.setInImageUrl(dataBean.getImgurl());
                        }
                        if("1".equals(inOrOut)){
                            outNum++;
                            outSchoolTimeStrBuilder.append((outNum==1?"":"\n")+dataBean.getRecordtime());
                            stuAttendance.setOutImageUrl(dataBean.getImgurl());
                        }
                        if("3".equals(inOrOut)){
                            inNum++;
                            inSchoolTimeStrBuilder.append((inNum==1?"":"\n")+dataBean.getRecordtime() + " (上车)");
                            stuAttendance.setInImageUrl(dataBean.getImgurl());
                        }
                        if("4".equals(inOrOut)){
                            outNum++;
                            outSchoolTimeStrBuilder.append((outNum==1?"":"\n")+dataBean.getRecordtime() + " (下车)");
                            stuAttendance.setOutImageUrl(dataBean.getImgurl());
                        }

                    }

                }
                String inSchoolTimeStr = inSchoolTimeStrBuilder.toString();
                String outSchoolTimeStr = outSchoolTimeStrBuilder.toString();

                // The builders start empty for each day. A day with no records therefore sets both
                // strings to empty, replacing whatever the entry held before.
                stuAttendance.setInSchool(inSchoolTimeStr);
                stuAttendance.setOutSchool(outSchoolTimeStr);
                // Every day entry and, in the loop below, every record is serialized to the log on
                // each fetch.
                Log.e("trace","sortForAttendance："+new Gson().toJson(stuAttendance));

            }

            for(StuAttendance_bean.DataBean dataBean : data){
                Log.e("trace","sortForAttendance："+new Gson().toJson(dataBean));
            }

            // success is posted only after all seven entries are written.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.success();
                }
            });

        }catch (Exception e){

            // Any exception in the sort ends in the same isRefresh-based text the network paths
            // use. Entries written before the exception keep their new values.
            e.printStackTrace();
            LogUtil.printErrorLog("trace:"+e.toString());

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        listener.failure("刷新失败");
                    } else {
                        listener.failure("获取考勤信息失败");
                    }
                }
            });
        }
    }
}
