/*
 * Supplies the list for a shared choice screen, picking the data source from the name of the
 * screen that opened it. For a student list it builds a URL from the classID extra and lets the
 * model fetch and parse TeacherChoiceStu, reporting straight to the listener. For course choices
 * it builds id/name pairs from a course JSON array kept on the application object. For
 * SendStuMarkActivity it reports success with no data. Results and errors go to the view, which
 * also acts as the task listener.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.IdNameBean;
import com.ralnerix.weijiaxiao.databean.TeacherChoiceStu;
import com.ralnerix.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.PChoiceModelImp;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PChoicePresenterImp implements PublicChoiceContract.PublicChoicePresenter {

    private PublicChoiceContract.PublicChoiceView mPublicChoiceView;
    private PChoiceModelImp mPChoiceModelImp;
    private PublicChoiceContract.ChoiceTaskListener mChoiceTaskListener;

    /**
     * The view must also implement ChoiceTaskListener, or this cast throws ClassCastException.
     */
    public PChoicePresenterImp(PublicChoiceContract.PublicChoiceView view) {
        mPublicChoiceView = view;
        mChoiceTaskListener = (PublicChoiceContract.ChoiceTaskListener) view;
        view.setPresenter(this);
        mPChoiceModelImp = new PChoiceModelImp();
    }



    @Override
    public void getListData(String nuderClass, Intent intent) {
        Log.e("jackshao----->",nuderClass);
        // Names not listed here produce no callback, so the view gets neither data nor an error.
        switch (nuderClass){
            case "CommentStuActivity":
                try {
                    String classID  = intent.getStringExtra("classID");
                    // A missing or empty classID is reported as an error and no request is made.
                    if(TextUtils.isEmpty(classID)){
                        mChoiceTaskListener.errorGetListData("未知错误");
                        return;
                    }
                    String stulist_url = UrlUtil.getStudentList(classID);
                    Log.e("学生列表url","="+stulist_url);
                    mPChoiceModelImp.getChoiceData(stulist_url,true, TeacherChoiceStu.class,
                            mChoiceTaskListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "MakeHomeWorkActivity":
            case "PostMarkActivity":
                try {
                    final List<IdNameBean.IdName> list = new ArrayList<>();
                    JSONArray coursearray = null;
                    WjxApp wjxApp = WjxApp.getWjxApp();
                    int open_course = wjxApp.getOpenall_course();
                    // An open_course of 0 picks the teacher's own courses; any other value picks
                    // the full course list.
                    if(open_course==0){
                        if(wjxApp.getTeacherCourseArray()!=null){
                            coursearray = wjxApp.getTeacherCourseArray();
                        }
                    }else {
                        if(wjxApp.getCourseListArray()!=null){
                            coursearray = wjxApp.getCourseListArray();
                        }
                    }
                    for(int i=0;i<coursearray.length();i++){
                        JSONObject jsonObject = coursearray.getJSONObject(i);
                        // Each element needs id and name keys; a missing key throws JSONException,
                        // which the catch turns into the course error message.
                        String courseid = jsonObject.getString("id");
                        String coursename = jsonObject.getString("name");
                        IdNameBean.IdName idName = new IdNameBean.IdName(courseid,coursename);
                        list.add(idName);
                    }
                    IdNameBean idNameBean = new IdNameBean(list);
                    mChoiceTaskListener.successGetListData(idNameBean);
                }catch (Exception e){
                    e.printStackTrace();
                    mChoiceTaskListener.errorGetListData("获取科目信息失败");
                }
                break;
            case "SendStuMarkActivity":
                try {
                    // This screen needs no list, so success is reported with null data.
                    mChoiceTaskListener.successGetListData(null);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        mPublicChoiceView = null;
        mPChoiceModelImp = null;
        mChoiceTaskListener = null;
    }
}
