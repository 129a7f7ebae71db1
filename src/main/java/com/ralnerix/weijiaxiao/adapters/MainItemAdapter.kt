/*
 * Fills each row of a home menu list: BaseQuickAdapter inflates adapter_mainitem_item for the
 * given list and calls convert per row, which writes the item's name and picks a background image
 * from its numeric id.
 */
package com.ralnerix.weijiaxiao.adapters

import android.support.v7.widget.AppCompatTextView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralnerix.weijiaxiao.R
import com.ralnerix.weijiaxiao.databean.MainHomeItemBean

/**
 * 主页item
 */
class MainItemAdapter(mainItemList: MutableList<MainHomeItemBean>) :
        BaseQuickAdapter<MainHomeItemBean,BaseViewHolder>(R.layout.adapter_mainitem_item, mainItemList){

    /**
     * helper is nullable, so each view lookup and update goes through safe calls, and a null
     * holder leaves the row unchanged.
     */
    override fun convert(helper: BaseViewHolder?, item: MainHomeItemBean) {
        val itemIcon = helper?.getView<ImageView>(R.id.imItem)
        val tvItemName = helper?.getView<AppCompatTextView>(R.id.tvItemName)
        // toString() means a null itemName shows as the text "null".
        tvItemName?.text = item.itemName.toString()
        // Only ids 1 to 8 set an image; any other id sets none, so a reused row may keep the
        // previous row's background.
        when(item.itemId){
            1 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_announcements)
            2 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_homework)
            3 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_attendance)
            4 -> itemIcon?.setBackgroundResource(R.mipmap.home_icon_looking_students)
            5 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_curriculum_course)
            6 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_student_achievement)
            7 -> itemIcon?.setBackgroundResource(R.mipmap.home_btn_students_commen)
            8 -> itemIcon?.setBackgroundResource(R.mipmap.home_icon_guide)
        }

    }

}
