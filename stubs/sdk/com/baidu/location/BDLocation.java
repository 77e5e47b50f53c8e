/* Stand-in for the Baidu location SDK (plain, device): one location result. The stand-in only ever
 * makes failed fixes (TypeCriteriaException: no positioning source, no city). */
package com.baidu.location;

public class BDLocation {

    /** No positioning source could be used (no GPS, Wi-Fi or cell data). */
    public static final int TypeCriteriaException = 62;
    /** The location server failed. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final String city;

    /**
     * Package-private here, unlike the SDK's public constructor, so only LocationClient makes
     * fixes.
     */
    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
