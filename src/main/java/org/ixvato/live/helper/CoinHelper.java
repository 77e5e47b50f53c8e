/*
 * Keeps the coin total as an int in the private "mcc" preferences file under the key "coinnum".
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Adds coins to the locally stored coin count.
 */
public class CoinHelper {
    public static void addCoins(Context context, int addCount) {
        SharedPreferences preferences = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key counts as 0 and a negative addCount subtracts. The int addition wraps past
        // Integer.MAX_VALUE. apply writes to disk asynchronously, but later reads see the new
        // value at once.
        editor.putInt("coinnum", preferences.getInt("coinnum", 0) + addCount);
        editor.apply();
    }
}
