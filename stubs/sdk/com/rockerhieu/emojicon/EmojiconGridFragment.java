/* Stand-in for the emojicon library (replacement): holds the listener that an emoji tap in the
 * grid goes to (the hosting activity implements it). The grid itself is in EmojiconsFragment. */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Not a Fragment, unlike the library's.
 */
public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
