/*
 * Runs a two-level help screen: question types, then the questions under one type, then a single
 * answer. showType records the level: 0 for types, 1 for questions and 2 for an answer. loadQType
 * and loadQAnswer set it before requesting, and success uses it to cast the bean. Item clicks move
 * down a level, and back() moves up one using the cached lists without a new request. At the top
 * level it finishes the activity.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.CommonAdapter;
import com.ralnerix.weijiaxiao.adapters.ViewHolder;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.databean.BaseBean;
import com.ralnerix.weijiaxiao.databean.RobertBean;
import com.ralnerix.weijiaxiao.mvp.contract.RobertContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.RobertModelImp;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class RobertPresenterImp implements RobertContract.RobertPresenter, RobertContract.RobertListener {
	private RobertContract.RobertView mRobertView;
	private BaseActivity mBaseActivity;
	private RobertModelImp robertModelImp;
	private CommonAdapter<RobertBean.QContentBean> commonAdapter;
	/**
	 * Title of the tapped type, restored as the header when back() returns from an answer to the
	 * question list.
	 */
	private String typeTitle;
	/**
	 * Kept across levels so back() can rebuild a list without fetching it again.
	 */
	private ArrayList<RobertBean.QContentBean> qTypeList;
	private ArrayList<RobertBean.QContentBean> qAnswerList;
	/**
	 * Stays -1 until loadQType runs; until then back() matches no case and does nothing.
	 */
	private int showType = -1;
	
	public RobertPresenterImp(BaseActivity mBaseActivity) {
		this.mBaseActivity = mBaseActivity;
		this.mRobertView = (RobertContract.RobertView) mBaseActivity;
		mRobertView.setPresenter(this);
		robertModelImp = new RobertModelImp(this);
		qTypeList = new ArrayList<>();
		qAnswerList = new ArrayList<>();
	}
	
	@Override
	public void loadQType() {
		try {
			// Set before the network check, so the level is 0 even when no request goes out.
			showType = 0;
			String url = UrlUtil.getTypeList();
			if (!OtherUtils.isConnectNet(mBaseActivity)) {
				ToastUtil.toastString("网络连接出现问题，请检查网络");
				return;
			}
			robertModelImp.getQType(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void back() {
		try {
			switch (showType) {
				case 0:
					mBaseActivity.finish();
					break;
				case 1:
					showType = 0;
					mRobertView.setQDetails(mBaseActivity.getString(R.string.robertMainHint));
					setAdapter(qTypeList, R.layout.robert_activity_item, showType);
					mRobertView.setListViewIsShow(true);
					break;
				case 2:
					showType = 1;
					setAdapter(qAnswerList, R.layout.robert_activity_item, showType);
					mRobertView.setQDetails(typeTitle);
					mRobertView.setListViewIsShow(true);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		this.mRobertView = null;
		this.mBaseActivity = null;
		this.robertModelImp = null;
		this.commonAdapter = null;
		this.qAnswerList = null;
		this.qAnswerList = null;
	}
	
	
	public void loadQAnswer(String id) {
		try {
			// Must be 1 before the response arrives so success casts to QuestionAnswerBean.
			showType = 1;
			String qusetionList = UrlUtil.getQusetionList(id);
			robertModelImp.getQList(qusetionList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void success(BaseBean baseBean) {
		try {
			//让listview显示
			mRobertView.setListViewIsShow(true);
			//生成当前显示列表的数据
			switch (showType) {
				case 0:
					RobertBean.QuestionTypeBean questionTypeBean = (RobertBean.QuestionTypeBean) baseBean;
					// Clearing and refilling keeps the same list instance that back() reuses.
					qTypeList.clear();
					qTypeList.addAll(questionTypeBean.getTypelist());
					setAdapter(qTypeList, R.layout.robert_activity_item, showType);
					break;
				case 1:
					RobertBean.QuestionAnswerBean questionAnswerBean = (RobertBean.QuestionAnswerBean) baseBean;
					qAnswerList.clear();
					qAnswerList.addAll(questionAnswerBean.getQuestionlist());
					setAdapter(qAnswerList, R.layout.robert_activity_item, showType);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new adapter is made on every call. The type value is captured at creation, so a row's
	 * click follows the level its list was built for, not the current showType.
	 */
	private void setAdapter(final List<RobertBean.QContentBean> list, int layoutID, final int type) {
		commonAdapter = new CommonAdapter<RobertBean.QContentBean>(mBaseActivity, list, layoutID) {
			@Override
			public void convert(ViewHolder holder, final RobertBean.QContentBean qContentBean) {
				holder.setText(R.id.robert_activity_item_textview, qContentBean.getTitle());
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							switch (type) {
								case 0:
									typeTitle = qContentBean.getTitle();
									mRobertView.setQDetails(qContentBean.getTitle());
									loadQAnswer(qContentBean.getId());
									break;
								case 1:
									// Level 2 is only a view state: the answer comes from the
									// already loaded bean and the list is hidden.
									showType = 2;
									mRobertView.setQDetails(qContentBean.getTitle());
									mRobertView.setQAnswer(qContentBean.getDetail());
									mRobertView.setListViewIsShow(false);
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		mRobertView.setAdapter(commonAdapter);
	}
	
	
	@Override
	public void failure(String msg) {
		// Only toasts; showType stays at the level set by the request.
		ToastUtil.toastString(msg);
	}
}
