/* Stand-in for the emojicon library (replacement): a TextView for text with emoji. The system font
 * draws the emoji, so it adds nothing to TextView. */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws no emoji image spans, unlike the library's view.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
