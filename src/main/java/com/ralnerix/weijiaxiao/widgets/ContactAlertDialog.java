/*
 * Wraps an AlertDialog whose body is a titled ListView built from the given list. The dialog, list
 * and adapter are all created in the constructor. Row text and item clicks are handed on to a
 * DialogClickListener set afterwards, and both are skipped while no listener is set. show and
 * dissmiss pass straight through to the built dialog.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.adapters.ContactClassListAdapter;

import java.util.List;

/**
 *
 * AlertDialog的一点封装，以便复用
 */
public class ContactAlertDialog<T> implements AdapterView.OnItemClickListener {
    private LayoutInflater mLayoutInflater;
    private View alertContentView;
    private AlertDialog alertDialog;
    private ListView classListView;

    private List<T> list;
    /**
     * Only read while building the dialog; the constructor assigns it before intiDialog runs, so
     * the default is always replaced.
     */
    private boolean isCancelable=false;

    private Context context;
    private  DialogClickListener mDialogClickListener;

    public DialogClickListener getmDialogClickListener() {
        return mDialogClickListener;
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public ContactAlertDialog(Context context, List<T> list, String title, boolean cancelable){
        mLayoutInflater=LayoutInflater.from(context);
        this.list=list;
        this.context=context;
        this.isCancelable = cancelable;
        // Must follow the field assignments above, since intiDialog reads list, context and
        // isCancelable.
        intiDialog(title);
    }

    private void intiDialog(String title) {

        alertContentView=mLayoutInflater.inflate(R.layout.contact_chooselist_layout, null);
        ((TextView)alertContentView.findViewById(R.id.list_title)).setText(title);
        classListView=(ListView) alertContentView.findViewById(R.id.class_list);

        ContactClassListAdapter<T> contactClassListAdapter = new ContactClassListAdapter<T>(list,context){
            @Override
            public void bindAnyData(TextView tv,int position) {
                // Rows bound before setmDialogClickListener is called are not passed to any
                // listener, so set it before calling show.
                if (mDialogClickListener != null){
                    mDialogClickListener.bindAdapterData(tv,position);
                }
            }
        };
        classListView.setAdapter(contactClassListAdapter);
        classListView.setOnItemClickListener(this);

        // Cancelability is fixed here, when the dialog is created.
        alertDialog = new AlertDialog.Builder(context).setView(alertContentView).setCancelable(isCancelable).create();
    }

    /**
     * 对话框里面listView的条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if (mDialogClickListener != null){
            mDialogClickListener.onDialogItemClick(parent,view,position,id);
        }
    }



    /**
     * 显示
     */
    public void show(){
        alertDialog.show();
    }
    /**
     * 关闭
     */
    public void dissmiss(){
        alertDialog.dismiss();
    }


    /**
     *  暴露给外界 Dialog窗口里面ListView的点击事件
     */
    public interface DialogClickListener{
        void onDialogItemClick(AdapterView<?> parent, View view, int position,long id);

        void bindAdapterData(TextView tv,int position);
    }

}
