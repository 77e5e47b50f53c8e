/*
 * Container for a list of black-list entries; the list is stored and returned as given.
 */
package org.ixvato.live.model;

import java.util.List;

public class BlackUserList {
    private List<BlackListInfo> blackuserlist;

    public List<BlackListInfo> getBlackuserlist() {
        return blackuserlist;
    }

    public void setBlackuserlist(List<BlackListInfo> blackuserlist) {
        this.blackuserlist = blackuserlist;
    }
}
