/*
 * Checks the server for a newer app version and, if there is one, shows an update dialog on the
 * supplied context. updateVersion builds the query URL and issues an HTTP GET, then passes the
 * body to doResponse. doResponse compares the installed version name with the server number part
 * by part and picks the forced or optional dialog from the status field. One shared instance holds
 * the context, the parsed fields and both dialogs between calls, and clearInfo releases them.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ralnerix.weijiaxiao.WjxApp;
import com.ralnerix.weijiaxiao.httputil.OKHttpUtils;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class UpdateVersionUtil {

    // 下载新版本地址
    private String checkUpdateUrl;
    // 服务器版本
    private String serverVersion;
    // 是否强制更新
    private String isForceUpdate;
    // 当前版本
    private String version;

    /**
     * Used to build dialogs and start activities. updateVersion sets it and clearInfo nulls it, so
     * the dialog methods depend on updateVersion having run first.
     */
    private Context mContext;

    /**
     * Kept after creation so repeated checks reshow the same dialog instead of stacking new ones.
     */
    private AlertDialog forceUpdateDialog; // 强制更新
    private AlertDialog updateDialog;   // 非强制更新

    private String  TAG = UpdateVersionUtil.class.getName();


    /**
     * Dismisses and drops both dialogs along with the context, so the shared instance holds no
     * reference to it; the next updateVersion call builds fresh dialogs.
     */
    public void clearInfo(){
        if(forceUpdateDialog != null){
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
        if(updateDialog != null){
            updateDialog.dismiss();
            updateDialog = null;
        }
        mContext = null;
    }

    private  UpdateVersionUtil(){}

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization guarantees only one is made.
     */
    private static class UpdateInstanceMake{
        public final static UpdateVersionUtil UPDATE_VERSION_UTIL = new UpdateVersionUtil();
    }

    public static UpdateVersionUtil getInstance(){
        return UpdateInstanceMake.UPDATE_VERSION_UTIL;
    }


    /**
     * 进行版本检测更新
     */
    public void updateVersion(Context context){

        // Dialogs built on an earlier context are dropped without being dismissed, so the next
        // alert is built on the new context.
        if(mContext != context){
            forceUpdateDialog = null;
            updateDialog = null;
        }

        mContext = context;
        // 获取服务器版本信息地址
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Globals.Main_DOMAIN);
        stringBuilder.append("version.php");
        stringBuilder.append("?act=select");
        stringBuilder.append("&type=0");

        String url = stringBuilder.toString();

        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG +":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                // Only a successful response reaches doResponse; failures and error status codes
                // are just logged.
                doResponse(response);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG +":" + response.code());
            }
        });
    }



    private void doResponse(String response){
        try {
            version = WjxApp.getWjxApp().getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;

            // getString throws if "number", "status" or "url" is missing; the catch below swallows
            // that, and no dialog appears.
            JSONObject jsonObject = new JSONObject(response);
            serverVersion = jsonObject.getString("number");
            isForceUpdate = jsonObject.getString("status");
            checkUpdateUrl = jsonObject.getString("url");

            // 是否需要更新版本
            boolean needUpdate = false;
            // split takes a regex, so the dot is bracketed to match it literally.
            String [] _version = version.split("[.]");
            String [] _serverversion = serverVersion.split("[.]");
            // 版本号位数必须都相同,长度均为3
            if (_version.length == 3 && _serverversion.length == 3) {
                if (Integer.parseInt(_version[0]) < Integer.parseInt(_serverversion[0])) {
                    needUpdate = true;
                } else if (Integer.parseInt(_version[0]) == Integer.parseInt(_serverversion[0])) {
                    if (Integer.parseInt(_version[1]) < Integer.parseInt(_serverversion[1])) {
                        needUpdate = true;
                    } else if (Integer.parseInt(_version[1]) == Integer.parseInt(_serverversion[1])) {
                        if (Integer.parseInt(_version[2]) < Integer.parseInt(_serverversion[2])) {
                            needUpdate = true;
                        }
                    }
                }
            }
            if (needUpdate) {
                // Status "1" means a forced update and "0" an optional one; any other value only
                // shows a toast.
                switch (isForceUpdate) {
                    case "1":
                        alertForceUpdateDialog();
                        break;
                    case "0":
                        alertUpdateDialog();
                        break;
                    default:
                        ToastUtil.toastString("get isForceUpdate failed");
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 强制更新弹出框
     */
    private void alertForceUpdateDialog(){
        if(forceUpdateDialog != null){
            if(!forceUpdateDialog.isShowing()){
                forceUpdateDialog.show();
            }
        }else{
            // setCancelable(false) blocks back-press and outside-touch dismissal, so the button is
            // the only way out; it hands the URL to AppDownloaderTask.
            forceUpdateDialog = new AlertDialog.Builder(mContext)
                    .setTitle("版本更新提示")
                    .setMessage("亲，请更新新版本")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (TextUtils.isEmpty(checkUpdateUrl)) {
                                ToastUtil.toastString("获取服务器下载地址失败。");

                            } else {
                                new AppDownloaderTask(mContext).execute(checkUpdateUrl);
                            }

                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * 非强制更新弹出框
     */
    private void alertUpdateDialog(){

        if(updateDialog != null){
            if(!updateDialog.isShowing()){
                updateDialog.show();
            }
        }else{
            updateDialog = new AlertDialog.Builder(mContext)
                    .setTitle("版本更新提示")
                    .setMessage("亲，有新版本，是否更新呢？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.isEmpty(checkUpdateUrl)) {

                                ToastUtil.toastString("获取服务器下载地址失败。");

                            } else {

                                // Opens the download URL with a VIEW intent and lets the system
                                // choose the handling app.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(checkUpdateUrl));
                                mContext.startActivity(intent);

                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Empty handler: the button only dismisses the dialog, which is kept for
                        // reuse.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
