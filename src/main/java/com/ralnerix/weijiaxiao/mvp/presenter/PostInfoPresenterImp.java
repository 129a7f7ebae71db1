/*
 * Runs a real-name form that needs a name, an ID number, an address and three identity photos,
 * then submits them through a model. Tapping a photo slot calls handlerClick, which stores that
 * slot's index in nowImagePosition. A slot that already has a photo opens it in a viewer;
 * otherwise a popup offers the gallery (request 101) or the camera (request 105).
 * handlerActivityResult turns the returned image into a file path and shows a bitmap scaled to the
 * slot. It saves the path at the remembered index. postData runs postDataIsRight, checks the
 * network, shows loading and passes the built JSON, the ID number and the three paths to the
 * model. The model reports through successPostInfo or failurePostInfo.
 */
package com.ralnerix.weijiaxiao.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.BaseActivity;
import com.ralnerix.weijiaxiao.mvp.contract.PostInfoContract;
import com.ralnerix.weijiaxiao.mvp.model.modelImp.PostInfoModelImp;
import com.ralnerix.weijiaxiao.util.LogUtil;
import com.ralnerix.weijiaxiao.util.OtherUtils;
import com.ralnerix.weijiaxiao.util.PhotoUtils;
import com.ralnerix.weijiaxiao.util.ToastUtil;
import com.ralnerix.weijiaxiao.viewhelper.WjxPopupWindow;

import java.io.File;

import org.json.JSONObject;

public class PostInfoPresenterImp implements PostInfoContract.PostInfoPresenter, PostInfoContract.PostInfoListener {
	private PostInfoContract.PostInfoView mPostInfoView;
	private BaseActivity mBaseActivity;
	private PostInfoModelImp postInfoModelImp;
	
	private WjxPopupWindow wjxPopupWindow;
	/**
	 * Index of the slot most recently tapped; it stays -1 until handlerClick matches one of the
	 * three slot views. handlerActivityResult writes into this slot, so the index must be set
	 * before any picker is launched.
	 */
	private int nowImagePosition = -1;
	/**
	 * Parallel to imagePaths: imageIDs[i] is the preview view for imagePaths[i]. An empty string
	 * means that slot has no photo yet.
	 */
	private int[] imageIDs = {R.id.idCard_z, R.id.idCard_f, R.id.idCard_person};
	private String[] imagePaths = {"", "", ""};
	private String postName;
	private String postIdNumber;
	private String postAddress;
	/**
	 * Built only at the end of a passing postDataIsRight, and read by postData right after.
	 */
	private JSONObject jsonObject;
	
	public PostInfoPresenterImp(BaseActivity mBaseActivity) {
		this.mBaseActivity = mBaseActivity;
		this.mPostInfoView = (PostInfoContract.PostInfoView) mBaseActivity;
		mPostInfoView.setPresenter(this);
		postInfoModelImp = new PostInfoModelImp(this);
	}
	
