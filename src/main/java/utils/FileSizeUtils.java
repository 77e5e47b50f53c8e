/*
 * Formats a byte count in KB, MB or GB, moving up a unit only when the value reaches 1024, so
 * 1048575 bytes still gives 1024KB.
 */
package utils;

import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * 字节数格式化，如 "0KB"、"1.5MB"
     */
    public static String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            return new DecimalFormat("0.#").format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return new DecimalFormat("0.#").format(mb) + "MB";
        }
        return new DecimalFormat("0.##").format(mb / 1024) + "GB";
    }
}
