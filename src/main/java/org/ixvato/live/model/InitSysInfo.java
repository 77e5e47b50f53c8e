/*
 * Startup system info: an Android version block, the server time, the allowed login and pay types,
 * and the server update times of the synced lists. The two nested types are non-static inner
 * classes, so creating one with new needs an enclosing InitSysInfo instance.
 */
package org.ixvato.live.model;

public class InitSysInfo {
	private VersionInfo adrversioninfo;
	private long servertime;
	/**
	 * The getters return these arrays themselves, so changes made by a caller show up here.
	 */
	private String[] logintypelist;

	private String[] paytypelist;

	public VersionInfo getAdrversioninfo() {
		return adrversioninfo;
	}

	public String[] getLogintypelist() {
		return logintypelist;
	}

	public String[] getPaytypelist() {
		return paytypelist;
	}

	public long getServertime() {
		return servertime;
	}

	public ServerTime getSyncdataserveruptime() {
		return syncdataserveruptime;
	}

	public void setAdrversioninfo(VersionInfo adrversioninfo) {
		this.adrversioninfo = adrversioninfo;
	}

	public void setLogintypelist(String[] logintypelist) {
		this.logintypelist = logintypelist;
	}

	public void setPaytypelist(String[] paytypelist) {
		this.paytypelist = paytypelist;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setSyncdataserveruptime(ServerTime syncdataserveruptime) {
		this.syncdataserveruptime = syncdataserveruptime;
	}

	/**
	 * Declared after its accessors; field order here has no effect on behavior.
	 */
	private ServerTime syncdataserveruptime;

	/**
	 * Holds one update time per synced list (black list, follow list, gift list), each as a long.
	 */
	public class ServerTime{
		private long blackuserlist;
		private long followuserlist;
		private long giftlist;

		public long getBlackuserlist() {
			return blackuserlist;
		}

		public long getFollowuserlist() {
			return followuserlist;
		}

		public long getGiftlist() {
			return giftlist;
		}

		public void setBlackuserlist(long blackuserlist) {
			this.blackuserlist = blackuserlist;
		}

		public void setFollowuserlist(long followuserlist) {
			this.followuserlist = followuserlist;
		}

		public void setGiftlist(long giftlist) {
			this.giftlist = giftlist;
		}
	}

	/**
	 * Version data: download link, auto-update flag, force-update version, current version and
	 * description text.
	 */
	public class VersionInfo{
		private String apkdownurl;
		private int autoupdate;
		private String forceupdateversion;

		public String getApkdownurl() {
			return apkdownurl;
		}

		public int getAutoupdate() {
			return autoupdate;
		}

		public String getForceupdateversion() {
			return forceupdateversion;
		}

		public String getNowversion() {
			return nowversion;
		}

		public String getVertiondesc() {
			return vertiondesc;
		}

		public void setApkdownurl(String apkdownurl) {
			this.apkdownurl = apkdownurl;
		}

		public void setAutoupdate(int autoupdate) {
			this.autoupdate = autoupdate;
		}

		public void setForceupdateversion(String forceupdateversion) {
			this.forceupdateversion = forceupdateversion;
		}

		public void setNowversion(String nowversion) {
			this.nowversion = nowversion;
		}

		public void setVertiondesc(String vertiondesc) {
			this.vertiondesc = vertiondesc;
		}

		/**
		 * These two fields back getNowversion and getVertiondesc declared above.
		 */
		private String nowversion;
		private String vertiondesc;
	}

}
