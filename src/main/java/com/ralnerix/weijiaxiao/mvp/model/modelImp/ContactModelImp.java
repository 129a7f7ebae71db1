/*
 * Fetches a contact list over HTTP, parses it into teacher and parent entries, sorts them by
 * pinyin initial and hands the result to a ContactContract listener. getContactData starts the
 * request, and its success callback passes the raw body to doParentsContacts. doParentsContacts
 * builds ContactInfo items, converts them with filledData into SortModel rows and sorts them with
 * PinyinComparator. Every listener call, success or failure, is posted to a Handler on the main
 * looper, so the listener runs on the main thread. The parse fields are overwritten on each
 * response.
 */
package com.ralnerix.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.ralnerix.weijiaxiao.databean.ContactInfo;
import com.ralnerix.weijiaxiao.databean.SortModel;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.mvp.contract.ContactContract;
import com.ralnerix.weijiaxiao.mvp.model.model_interface.ContactModel;
import com.ralnerix.weijiaxiao.util.CharacterParser;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.viewhelper.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactModelImp implements ContactModel{
    private ContactContract.ContactListener listener;
    public ContactModelImp(ContactContract.ContactListener listener){
        this.listener = listener;
    }
    @Override
    public void getContactData(String url, final boolean isAlone, final String classID) {
        OKHttpUtils.getInstance().doGetOnThread(url, false,new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.failure("获取联系人信息失败");
                    }
                });
            }

            @Override
            public void onSuccess(Call call,final String body) {
                LogUtil.printDataLog("debug:"+body);
                // Parsing and sorting run here on the callback's thread; only the final listener
                // call is moved to the main thread.
                doParentsContacts(body,isAlone,classID);
            }

            @Override
            public void onError(Call call, Response response) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.failure("获取联系人信息失败");
                    }
                });
            }
        });
    }

    private List<SortModel> sourceDateList;
    private JSONArray jArray = null;
    private JSONObject jsonTeacherObject = new JSONObject();

    private void doParentsContacts(String body, final boolean isAlone, final String classID)  {
        try {
            List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
            // Wrapping the body in brackets lets a single JSON object parse as a one-element
            // array, so index 0 is the response object. A body that is already an array becomes
            // nested, and getJSONObject(0) then throws into the catch below.
            jArray = new JSONArray("["+body+"]");
            if(jArray.length() > 0) {
                jsonTeacherObject = jArray.getJSONObject(0);
                if (!jsonTeacherObject.isNull("teacher")) {// 老师
                    JSONArray jsonTeacherArray = new JSONArray(jsonTeacherObject.getString("teacher"));
                    for (int i = 0, len = jsonTeacherArray.length(); i < len; i++) {
                        JSONObject jsonObject = jsonTeacherArray.getJSONObject(i);
                        // Teacher rows are flagged 1 and parent rows 0; the display text is the
                        // name, six spaces, then the mobile.
                        ContactInfo contactInfo = new ContactInfo(jsonObject.getString("name") + "      " + jsonObject.getString("mobile"), 1);
                        contactInfoList.add(contactInfo);
                    }
                }
                if (!jsonTeacherObject.isNull("parents")) {// 家长
                    // The parents value is an object keyed by class id, each key mapping to an
                    // array of parent records.
                    JSONObject parents = new JSONObject(jsonTeacherObject.getString("parents"));
                    Iterator it = parents.keys();
                    while (it.hasNext()) {
                        String k = it.next().toString();
                        // With isAlone true, the first key the iterator returns matches; otherwise
                        // only the key equal to classID does. Example: keys 12 and 15 with classID
                        // 15 and isAlone false skip 12 and read 15. If no key matches, the list
                        // holds teachers only.
                        if (isAlone || k.equals(classID)) {// 单聊取第一个班级的家长信息，群聊只取所在班级的家长信息
                            JSONArray jsonArray = parents.getJSONArray(k);
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ContactInfo contactInfo = new ContactInfo(jsonObject.getString("name") + "      " + jsonObject.getString("mobile"), 0);
                                contactInfoList.add(contactInfo);
                            }
                            // Stopping after one matching key means at most one class's parents
                            // are added.
                            break;
                        }
                    }
                }
            }
            // 根据a-z进行排序源数据
            final List<SortModel> sortedList = filledData(contactInfoList.toArray(new ContactInfo[contactInfoList.size()]));
            Collections.sort(sortedList, new PinyinComparator());
            sourceDateList = sortedList;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.successGet(sortedList);
                }
            });
        } catch (Exception e) {
            // A JSON error or a missing name or mobile field ends parsing; nothing partial is
            // delivered, and the listener gets the failure message instead.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.failure("获取联系人信息失败");
                }
            });
        }
    }

    /**
     * 填充数据
     *
     * @param infos
     *            源数据
     */
    private List<SortModel> filledData(ContactInfo[] infos) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // The try wraps the whole loop, so an exception stops it and only the rows added before it
        // are returned.
        try {
            for (int i = 0; i < infos.length; i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(infos[i].getNameMobile());
                sortModel.setIsTeacher(infos[i].getIsTeacher());
                // 汉字转换成拼音
                String pinyin = CharacterParser.getInstance().getSelling(infos[i].getNameMobile());
                // The first pinyin character, uppercased, becomes the index letter. For example,
                // pinyin starting with z gives Z, while a digit or symbol fails the [A-Z] test and
                // gets #. An empty pinyin string makes substring throw.
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("debug:"+e.toString());
        }
        return mSortList;
    }
}
