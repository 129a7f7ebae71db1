/*
 * Drives a teacher's notice screen: it checks and posts a new notice with attached local images,
 * and loads the list of notices this user already sent. The hosting BaseActivity is also the
 * NoticeView, and the model reports back through this same object's GetAndSendNoticeListener
 * callbacks, which update that view. imageUrls is shared by the picture grid, the send step and
 * the activity-result handler, and keeps the "default" entry as its last item to stand for the add
 * button, so initPicAdapter must run before images are added or a notice is sent. Gallery and
 * camera results come back as request codes 101 and 105, class selection as request 100 with
 * result 1000, and onDestroy drops every view and model reference.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.AddPicAdapter;
import com.ralnerix.weijiaxiao.adapters.NoticePostListAdapter;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.TeacherNotice;
import com.ralnerix.weijiaxiao.mvp.contract.NoticeContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.NoticeModelImp;
import com.ralnerix.weijiaxiao.ui.SeePhotoMachine;
import com.ralnerix.weijiaxiao.util.FileUtils;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.PhotoUtils;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.util.UtilTime;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.ralnerix.weijiaxiao.viewhelper.WjxPopupWindow;
import com.ralnerix.weijiaxiao.widgets.WjxGridLayoutManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送通知，获取已发送通知
 */
public class SendNoticePresenterImp implements NoticeContract.NoticePresenter, NoticeContract.GetAndSendNoticeListener {
    /**
     * Used only as a prefix when logging the path of a picked gallery photo.
     */
    private String TAG = "devlog";

    /**
     * The activity cast to its view contract; it is set to null in onDestroy, so later callbacks
     * either check it or run inside try/catch.
     */
    private NoticeContract.NoticeView mNoticeView;
    private NoticeModelImp mNoticeModelImp;
    private BaseActivity mBaseActivity;
    private WjxApp mWjxApp;

    /**
     * Title and content are read fresh from the view on each send attempt.
     */
    private String noticeTitle; //通知标题
    private String noticeContent; //通知内容
    /**
     * schoolID is re-read from the application on each send, while classID is set only when the
     * class picker returns a result.
     */
    private String schoolID;
    private String classID;

    /**
     * The sent-notice list, its view and its adapter are created together on the first successful
     * load and reused afterwards.
     */
    private RecyclerView alreadySendView;
    private NoticePostListAdapter noticePostListAdapter;
    private List<TeacherNotice.TcNoticeBean> alreadySendData;

    /**
     * imageUrls holds local file paths followed by the "default" placeholder, so a grid position
     * equal to size - 1 means the add button.
     */
    private RecyclerView addPicView;
    private ArrayList<String> imageUrls;
    private AddPicAdapter addPicAdapter;

    /**
     * Built on the first tap of the add button and reused for later taps.
     */
    private WjxPopupWindow wjxPopupWindow;
    /**
     * Request fields rebuilt by each validation pass and passed to the model when sending.
     */
    private HashMap<String, String> params;

    //拍照图片的存储地址
    String absolutePath = "";



    /**
     * The context must implement NoticeContract.NoticeView or the cast throws; the model gets this
     * presenter as its listener, so its results come back here.
     */
    public SendNoticePresenterImp(BaseActivity context) {
        mBaseActivity = context;
        mNoticeView = (NoticeContract.NoticeView) context;
        mNoticeView.setPresenter(this);

        mWjxApp = WjxApp.getWjxApp();

        mNoticeModelImp = new NoticeModelImp(this);

    }


