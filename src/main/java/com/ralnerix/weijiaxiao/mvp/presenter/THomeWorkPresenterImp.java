/*
 * Drives a screen that composes and posts a homework notice and lists the notices already sent.
 * The view calls in to pick a class, course, finish time, voice clips and photos, and to send or
 * refresh; the model answers through the listener methods successGetData, failureGetData,
 * successSendData and failureSendData. Activity results come back through handlerActivityResult,
 * keyed by the request codes set when each picker is launched. Each RecyclerView's backing list,
 * adapter and touch listener are created lazily on first data and then mutated in place. onDestroy
 * must be the last call, because it nulls the references the other methods use.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.AddPicAdapter;
import com.ralnerix.weijiaxiao.adapters.StuHome_Adapter;
import com.ralnerix.weijiaxiao.adapters.VideoAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.StuHomeBean;
import com.ralnerix.weijiaxiao.mvp.contract.THomeWorkContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.THomeWorkModelImp;
import com.ralnerix.weijiaxiao.ui.ClassSelectActivity;
import com.ralnerix.weijiaxiao.ui.HomWorkDetails;
import com.ralnerix.weijiaxiao.ui.PublicChoiceActivity;
import com.ralnerix.weijiaxiao.ui.SeePhotoMachine;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.MediaPlayerUtils;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.PhotoUtils;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.ralnerix.weijiaxiao.viewhelper.VideoPopupWindow;
import com.ralnerix.weijiaxiao.viewhelper.WjxPopupWindow;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.TimePickerAlertDialog;
import com.ralnerix.weijiaxiao.widgets.WjxGridLayoutManager;
import com.ralnerix.weijiaxiao.widgets.WjxLinearLayoutManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class THomeWorkPresenterImp implements THomeWorkContract.THomeWorkPresenter, THomeWorkContract.THomeWorkListener {

    /**
     * The same object as mBaseActivity, cast to the view contract in the constructor; onDestroy
     * nulls it, so late callbacks test it before use.
     */
    private THomeWorkContract.THomeWorkView mTHomeWorkView;
    private BaseActivity mBaseActivity;
    private THomeWorkModelImp tHomeWorkModelImp;
    private WjxPopupWindow wjxPopupWindow;


    private String postTitle;
    private String postContent;
    private StuHome_Adapter stuHome_adapter;
    private String homeworkListUrlNew;
    /**
     * Backs stuHome_adapter and the item touch listener, so it is cleared and refilled in place
     * rather than replaced once the list view is built.
     */
    private List<StuHomeBean.DataBean> list;
    private RecyclerView alreadySendView;
    private String className;
    private String classID;
    private String gradeName;
    private String courseName;
    private String courseID;
    /**
     * Recorded voice clips, each an OrgaudioBean of file path and duration in seconds; shared with
     * videoAdapter and its touch listener.
     */
    private ArrayList<StuHomeBean.DataBean.OrgaudioBean> videoList;
    private ArrayList<String> imagePathList;
    private RecyclerView addVoiceView;
    private RecyclerView addPicView;
    private AddPicAdapter addPicAdapter;
    private VideoPopupWindow videoPopupWindow;
    /**
     * Number of attachments, recomputed by checkPostDataIsRight and posted as the "flag" field.
     */
    private int count = 0;
    private VideoAdapter videoAdapter;
    /**
     * True only while a pull-to-refresh request is in flight; successGetData and failureGetData
     * reset it and choose between stopRefresh and disLoading based on it.
     */
    private boolean isRefresh = false;
    /**
     * Anchor view for both bottom popups; it is looked up once, so the activity's layout must
     * already be set when the presenter is built.
     */
    private final View baseLayout;
    /**
     * Text returned by the time picker and sent unchanged as "finishtime"; empty until the user
     * confirms a time.
     */
    private String finishTime;

    /**
     * The activity must implement THomeWorkView, or the cast throws ClassCastException. It
     * registers itself with the view and hands itself to the model as the listener.
     */
    public THomeWorkPresenterImp(BaseActivity mBaseActivity) {
        this.mTHomeWorkView = (THomeWorkContract.THomeWorkView) mBaseActivity;
        this.mBaseActivity = mBaseActivity;
        this.mTHomeWorkView.setPresenter(this);
        tHomeWorkModelImp = new THomeWorkModelImp(this);
        baseLayout = mBaseActivity.findViewById(R.id.sendHomeWorkLayout);
    }

    @Override
    public void getAlreadySend() {
        // Stores the URL so refreshData can reuse it; refreshData refuses to run until this method
        // has set it once.
        homeworkListUrlNew = UrlUtil.getHomeworkListUrlNew(WjxApp.getWjxApp().getSchoolID(), WjxApp.getWjxApp().getUserID(), 1);
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failureGetData("网络连接出现问题，请检查网络");
            return;
        }
        // isRefresh is normally false here, so the model treats this as a plain load and
        // successGetData ends with disLoading.
        tHomeWorkModelImp.getAlreadyData(homeworkListUrlNew, isRefresh);
    }

    @Override
    public void refreshData() {
        // Set before the checks so failureGetData also stops the refresh indicator when they fail.
        isRefresh = true;
        if (TextUtils.isEmpty(homeworkListUrlNew)) {
            failureGetData("刷新失败");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failureGetData("网络连接出现问题，请检查网络");
            return;
        }
        tHomeWorkModelImp.getAlreadyData(homeworkListUrlNew, isRefresh);
    }

    /**
     * Validates the form, then builds the JSON body and hands it to the model together with the
     * local voice and image lists, which the model uploads.
     */
    @Override
    public void sendHomeWork() {
        if (!checkPostDataIsRight()) {
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failureSendData("网络连接出现问题，请检查网络");
            return;
        }
        // Loading is shown before the JSON is built, so the catch block must hide it again if
        // building or sending throws.
        mTHomeWorkView.showLoading();
        try {
            JSONObject data = new JSONObject();
            data.put("title", postTitle);
            data.put("content", postContent);
            data.put("schoolid", WjxApp.getWjxApp().getSchoolID());
            data.put("classid", classID);
            data.put("courseid", courseID);
            data.put("senduid", WjxApp.getWjxApp().getUserID());
            data.put("finishtime", finishTime);
            // flag carries the attachment total set by checkPostDataIsRight, for example 2 clips
            // and 3 photos give 5.
            data.put("flag", count);
            JSONObject dataJson = new JSONObject();
            // The server receives the fields nested under a single "homework" key:
            // {"homework":{"title":...,"flag":5}}.
            dataJson.put("homework", data);
            tHomeWorkModelImp.sendHomeWork(UrlUtil.getPostDataUrl(), dataJson.toString(), videoList, imagePathList);
        } catch (Exception e) {
            e.printStackTrace();
            mTHomeWorkView.disLoading();
        }
    }

    /**
     * Dispatches on the clicked view id; request codes 100 and 104 used here must match the checks
     * in handlerActivityResult.
     */
    @Override
    public void selectHomeWorkData(int resourceId) {
        try {
            Intent intent = new Intent();
            switch (resourceId) {
                case R.id.selectClassLayout:
                    intent.setClass(mBaseActivity, ClassSelectActivity.class);
                    intent.putExtra("activityclass", "MakeHomeWorkActivity");
                    mBaseActivity.startActivityForResult(intent, 100);
                    break;
                case R.id.selectClassCourse:
                    intent.setClass(mBaseActivity, PublicChoiceActivity.class);
                    intent.putExtra("toolbarTitle", "选择课程");
                    intent.putExtra("activityclass", "MakeHomeWorkActivity");
                    mBaseActivity.startActivityForResult(intent, 104);
                    break;
                case R.id.addVoice:
                    startAddVoiceTask();
                    break;
                case R.id.addPic:
                    startAddPicTask();
                    break;
                case R.id.selectFinishTime:
                    // The positive button stores the picked time in finishTime, which
                    // checkPostDataIsRight requires before sending.
                    TimePickerAlertDialog dialog = new TimePickerAlertDialog(mBaseActivity);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TimePickerAlertDialog picker = (TimePickerAlertDialog) dialog;
                            // The dialog argument is the picker itself, so the cast reads the time
                            // the user chose.
                            finishTime = picker.getOutTime();
                            mBaseActivity.findViewById(R.id.time_clock_icon_tv).setVisibility(View.VISIBLE);
                            mTHomeWorkView.setFinishTime("完成作业时间：" + finishTime);
                            dialog.dismiss();

                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the recording popup and its dismiss listener; later calls reset the
     * recorder file and show the same popup again, but only if it is not already showing.
     */
    private void startAddVoiceTask() {
        if (videoPopupWindow == null && mBaseActivity != null) {
            videoPopupWindow = new VideoPopupWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal alone does not mean a recording exists: the clip is kept only when
                    // the popup reports success and enough time, otherwise a too-short toast is
                    // shown.
                    if (videoPopupWindow.isSuccess()) {
                        if (videoPopupWindow.isTimeEnough()) {
                            String path = videoPopupWindow.getVoicePath();
                            long time = videoPopupWindow.getVoiceTime();
                            LogUtil.printDataLog("path=" + path);
                            handlerVoiceData(path, time);
                        } else {
                            ToastUtil.toastString("录入时间过短，未录入");
                        }
                    }
                }
            });
            videoPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (videoPopupWindow != null && !videoPopupWindow.isShowing()) {
            // Prepares a new recorder file so the next clip does not reuse the previous path.
            videoPopupWindow.initRecorderFile();
            videoPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Adds one clip to the voice list, building the list, adapter and touch handlers on the first
     * clip and only appending afterwards; an empty path is ignored.
     */
    private void handlerVoiceData(String path, final long second) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // After the first clip both objects exist, so only the append path runs and the hidden
        // list is made visible again.
        if (videoList != null && addVoiceView != null) {
            if (addVoiceView != null && addVoiceView.getVisibility() == View.GONE) {
                addVoiceView.setVisibility(View.VISIBLE);
            }
            videoList.add(new StuHomeBean.DataBean.OrgaudioBean(path, String.valueOf(second)));
            videoAdapter.notifyDataSetChanged();
            return;
        }
        // First clip: the list is created here, so sendHomeWork passes a null videoList until a
        // clip is recorded.
        videoList = new ArrayList<>();
        addVoiceView = mTHomeWorkView.getAddVoiceView();
        addVoiceView.setVisibility(View.VISIBLE);
        addVoiceView.setLayoutManager(new WjxLinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        StuHomeBean.DataBean.OrgaudioBean item = new StuHomeBean.DataBean.OrgaudioBean(path, String.valueOf(second));
        videoList.add(item);
        videoAdapter = new VideoAdapter(videoList, mBaseActivity);
        addVoiceView.setAdapter(videoAdapter);
        // The touch listener gets the same list object as the adapter, so positions it reports
        // index videoList directly.
        addVoiceView.addOnItemTouchListener(new RecyclerViewItemListener<StuHomeBean.DataBean.OrgaudioBean>
                (mBaseActivity, videoList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, StuHomeBean.DataBean.OrgaudioBean itemData) {
                final ImageView imageVoice = (ImageView) (vh.itemView.findViewById(R.id.volumeImage));
                final AnimationDrawable animationDrawable = (AnimationDrawable)
                        mBaseActivity.getResources().getDrawable(R.drawable.trumpet);
                imageVoice.setImageDrawable(animationDrawable);
                // The speaker animation runs until the player's completion callback stops it and
                // restores the static icon.
                animationDrawable.start();
                MediaPlayerUtils.getInstance().play(itemData.getAudiourl(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        animationDrawable.stop();
                        MediaPlayerUtils.getInstance().setComplete(true);
                        imageVoice.setImageResource(R.mipmap.volume_on);
                    }
                });
            }

            // Long press asks for confirmation, then removes the clip at the reported position
            // from the shared list and redraws; the recorded file is left on disk.
            @Override
            public void onLongItemClick(final RecyclerView.ViewHolder vh, final int position, final StuHomeBean.DataBean.OrgaudioBean itemData) {
                AlertDialog alertDialog = new AlertDialog.Builder(mBaseActivity).setTitle("删除语音:").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        videoList.remove(position);
                        videoAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
                alertDialog.show();
            }
        });
    }


    /**
     * Same lazy pattern as the voice popup: build the photo-source popup once with its three
     * buttons wired to popupWindowListener, then re-show it only when hidden.
     */
    private void startAddPicTask() {
        if (wjxPopupWindow == null && mBaseActivity != null) {
            wjxPopupWindow = new WjxPopupWindow(mBaseActivity, R.layout.img_select_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                @Override
                public void doSomething(PopupWindow popupWindow, View contentView) {
                    contentView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                    contentView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                    contentView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                }
            }.setWjxAnimationStyle(R.style.popupWindowAnimation)
                    .setWjxBackgroundDrawable(new ColorDrawable(0x80000000))
                    .setWjxFocusable(false);
            wjxPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (wjxPopupWindow != null && !wjxPopupWindow.isShowing()) {
            wjxPopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Launches the gallery picker (request 101) or the camera (request 105) and closes the popup;
     * handlerActivityResult consumes both results.
     */
    private View.OnClickListener popupWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pick_localPic:
                    Intent picIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mBaseActivity.startActivityForResult(picIntent, 101);
                    if (wjxPopupWindow != null)
                        wjxPopupWindow.dismiss();
                    break;
                case R.id.take_photo:
                    // The file name is the current time in milliseconds plus ".jpg", so each
                    // capture gets a new file; its path is kept in absolutePath for the 105
                    // result.
                    File file = FileUtils.checkOrCreateHomeworkDetailImageFile(mBaseActivity, System.currentTimeMillis() + ".jpg");
                    absolutePath = file.getAbsolutePath();
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The camera writes through a content URI from the FileProvider whose
                    // authority is the package name plus ".fileprovider", which the grant flags
                    // above let it open.
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(mBaseActivity, mBaseActivity.getPackageName() + ".fileprovider", file));
                    mBaseActivity.startActivityForResult(takePhotoIntent, 105);
                    if (wjxPopupWindow != null)
                        wjxPopupWindow.dismiss();
                    break;
                case R.id.cancel:
                    if (wjxPopupWindow != null)
                        wjxPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Checks class, course, title, content and finish time in that order, showing a toast and
     * returning false at the first missing one; title and content are read from the view and
     * cached for sendHomeWork.
     */
    private boolean checkPostDataIsRight() {
        try {
            if (TextUtils.isEmpty(classID)) {
                ToastUtil.toastString("请选择班级");
                return false;
            }
            if (TextUtils.isEmpty(courseID)) {
                ToastUtil.toastString("请选择科目");
                return false;
            }
            postTitle = mTHomeWorkView.getPostTitle();
            if (TextUtils.isEmpty(postTitle)) {
                ToastUtil.toastString("填写作业标题");
                return false;
            }
            postContent = mTHomeWorkView.getPostContent();
            if (TextUtils.isEmpty(postContent)) {
                ToastUtil.toastString("请填写作业内容");
                return false;
            }
            if (TextUtils.isEmpty(finishTime)) {
                ToastUtil.toastString("请选择完成时间");
                return false;
            }
            // Null lists count as zero, so a notice with no attachments gets count 0.
            count = (videoList != null ? videoList.size() : 0) + (imagePathList != null ? imagePathList.size() : 0);
            if (TextUtils.isEmpty(finishTime)) {
                ToastUtil.toastString("请选择完成时间");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when every check passes and also when one of them throws, since the catch does
        // not return.
        return true;
    }


    /**
     * First success builds the sent list view; later successes replace the list contents in place.
     * The finally block always ends the matching indicator: stopRefresh plus a toast for a
     * refresh, disLoading otherwise.
     */
    @Override
    public void successGetData(BaseBean bean) {
        try {
            StuHomeBean stuHomeBean = (StuHomeBean) bean;
            // Both exist only after the first successful load, so this branch is the reload path.
            if (this.list != null && alreadySendView != null) {
                list.clear();
                this.list.addAll(((StuHomeBean)bean).getData());
                stuHome_adapter.notifyDataSetChanged();
            } else {
                // The bean's own list becomes the shared list, so later clear and addAll calls act
                // on the same object the adapter holds.
                this.list = stuHomeBean.getData();
                alreadySendView = mTHomeWorkView.getAlreadySendView();
                alreadySendView.setLayoutManager(new WjxLinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
                // The decoration receives the item count from this first load only.
                alreadySendView.addItemDecoration(new JustItemDecoration(mBaseActivity,LinearLayoutManager.VERTICAL,
                        list.size(),R.dimen.wjx_padding10));
                stuHome_adapter = new StuHome_Adapter(R.layout.homework_itemlayout, mBaseActivity, list);
                alreadySendView.setAdapter(stuHome_adapter);
                // Clicking an item opens the detail screen with that item; long-pressing offers to
                // delete it.
                alreadySendView.addOnItemTouchListener(new RecyclerViewItemListener<StuHomeBean.DataBean>(mBaseActivity, list) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int position, StuHomeBean.DataBean itemData) {
                        if (mBaseActivity == null){
                            return;
                        }
                        Intent intent = new Intent(mBaseActivity, HomWorkDetails.class);
                        intent.putExtra(Globals.IntentKey.HOMEWORK, itemData);
                        mBaseActivity.startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(RecyclerView.ViewHolder vh, final int position, StuHomeBean.DataBean itemData) {
                        final View item = LayoutInflater.from(mBaseActivity).inflate(R.layout.delete_homeitem, null);
                        TextView title = (TextView) item.findViewById(R.id.title);
                        TextView content = (TextView) item.findViewById(R.id.content);
                        title.setText(itemData.getTitle());
                        content.setText(itemData.getContent());
                        if (mBaseActivity == null){
                            return;
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(mBaseActivity)
                                .setTitle("删除通知:")
                                .setView(item)
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion is optimistic: the server call starts and the
                                        // row is removed at once; on a failed call the whole list
                                        // is reloaded from the server.
                                        request(list.get(position).getHomeworkid());
                                        list.remove(position);
                                        stuHome_adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printDataLog("jordan:"+ e.toString());
        } finally {
            // Reset here rather than in each branch so even a load that threw during binding
            // leaves the flag cleared.
            if (isRefresh) {
                isRefresh = false;
                if (mTHomeWorkView != null) {
                    mTHomeWorkView.stopRefresh();
                    ToastUtil.toastString("刷新成功");
                }else{
                    ToastUtil.toastString("刷新成功");
                }

            } else {
                if (mTHomeWorkView != null) {
                    mTHomeWorkView.disLoading();
                }
            }
        }
    }

    /**
     * Sends the delete request for one homework id; success is only logged, failure shows a toast
     * and reloads the list to bring the removed row back.
     */
    private void request(String homeworkId){
        HttpLog.e( homeworkId+"========homeworkid====="+homeworkId);
        EasyHttp.get(Globals.DOMAIN + "index.php?r=webInterface/DeleteHomework&homeworkid")
                .params("homeworkid",homeworkId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        HttpLog.e("onError===homeworkid========="+e.getMessage() );
                        ToastUtil.toastString("删除失败");
                        if (mBaseActivity != null) {
                            // Skipped after onDestroy, which nulls mBaseActivity, so a late error
                            // does not reload a closed screen.
                            getAlreadySend();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            HttpLog.e("onSuccess===homeworkid========="+response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the message and, for a refresh, clears isRefresh and stops the indicator; a plain load
     * does not hide the loading view here.
     */
    @Override
    public void failureGetData(String msg) {
        ToastUtil.toastString(msg);
        if (isRefresh) {
            isRefresh = false;
            if (mTHomeWorkView != null) {
                mTHomeWorkView.stopRefresh();
            }
        }
    }

    /**
     * After a successful post, clears the form, reloads the sent list, and empties the attachment
     * lists and their on-disk folders.
     */
    @Override
    public void successSendData() {
        try {
            ToastUtil.toastString("发布作业通知成功");
            mTHomeWorkView.clearViewData();
            getAlreadySend();
            // Attachments exist only if their list view was built, so the adapter below is
            // non-null whenever this test passes.
            if (imagePathList != null && imagePathList.size() > 0 && addPicView != null) {
                // Folder deletion runs on a background task while the in-memory list is cleared at
                // once on the calling thread.
                ThreadUtils.getInstance().startTask(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFolderFiles("/weijiaxiao/post_imgs");
                    }
                });
                imagePathList.clear();
                addPicAdapter.notifyDataSetChanged();
                addPicView.setVisibility(View.GONE);
            }
            if (videoList != null && videoList.size() > 0 && addVoiceView != null) {
                ThreadUtils.getInstance().startTask(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFolderFiles("/weijiaxiao/post_radios");
                    }
                });
                videoList.clear();
                videoAdapter.notifyDataSetChanged();
                addVoiceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of sendHomeWork's showLoading: shows the message and hides the loading view.
     */
    @Override
    public void failureSendData(String msg) {
        ToastUtil.toastString(msg);
        if (mTHomeWorkView != null) {
            mTHomeWorkView.disLoading();
        }
    }

    /**
     * Routes each picker's result by request and result code; any exception is caught and printed,
     * so a failed pick leaves the form unchanged.
     */
    @Override
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The class picker result is used only with result code 1000, and the label shown is
            // grade name, a space, then class name.
            if (requestCode == 100 && resultCode == 1000 && mTHomeWorkView != null) {//选择班级
                if (data != null) {
                    className = data.getStringExtra("className");
                    classID = data.getStringExtra("classID");
                    gradeName = data.getStringExtra("gradeName");
                    mTHomeWorkView.setClassName(gradeName + " " + className);
                }
            } else if (requestCode == 104 && resultCode == 1004 && mTHomeWorkView != null) {//选择科目
                if (data != null) {
                    courseName = data.getStringExtra("name");
                    courseID = data.getStringExtra(Globals.IntentKey.ID);
                    mTHomeWorkView.setClassCourse(courseName);
                }
            } else if (requestCode == 101 && resultCode == -1) {//相册来源
                if (mBaseActivity == null) {
                    return;
                }
                // A gallery result without an intent is reported as a failed photo.
                if (data == null) {
                    ToastUtil.toastString("获取相片失败");
                    return;
                }
                // When no URI is returned, the bitmap in the "data" extra is inserted into
                // MediaStore and its new URI used instead.
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    Bitmap b = (Bitmap) data.getExtras().getParcelable("data");
                    String u = MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), b, null, null);
                    selectedImage = Uri.parse(u);
                }
                // The picked image is passed to handlePic with the values 480 and 800 and the
                // returned path is what gets attached and uploaded.
                String picPath = PhotoUtils.handlePic(selectedImage, mBaseActivity, 480, 800);
                upDateAddPicView(picPath);
            } else if (requestCode == 105 && resultCode == -1) {//相机拍摄来源
                if (mBaseActivity == null) {
                    return;
                }
                if (TextUtils.isEmpty(absolutePath)) {
                    ToastUtil.toastString("获取相片失败");
                    return;
                }
                // Camera result: the photo was written to the file created in popupWindowListener,
                // so its saved path is used instead of the intent.
                String picPath = PhotoUtils.handlePic(absolutePath, mBaseActivity, 480, 800);
                upDateAddPicView(picPath);
                // Cleared after use so a later 105 result without a new capture reports failure
                // instead of attaching the same file twice.
                absolutePath = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written only in the take_photo branch and read and cleared in the 105 result branch.
     */
    String absolutePath = "";//系统相机存储的相片的地址

    /**
     * Adds one image path, building the grid list, adapter and touch handlers on the first image
     * and only appending afterwards; after onDestroy the path is dropped.
     */
    private void upDateAddPicView(String imagePath) {
        // Taken when the grid already exists or the activity is gone; the inner test makes the
        // second case a no-op.
        if ((imagePathList != null && addPicView != null) || mBaseActivity == null) {
            if (addPicView != null && mBaseActivity != null) {
                addPicView.setVisibility(View.VISIBLE);
                imagePathList.add(imagePath);
                addPicAdapter.notifyDataSetChanged();
            }
        } else {
            // First image: list and grid are created here, so imagePathList stays null until a
            // photo is picked.
            imagePathList = new ArrayList<>();
            imagePathList.add(imagePath);
            addPicView = mTHomeWorkView.getAddPicView();
            addPicView.setVisibility(View.VISIBLE);
            // 50dp thumbnails and 10dp padding converted to pixels, rounded by adding 0.5 before
            // truncating.
            int imageSize = (int) (50f * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            int padding = (int) (10f * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);

            DisplayMetrics dm = mBaseActivity.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // Example at density 2 on a 1080px screen: imageSize 100, padding 20, so columns =
            // (1080 - 60) / 120 = 8.
            int columnCount = (screenWidth - 3 * padding) / (imageSize + padding);
            // Continuing the example: (1080 - 40 - 8 * 100) / 16 = 15px of space on each side of a
            // thumbnail.
            int horizontalSpace = (screenWidth - 2 * padding - columnCount * imageSize) / (2 * columnCount);
            addPicView.setLayoutManager(new WjxGridLayoutManager(mBaseActivity, columnCount, 1, false));
            addPicAdapter = new AddPicAdapter(imagePathList, mBaseActivity, horizontalSpace);
            addPicView.setAdapter(addPicAdapter);
            // Tapping a thumbnail opens the full-screen viewer on the whole local list at that
            // position; long press removes the path after confirmation.
            addPicView.addOnItemTouchListener(new RecyclerViewItemListener<String>(mBaseActivity, imagePathList) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh, int position, String itemData) {
                    Intent intent = new Intent(mBaseActivity, SeePhotoMachine.class);
                    intent.putExtra("listData", imagePathList);
                    intent.putExtra("position", position);
                    intent.putExtra("isLocalFile", true);
                    mBaseActivity.startActivity(intent);
                }

                @Override
                public void onLongItemClick(RecyclerView.ViewHolder vh, final int position, String itemData) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mBaseActivity).setTitle("删除图片:").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imagePathList.remove(position);
                            addPicAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Dismisses the photo popup and drops every reference to views, adapters and lists; any method
     * that then reaches a nulled field without a check throws NullPointerException.
     */
    @Override
    public void onDestroy() {
        if (wjxPopupWindow != null) {
            wjxPopupWindow.dismiss();
            wjxPopupWindow = null;
        }
        mTHomeWorkView = null;
        mBaseActivity = null;
        tHomeWorkModelImp = null;
        stuHome_adapter = null;
        list = null;
        alreadySendView = null;
        videoList = null;
        imagePathList = null;
        addVoiceView = null;
        addPicView = null;
        addPicAdapter = null;
        // The recording popup is dismissed only if showing, but its reference is released either
        // way.
        if (videoPopupWindow != null && videoPopupWindow.isShowing()) {
            videoPopupWindow.dismiss();
        }
        videoPopupWindow = null;
        videoAdapter = null;

    }
}
