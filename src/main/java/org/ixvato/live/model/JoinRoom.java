/*
 * Join-room payload: the inherited join system message plus the LiveInfo of the room joined.
 */
package org.ixvato.live.model;

import java.io.Serializable;

public class JoinRoom extends JoinRoomMsg implements Serializable{
	private static final long serialVersionUID = 6688387350221910538L;
	private LiveInfo liveinfo;

	public LiveInfo getLiveinfo() {
		return liveinfo;
	}

	public void setLiveinfo(LiveInfo liveinfo) {
		this.liveinfo = liveinfo;
	}
}
