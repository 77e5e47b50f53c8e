/*
 * Serializable holder for a server time and a list of PresentEntity items, both set from outside.
 */
package org.ixvato.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * 同步礼物列表
 */
public class SyncPresentList implements Serializable {

    /**
     * A fixed version id keeps serialized forms compatible across edits to this class; changing it
     * makes older serialized instances unreadable.
     */
    private static final long serialVersionUID = -756559075175711841L;

    private long servertime;
    private List<PresentEntity> giftlist;

    public long getServertime() {
        return servertime;
    }

    public List<PresentEntity> getGiftlist() {
        return giftlist;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setGiftlist(List<PresentEntity> giftlist) {
        this.giftlist = giftlist;
    }
}
