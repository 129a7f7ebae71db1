/*
 * Lists function videos and opens a player for the one tapped. initData creates the backing list
 * and the adapter over it; bindDataToView attaches the adapter and fetches a JSON object in which
 * each key becomes a video name and its value the video URL. Parsed entries are appended to
 * videoBeanList, and the adapter is notified once at the end. Item clicks read the same list by
 * position and pass the name and URL to PlayVideoActivity. VideoBean holds one name and URL pair.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.GongNengVideoAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndImageBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @description 功能视频列表
 */
public class VideoActivity extends ImageAndImageBaseActivity implements GongNengVideoAdapter.OnVideoItemClickListener {
    private RecyclerView videoListView;
    /**
     * Shared by the adapter, the fetch callback and onItemClick; entries are appended in place,
     * never replaced.
     */
    private List<VideoBean> videoBeanList;
    private GongNengVideoAdapter videoAdapter;
    /**
     * An empty value only triggers a toast in initData; bindDataToView still attempts the request.
     */
    private String gnVideoUrl;

    @Override
    public int getLayoutID() {
        return R.layout.activity_video;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        videoBeanList = new ArrayList<>();
        // The adapter is built over videoBeanList, and onSuccess adds to that same list and then
        // notifies it.
        videoAdapter = new GongNengVideoAdapter(videoBeanList, this);
        gnVideoUrl = UrlUtil.getGNVideoUrl();
        if (TextUtils.isEmpty(gnVideoUrl)) {
            ToastUtil.toastString("获取视屏列表失败");
        }
    }

    @Override
    public void initView() {
        videoListView = (RecyclerView) findViewById(R.id.videoList);
        videoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        videoListView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, videoBeanList.size(),
                R.dimen.wjx_padding15));
    }

    @Override
    public void bindDataToView() {
        videoListView.setAdapter(videoAdapter);

        OKHttpUtils.getInstance().doGetOnMain(gnVideoUrl, false, new BaseCallBack<String>() {
            // Failures show a toast and leave the list empty.
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastString("获取视屏列表失败");
            }

            @Override
            public void onError(Call call, Response response) {
                ToastUtil.toastString("获取视屏列表失败");
            }

            @Override
            public void onSuccess(Call call, String result) {
                // An empty response returns quietly, without the failure toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A parse error is only printed; entries already added stay in the list, but the
                // adapter is not notified of them.
                try {
                    // Example: {"A":"x","B":"y"} yields two beans, ("A","x") and ("B","y").
                    JSONObject jsonObject = new JSONObject(result);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        String value = jsonObject.getString(key);
                        VideoBean videoBean = new VideoBean(key, value);
                        videoBeanList.add(videoBean);
                    }
                    videoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListener() {
        // The adapter reports taps back to this activity's onItemClick.
        videoAdapter.setmOnVideoItemClickListener(this);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // get throws for a position outside the list; the null check only covers a null element.
        VideoBean videoBean = videoBeanList.get(position);
        if (videoBean == null) {
            return;
        }
        Intent intent = new Intent(this, PlayVideoActivity.class);
        // The player also receives this screen's simple name, "VideoActivity", under
        // "activityclass".
        intent.putExtra("activityclass", VideoActivity.class.getSimpleName());
        intent.putExtra("name", videoBean.getName());
        intent.putExtra("url", videoBean.getUrl());
        startActivity(intent);
    }

    /**
     * A non-static inner class, so every instance keeps a reference to the enclosing activity.
     */
    public class VideoBean implements Serializable {
        private String name;
        private String url;

        public VideoBean() {
        }

        public VideoBean(String name, String url) {
            this.name = name;
            this.url = url;
        }

        /**
         * Reads name first and then url, so anything written for this constructor must follow the
         * same order.
         */
        protected VideoBean(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
