/* Stand-in for the emojicon library (replacement): an EditText for text with emoji. The system
 * font draws the emoji, so it adds nothing to EditText. */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Draws no emoji image spans, unlike the library's view.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
