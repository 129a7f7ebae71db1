/*
 * Drives a profile screen for either a student or a teacher. The constructor takes the screen's
 * activity, which must also implement the profile view. It registers itself with that view and
 * creates a model that reports back to it. getPersonInfo records the role, checks the id and the
 * network, shows loading and asks the model to fetch from a URL built by UrlUtil. The model
 * answers through successGetInfo or failureGetInfo. On success the stored role picks which bean
 * type to unpack into the view. onDestroy drops the view so that later success or failure
 * callbacks skip the view.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.StuSetInfo;
import com.ralnerix.weijiaxiao.databean.TeacherSetInfo;
import com.ralnerix.weijiaxiao.mvp.contract.PersonInfoContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.PersonInfoModelImp;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.List;

public class PersonInfoPresenterImp implements PersonInfoContract.PersonInfoPresenter, PersonInfoContract
		.PersonInfoListener {
	
	private PersonInfoContract.PersonInfoView mPersonInfoView;
	private BaseActivity mBaseActivity;
	
	private PersonInfoModelImp mPersonInfoModelImp;
	/**
	 * Role flag saved by getPersonInfo and read later by successGetInfo to pick the bean type. 0
	 * means a student and 1 means a teacher. Any other value leaves the result unhandled and
	 * loading is not dismissed.
	 */
	private int isTeacher;
	
	public PersonInfoPresenterImp(BaseActivity mBaseActivity) {
		// Throws ClassCastException unless the activity implements PersonInfoView, so only such an
		// activity may be passed in.
		this.mPersonInfoView = (PersonInfoContract.PersonInfoView) mBaseActivity;
		this.mBaseActivity = mBaseActivity;
		mPersonInfoView.setPresenter(this);
		mPersonInfoModelImp = new PersonInfoModelImp(this);
	}
	
	@Override
	public void getPersonInfo(int isTeacher, String userID) {
		try {
			// Stored before the early returns, so the flag reflects the latest call even when no
			// request is sent.
			this.isTeacher = isTeacher;
			// An empty or null id returns quietly: no toast and no loading indicator.
			if (TextUtils.isEmpty(userID)) {
				return;
			}
			if (!OtherUtils.isConnectNet(mBaseActivity)) {
				ToastUtil.toastString("网络连接出现问题，请检查网络");
				return;
			}
			mPersonInfoView.showLoading();
			String url = UrlUtil.getSettingInfo(isTeacher, userID);
			mPersonInfoModelImp.getPersonInfo(url, isTeacher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void successGetInfo(BaseBean baseBean) {
		if (mPersonInfoView == null) return;
		// Relies on isTeacher still matching the request that produced this bean. The handlers
		// cast directly to StuSetInfo or TeacherSetInfo.
		if (isTeacher == 0) {
			handlerStuInfo(baseBean);
		} else if (isTeacher == 1) {
			handlerTeacherData(baseBean);
		}
	}
	
	@Override
	public void failureGetInfo(String msg) {
		try {
			ToastUtil.toastString(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mPersonInfoView != null) mPersonInfoView.disLoading();
		}
	}
	
	@Override
	public void onDestroy() {
		this.mPersonInfoView = null;
		this.mPersonInfoModelImp = null;
		this.mBaseActivity = null;
	}
	
	private void handlerStuInfo(BaseBean baseBean) {
		try {
			// The student path dismisses loading in a finally block, like the teacher path.
			StuSetInfo stuSetInfo = (StuSetInfo) baseBean;
			mPersonInfoView.setName(stuSetInfo.getName());
			mPersonInfoView.setCardID(stuSetInfo.getIdcard());
			mPersonInfoView.setSchoolInfo(stuSetInfo.getSchoolname());
			// Grade and class are joined with two spaces into a single label.
			mPersonInfoView.setInClass(stuSetInfo.getClass_grade() + "  " + stuSetInfo.getClassX());
			// Gender "0" selects the boy option and "1" the girl option. Any other value leaves
			// the selection as it was. A null gender throws inside the switch, which is caught,
			// and the finally block still dismisses loading.
			switch (stuSetInfo.getGender()) {
				case "0":
					mPersonInfoView.setSex(R.id.boy);
					break;
				case "1":
					mPersonInfoView.setSex(R.id.girl);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mPersonInfoView.disLoading();
		}
	}
	
	private void handlerTeacherData(BaseBean baseBean) {
		try {
			TeacherSetInfo teacherSetInfo = (TeacherSetInfo) baseBean;
			mPersonInfoView.setName(teacherSetInfo.getName());
			switch (teacherSetInfo.getGender()) {
				case "0":
					mPersonInfoView.setSex(R.id.boy);
					break;
				case "1":
					mPersonInfoView.setSex(R.id.girl);
					break;
			}
			mPersonInfoView.setSchoolInfo(teacherSetInfo.getSchoolname());
			List<TeacherSetInfo.ClassTeacherCourseBean> class_teacher_course = teacherSetInfo
					.getClass_teacher_course();
			StringBuilder stringBuilder = new StringBuilder();
			// Each entry becomes "grade  class  course", with a newline only between entries, so
			// two entries yield two lines with no trailing newline. An empty list sets an empty
			// string. A null list throws and is logged, so setTeachClass is skipped while loading
			// is still dismissed.
			for (int i = 0; i < class_teacher_course.size(); i++) {
				TeacherSetInfo.ClassTeacherCourseBean classTeacherCourseBean = class_teacher_course.get(i);
				stringBuilder.append(classTeacherCourseBean.getClass_grade() + "  ");
				stringBuilder.append(classTeacherCourseBean.getClassX() + "  ");
				stringBuilder.append(classTeacherCourseBean.getCourse());
				if (i < class_teacher_course.size() - 1) {
					stringBuilder.append("\n");
				}
			}
			mPersonInfoView.setTeachClass(stringBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printErrorLog("devlog:" + e.toString());
		} finally {
			mPersonInfoView.disLoading();
		}
	}
}
