/*
 * Lists contacts under letter headers, with an icon telling parents from teachers. A row's section
 * is the character code of the first letter of its sort letters, and the header is shown only on
 * the first row whose letter matches that code, so contacts sharing a letter are expected to be
 * adjacent. updateListView swaps in a new list and refreshes the view.
 */
package com.ralnerix.weijiaxiao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralnerix.weijiaxiao.R;
import com.ralnerix.weijiaxiao.databean.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context mContext;
	/**
	 * Index 0 is the parent icon and index 1 the teacher icon, so getIsTeacher must return 0 or 1.
	 */
	private static int[] imageId=new int[]{R.mipmap.parents_image,R.mipmap.teacher_image};

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.list_address_book, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.line = view.findViewById(R.id.line);
			viewHolder.contactIsTeacher = (ImageView) view.findViewById(R.id.contactIsTeacher);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// Example with letters A, A, B: position 2 has section 66, getPositionForSection(66)
			// returns 2, so the header "B" shows; position 1 gives 0, so its header is hidden.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			// GONE rather than INVISIBLE so non-first rows take no header space. The call is also
			// needed because a recycled view may still show a header.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());
		viewHolder.contactIsTeacher.setImageResource(imageId[list.get(position).getIsTeacher()]);

		return view;

	}

	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView contactIsTeacher;
		View line;
	}

	
	/**
	 * Returns the first character as an int, so sort letters "A" give section 65.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		try {
			// Scans from the start on every call, so each getView costs time linear in the list
			// size. Returns -1 when no row matches or an exception is caught.
			for (int i = 0; i < this.getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	
	/**
	 * Trims the text and returns its first character in upper case if it is A to Z, else "#": "
	 * zhang" gives "Z", a Chinese name gives "#". Text that is empty after trimming throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	
	/**
	 * No section labels are provided; only the position and section mapping is used.
	 */
	public Object[] getSections() {
		return null;
	}
}
