/*
 * Shows a title-less confirm dialog with a message, a cancel button that only dismisses it, and an
 * OK button that passes the dialog to the caller's listener. OK does not dismiss on its own, so
 * the listener decides whether to close it.
 */
package com.ralnerix.weijiaxiao.viewhelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;

public class CommonDialog extends Dialog {

    /**
     * Kept so the anonymous OK handler can pass this dialog to the listener.
     */
    private CommonDialog dialog = this ;
    public interface OnOkCommonDialogListener{
        void onOk(CommonDialog commonDialog) ;
    }

    public CommonDialog(Context context,String content,final OnOkCommonDialogListener listener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common, null);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.common_dialog_container);
        dialogContent.setText(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOk(dialog);
            }
        });
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // A transparent window background lets the layout's own shape show. A failure here is
            // only printed and the dialog still opens.
            getWindow().setBackgroundDrawableResource(R.color.transparent_null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(linearLayout);
    }
}
