/*
 * Wraps an array so WheelView can count the items and get each one's toString text; an index
 * outside the array returns null.
 */
package com.peltera.NewestGps2013_Baidu_JM.WheelView;

/**
 * 滚轮的数组适配器
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> {

	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
