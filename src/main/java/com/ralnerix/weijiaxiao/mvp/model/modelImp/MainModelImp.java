/*
 * Loads the class contact groups and obtains a RongYun token for the main screen, reporting to a
 * MainContract listener. getCircleModel posts a JSON body and turns each returned class into a
 * GroupFriend holding its parents and then its teachers. It stores any non-empty result on the
 * application object and then notifies the listener. connectRongYun uses the given token directly
 * or, when it is empty, first requests one from the server and then calls connectRong. Class-list
 * failures are reported with an empty message; token failures use code 3, and a fetched token is
 * reported with code 2.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.databean.ClassFrident_Bean;
import com.ralnerix.weijiaxiao.databean.FriendsBean;
import com.ralnerix.weijiaxiao.databean.GroupFriend;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.MainContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.MainModel;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MainModelImp implements MainModel {
    private MainContract.MainListener mainListener;
    public MainModelImp(MainContract.MainListener mainListener){
        this.mainListener = mainListener;
    }

    @Override
    public void getCircleModel(String mUrl,boolean isNeedTimer, final HashMap<String, String> stuHashMap, String json) {
        // The request goes to UrlUtil.CLASSFRIENDSURL with the json body supplied by the caller.
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.CLASSFRIENDSURL, true, json, new BaseCallBack<ClassFrident_Bean>() {

            @Override
            public void onFailure(Call call, Exception e) {
                mainListener.failureInCircle("");
            }

            @Override
            public void onSuccess(Call call,ClassFrident_Bean response) {
                // A null response, null data or an empty data list are all reported as failure.
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    mainListener.failureInCircle("");
                    return;
                }
                // 数据第一层，以唯一班级id将班级数据打包成对象，处理时，首先遍历该层
                ArrayList<GroupFriend> mFriendsList = new ArrayList<GroupFriend>();

                List<ClassFrident_Bean.DataBean> data = response.getData();
                String uid;
                GroupFriend groupList;
                for (ClassFrident_Bean.DataBean dataBean : data) {
                    if (data == null) continue;
                    uid = dataBean.getId(); // 获取id
                    List<ClassFrident_Bean.DataBean.ParentsBean> parentsBeanList = dataBean.getParents();
                    List<ClassFrident_Bean.DataBean.TeacherBean> teacherstBeanList = dataBean.getTeacher();
                    // A class with neither parents nor teachers adds no group.
                    if ((parentsBeanList == null || parentsBeanList.isEmpty()) && (teacherstBeanList == null || teacherstBeanList.isEmpty()))
                        continue;
                    // 将班级内的家长和老师打包成好友列表
                    ArrayList<FriendsBean> friendList = new ArrayList<FriendsBean>();
                    FriendsBean friend;

                    // Parents are added before teachers. For example, a class with two parents and
                    // one teacher yields a three-friend list with the parents first.
                    if (parentsBeanList != null) {
                        for (ClassFrident_Bean.DataBean.ParentsBean parentBean : parentsBeanList) {// 获取家长对象
                            if (parentBean == null) continue;
                            // Parent entries use the six-argument FriendsBean constructor with
                            // pname, pid and sid; teacher entries use the four-argument one with
                            // teacherid.
                            friend = new FriendsBean(parentBean.getMobile(), parentBean.getName(), parentBean.getPname(), parentBean.getClassid(), parentBean.getPid(), parentBean.getSid());
                            friendList.add(friend);
                        }
                    }

                    if (teacherstBeanList != null) {
                        for (ClassFrident_Bean.DataBean.TeacherBean teacherBean : teacherstBeanList) {// 获取老师对象
                            if (teacherBean == null) continue;
                            friend = new FriendsBean(teacherBean.getMobile(), teacherBean.getName(), teacherBean.getTeacherid(), teacherBean.getClassid());
                            friendList.add(friend);
                        }
                    }

                    // The third argument is stuHashMap's value for this class id, which is null
                    // when the map lacks that key; the group image is a fixed path under
                    // Globals.DOMAIN.
                    groupList = new GroupFriend(uid, friendList, stuHashMap.get(uid), Globals.DOMAIN + "uploads/item/201412/06/20141206111714_FnMuW.jpeg");
                    mFriendsList.add(groupList);// 将班级列表对象加入到班级集合
                }

                // If every class was skipped, the result is reported as a failure rather than as
                // an empty success.
                if (mFriendsList.isEmpty()) {
                   mainListener.failureInCircle("");
                } else {
                    // The groups are stored on the application object before the listener receives
                    // them.
                    WjxApp.getWjxApp().setGroupFriends(mFriendsList);
                    mainListener.successInCircle(mFriendsList);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mainListener.failureInCircle("");
            }

        });
    }

    // token 为空时先从服务器获取 token
    @Override
    public void connectRongYun(int userType, String rongyuToken) {
        String token = rongyuToken;
        // TextUtils.isEmpty treats null and an empty string alike, so both trigger the token
        // request.
        if(TextUtils.isEmpty(token)){
            // The token URL is built from the phone number held by the application and from
            // userType.
            String url = UrlUtil.getRongIM(WjxApp.getWjxApp().getPhoneNum(), userType, 1, 0);
            OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {

                @Override
                public void onFailure(Call call, Exception e) {
                    mainListener.failureRong(3,"获取融云Token失败");
                }

                @Override
                public void onSuccess(Call call,String body) {
                    // 得到token后，设置连接状态
                    try {
                        JSONObject newTokenObject = new JSONObject(body);
                        String newToken = newTokenObject.getString("token");
                        // An empty token returns without any listener call; a missing token key
                        // throws into the catch and reports failure.
                        if (!TextUtils.isEmpty(newToken)) {
                            connectRong(newToken);
                            mainListener.successRong(2,newToken);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mainListener.failureRong(3,"获取Token失败");
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    mainListener.failureRong(3,"获取Token失败");
                }
            });
        }else{
            // When a token is supplied, no listener method is called.
            connectRong(token);
        }
    }
    public void connectRong(String token){

    }
}
