/*
 * Shows a conversation-list layout with only the left toolbar action, which closes the screen;
 * initToolBar hides the right area and the title.
 */
package com.ralnerix.weijiaxiao.ui;

import android.view.View;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.baseui.ImageAndTextBaseActivity;

public class RCConversationListActivity extends ImageAndTextBaseActivity {


    @Override
    public int getLayoutID() {
        return R.layout.rc_conversation_list;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
        setToolBarTitleVisibility(View.GONE);
        
    }

    @Override
    public void initData() {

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
    public void onLeftAction(View view) {
        finish();
    }
}
