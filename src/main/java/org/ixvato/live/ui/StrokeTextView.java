/*
 * TextView that first draws its text layout with a stroked paint in strokeColor, then lets
 * TextView draw the normal fill on top, so an outline shows around the glyphs.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用描边色画出文字轮廓，再画原文字，用于视频上方的昵称和礼物数量。
 */
public class StrokeTextView extends TextView {

    private int strokeColor = Color.BLACK;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels, for example 6 px on a screen with density 3.0.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            // 描边：TextView.onDraw 会重新设置画笔颜色，这里只需恢复画笔样式
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves to where TextView places its layout, so the outline lines up with the filled
            // text drawn later.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // FILL must be restored before super.onDraw, or the main text would also be drawn as
            // an outline.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
