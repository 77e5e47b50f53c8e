/*
 * Avatar clip layout: a full-size ClipZoomImageView child handles the image, and dispatchDraw
 * paints the mask and frame over it after the child is drawn. Both use the same 20 dp horizontal
 * padding, so the square drawn here matches the area the child clips. clip simply delegates to the
 * child.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 头像裁切：可缩放的图片，上面盖一层半透明遮罩和白色正方形裁切框
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private int horizontalPadding;
    private final Paint paint = new Paint();

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp converted to pixels, for example 60 px at density 3.0, and passed to the child so
        // both agree on the frame.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        zoomImageView = new ClipZoomImageView(context);
        zoomImageView.setHorizontalPadding(horizontalPadding);
        addView(zoomImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁切出框内的图片（可在子线程调用）
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask and frame end up on top of the image.
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The square's side is the width minus both paddings, centred vertically; for example,
        // width 1080, height 1920 and padding 60 give a side of 960 and a verticalPadding of 480.
        int clipSize = width - 2 * horizontalPadding;
        int verticalPadding = (height - clipSize) / 2;
        // 框外遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#aa000000"));
        // Four rectangles: full-width bands above and below the frame, then left and right strips
        // between them, so no area is darkened twice.
        canvas.drawRect(0, 0, width, verticalPadding, paint);
        canvas.drawRect(0, height - verticalPadding, width, height, paint);
        canvas.drawRect(0, verticalPadding, horizontalPadding, height - verticalPadding, paint);
        canvas.drawRect(width - horizontalPadding, verticalPadding, width, height - verticalPadding, paint);
        // 裁切框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The frame line is 2 raw pixels wide, not scaled by density.
        paint.setStrokeWidth(2);
        canvas.drawRect(horizontalPadding, verticalPadding, width - horizontalPadding,
                height - verticalPadding, paint);
    }
}
