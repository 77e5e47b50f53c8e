/* Stand-in for the Baidu location SDK (plain, device): the listener LocationClient reports to. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
