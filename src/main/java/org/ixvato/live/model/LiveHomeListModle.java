/*
 * Live home page response: banners, the live room list, full-screen count, server time and cache
 * expiry.
 */
package org.ixvato.live.model;

import java.util.List;

public class LiveHomeListModle {

	private List<HomeBannerlist> bannerlist;
	/**
	 * saveLiveHomeList treats this as seconds: it multiplies by 1000 and adds the current time to
	 * get each row's expiry.
	 */
	private long expirestime;
	private int fullscreenlivecount;
	/**
	 * saveLiveHomeList walks this list entry by entry; a null list throws there and the save is
	 * abandoned.
	 */
	private List<LiveHomeListInfoModle> livelist;
	/**
	 * Kept as a String here, unlike the long servertime in InitSysInfo.
	 */
	private String servertime;

	public List<HomeBannerlist> getBannerlist() {
		return bannerlist;
	}

	public long getExpirestime() {
		return expirestime;
	}

	public int getFullscreenlivecount() {
		return fullscreenlivecount;
	}

	public List<LiveHomeListInfoModle> getLivelist() {
		return livelist;
	}

	public String getServertime() {
		return servertime;
	}

	public void setBannerlist(List<HomeBannerlist> bannerlist) {
		this.bannerlist = bannerlist;
	}

	public void setExpirestime(long expirestime) {
		this.expirestime = expirestime;
	}

	public void setFullscreenlivecount(int fullscreenlivecount) {
		this.fullscreenlivecount = fullscreenlivecount;
	}

	public void setLivelist(List<LiveHomeListInfoModle> livelist) {
		this.livelist = livelist;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

}
