/*
 * Shows an image under a centred square crop box and lets the user pinch, drag and double-tap it
 * while keeping the box covered. On the first global layout after an image is set, onGlobalLayout
 * fits the image so it just covers the box and derives the zoom limits from that fit. Every
 * gesture then edits the shared scaleMatrix, runs checkBorder to pull the image back over the box,
 * and applies the matrix with setImageMatrix. clip() renders the view and cuts out the box.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，裁切框为居中的正方形（左右各留 horizontalPadding）
 * 图片始终铺满裁切框；双击在 midScale 与 initScale 之间切换
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zoom levels are absolute matrix scales; onGlobalLayout resets them to 2x and 4x of
     * initScale, so these values hold only until the first fit.
     */
    static float midScale = 2.0f;
    private float maxScale = 4.0f;
    float initScale = 1.0f;
    boolean isAutoScale;

    /**
     * True until onGlobalLayout has fitted the current image; setImageBitmap sets it again so each
     * new image is fitted exactly once.
     */
    private boolean once = true;
    private final float[] matrixValues = new float[9];
    private final Matrix scaleMatrix = new Matrix();
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    /**
     * Must be set before the first layout, because onGlobalLayout derives clipSize and
     * verticalPadding from it only while once is true.
     */
    private int horizontalPadding;
    private int verticalPadding;

    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this));
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Reads the x scale of the matrix; the code only applies uniform scales and translations, so
     * this is the zoom of the image.
     */
    public final float getScale() {
        scaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // 新图片在下次布局时重新铺满裁切框
        once = true;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered for as long as the view is attached; onDetachedFromWindow removes it again so
        // the observer keeps no reference after detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Drawable d = getDrawable();
        if (!once || d == null || getWidth() == 0) {
            return;
        }
        once = false;
        int width = getWidth();
        int height = getHeight();
        // Example: width 1080, height 1920 and horizontalPadding 40 give clipSize 1000 and
        // verticalPadding 460; a 2000 x 1000 image gets scale max(0.5, 1.0) = 1.0, so its height
        // fills the box and its width overhangs. The drawable must report a positive intrinsic
        // size.
        int clipSize = width - 2 * horizontalPadding;
        verticalPadding = (height - clipSize) / 2;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // 缩放到刚好盖住裁切框
        float scale = Math.max(clipSize * 1.0f / dw, clipSize * 1.0f / dh);
        initScale = scale;
        midScale = scale * 2;
        maxScale = scale * 4;
        scaleMatrix.reset();
        // Translate first so the image centre sits on the view centre, then scale about that
        // centre so the image stays centred.
        scaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        scaleMatrix.postScale(scale, scale, width / 2f, height / 2f);
        setImageMatrix(scaleMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Drawable d = getDrawable();
        if (d == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Only zooms in while below maxScale and out while above initScale, and the factor is then
        // clamped so one step can't cross a limit. Example: scale 3.8, maxScale 4 and factor 1.1
        // would give 4.18, so factor becomes 4 / 3.8 and the result is exactly 4.
        if ((scale < maxScale && factor > 1.0f) || (scale > initScale && factor < 1.0f)) {
            if (factor * scale < initScale) {
                factor = initScale / scale;
            }
            if (factor * scale > maxScale) {
                factor = maxScale / scale;
            }
            scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(scaleMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed double tap ends here, so neither the scale detector nor the drag code sees
        // that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleGestureDetector.onTouchEvent(event);

        // 多指时取各点的中心
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // When a finger is added or lifted the centroid jumps; resetting the last point turns that
        // move into a zero-length drag.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    // The centroid shift also pans during a pinch, so two fingers move and zoom
                    // the image together.
                    scaleMatrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(scaleMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero differs from any real pointer count, so the next gesture starts with a
                // fresh last point.
                lastPointerCount = 0;
                break;
        }
        // Always true so the view keeps receiving the rest of the gesture.
        return true;
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            scaleMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 移动或缩放后，让图片仍盖住裁切框
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        // Example: horizontalPadding 40 and rect.left 60 give deltaX -20, which moves the left
        // edge back onto the box edge.
        if (rect.left > horizontalPadding) {
            deltaX = horizontalPadding - rect.left;
        }
        if (rect.right < width - horizontalPadding) {
            deltaX = width - horizontalPadding - rect.right;
        }
        if (rect.top > verticalPadding) {
            deltaY = verticalPadding - rect.top;
        }
        if (rect.bottom < height - verticalPadding) {
            deltaY = height - verticalPadding - rect.bottom;
        }
        scaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 裁切框内的图片
     */
    public Bitmap clip() {
        // Needs a laid-out view: width and height must be non-zero and clipSize no larger than
        // height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int clipSize = getWidth() - 2 * horizontalPadding;
        return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding, clipSize, clipSize);
    }

    /**
     * 逐帧缩放到 targetScale（以 x, y 为中心），结束时清除 isAutoScale
     */
    class AutoScaleRunnable implements Runnable {
        /**
         * Per-frame scale factors, 7% bigger or smaller on each step, with steps posted 16 ms
         * apart.
         */
        static final float BIGGER = 1.07f;
        static final float SMALLER = 0.93f;
        private final float targetScale;
        private final float x;
        private final float y;
        private final float step;

        AutoScaleRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
            // The direction is fixed when the runnable is built, from the scale at that moment.
            this.step = getScale() < targetScale ? BIGGER : SMALLER;
        }

        @Override
        public void run() {
            scaleMatrix.postScale(step, step, x, y);
            checkBorder();
            setImageMatrix(scaleMatrix);
            float current = getScale();
            // Keeps stepping while short of the target; once past it, one correcting scale lands
            // exactly on it. Example: going from 1.0 towards 2.0, ten steps reach about 1.967 and
            // the eleventh about 2.105, so last is about 0.95.
            if ((step > 1f && current < targetScale) || (step < 1f && current > targetScale)) {
                postDelayed(this, 16);
            } else {
                float last = targetScale / current;
                scaleMatrix.postScale(last, last, x, y);
                checkBorder();
                setImageMatrix(scaleMatrix);
                isAutoScale = false;
            }
        }
    }
}
