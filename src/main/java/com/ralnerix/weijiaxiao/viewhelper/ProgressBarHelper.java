/*
 * Keeps one app-wide holder around a single ProgressDialog that callers build fluently:
 * createProgress, then any setters, then show, and later disMiss. Every setter and show do nothing
 * while no dialog exists, so calls before createProgress or after disMiss are silent no-ops.
 * Because the dialog field is shared, a second createProgress replaces the first dialog without
 * dismissing it.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressBarHelper {

    // 单例模式。

    public static class SingleClass{
        /**
         * The JVM initialises this nested class on first access, which gives a lazy, thread-safe
         * single instance.
         */
        private static final  ProgressBarHelper progressBarHelper = new ProgressBarHelper();
    }

    public static ProgressBarHelper getInstance(){
        return SingleClass.progressBarHelper ;
    }

    private ProgressDialog progressDialog ;

    private ProgressBarHelper(){

    }

    /**
     * 创建dialog
     * @param context
     * @return
     */
    public ProgressBarHelper createProgress(Context context){
        // Replaces any existing dialog without dismissing it, so call disMiss first if the old one
        // may be showing.
        progressDialog = new ProgressDialog(context) ;
        return this ;
    }

    /**
     * 设置回退按钮
     * @param flag
     * @return
     */
    public ProgressBarHelper setIsCanceled(boolean flag){
        if(progressDialog != null){
            progressDialog.setCancelable(flag);
        }
        return this;
    }

    /**
     * 设置进度条样式
     * @param style
     * @return
     */
    public ProgressBarHelper setStyle(int style){
        if(progressDialog != null){
            progressDialog.setProgressStyle(style);
        }
        return this;
    }

    /**
     * 设置提示信息
     * @param message
     * @return
     */
    public ProgressBarHelper setMessage(String message){
        if(progressDialog != null){
            progressDialog.setMessage(message);
        }
        return this;
    }

    /**
     * 当回退键被按下，或者onBackpressed()方法被调用时触发的事件。
     * @param onCancelListener
     * @return
     */
    public ProgressBarHelper setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        if(progressDialog != null){
            progressDialog.setOnCancelListener(onCancelListener);
        }
        return this;
    }

    /**
     * 当dialog被销毁的时候调用的事件。
     * @param onDismissListener
     * @return
     */
    public ProgressBarHelper setOnDisMissListener(DialogInterface.OnDismissListener onDismissListener){
        if(progressDialog != null){
            progressDialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }

    /**
     * 当对话框展示时的监听事件
     * @param onShowListener
     * @return
     */
    public ProgressBarHelper setOnShowListener(DialogInterface.OnShowListener onShowListener){
        if(progressDialog != null){
            progressDialog.setOnShowListener(onShowListener);
        }
        return this ;
    }

    /**
     * 设置点击出边是否取消
     * @param flag
     * @return
     */
    public ProgressBarHelper setCancledOnTouchOutSize(boolean flag){
        if(progressDialog != null){
            progressDialog.setCanceledOnTouchOutside(flag);
        }
        return this ;
    }

    /**
     * 显示
     * @return
     */
    public ProgressBarHelper show(){
        if(progressDialog != null){
            progressDialog.show();
        }
        return this ;
    }

    public boolean isShowing(){
        if(progressDialog != null){
            return progressDialog.isShowing() ;
        }
        // Reports false when no dialog has been created or after disMiss.
        return false ;
    }

    public void disMiss(){
        if(progressDialog != null){
            progressDialog.dismiss();
            // Clearing the field makes every later call a no-op until createProgress builds a new
            // dialog. It also drops the reference to the dialog's context.
            progressDialog = null ;
        }
    }

}
