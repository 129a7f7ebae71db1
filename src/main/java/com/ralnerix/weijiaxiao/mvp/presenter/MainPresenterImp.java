/*
 * Serves the main screen's actions: inCircle opens the IM conversation screen, inShop opens the
 * shop for one child or a child picker for several, and connectRong hands the stored token to
 * MainModelImp. For the circle, prepareCircleData builds a {"clsid":[...]} request body and an
 * id-to-name map from the parent's students or the teacher list kept in WjxApp; a cached group
 * list skips the request. Results reach successInCircle or failureInCircle, and both post to
 * mHandler, which opens ConversationActivity either way. The Rong callbacks store a new token or
 * clear it and reconnect.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.databean.StudentBean;
import com.ralnerix.weijiaxiao.im.ConversationActivity;
import com.ralnerix.weijiaxiao.mvp.contract.MainContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.MainModelImp;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.MainModel;
import com.ralnerix.weijiaxiao.ui.ChoiceChildActivity;
import com.ralnerix.weijiaxiao.ui.payui.WjxShopActivity;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UpdateVersionUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页Presenter 的实现类
 */
public class MainPresenterImp implements MainContract.MainPresenter, MainContract.MainListener {

    private BaseActivity mBaseActivity;
    private MainContract.MainView mainView;
    private MainModel mainModelImp;
    private ArrayList<GroupFriend> groupFriends;
    private HashMap<String, String> stuHashMap;
    private ArrayList<StudentBean> studentBeanArrayList;


    /**
     * The activity must implement MainContract.MainView; this presenter is registered with the
     * view and passed to MainModelImp as its listener.
     */
    public MainPresenterImp(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        this.mainView = (MainContract.MainView) baseActivity;
        this.mainView.setPresenter(this);
        mainModelImp = new MainModelImp(this);
    }


