/*
 * Draws a vertical column of adapter strings centred on currentItem and changes the selection as
 * the finger drags. The setters store state and request a redraw. onMeasure sizes the view from
 * the row height, and onDraw maps each visible row through itemAt. onTouchEvent turns the drag
 * distance into whole-row steps through scrollBy and keeps the leftover in dragOffset, so the text
 * follows the finger.
 */
package com.peltera.NewestGps2013_Baidu_JM.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示若干行，中间一行为当前项，上下拖动切换
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean isCyclic;
	private int currentItem;
	private String label;

	private Paint itemPaint;
	private Paint currentPaint;
	private float lastY;
	/**
	 * Pixels dragged since the last whole-row step; it stays between -itemHeight and +itemHeight
	 * during a move and is reset to 0 on down, up and cancel.
	 */
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Because this resets the index to 0, call setCurrentItem after setAdapter, and after
		// setCyclic if the index may be out of range.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * 设置当前项；循环滚轮超出范围时取模，否则忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private float itemHeight() {
		// Each row is twice the text size: 18 sp at a scale of 2 gives 36 px text and 72 px rows.
		return itemPaint.getTextSize() * 2;
	}

	private String itemAt(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic || count == 0) {
				return null;
			}
			// Wraps in both directions: with 10 items, 12 becomes 2, and -1 stays -1 after the
			// modulo and then becomes 9.
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 72 px rows and 5 visible items this asks for 360 px, and resolveSize caps or
		// overrides that per the parent's spec.
		int height = (int) (itemHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// Integer halving means an even count draws one extra row: 4 visible items give half 2 and
		// rows -2 to 2.
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			String text = itemAt(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			// Row i sits i rows from the centre, shifted by the live drag; adding a third of the
			// text size lowers the baseline so the glyphs sit near the row's centre line.
			float y = centerY + i * h + dragOffset + itemPaint.getTextSize() / 3;
			canvas.drawText(text, x, y, i == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			// Returning true on down is what makes the view receive the move and up events that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			float h = itemHeight();
			//每拖过一行，当前项移动一格
			while (dragOffset >= h) {
				scrollBy(-1);
				dragOffset -= h;
			}
			while (dragOffset <= -h) {
				scrollBy(1);
				dragOffset += h;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * This private one-argument method moves the selection, unlike View.scrollBy(int, int). Cyclic
	 * wheels wrap through setCurrentItem; other wheels ignore steps past either end.
	 */
	private void scrollBy(int items) {
		int count = adapter.getItemsCount();
		int index = currentItem + items;
		if (isCyclic) {
			setCurrentItem(index);
		} else if (index >= 0 && index < count) {
			currentItem = index;
		}
	}
}
