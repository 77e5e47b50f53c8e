/*
 * Combines an ExtrInfoEntity, a VirtualInfoEntity and a maximum money amount held as a String. The
 * String must be parsed before any arithmetic, and the nested objects stay null until set.
 */
package org.ixvato.live.model;

public class WithDrawEntity {

    private ExtrInfoEntity extrinfo;
    private String maxmoney;
    private VirtualInfoEntity virtualinfo;

    public ExtrInfoEntity getExtrinfo() {
        return extrinfo;
    }

    public String getMaxmoney() {
        return maxmoney;
    }

    public VirtualInfoEntity getVirtualinfo() {
        return virtualinfo;
    }

    public void setExtrinfo(ExtrInfoEntity extrinfo) {
        this.extrinfo = extrinfo;
    }

    public void setMaxmoney(String maxmoney) {
        this.maxmoney = maxmoney;
    }

    public void setVirtualinfo(VirtualInfoEntity virtualinfo) {
        this.virtualinfo = virtualinfo;
    }
}
