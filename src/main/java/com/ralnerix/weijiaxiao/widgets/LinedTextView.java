/*
 * TextView that draws a light grey rule 1px below the baseline of each text line, across that
 * line's bounds. The rules are painted before the text so the glyphs sit on top, and the Rect is
 * reused so that drawing allocates nothing.
 */
package com.ralnerix.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 作业本样式的文本：每一行文字下面画一条横线。
 */
public class LinedTextView extends TextView {

    private Rect mRect;
    private Paint mPaint;

    public LinedTextView(Context context) {
        this(context, null);
    }

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFCCCCCC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        for (int i = 0; i < count; i++) {
            // getLineBounds fills mRect with the box of line i and returns that line's baseline.
            int baseline = getLineBounds(i, mRect);
            canvas.drawLine(mRect.left, baseline + 1, mRect.right, baseline + 1, mPaint);
        }
        super.onDraw(canvas);
    }
}
