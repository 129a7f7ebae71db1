/*
 * Hosts a conversation screen whose toolbar title and target id come from query parameters on the
 * launching Intent's data Uri. A public static field points at the live instance from initData
 * until that same instance is destroyed. The right toolbar button shows a conversation-info icon
 * and, when pressed, checks for a "targetId" parameter.
 */
package com.ralnerix.weijiaxiao.ui;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndImageBaseActivity;

public class RCConversationActivity extends ImageAndImageBaseActivity {
    private String title;
    private String targetId;
    /**
     * Set in initData and cleared in onDestroy only by the instance it points at.
     */
    public static RCConversationActivity rcConversationActivity_instace = null;

    @Override
    public int getLayoutID() {
        return R.layout.rc_conversation;
    }

    @Override
    public void initToolBar() {
        Uri data = getIntent().getData();
        title = data.getQueryParameter("title");
        setToolBarTitle(title);
    }

    @Override
    public void initData() {
        rcConversationActivity_instace = this;
    }

    @Override
    protected void onDestroy() {
        // If a newer instance already replaced the reference, it is kept: open A, then B, destroy
        // A, and the field still points at B.
        if (rcConversationActivity_instace == this) {
            rcConversationActivity_instace = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onRightAction(View v) {

        try {
            Uri uri = getIntent().getData();
            targetId = uri.getQueryParameter("targetId");
            // A Uri without "targetId" shows a long toast; nothing else happens either way.
            if (targetId == null) {
                Toast.makeText(RCConversationActivity.this, "未找到此用户", Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeRightContent(View view) {
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(R.mipmap.de_conversation_info);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

}
