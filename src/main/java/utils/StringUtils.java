/*
 * String helpers that accept null: an escape decoder for logs, a null-to-empty conversion, and a
 * length that counts null as 0.
 */
package utils;

public class StringUtils {

    /**
     * 日志用：把 Unicode 转义（反斜杠 u 加四位十六进制）还原成文字
     */
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // The check i + 5 < length ensures all six escape characters exist. Digits that don't
            // parse leave the backslash in place and decoding carries on, so a backslash, u and
            // ZZZZ stay as they are.
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static int measureLength(String text) {
        return text == null ? 0 : text.length();
    }
}