    @Override
    public void sendNotice() {
        try {
            // True means a check failed and its toast has already been shown, so nothing is sent
            // and no loading is shown.
            boolean flag = getNoticeAndCheckIsNull();
            if (flag) {
                return;
            }
            // Hidden again by failureSendNotice, or after a successful send by
            // successGetSendNotice once the list reload finishes.
            mNoticeView.showLoading();

            String url = UrlUtil.getPostDataUrl();
            //去掉最后一项“+”占位
            ArrayList<String> arr = new ArrayList<>();
            if (imageUrls != null && imageUrls.size() > 1 ){
                arr.addAll(imageUrls);
                arr.remove(imageUrls.size()-1);
            }
            // Going through failureSendNotice when offline makes sure the loading view is
            // dismissed as well as the message shown.
            boolean connectNet = OtherUtils.isConnectNet(mBaseActivity);
            if (!connectNet){
                failureSendNotice("网络连接出现问题，请检查网络");
            }else {
                mNoticeModelImp.sendNotice(url,params,arr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true on the first missing value, checked in the order school, class, title, content,
     * and otherwise fills params for the request.
     */
    private boolean getNoticeAndCheckIsNull() {
        try {

            schoolID = mWjxApp.getSchoolID();
            if (TextUtils.isEmpty(schoolID)) {
                ToastUtil.toastString("未获取到学校信息");
                return true;
            }

            if (TextUtils.isEmpty(classID)) {
                ToastUtil.toastString("请选择班级");
                return true;
            }

            noticeTitle = mNoticeView.getNoticeTitle();
            if (TextUtils.isEmpty(noticeTitle)) {
                ToastUtil.toastString("请填写通知标题");
                return true;
            }

            noticeContent = mNoticeView.getNoticeContent();
            if (TextUtils.isEmpty(noticeContent)) {
                ToastUtil.toastString("请填写通知内容");
                return true;
            }

            // flag is "1" when imageUrls holds more than just the placeholder, i.e. at least one
            // picture was added, and "0" otherwise.
            params = new HashMap<>();
            params.put("title", noticeTitle);
            params.put("content", noticeContent);
            params.put("schoolid", schoolID);
            params.put("classid", classID);
            params.put("senduid", mWjxApp.getUserID());
            // The send time is taken from the device clock at validation time.
            params.put("createtime", UtilTime.formatNowTimeToyyyymmddhhmmss());

            //判断是否有图片
            params.put("flag", imageUrls.size() > 1 ? "1" : "0");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void successSendNotice() {

        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadUtils task so the folder deletion does not block the UI thread.
                FileUtils.deleteFolderFiles("/weijiaxiao/post_imgs");
            }
        });
        //刷新已发布通知栏
        loadAlreadySendNotice();

        try{
            mNoticeView.clearViewContent();
            // Resets the grid to just the placeholder; when no picture was added the list is
            // already in that state and is left alone.
            if (imageUrls!=null && imageUrls.size() > 1 ){
                imageUrls.clear();
                imageUrls.add("default");
                addPicAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        ToastUtil.toastString("发送成功");

    }


    @Override
    public void failureSendNotice(String error) {
        try {
            ToastUtil.toastString(error);
            mNoticeView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadAlreadySendNotice() {
        try {
            // Always asks for page 1 of the notices sent by the current user at the current
            // school.
            String url = UrlUtil.getAlreadySendNotice(mWjxApp.getSchoolID(), mWjxApp.getUserID(), 1);
            mNoticeView.showLoading();
            mNoticeModelImp.getAlreadySendNotice(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化照片mAdapter
     */
    @Override
    public void initPicAdapter() {
        // Sets up the add-picture grid: seeds imageUrls with the placeholder, sizes the grid
        // columns from the screen width, and wires tap and long-press handling.
        try {
            //初始化adapter
            imageUrls = new ArrayList<>();
            imageUrls.add("default");
            addPicView = mNoticeView.getAddPicView();


            //计算并设置布局管理器的列数
            int width = (int) (50 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            int padding = (int) (10 * mBaseActivity.getResources().getDisplayMetrics().density + 0.5f);
            int widthPixels = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
            // With density 2 and a 1080px screen: width 100, padding 20, spanCount (1080 - 60) /
            // 120 = 8, then the item padding becomes (1080 - 40 - 800) / 16 = 15.
            int spanCount = (widthPixels - padding * 3) / (width + padding);

            //计算并设置图片的padding
            padding = (widthPixels - padding * 2 - width * spanCount) / (spanCount * 2);

            addPicView.setLayoutManager(new WjxGridLayoutManager(mBaseActivity, spanCount, GridLayoutManager.VERTICAL, false));

            // The adapter shares the imageUrls list itself, so later changes to it only need
            // notifyDataSetChanged.
            addPicAdapter = new AddPicAdapter(imageUrls, mBaseActivity, padding);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A tap on the last position opens the source popup; a tap on any other item opens the
        // full-size viewer; a long press either opens the popup or offers to delete.
        addPicView.addOnItemTouchListener(new RecyclerViewItemListener<String>(mBaseActivity, imageUrls) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, final int position, String data) {
                //如果是点击“+”按钮
                if (position == imageUrls.size() - 1) {
                    // The popup's three buttons all go to popupWindowListener, which tells them
                    // apart by view id.
                    if (wjxPopupWindow == null) {
                        wjxPopupWindow = new WjxPopupWindow(mBaseActivity, R.layout.img_select_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                            @Override
                            public void doSomething(PopupWindow popupWindow, View contentView) {
                                contentView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                                contentView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                                contentView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                            }
                        }.setWjxAnimationStyle(R.style.popupWindowAnimation).setWjxBackgroundDrawable(new ColorDrawable(0x80000000)).setWjxFocusable(false);
                        // Shown at the bottom centre of the notice screen's root view, over a
                        // half-transparent black background.
                        wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.post_notice_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.post_notice_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                } else { //点击查看大图
                    try {
                        // Leaves out the placeholder, so a tapped position still indexes the same
                        // image in the list sent to the viewer.
                        ArrayList<String> tempArr = new ArrayList<>();
                        tempArr.addAll(imageUrls);
                        tempArr.remove(imageUrls.size() - 1);
                        Intent intent = new Intent(mBaseActivity, SeePhotoMachine.class);
                        intent.putExtra("listData", tempArr);
                        intent.putExtra("position", position);
                        intent.putExtra("isLocalFile", true);
                        mBaseActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLongItemClick(RecyclerView.ViewHolder vh, final int position, String data) {
                // A long press on the last position acts like a tap on the add button.
                if (imageUrls == null || imageUrls.isEmpty()) {
                    return;
                }
                if (position == imageUrls.size() - 1) { //如果是点击“+”的图片则弹出选择框
                    onItemClick(vh, position, data);
                } else { //删除选中的图片
                    new AlertDialog.Builder(mBaseActivity).setTitle("删除图片:").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Removes the path at the position captured when the press
                                // happened; the placeholder can't be chosen here because it is
                                // always the last item.
                                imageUrls.remove(position);
                                addPicAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            }
        });

        try {
            // The adapter is attached last, after the layout manager and touch listener are in
            // place.
            addPicView.setAdapter(addPicAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        //选择班级界面过来的返回值
        if (resultCode == 1000 && requestCode == 100) {
            // A class result without data is ignored, and classID keeps its previous value.
            if (data == null) {
                return;
            }
            try {
                String className = data.getStringExtra("className");
                classID = data.getStringExtra("classID");
                String gradeName = data.getStringExtra("gradeName");

                // The label joins grade name and class name, e.g. grade "Grade 3" and class "Class
                // 2" give "  Grade 3 Class 2".
                mNoticeView.setSendClass("  " + gradeName + " " + className);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Uri uri;
                Bitmap photo;
                String filePath;
                switch (requestCode) {
                    //返回的是从本地选择的照片
                    case 101:
                        if (resultCode == Activity.RESULT_OK) {
                            if (data == null) {
                                ToastUtil.toastString("获取相片失败");
                                return;
                            }
                            uri = data.getData();
                            // When no URI comes back, the thumbnail bitmap in the "data" extra is
                            // saved into MediaStore, and the URI returned for it is used instead.
                            if (uri == null) { //部分手机返回的URI是null
                                photo = data.getExtras().getParcelable("data");
                                uri = Uri.parse(MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), photo, null, null));
                            }
                            // PhotoUtils.handlePic is given a 480 by 800 target and returns the
                            // file path that is added to the grid.
                            filePath = PhotoUtils.handlePic(uri, mBaseActivity, 480, 800);
                            LogUtil.printDataLog(TAG + ":" + filePath);
                            // Adding at size - 1 keeps the placeholder last, e.g. ["default"]
                            // becomes ["x.jpg", "default"].
                            imageUrls.add(imageUrls.size() - 1, filePath);
                            addPicAdapter.notifyDataSetChanged();
                        }
                        break;
                    //返回的是拍照的照片
                    case 105:
                        if (resultCode == Activity.RESULT_OK) {
                            if (mBaseActivity == null) {
                                return;
                            }

                            // The camera wrote its picture to the file chosen before launch, so
                            // the saved path rather than the returned Intent is used.
                            if (TextUtils.isEmpty(absolutePath)) {
                                ToastUtil.toastString("获取相片失败");
                                return;
                            }
                            filePath = PhotoUtils.handlePic(absolutePath, mBaseActivity, 480, 800);
                            imageUrls.add(imageUrls.size() - 1, filePath);
                            addPicAdapter.notifyDataSetChanged();
                            // Cleared so a later camera result can't reuse this capture's path.
                            absolutePath = "";
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void successGetSendNotice(TeacherNotice response) {
        try {
            if ((response != null) && (response.getData() != null)) {
                if (alreadySendData != null && alreadySendView != null && noticePostListAdapter != null) {
                    // clear and addAll keep the list object the adapter already holds, where
                    // assigning a new list would leave the adapter showing old data.
                    alreadySendData.clear();
                    alreadySendData.addAll(response.getData());
                    noticePostListAdapter.notifyDataSetChanged();
                } else {
                    alreadySendData = response.getData();
                    alreadySendView = mNoticeView.getAlreadySendView();
                    alreadySendView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
                    noticePostListAdapter = new NoticePostListAdapter(mBaseActivity, alreadySendData);
                    alreadySendView.setAdapter(noticePostListAdapter);
                }
            }
            // Loading is dismissed even when the response or its data is null and the list stays
            // unchanged.
            mNoticeView.disLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failureGetSendNotice(String message) {
        try {
            ToastUtil.toastString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null check covers a load that finishes after onDestroy has cleared the view.
        if (mNoticeView != null) {
            mNoticeView.disLoading();
        }

    }

    @Override
    public void onDestroy() {
        if (wjxPopupWindow != null) {
            wjxPopupWindow.dismiss();
            wjxPopupWindow = null;
        }
        mNoticeView = null;
        mWjxApp = null;
        mNoticeModelImp = null;
        params = null;
        alreadySendData = null;
        alreadySendView = null;
        mBaseActivity = null;
        noticePostListAdapter = null;
        addPicView = null;
        addPicAdapter = null;
        imageUrls = null;
    }


    /**
     * Handles the popup's buttons: gallery and camera each first request their permissions through
     * PermissionX, and cancel just closes the popup.
     */
    private View.OnClickListener popupWindowListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pick_localPic:
                    PermissionX.init(mBaseActivity)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onForwardToSettings(new ForwardToSettingsCallback() {
                                @Override
                                public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                                    // Shown for permissions that the user has permanently denied,
                                    // offering to open the app's settings page.
                                    scope.showForwardToSettingsDialog(deniedList, "当前功能需要授予app存储权限", "去设置", "取消");
                                }
                            })
                            .request(new RequestCallback() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                    if (allGranted) {
                                        // Picks an image from external media storage; the result
                                        // comes back with request code 101.
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        mBaseActivity.startActivityForResult(intent, 101);
                                    } else {
                                        ToastUtil.toastString("用户取消授权相关权限");
                                    }
                                    // The popup is dismissed whether or not the permissions were
                                    // granted.
                                    if (wjxPopupWindow != null) {
                                        wjxPopupWindow.dismiss();
                                    }
                                }
                            });
                    break;
                case R.id.take_photo:

                    PermissionX.init(mBaseActivity)
                            .permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onForwardToSettings(new ForwardToSettingsCallback() {
                                @Override
                                public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                                    scope.showForwardToSettingsDialog(deniedList, "当前功能需要授予app相机及存储权限", "去设置", "取消");
                                }
                            })
                            .request(new RequestCallback() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                    if (allGranted) {
                                        // 所拍的照片的存储位置
                                        File file = FileUtils.checkOrCreateHomeworkDetailImageFile(mBaseActivity, System.currentTimeMillis() + ".jpg");
                                        // Stored before launching the camera so the request 105
                                        // result can find the file.
                                        absolutePath = file.getAbsolutePath();
                                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                        Uri imageUri;
                                        // From Android 7.0 on, the file is shared through a
                                        // FileProvider content URI with the package name plus
                                        // ".fileprovider" as authority, instead of a file URI.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                            File parentFile = file.getParentFile();
                                            if (parentFile == null) {
                                                // When the folder is missing and can't be created,
                                                // the camera is not launched.
                                                return;
                                            }
                                            if (!parentFile.exists() && !parentFile.mkdirs()) {
                                                return;
                                            }

                                            // These flags let the camera app read and write the
                                            // content URI.
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            imageUri = FileProvider.getUriForFile(mBaseActivity, mBaseActivity.getPackageName() + ".fileprovider", file);
                                        } else {
                                            imageUri = Uri.fromFile(file);
                                        }

                                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        // EXTRA_OUTPUT makes the camera write the full-size
                                        // picture to this file, which is why the 105 result reads
                                        // absolutePath.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        mBaseActivity.startActivityForResult(intent, 105);

                                    } else {
                                        ToastUtil.toastString("用户取消授权相关权限");
                                    }
                                    if (wjxPopupWindow != null) {
                                        wjxPopupWindow.dismiss();
                                    }
                                }
                            });
                    break;
                case R.id.cancel:
                    // Cancel only closes the popup and starts no permission request.
                    if (wjxPopupWindow != null) {
                        wjxPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };


}
