/* Stand-in for the Umeng feedback SDK (replacement): the package its resources are looked up in. */
package com.umeng.fb.util;

public class Res {

    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
