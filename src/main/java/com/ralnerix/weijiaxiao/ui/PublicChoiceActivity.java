/*
 * Shows one selectable list whose content and outcome depend on the "activityclass" extra: exam
 * subjects for "SendStuMarkActivity", id-name items for "PostMarkActivity" and
 * "MakeHomeWorkActivity", and students for "CommentStuActivity". initData reads the extras and
 * creates the presenter, which is handed back through setPresenter; bindDataToView asks it for
 * data, and successGetListData builds the adapter for the matching case. A pick either returns to
 * the caller as a result (1002 with the chosen students, 1004 with an id and name) or opens
 * another screen, after which this activity finishes. Student picks collect in selectStuInfo,
 * which selectListener and onRightAction both read.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CourseAdapter;
import com.ralnerix.weijiaxiao.adapters.TChoiceStuAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerAdapter;
import com.ralnerix.weijiaxiao.adapters.WjxRecyclerViewHolder;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.IdNameBean;
import com.ralnerix.weijiaxiao.databean.TStuMarkBean;
import com.ralnerix.weijiaxiao.databean.TeacherChoiceStu;
import com.ralnerix.weijiaxiao.mvp.contract.PublicChoiceContract;
import com.ralnerix.weijiaxiao.mvp.presenter.PChoicePresenterImp;
import com.ralnerix.weijiaxiao.util.Globals;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.viewhelper.RecyclerViewItemListener;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共选择列表
 */
