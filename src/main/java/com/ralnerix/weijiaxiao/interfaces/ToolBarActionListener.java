/*
 * Callbacks a toolbar host implements: the left and right actions receive the View, and setters
 * change the title and each side's content or visibility.
 */
package com.ralnerix.weijiaxiao.interfaces;

import android.view.View;

public interface ToolBarActionListener {

    void onLeftAction(View view);
    void onRightAction(View view);
    void changeRightContent(View view);
    void changeLeftContent(View view);
    void setToolBarTitle(String title);
    void setToolBarTitleVisibility(int visibility);
    void setRightLayoutVisibility(int visibility);
    void setLeftLayoutVisibility(int visibility);
}