    @Override
    public void inCircle(int isTeacher) {
        Log.e("sam===11===>", "执行看你们");
        try {
            // Without a token the conversation screen still opens, because failureInCircle posts
            // message 0 and handleMessage turns that into ConversationActivity too.
            if (TextUtils.isEmpty(WjxApp.getToken())) {
                failureInCircle("获取融云token失败");
                return;
            }
            // Called before the cache check, so stuHashMap and, for parents, studentBeanArrayList
            // are rebuilt on every call even when the cached groups are used.
            String circleData = prepareCircleData(isTeacher);
            if (WjxApp.getWjxApp().getGroupFriends() != null) {
                groupFriends = WjxApp.getWjxApp().getGroupFriends();
                // The cached list is kept in the field, but the handler only starts
                // ConversationActivity; the list is not put into the intent.
                mHandler.sendEmptyMessage(1);
            } else {
                Log.e("sam===22===>", "执行看你们");
                // Null here (no students, no classes, a JSON error, or a role flag other than 0 or
                // 1) reaches failureInCircle with an empty message.
                if (TextUtils.isEmpty(circleData)) {
                    LogUtil.printDataLog("zhiwei:" + "failureInCircle");
                    failureInCircle("");
                    return;
                }

                // Offline, only a toast shows and no conversation screen opens, unlike the two
                // failure paths above.
                if (!OtherUtils.isConnectNet(mBaseActivity)) {
                    ToastUtil.toastString("网络连接出现问题，请检查网络");
                    return;
                }
                Log.e("sam======>", "执行看你们");
                // The id-to-name map goes to the model along with the body; the reply comes back
                // through successInCircle or failureInCircle.
                mainModelImp.getCircleModel(UrlUtil.CLASSFRIENDSURL, true, stuHashMap, circleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void inShop() {
        try {
            // Reuses the list that prepareCircleData or an earlier inShop stored, asking WjxApp
            // only when none is held yet.
            if (studentBeanArrayList == null) {
                studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
            }
            if (studentBeanArrayList == null || studentBeanArrayList.isEmpty()) {
                ToastUtil.toastString("未获取到您的孩子信息");
                return;
            }
            // One child opens WjxShopActivity directly with that StudentBean; two or more open
            // ChoiceChildActivity with the whole list and the target screen's name as a string.
            if (studentBeanArrayList.size() == 1) {
                Intent intent = new Intent(mBaseActivity, WjxShopActivity.class);
                intent.putExtra("studentBean", studentBeanArrayList.get(0));
                mBaseActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mBaseActivity, ChoiceChildActivity.class);
                intent.putExtra("studentList", studentBeanArrayList);
                intent.putExtra("activityclass", "WjxShopActivity");
                mBaseActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread building the
     * presenter; the null check keeps it from starting an activity once onDestroy has cleared
     * mBaseActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mBaseActivity == null) {
                return;
            }
            switch (msg.what) {
                case 0://圈子列表获取失败
                    mBaseActivity.startActivity(new Intent(mBaseActivity, ConversationActivity.class));
                    break;
                case 1://获取会话列表成功
                    try {
                        mBaseActivity.startActivity(new Intent(mBaseActivity, ConversationActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    public void connectRong(int isTeacher) {
        // Passes whatever token is stored at this moment, which is an empty string after
        // failureRong has handled code 4.
        mainModelImp.connectRongYun(isTeacher, WjxApp.getToken());
    }

    @Override
    public void checkVersion() {
        UpdateVersionUtil.getInstance().updateVersion(mBaseActivity);
    }

    /**
     * 为已经登录的用户，获取融云IM 圈子的数据
     *
     * @param isTeacher 是否为老师，家长为0 ,老师为1
     * @return
     */
    private String prepareCircleData(int isTeacher) {
        // Example for a parent whose students are in classes "12" and "15": the body becomes
        // {"clsid":[12,15]} and stuHashMap maps "12" and "15" to their class names; a repeated
        // classid appears twice in the array but once in the map.
        stuHashMap = new HashMap<>();
        JSONObject postJson = new JSONObject();
        JSONArray array = new JSONArray();

        //家长登录
        if (isTeacher == 0) {
            try {
                studentBeanArrayList = WjxApp.getWjxApp().getStudentBeanArrayList();
                if (studentBeanArrayList != null && studentBeanArrayList.size() > 0) {
                    for (StudentBean bean : studentBeanArrayList) {
                        // Integer.valueOf throws NumberFormatException on a non-numeric classid,
                        // which this JSONException catch does not take, so it reaches the catch in
                        // inCircle.
                        array.put(Integer.valueOf(bean.getClassid()));
                        stuHashMap.put(bean.getClassid(), bean.getClassname());
                    }
                    postJson.put("clsid", array);
                } else {
                    ToastUtil.toastString("未获取到学生信息");
                    return null;
                }
                return postJson.toString();
            } catch (JSONException e) {
                LogUtil.printErrorLog("zhiwei:" + e.toString());
                e.printStackTrace();
            }

            //老师登录
        } else if (isTeacher == 1) {
            try {
                JSONArray classListArray = WjxApp.getWjxApp().getClassListArray();
                // Only the class list is checked for content, but the ids and names sent come from
                // the teacher list; both arrays are the ones stored by requestClassList in
                // LoginPresenterImp.
                if (classListArray != null && classListArray.length() > 0) {
                    JSONArray teacherListArray = WjxApp.getWjxApp().getTeacherListArray();
                    int length = teacherListArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = teacherListArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        if (TextUtils.isEmpty(name)) {
                            // An empty name becomes fixed placeholder text, so every id still gets
                            // a map entry.
                            name = "该班级不存在";
                        }
                        stuHashMap.put(id, name);
                        array.put(Integer.valueOf(id));
                    }
                    postJson.put("clsid", array);
                    return postJson.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void successInCircle(ArrayList<GroupFriend> list) {
        groupFriends = list;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void failureInCircle(String errorinfo) {
        // The error text is ignored; the user is taken to the conversation screen just as on
        // success.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void successRong(int code, String info) {
        // Code 0 only logs the info; code 2 treats info as a new token and stores it for later
        // inCircle and connectRong calls; other codes do nothing.
        if (0 == code) {
            LogUtil.printDataLog("zhiwei:" + info);
        } else if (2 == code) {
            LogUtil.printDataLog("zhiwei:获取融云Token成功");
            WjxApp.setToken(info);
        }
    }

    @Override
    public void failureRong(int code, String info) {
        // Code 3 is only logged and code 1 ignored; code 4 clears the stored token and reconnects
        // with an empty one, taking the role flag from WjxApp rather than an argument; every other
        // code does nothing.
        if (3 == code) {
            LogUtil.printDataLog("zhiwei:获取融云Token失败");
        } else if (1 != code) {
            if (4 == code) {
                WjxApp.setToken("");
                mainModelImp.connectRongYun(WjxApp.getWjxApp().getIsTeacher(), "");
            }
        }
    }

    @Override
    public void onDestroy() {
        // mHandler itself is kept, but with mBaseActivity null any message still queued is
        // dropped; clearInfo acts on the shared UpdateVersionUtil instance that checkVersion used.
        mainView = null;
        mBaseActivity = null;
        groupFriends = null;
        stuHashMap = null;
        studentBeanArrayList = null;
        mainModelImp = null;

        //将更新的引用置空
        UpdateVersionUtil.getInstance().clearInfo();
    }
}
