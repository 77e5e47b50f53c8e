/*
 * Subclass with no members of its own; all behavior comes from WBShareCallBackActivity.
 */
package org.ixvato.live;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
