/*
 * Returns the given text unchanged, as the same object; null comes back as null.
 */
package utils;

import android.content.Context;

public class SpanUtil {

    /**
     * 表情是 Unicode 字符，文字原样显示；输入里的链接 span 保留
     */
    public static CharSequence toSpannable(Context context, CharSequence text) {
        return text;
    }
}
