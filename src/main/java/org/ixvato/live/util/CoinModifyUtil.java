/*
 * Adds a signed amount to the coin count stored under "coinnum" in the private "mcc" preferences,
 * starting from 0 if unset; for example, a stored 10 plus -3 saves 7.
 */
package org.ixvato.live.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CoinModifyUtil {
    public static void modifyCoin(Context context, int coin) {
        SharedPreferences preferences=context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        int coinNum=preferences.getInt("coinnum", 0)+coin;
        editor.putInt("coinnum", coinNum);
        editor.apply();
    }
}