	@Override
	public void postData(String parentid, String studentid, String productname) {
		try {
			//验证提交的数据
			boolean dataIsRight = postDataIsRight(parentid, studentid, productname);
			if (!dataIsRight) {
				return;
			}
			//检测网络
			if (!OtherUtils.isConnectNet(mBaseActivity)) {
				ToastUtil.toastString("网络连接出现问题，请检查网络");
				return;
			}
			mPostInfoView.showLoading();
			postInfoModelImp.postInfo(jsonObject.toString(), postIdNumber, imagePaths);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void successPostInfo(String msg) {
		ToastUtil.toastString(msg);
		// Loading is hidden before jumpActivity hands the flow to the view.
		mPostInfoView.disLoading();
		mPostInfoView.jumpActivity();
	}
	
	@Override
	public void failurePostInfo(String msg) {
		try {
			ToastUtil.toastString(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mPostInfoView.disLoading();
		}
	}
	
	@Override
	public void onDestroy() {
		// Only the popup is dismissed here; the view and activity references are kept.
		if (wjxPopupWindow != null) {
			wjxPopupWindow.dismiss();
		}
	}
	
	/**
	 * Checks stop at the first failure with a single toast, in this order: name, ID number,
	 * address, all three photos, both agreement boxes, then the three ids. As a side effect the
	 * read values are stored in postName, postIdNumber and postAddress even when a later check
	 * fails. Returns true only after the JSON is fully built. Any exception returns false.
	 */
	private boolean postDataIsRight(String parentid, String studentid, String productname) {
		try {
			//判断姓名是否填写正确
			postName = mPostInfoView.getName();
			if (TextUtils.isEmpty(postName)) {
				ToastUtil.toastString("请填写真实姓名");
				return false;
			}
			//判断身份证好是否填写正确
			postIdNumber = mPostInfoView.getIDCardNum();
			if (TextUtils.isEmpty(postIdNumber)) {
				ToastUtil.toastString("请填写身份证号");
				return false;
			}
			//判断地址是否填写正确
			postAddress = mPostInfoView.getAddress();
			if (TextUtils.isEmpty(postAddress)) {
				ToastUtil.toastString("请填写身份证地址");
				return false;
			}
			//判断照片是否填写正确
			for (String imagePath : imagePaths) {
				if (TextUtils.isEmpty(imagePath)) {
					ToastUtil.toastString("请上传相应身份照");
					return false;
				}
			}
			//判断协议是否选中
			if (!mPostInfoView.isReadAgree()) {
				ToastUtil.toastString("请阅读《中国联通移动业务用户入网协议》");
				return false;
			}
			if (!mPostInfoView.isAgree()) {
				ToastUtil.toastString("请阅读《通信业实名制信息要求》");
				return false;
			}
			//判断id号是否正确
			if (TextUtils.isEmpty(parentid) || TextUtils.isEmpty(studentid) || TextUtils.isEmpty(productname)) {
				ToastUtil.toastString("获取用户或学生或套餐信息失败");
				return false;
			}
			//生成jsonObject
			jsonObject = new JSONObject();
			jsonObject.put("parentid", parentid);
			jsonObject.put("studentid", studentid);
			jsonObject.put("productname", productname);
			jsonObject.put("truename", postName);
			jsonObject.put("idcardnum", postIdNumber);
			jsonObject.put("idcardaddr", postAddress);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
		// Only gallery (101) or camera (105) results with RESULT_OK and non-null data go on;
		// everything else is ignored.
		if (data == null || (requestCode != 105 && requestCode != 101) || resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri = data.getData();
		//选择照片后回调处理
		if (uri == null) {
			Bitmap bit = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
			String inserted = bit == null ? null : MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), bit, null,
					null);
			if (inserted == null) {
				ToastUtil.toastString("获取照片失败");
				return;
			}
			uri = Uri.parse(inserted);
		}
		String picAddress = PhotoUtils.getPicAddress(uri, mBaseActivity);
		LogUtil.printDataLog("devlog:" + picAddress);
		if (TextUtils.isEmpty(picAddress)) {
			ToastUtil.toastString("获取照片失败");
			return;
		}
		View preview = mBaseActivity.findViewById(imageIDs[nowImagePosition]);
		// A preview not yet laid out reports 0, so the screen size is used instead. For example, a
		// 0-wide preview on a 1080-pixel-wide screen decodes for reqW 1080.
		int reqW = preview.getWidth() > 0 ? preview.getWidth() : mBaseActivity.getResources().getDisplayMetrics().widthPixels;
		int reqH = preview.getHeight() > 0 ? preview.getHeight() : mBaseActivity.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = PhotoUtils.decodeFile(picAddress, reqW, reqH);
		mPostInfoView.setBitmap(imageIDs[nowImagePosition], bitmap);
		// This saved path is what postData uploads and what handlerClick later opens in a viewer.
		imagePaths[nowImagePosition] = picAddress;
	}
	
	/**
	 * Request codes here must match the 101 and 105 accepted by handlerActivityResult. Every
	 * button also dismisses the popup.
	 */
	private View.OnClickListener popupWindowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent innerIntent;
			switch (v.getId()) {
				case R.id.pick_localPic:
					innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					mBaseActivity.startActivityForResult(innerIntent, 101);
					if (wjxPopupWindow != null) {
						wjxPopupWindow.dismiss();
					}
					break;
				case R.id.take_photo:
					innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mBaseActivity.startActivityForResult(innerIntent, 105);
					if (wjxPopupWindow != null) {
						wjxPopupWindow.dismiss();
					}
					break;
				case R.id.cancel:
					if (wjxPopupWindow != null) {
						wjxPopupWindow.dismiss();
					}
					break;
			}
		}
	};
	
	public void handlerClick(int viewID) {
		switch (viewID) {
			case R.id.idCard_z:
				nowImagePosition = 0;
				break;
			case R.id.idCard_f:
				nowImagePosition = 1;
				break;
			case R.id.idCard_person:
				nowImagePosition = 2;
				break;
			default:
				break;
		}
		if (!TextUtils.isEmpty(imagePaths[nowImagePosition])) {
			try {
				File file = new File(imagePaths[nowImagePosition]);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + file.getPath()), "image/*");
				mBaseActivity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// The popup is built once and reused. doSomething wires its three buttons to
		// popupWindowListener, and 0x80000000 gives a half-transparent black backdrop.
		if (wjxPopupWindow == null) {
			wjxPopupWindow = new WjxPopupWindow(mBaseActivity, R.layout.img_select_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
				@Override
				public void doSomething(PopupWindow wjxPopupWindow, View wjxView) {
					wjxView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
					wjxView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
					wjxView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
				}
			}.setWjxAnimationStyle(R.style.popupWindowAnimation)
					.setWjxBackgroundDrawable(new ColorDrawable(0x80000000))
					.setWjxFocusable(false);
			wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.postInfoLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.postInfoLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
