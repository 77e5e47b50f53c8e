/*
 * Holds two independent RelationEntity lists, syncblackuserlist and syncfollowuserlist. The
 * setters store the given lists as they are, and either list may be null, so callers should check
 * before iterating.
 */
package org.ixvato.live.model;

import java.util.List;

public class RelationPackage {

    private List<RelationEntity> syncblackuserlist;
    private List<RelationEntity> syncfollowuserlist;

    public List<RelationEntity> getSyncblackuserlist() {
        return syncblackuserlist;
    }

    public List<RelationEntity> getSyncfollowuserlist() {
        return syncfollowuserlist;
    }

    public void setSyncblackuserlist(List<RelationEntity> syncblackuserlist) {
        this.syncblackuserlist = syncblackuserlist;
    }

    public void setSyncfollowuserlist(List<RelationEntity> syncfollowuserlist) {
        this.syncfollowuserlist = syncfollowuserlist;
    }
}