public class PublicChoiceActivity extends ImageAndTextBaseActivity implements PublicChoiceContract.PublicChoiceView,
    PublicChoiceContract.ChoiceTaskListener, TChoiceStuAdapter.StuSelectListener, CourseAdapter.ItemClick {
    private RecyclerView recyclerView;

    private PublicChoiceContract.PublicChoicePresenter presenter;

    /**
     * Toolbar title from the "toolbarTitle" extra, or the app name when the extra is absent or
     * empty.
     */
    private String toolBarTitle;

    /**
     * Right action label; when empty, the right area is hidden and a single student pick returns
     * at once instead of collecting.
     */
    private String rightActionName;

    private LoadingDialog loadingDialog;

    private TextView emptyView;

    private TextView rightView;

    /**
     * Activity跳转的activity的类名区分标志
     */
    private String activityName;

    /**
     * The launching Intent, kept so later steps can read "examID", "subjectName" and "dataBean"
     * from it.
     */
    private Intent dataIntent;

    private TChoiceStuAdapter choiceStuAdapter;

    /**
     * Students from the last "CommentStuActivity" load; adapter positions index into this list.
     */
    private List<TeacherChoiceStu.StuInfo> stuInfos;

    //被选中的数据集合
    private ArrayList<TeacherChoiceStu.StuInfo> selectStuInfo = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_public_choice;
    }

    @Override
    public void initData() {
        // Each missing extra gets a fallback, so later TextUtils checks and string switches never
        // see null; activityName becomes "" and then matches no case.
        dataIntent = getIntent();
        if (dataIntent.hasExtra("toolbarTitle")) {
            toolBarTitle = dataIntent.getStringExtra("toolbarTitle");
        } else {
            toolBarTitle = getString(R.string.app_name);
        }
        if (dataIntent.hasExtra("activityclass")) {
            activityName = dataIntent.getStringExtra("activityclass");
        } else {
            activityName = "";
        }
        if (dataIntent.hasExtra("toolbarRightAction")) {
            rightActionName = dataIntent.getStringExtra("toolbarRightAction");
        } else {
            rightActionName = "";
        }
        // The new presenter is not stored here; presenter is filled only by setPresenter, and
        // bindDataToView does nothing while it is null.
        new PChoicePresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(TextUtils.isEmpty(toolBarTitle) ? getString(R.string.app_name) : toolBarTitle);
        // rightView is set only in changeRightContent, so that callback must have run before this
        // one when a right action is given.
        if (TextUtils.isEmpty(rightActionName)) {
            setRightLayoutVisibility(View.GONE);
        } else {
            rightView.setText(rightActionName);
        }
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.choiceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) findViewById(R.id.emptyView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            // Passes both the screen key and the whole launching Intent, so the presenter can pick
            // the request and its parameters.
            presenter.getListData(activityName, dataIntent);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        // With no key the button does nothing and the screen stays open.
        if (TextUtils.isEmpty(activityName)) {
            return;
        }
        Intent intent = new Intent();
        switch (activityName) {
            case "CommentStuActivity": {
                // Returns every student picked so far, in pick order.
                intent.putParcelableArrayListExtra("listData", selectStuInfo);
                setResult(1002, intent);
                break;
            }
            case "SendStuMarkActivity": {
                // Forwards subject name and exam id to PostMarkActivity and names this screen as
                // the source under "activityclass".
                intent.setClass(this, PostMarkActivity.class);
                intent.putExtra("subjectName", dataIntent.getStringExtra("subjectName"));
                intent.putExtra("examID", dataIntent.getStringExtra("examID"));
                intent.putExtra("activityclass", "PublicChoiceActivity");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
        // Reached for every non-empty key, including ones no case matches.
        finish();
    }

    @Override
    public void changeRightContent(View view) {
        rightView = (TextView) view;
    }


    @Override
    public void showLoading() {
        // The isShowing checks keep show and dismiss from running twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(PublicChoiceContract.PublicChoicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void successGetListData(BaseBean bean) {
        try {
            HttpLog.e("==activityName==========>" + activityName);
            switch (activityName) {
                case "SendStuMarkActivity": {
                    // This case ignores bean and reads the subjects from the "dataBean" extra; if
                    // that extra is missing, the next line throws and the catch below leaves the
                    // list empty.
                    TStuMarkBean.ExamDataBean examDataBean = dataIntent.getParcelableExtra("dataBean");
                    ArrayList<TStuMarkBean.ExamDataBean.SubjectsListBean> subjects_list = examDataBean.getSubjects_list();
                    ArrayList<TStuMarkBean.ExamDataBean.ScorePicListBean> score_pic_list = examDataBean.getScore_pic_list();
                    List<TStuMarkBean.ExamDataBean.SubjectsListBean> list = new ArrayList<>();
                    if (subjects_list != null && !subjects_list.isEmpty()) {
                        list.addAll(subjects_list);
                    }
                    HttpLog.e((subjects_list == null ? 0 : subjects_list.size()) + "=======sssss============" + list.size());
                    // Score pictures are turned into subject rows and appended after the subjects;
                    // e.g. subjects [A, B] and pictures [B', C], where B' equals B, give [A, B,
                    // C].
                    if (score_pic_list != null && score_pic_list.size() > 0) {
                        for (TStuMarkBean.ExamDataBean.ScorePicListBean scorePicListBean : score_pic_list) {
                            TStuMarkBean.ExamDataBean.SubjectsListBean subjectsListBean =
                                new TStuMarkBean.ExamDataBean.SubjectsListBean(scorePicListBean);
                            // Duplicate detection depends on SubjectsListBean equality, not on
                            // identity.
                            if (list.contains(subjectsListBean)) {
                                continue;
                            }
                            list.add(subjectsListBean);
                        }
                    }
                    HttpLog.e("==activityName==========>" + list);
                    if (list.size() > 0) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        // The decoration is given the row count of the merged list.
                        recyclerView.addItemDecoration(
                            new JustItemDecoration(this, LinearLayoutManager.VERTICAL, list.size(), Color.WHITE));
                        recyclerView.setAdapter(
                            new WjxRecyclerAdapter<TStuMarkBean.ExamDataBean.SubjectsListBean>(list, this, R.layout.tmark_itemlayout) {

                                @Override
                                public void bindData2View(WjxRecyclerViewHolder holder, TStuMarkBean.ExamDataBean.SubjectsListBean examDataBean, int position) {
                                    holder.setViewText(R.id.markDataName, examDataBean.getSubject_title());
                                    HttpLog.e("=====asdasdasd==========" + examDataBean.getSubject_title());
                                }
                            });
                        // A tap on a row opens SeeSubjectActivity with the exam id, that subject's
                        // id, and its title as the new toolbar title.
                        recyclerView.addOnItemTouchListener(
                            new RecyclerViewItemListener<TStuMarkBean.ExamDataBean.SubjectsListBean>(this, list) {
                                @Override
                                public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, TStuMarkBean.ExamDataBean.SubjectsListBean subjectsListBean) {
                                    String examID = dataIntent.getStringExtra("examID");
                                    Intent intent = new Intent(PublicChoiceActivity.this, SeeSubjectActivity.class);
                                    intent.putExtra("examID", examID);
                                    intent.putExtra("subjectID", subjectsListBean.getSubject_id());
                                    intent.putExtra("toolbarTitle", subjectsListBean.getSubject_title());
                                    startActivity(intent);
                                }

                                @Override
                                public void onLongItemClick(RecyclerView.ViewHolder viewHolder, int position, TStuMarkBean.ExamDataBean.SubjectsListBean subjectsListBean) {

                                }
                            });
                    } else {
                        // Shown when both source lists are missing or empty.
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂未添加科目信息");
                    }
                    break;
                }
                case "PostMarkActivity":
                case "MakeHomeWorkActivity": {
                    // The cast assumes the presenter returns an IdNameBean for these two keys;
                    // otherwise the catch below swallows the failure.
                    List<IdNameBean.IdName> list = ((IdNameBean) bean).getList();
                    CourseAdapter courseAdapter = new CourseAdapter(list, this);
                    // Row taps come back through itemClick.
                    courseAdapter.setmItemClick(this);
                    recyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, list.size(), Color.WHITE));
                    recyclerView.setAdapter(courseAdapter);
                    break;
                }
                case "CommentStuActivity": {
                    TeacherChoiceStu teacherChoiceStu = (TeacherChoiceStu) bean;
                    // Kept in the field so selectListener can map adapter positions to students.
                    stuInfos = teacherChoiceStu.getData();
                    choiceStuAdapter = new TChoiceStuAdapter(this, stuInfos);
                    choiceStuAdapter.setmStuSelectListener(this);
                    recyclerView.addItemDecoration(new JustItemDecoration(this, LinearLayoutManager.VERTICAL, stuInfos.size(), Color.WHITE));
                    recyclerView.setAdapter(choiceStuAdapter);
                    break;
                }
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorGetListData(String errorMsg) {
        // Load failures only toast the message; the screen stays open.
        ToastUtil.toastString(errorMsg);
    }

    @Override
    public void selectListener(boolean isSelect, int position) {
        try {
            if (isSelect) {
                // position must be valid for stuInfos; an out-of-range index is caught below and
                // nothing is added.
                selectStuInfo.add(stuInfos.get(position));
                // With a right action the choices add up and the right action hands them back.
                if (TextUtils.isEmpty(activityName) || !TextUtils.isEmpty(rightActionName)) {
                    return;
                }
                Intent intent = new Intent();
                // The same branching as onRightAction, run here as soon as one student is picked.
                switch (activityName) {
                    case "CommentStuActivity": {
                        intent.putParcelableArrayListExtra("listData", selectStuInfo);
                        setResult(1002, intent);
                        break;
                    }
                    case "SendStuMarkActivity": {
                        intent.setClass(this, PostMarkActivity.class);
                        intent.putExtra("subjectName", dataIntent.getStringExtra("subjectName"));
                        intent.putExtra("examID", dataIntent.getStringExtra("examID"));
                        intent.putExtra("activityclass", "PublicChoiceActivity");
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
                // Finishes even when activityName matches no case.
                finish();
            } else {
                // Removes the first entry equal to that student.
                selectStuInfo.remove(stuInfos.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are both printed and logged with this activity's TAG.
            LogUtil.printErrorLog(TAG + ":" + e.toString());
        }

    }

    @Override
    public void itemClick(IdNameBean.IdName idName, int position) {
        Intent intent = new Intent();
        // Sends the picked item's name and id with result code 1004, then closes.
        intent.putExtra("name", idName.getName());
        intent.putExtra(Globals.IntentKey.ID, idName.getId());
        setResult(1004, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and drops the reference before the base class tears down.
        if (this.presenter != null) {
            this.presenter.onDestroy();
            this.presenter = null;
        }
        super.onDestroy();
    }
}
