/*
 * Binds family members to the account through a form of four text fields: mobile number, password,
 * password confirmation and name. The screen passes loading the existing list and adding a new
 * entry to an AddParentContract presenter. `bindDataToView` and the toolbar's right action reach
 * the presenter only after `setPresenter` has stored it. The view side gives the presenter
 * `getAdd*` getters for the field values, a loading dialog, `setAdapter` for the member list and
 * `clearAddData` to reset the form.
 */
package com.ralnerix.weijiaxiao.ui;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.AddParentContract;
import com.ralnerix.weijiaxiao.mvp.presenter.AddParentPresenterImp;
import com.ralnerix.weijiaxiao.widgets.JustItemDecoration;
import com.ralnerix.weijiaxiao.widgets.LoadingDialog;
import com.ralnerix.weijiaxiao.widgets.WjxLinearLayoutManager;

public class AddParentsActivity extends ImageAndTextBaseActivity implements AddParentContract.AddParentView {
	@Override
	public int getLayoutID() {
		return R.layout.activity_add_parents;
	}

	private RecyclerView userList;
	private EditText mobile_number,password,ok_password,user_name;
	/**
	 * Stays null until `setPresenter` runs. Each call into it is null-checked, so `loadData` and
	 * `addParent` are skipped silently if no presenter was registered.
	 */
	private AddParentContract.AddParentPresenter mAddParentPresenterImp;
	private LoadingDialog loadingDialog;
	/**
	 * Remembers the decoration last added by `setAdapter` so it can be removed before a new one
	 * goes on. It is null until the first `setAdapter` call.
	 */
	private JustItemDecoration mJustItemDecoration=null;
	@Override
	public void initData() {
		// the presenter registers itself through setPresenter
		new AddParentPresenterImp(this);
		loadingDialog=new LoadingDialog(this,true);
	}

	@Override
	public void bindDataToView() {
		if(mAddParentPresenterImp!=null){
			mAddParentPresenterImp.loadData();
		}


	}

	@Override
	public void initView() {
		mobile_number= (EditText) findViewById(R.id.mobile_number);
		password= (EditText) findViewById(R.id.password);
		ok_password= (EditText) findViewById(R.id.ok_password);
		user_name= (EditText) findViewById(R.id.user_name);
		userList= (RecyclerView) findViewById(R.id.userList);
		// Keeps the soft keyboard from opening over the form when the screen first appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		userList.setLayoutManager(new WjxLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initToolBar() {
		setToolBarTitle(getString(R.string.faimlyPeopleBind));
	}

	@Override
	public void changeRightContent(View rightView) {
		((TextView)rightView).setText("添加");
	}

	@Override
	public void onRightAction(View view) {
		if(mAddParentPresenterImp!=null){
			mAddParentPresenterImp.addParent();
		}
	}

	@Override
	public void onLeftAction(View view) {
		finish();
	}

	@Override
	public void showLoading() {
		if(loadingDialog!=null&&!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	@Override
	public void disLoading() {
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void setPresenter(AddParentContract.AddParentPresenter presenter) {
		mAddParentPresenterImp=presenter;
	}

	@Override
	public String getAddAccount() {
		// Values are trimmed, so a field holding only spaces reads as an empty string. The same
		// holds for the other three getters.
		return mobile_number.getText().toString().trim();
	}

	@Override
	public String getAddPassWord() {
		return password.getText().toString().trim();
	}

	@Override
	public String getAddPassWord2() {
		return ok_password.getText().toString().trim();
	}

	@Override
	public String getAddName() {
		return user_name.getText().toString().trim();
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter, int height) {
		// Removing the previous decoration first stops repeated `setAdapter` calls from stacking
		// dividers. On the first call the field is null and nothing is removed.
		if (userList!=null&&mJustItemDecoration!=null){
			userList.removeItemDecoration(mJustItemDecoration);
		}
		// The height from the presenter sets the divider's size, drawn in gray with the
		// `wjx_padding10` dimension.
		mJustItemDecoration=new JustItemDecoration(this, LinearLayout.VERTICAL,height,R.dimen.wjx_padding10,Color.GRAY);
		userList.addItemDecoration(mJustItemDecoration);
		userList.setAdapter(adapter);
	}

	@Override
	public void clearAddData() {
		mobile_number.setText("");
		password.setText("");
		ok_password.setText("");
		user_name.setText("");
		// Hides the keyboard again after the form is emptied.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
