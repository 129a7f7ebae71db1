/*
 * Loads a user profile and parses it as either a student or a teacher record, chosen by an int
 * flag passed with each request. The raw response string is handed to Gson only after the flag
 * picks the target class, so one request method serves both roles. Both failure paths report the
 * same fixed message to the listener stored at construction.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.databean.StuSetInfo;
import com.ralnerix.weijiaxiao.databean.TeacherSetInfo;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.PersonInfoContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.PersonInfoModel;

import okhttp3.Call;
import okhttp3.Response;

public class PersonInfoModelImp implements PersonInfoModel {
    private PersonInfoContract.PersonInfoListener mPersonInfoListener;

    public PersonInfoModelImp(PersonInfoContract.PersonInfoListener personInfoListener) {
        mPersonInfoListener = personInfoListener;

    }

    /**
     * isTeacher is an int, not a boolean. Values other than 0 and 1 fall through both branches in
     * onSuccess, and then no listener method is called at all.
     */
    @Override
    public void getPersonInfo(String url, final int isTeacher) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                mPersonInfoListener.failureGetInfo("获取信息失败");
            }

            @Override
            public void onSuccess(Call call, String response) {
                // 0: student, 1: teacher
                if(isTeacher == 0){
                    StuSetInfo stuSetInfo = new Gson().fromJson(response, StuSetInfo.class);
                    // successGetInfo is called with both bean types, so the listener's parameter
                    // has to accept either.
                    mPersonInfoListener.successGetInfo(stuSetInfo);
                }else if(isTeacher == 1){
                    TeacherSetInfo teacherSetInfo = new Gson().fromJson(response, TeacherSetInfo.class);
                    mPersonInfoListener.successGetInfo(teacherSetInfo);
                }
            }

            @Override
            public void onError(Call call, Response response) {

                mPersonInfoListener.failureGetInfo("获取信息失败");
            }

        });
    }
}
