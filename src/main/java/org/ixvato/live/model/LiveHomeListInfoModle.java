/*
 * One live list entry: the room info, its sort value and its expiry.
 */
package org.ixvato.live.model;

public class LiveHomeListInfoModle {

	private LiveInfo liveinfo;
	private long sortvalue;

	/**
	 * When rebuilt from the database this holds the absolute expiry in milliseconds written by
	 * saveLiveHomeList.
	 */
	private long expirestime;
	public long getExpirestime() {
		return expirestime;
	}

	public LiveInfo getLiveinfo() {
		return liveinfo;
	}

	public long getSortvalue() {
		return sortvalue;
	}

	public void setExpirestime(long expirestime) {
		this.expirestime = expirestime;
	}

	public void setLiveinfo(LiveInfo liveinfo) {
		this.liveinfo = liveinfo;
	}

	public void setSortvalue(long sortvalue) {
		this.sortvalue = sortvalue;
	}

}
