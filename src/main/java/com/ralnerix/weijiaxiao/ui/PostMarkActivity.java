/*
 * Lets a teacher publish exam results as an image. The subject comes back from
 * PublicChoiceActivity and the picture from the system gallery. The publish button first creates
 * an exam record when no examID was passed in, then uploads the image for that exam. Image
 * decoding and the upload run as ThreadUtils tasks and post their results back to the main thread
 * through handler. examID, subjectID and picPath are shared between these steps; a failure at
 * either network stage dismisses the dialog and leaves the screen open for another attempt.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.PhotoUtils;
import com.ralnerix.weijiaxiao.util.ThreadUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 教师发布成绩：考试名称（已有考试时不填）、科目和成绩图片
 */
public class PostMarkActivity extends ImageAndTextBaseActivity {
    /**
     * examID arrives as an extra when publishing into an existing exam, and is also filled in
     * after this screen creates one.
     */
    private String classID, examID, subjectID, picPath;
    private EditText examTitle;
    private TextView subjectName;
    private ImageView scorePic;
    private LoadingDialog loadingDialog;
    /**
     * Bound to the main looper so background tasks can update views by posting through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutID() {
        return R.layout.activity_post_mark;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        classID = intent.getStringExtra("classID");
        examID = intent.getStringExtra("examID");
        loadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("发布成绩");
        setRightText("发布");
    }

    @Override
    public void initView() {
        examTitle = (EditText) findViewById(R.id.examTitle);
        subjectName = (TextView) findViewById(R.id.subjectName);
        scorePic = (ImageView) findViewById(R.id.scorePic);
    }

    @Override
    public void bindDataToView() {
        // An existing exam needs no title, so the title field is hidden and onRightAction skips
        // the title check.
        if (!TextUtils.isEmpty(examID)) {
            examTitle.setVisibility(View.GONE);
        }
        String name = getIntent().getStringExtra("subjectName");
        if (!TextUtils.isEmpty(name)) {
            subjectName.setText(name);
        }
    }

    /**
     * Click handler for the subject row and the image; request codes 104 and 101 are matched again
     * in onActivityResult.
     */
    public void postMarkClick(View view) {
        switch (view.getId()) {
            case R.id.selectSubject: {
                Intent intent = new Intent(this, PublicChoiceActivity.class);
                intent.putExtra("toolbarTitle", "选择科目");
                intent.putExtra("activityclass", "PostMarkActivity");
                startActivityForResult(intent, 104);
                break;
            }
            case R.id.scorePic: {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 101);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick may return no Intent; both branches need data, so they are skipped.
        if (data == null) {
            return;
        }
        // The subject choice is accepted only with result code 1004, not RESULT_OK.
        if (requestCode == 104 && resultCode == 1004) {
            subjectID = data.getStringExtra(Globals.IntentKey.ID);
            subjectName.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            final String path = PhotoUtils.getPicAddress(data.getData(), this);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.toastString("获取图片失败");
                return;
            }
            picPath = path;
            // Before layout the view's size is 0, so the screen size is used as the decode target;
            // width and height fall back independently, e.g. width 0 and height 300 gives screen
            // width by 300.
            final int reqW = scorePic.getWidth() > 0 ? scorePic.getWidth() : getResources().getDisplayMetrics().widthPixels;
            final int reqH = scorePic.getHeight() > 0 ? scorePic.getHeight() : getResources().getDisplayMetrics().heightPixels;
            ThreadUtils.getInstance().startTask(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = PhotoUtils.decodeFile(path, reqW, reqH);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If another image was picked while this one was decoding, picPath has
                            // changed and this older bitmap is dropped.
                            if (path.equals(picPath)) {
                                scorePic.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // Checks run in the order title, subject, image and stop at the first one missing; the
        // title is required only when there is no examID.
        if (TextUtils.isEmpty(examID) && TextUtils.isEmpty(examTitle.getText().toString().trim())) {
            ToastUtil.toastString("请填写考试名称");
            return;
        }
        if (TextUtils.isEmpty(subjectID)) {
            ToastUtil.toastString("请选择科目");
            return;
        }
        if (TextUtils.isEmpty(picPath)) {
            ToastUtil.toastString("请添加成绩图片");
            return;
        }
        loadingDialog.show();
        // If an exam was created but the image upload failed, examID is kept, so pressing publish
        // again goes straight to the upload without creating a second exam.
        if (!TextUtils.isEmpty(examID)) {
            postPic(examID);
            return;
        }
        HashMap<String, Object> exam = new HashMap<>();
        exam.put("teacherid", WjxApp.getWjxApp().getUserID());
        exam.put("classid", classID);
        exam.put("title", examTitle.getText().toString().trim());
        exam.put("subjectid", subjectID);
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.postExam(), false, new JSONObject(exam).toString(),
                new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("state") == 200) {
                                // getString throws if examid is absent, which ends in the generic
                                // 发布失败 path.
                                examID = jsonObject.getString("examid");
                                postPic(examID);
                                return;
                            }
                            postFailure(jsonObject.optString("state_msg", "发布失败"));
                        } catch (Exception e) {
                            postFailure("发布失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response) {
                        postFailure("发布失败");
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        postFailure("发布失败");
                    }
                });
    }

    /** 上传成绩图片 */
    private void postPic(final String id) {
        // The form values and the image path are captured on the main thread, so a later pick
        // cannot change what this background upload sends.
        final HashMap<String, String> data = new HashMap<>();
        data.put("teacherid", WjxApp.getWjxApp().getUserID());
        data.put("examid", id);
        data.put("subjectid", subjectID);
        data.put("filetype", "jpg");
        final String path = picPath;
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                // Blocking upload on the worker thread; the reply is expected to carry a boolean
                // success field.
                String result = OKHttpUtils.getInstance().doPostFileOnThread(UrlUtil.postScorePic(), "binary/octet-stream", path, data);
                boolean success = false;
                try {
                    // Any exception while parsing, including a missing success key, leaves success
                    // false and reports the upload failure.
                    success = new JSONObject(result).getBoolean("success");
                } catch (Exception e) {
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                }
                final boolean ok = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            loadingDialog.dismiss();
                            ToastUtil.toastString("发布成功");
                            finish();
                        } else {
                            postFailure("成绩图片上传失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared exit for every failure: it hides the dialog and toasts the message, keeping the form
     * for a retry.
     */
    private void postFailure(String msg) {
        loadingDialog.dismiss();
        ToastUtil.toastString(msg);
    }
}
