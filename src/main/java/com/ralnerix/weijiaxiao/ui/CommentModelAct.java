/*
 * Loads comment templates from the server and lists them so the user can pick one. The response is
 * a JSON object in which each key is a heading and each value is an array of template texts. These
 * are flattened into the shared list as a heading row of type 0 followed by its content rows of
 * type 1. Tapping a row returns that row's text as "stringContent" with result code 1003 and
 * closes the screen. The toolbar title and an optional right-side action label come from the
 * launching intent.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CommentModelAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评语模板界面
 */

public class CommentModelAct extends ImageAndTextBaseActivity implements CommentModelAdapter.ContentClickListener {
    private Intent dataIntent;
    private String toolBarTitle, rightActionName;
    private RecyclerView modelRecyclerView;
    private TextView rightView;
    /**
     * Flat list shared by the network callback and contentListener; adapter positions index
     * straight into it.
     */
    private List<CModel> list = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_comment_model;
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        toolBarTitle = dataIntent.getStringExtra("toolbarTitle");
        rightActionName = dataIntent.getStringExtra("toolbarRightAction");
    }

    @Override
    public void initToolBar() {
        // Uses the app name when the caller gave no title.
        setToolBarTitle(TextUtils.isEmpty(toolBarTitle) ? getString(R.string.app_name) : toolBarTitle);
        if (TextUtils.isEmpty(rightActionName)) {
            setRightLayoutVisibility(View.GONE);
        } else {
            // Relies on changeRightContent having already stored the right-side view; with no
            // label, the whole right layout is hidden instead.
            rightView.setText(rightActionName);
        }
    }

    @Override
    public void initView() {
        modelRecyclerView = (RecyclerView) findViewById(R.id.modelRecyclerView);
        modelRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        String modelUrl = UrlUtil.getModelUrl();
        OKHttpUtils.getInstance().doGetOnMain(modelUrl, false, new BaseCallBack<String>() {
            private CommentModelAdapter commentModelAdapter;

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog(TAG + ":" + e.toString());
                ToastUtil.toastString("获取模板失败");
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each key becomes one heading; for example, {"Praise":["a","b"]} yields the
                    // rows heading "Praise", content "a", content "b".
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        list.add(new CModel(0,key));
                        // The value is read as a string and parsed again, so it must hold a JSON
                        // array; otherwise the JSONException stops parsing, leaves the rows added
                        // so far in the list and sets no adapter.
                        String value = jsonObject.getString(key);
                        JSONArray jsonArray = new JSONArray(value);
                        for (int i=0;i<jsonArray.length();i++){
                            list.add(new CModel(1,jsonArray.getString(i)));
                        }
                    }
                    // The adapter is created only after the whole response has parsed, so a
                    // failure never shows a partial list.
                    commentModelAdapter = new CommentModelAdapter(list,mContext);
                    commentModelAdapter.setmContentClickListener(CommentModelAct.this);
                    // The decoration is given the final row count, which is why it is added after
                    // the list has been filled.
                    modelRecyclerView.addItemDecoration(new JustItemDecoration(mContext,LinearLayoutManager.VERTICAL,list.size(),-1));
                    modelRecyclerView.setAdapter(commentModelAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                    ToastUtil.toastString("获取模板失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // An error response is logged with its HTTP status code and shows the same failure
                // toast.
                LogUtil.printErrorLog(TAG + ":" + response.code());
                ToastUtil.toastString("获取模板失败");
            }
        });
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void changeRightContent(View view) {
        rightView = (TextView) view;
    }

    @Override
    public void contentListener(int position) {
        try{
            Intent intent = new Intent();
            // Heading rows return their heading text as well; a position outside the list throws,
            // so the result is never set and the caller gets the default cancelled result.
            intent.putExtra("stringContent",list.get(position).getContent());
            setResult(1003,intent);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.printErrorLog(TAG + ":" + e.toString());
            ToastUtil.toastString(R.string.unknowError);
        }
        // Closes in both the success and the error path.
        finish();
    }

    /**
     * One row of the flattened template list: the type tells a heading (0) from a template text
     * (1), and content holds the text that is shown and returned.
     */
    public class CModel {
        private int type; // 0代表标题，1 代表内容
        private String content;

        public CModel(int type, String content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
