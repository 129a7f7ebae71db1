/*
 * Lets a teacher pick a class from a list grouped by grade and then acts for the screen that
 * opened it. initData takes either the teacher's own classes or all of the school's classes,
 * depending on the app's open-all flag. createList groups the JSON entries by grade and sorts
 * them, and bindDataToView gives the result to SelectClassAdapter with this activity as the
 * listener. When a class is tapped, onSelectClassListener maps the caller's name from the
 * "activityclass" extra to an action: it either returns the class with result code 1000 or starts
 * another screen. It always closes this screen afterwards.
 */
package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.adapters.SelectClassAdapter;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.databean.GroupClass;
import com.ralnerix.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级选择界面
 */

public class ClassSelectActivity extends ImageAndTextBaseActivity implements SelectClassAdapter.SelectClassListener {
    private WjxApp mWjxApp;
    private List<GroupClass> groupClassList;
    private Intent dataIntent;
    private ExpandableListView expandListView;
    private SelectClassAdapter selectClassAdapter;
    /**
     * Caller's simple name; it picks the branch taken in onSelectClassListener.
     */
    private String activityName;

    @Override
    public int getLayoutID() {
        return R.layout.activity_class_select;
    }

    @Override
    public void initData() {
        mWjxApp = WjxApp.getWjxApp();
        dataIntent = getIntent();
        activityName = dataIntent.getStringExtra("activityclass");
        //如果是0说明只能查看有处理权的班级，否则可以看学校内所有班级
        if (mWjxApp.getOpenall_class() == 0) {
            //获取老师班级
            groupClassList = createList(mWjxApp.getTeacherListArray());
        } else {
            //获取学校所有班级
            groupClassList = createList(mWjxApp.getClassListArray());
        }
    }

    /**
     * 将班级列表按年级分组生成数据列表
     *
     * @param classlist 班级JSON数组，名称格式为"年级 班级"
     */
    private List<GroupClass> createList(JSONArray classlist) {
        // Keyed by the grade text, collecting every class of that grade before the groups are
        // built.
        Map<String, ArrayList<GroupClass.ClassData>> mapClass = new HashMap<String, ArrayList<GroupClass.ClassData>>();
        List<GroupClass> classList = new ArrayList<GroupClass>();
        List<GroupClass.ClassData> classData;
        try {
            for (int i = 0; i < classlist.length(); i++) {
                JSONObject jsonObject = classlist.getJSONObject(i);
                String class_id = jsonObject.getString("id");
                String className = jsonObject.getString("name");
                // A name must split on single spaces into exactly two parts; for example, "G1 C2"
                // gives grade "G1" and class "C2", while "G1 C 2" or a name with no space is
                // skipped. Duplicate entries are kept.
                String[] classStrings = className.split(" ");
                if (classStrings.length != 2) continue;

                String grade = classStrings[0];
                if (mapClass.containsKey(grade)) {
                    mapClass.get(grade).add(new GroupClass.ClassData(class_id, grade, classStrings[1]));
                } else {
                    classData = new ArrayList<>();
                    classData.add(new GroupClass.ClassData(class_id, grade, classStrings[1]));
                    // The cast holds because classData was just created as an ArrayList.
                    mapClass.put(grade, (ArrayList<GroupClass.ClassData>) classData);
                }
            }

            // HashMap iteration has no order, so the groups are sorted afterwards.
            for (Map.Entry<String, ArrayList<GroupClass.ClassData>> entry : mapClass.entrySet()) {
                String grade = entry.getKey();
                ArrayList<GroupClass.ClassData> classDatas = entry.getValue();
                GroupClass groupClass = new GroupClass(grade, classDatas);
                // Plain string comparison, so "C10" sorts before "C2".
                Collections.sort(groupClass.getClassDatas(), new Comparator<GroupClass.ClassData>() {
                    @Override
                    public int compare(GroupClass.ClassData o1, GroupClass.ClassData o2) {
                        return o1.getClassName().compareTo(o2.getClassName());
                    }
                });
                classList.add(groupClass);
            }
            // Grades are also ordered by plain string comparison of their text.
            Collections.sort(classList, new Comparator<GroupClass>() {
                @Override
                public int compare(GroupClass o1, GroupClass o2) {
                    return o1.getGrade().compareTo(o2.getGrade());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error in the first loop happens before any group is built, so the list is
        // returned empty rather than null.
        return classList;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        expandListView = (ExpandableListView) findViewById(R.id.expandListView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {
        if (groupClassList == null) {
            ToastUtil.toastString("获取班级列表失败");
            return;
        }
        // The adapter gets the expandable list view as well, and it reports taps back through
        // onSelectClassListener.
        selectClassAdapter = new SelectClassAdapter(groupClassList, this);
        selectClassAdapter.setmExpandableListView(expandListView);
        selectClassAdapter.setmSelectClassListener(this);
        expandListView.setAdapter(selectClassAdapter);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onSelectClassListener(GroupClass.ClassData classData, String gradeName, int position) {
        // A local intent that shadows the field and carries only the result or start data.
        Intent dataIntent = new Intent();
        // Stays -1 for any unlisted caller name, so no case below matches and the screen just
        // closes.
        int requestCode = -1;
        switch (activityName) {
            case "SendNoticeNoticeActivity":
                requestCode = 0;
                break;
            case "StuSyllabusActivity":
                requestCode = 1;
                break;
            case "MakeHomeWorkActivity":
                requestCode = 2;
                break;
            case "CommentStuActivity":
                requestCode = 3;
                break;
            case "SendStuMarkActivity":
                requestCode = 4;
                break;
        }
        switch (requestCode) {
            case 0:
                //将在班级通知的选择班级中使用
                dataIntent.putExtra("className", classData.getClassName());
                dataIntent.putExtra("gradeName", gradeName);
                dataIntent.putExtra("classID", classData.getId());
                // The caller reads className, gradeName and classID from this result with code
                // 1000; cases 2 and 3 return the same data.
                setResult(1000, dataIntent);
                break;
            case 1: {
                dataIntent.setClass(this, StuSyllabusActivity.class);
                // Hands over the whole ClassData under "classcourse" instead of separate fields.
                dataIntent.putExtra("classcourse", classData);
                startActivity(dataIntent);
            }
            break;
            //在布置作业时选择相应的班级
            case 2: {
                dataIntent.putExtra("className", classData.getClassName());
                dataIntent.putExtra("gradeName", gradeName);
                dataIntent.putExtra("classID", classData.getId());
                setResult(1000, dataIntent);
                break;
            }
            case 3: {
                //点评学生时选择班级
                dataIntent.putExtra("className", classData.getClassName());
                dataIntent.putExtra("gradeName", gradeName);
                dataIntent.putExtra("classID", classData.getId());
                setResult(1000, dataIntent);
                break;
            }
            case 4: {
                // Opens the mark screen directly, passing only the class id.
                dataIntent.setClass(this, SendStuMarkActivity.class);
                dataIntent.putExtra("classID", classData.getId());
                startActivity(dataIntent);
                break;
            }
        }
        // Runs for every branch, so the selector closes whether it returned a result, started a
        // screen or did neither.
        finish();
    }

}
