/*
 * Callback that receives the position of the clicked list item.
 */
package com.ralnerix.weijiaxiao.util;

/**
 * 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
