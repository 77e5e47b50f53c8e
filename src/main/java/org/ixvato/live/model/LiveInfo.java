package org.ixvato.live.model;

import java.io.Serializable;

/**
 * Cached in the database as Gson JSON inside LiveInfoModel. Renaming a field makes values in
 * already cached rows read back as defaults.
 */
public class LiveInfo implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable across builds.
	 */
	private static final long serialVersionUID = -4602326630407373273L;
	private String addtime;
	private String chatgroupid;
	// 1-正在直播 0-结束推流
	public static final int STATUS_LIVING_END = 0,
			STATUS_LIVING = 1;
	/**
	 * Holds STATUS_LIVING (1) while streaming and STATUS_LIVING_END (0) after streaming stops.
	 */
	private int isliving;
	private int liveincomebeannum;
	private String livedesc;
	/**
	 * Together with uid, this is used to find an already cached row for the same live.
	 */
	private String liveid;
	private String livelocation;
	private String playurl;
	private String pushliveurl;
	private int viewercount;
	/**
	 * A cached row is also matched by uid alone, so one user keeps a single cached live.
	 */
	private int uid;
	/**
	 * Must be non-null when saved. Its relation value becomes the database relation column, and a
	 * null here aborts saveLiveHomeList.
	 */
	private TutuUsers userinfo;

	/**
	 * Gets addtime.
	 *
	 * @return the value of addtime.
	 */
	public String getAddtime() {
		return addtime;
	}

	/**
	 * Gets chatgroupid.
	 *
	 * @return the value of chatgroupid.
	 */
	public String getChatgroupid() {
		return chatgroupid;
	}

	/**
	 * Gets isliving.
	 *
	 * @return the value of isliving.
	 */
	public int getIsliving() {
		return isliving;
	}

	/**
	 * Gets livedesc.
	 *
	 * @return the value of livedesc.
	 */
	public String getLivedesc() {
		return livedesc;
	}

	/**
	 * Gets liveid.
	 *
	 * @return the value of liveid.
	 */
	public String getLiveid() {
		return liveid;
	}

	/**
	 * Gets liveincomebeannum.
	 *
	 * @return the value of liveincomebeannum.
	 */
	public int getLiveincomebeannum() {
		return liveincomebeannum;
	}

	/**
	 * Gets livelocation.
	 *
	 * @return the value of livelocation.
	 */
	public String getLivelocation() {
		return livelocation;
	}

	/**
	 * Gets playurl.
	 *
	 * @return the value of playurl.
	 */
	public String getPlayurl() {
		return playurl;
	}

	/**
	 * Gets pushliveurl.
	 *
	 * @return the value of pushliveurl.
	 */
	public String getPushliveurl() {
		return pushliveurl;
	}

	/**
	 * Gets uid.
	 *
	 * @return the value of uid.
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * Gets userinfo.
	 *
	 * @return the value of userinfo.
	 */
	public TutuUsers getUserinfo() {
		return userinfo;
	}

	/**
	 * Gets viewercount.
	 *
	 * @return the value of viewercount.
	 */
	public int getViewercount() {
		return viewercount;
	}

	/**
	 * Sets addtime.
	 *
	 * @param addtime the value of addtime
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Sets chatgroupid.
	 *
	 * @param chatgroupid the value of chatgroupid
	 */
	public void setChatgroupid(String chatgroupid) {
		this.chatgroupid = chatgroupid;
	}

	/**
	 * Sets isliving.
	 *
	 * @param isliving the value of isliving
	 */
	public void setIsliving(int isliving) {
		this.isliving = isliving;
	}

	/**
	 * Sets livedesc.
	 *
	 * @param livedesc the value of livedesc
	 */
	public void setLivedesc(String livedesc) {
		this.livedesc = livedesc;
	}

	/**
	 * Sets liveid.
	 *
	 * @param liveid the value of liveid
	 */
	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	/**
	 * Sets liveincomebeannum.
	 *
	 * @param liveincomebeannum the value of liveincomebeannum
	 */
	public void setLiveincomebeannum(int liveincomebeannum) {
		this.liveincomebeannum = liveincomebeannum;
	}

	/**
	 * Sets livelocation.
	 *
	 * @param livelocation the value of livelocation
	 */
	public void setLivelocation(String livelocation) {
		this.livelocation = livelocation;
	}

	/**
	 * Sets playurl.
	 *
	 * @param playurl the value of playurl
	 */
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	/**
	 * Sets pushliveurl.
	 *
	 * @param pushliveurl the value of pushliveurl
	 */
	public void setPushliveurl(String pushliveurl) {
		this.pushliveurl = pushliveurl;
	}

	/**
	 * Sets uid.
	 *
	 * @param uid the value of uid
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Sets userinfo.
	 *
	 * @param userinfo the value of userinfo
	 */
	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * Sets viewercount.
	 *
	 * @param viewercount the value of viewercount
	 */
	public void setViewercount(int viewercount) {
		this.viewercount = viewercount;
	}
}
