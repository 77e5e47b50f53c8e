/*
 * Root layout that turns changes in its own height into keyboard show or hide callbacks for a
 * single listener.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 直播间根布局：窗口为 adjustResize 时，根据自身高度变化判断软键盘弹出或收起
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    private OnKeyboardStateChangedListener listener;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度变小为软键盘弹出，变大为收起；offset 为高度的变化量
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onVisibilityChanged(h < oldh, oldh - h);
        }
    }

    public interface OnKeyboardStateChangedListener {
        void onVisibilityChanged(boolean visible, int offset);
    }
}
