/*
 * Empty FragmentActivity base that adds no behaviour of its own.
 */
package org.ixvato.live.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
