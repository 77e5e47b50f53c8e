/*
 * Holds a list of ContributeTopEntity entries and a long bean total, both set from outside;
 * totalbeannum is not derived from the list.
 */
package org.ixvato.live.model;

import java.util.List;

public class PresentListEntity {

    /**
     * May be null until set; the getter returns the same list instance that was stored.
     */
    private List<ContributeTopEntity> presentlist;
    private long totalbeannum;

    public List<ContributeTopEntity> getPresentlist() {
        return presentlist;
    }

    public long getTotalbeannum() {
        return totalbeannum;
    }

    public void setPresentlist(List<ContributeTopEntity> presentlist) {
        this.presentlist = presentlist;
    }

    public void setTotalbeannum(long totalbeannum) {
        this.totalbeannum = totalbeannum;
    }
}
