package org.ixvato.live.model;

import java.util.List;

/**
 * 房间成员信息
 */
public class LiveRoomMember {
	/**
	 * The members returned in this response. total is a separate value from the server, not
	 * derived from this list.
	 */
	private List<LiveRoomUser> list;
	private int total;
	private int incomebeannum;
	/**
	 * Separate user record carried alongside the member list.
	 */
	private TutuUsers liveroomuserinfo;

	/**
	 * Returns incomebeannum.
	 *
	 * @return the value of incomebeannum.
	 */
	public int getIncomebeannum() {
		return incomebeannum;
	}

	/**
	 * Returns list.
	 *
	 * @return the value of list.
	 */
	public List<LiveRoomUser> getList() {
		return list;
	}

	/**
	 * Returns liveroomuserinfo.
	 *
	 * @return the value of liveroomuserinfo.
	 */
	public TutuUsers getLiveroomuserinfo() {
		return liveroomuserinfo;
	}

	/**
	 * Returns total.
	 *
	 * @return the value of total.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Sets incomebeannum.
	 *
	 * @param incomebeannum the value of incomebeannum
	 */
	public void setIncomebeannum(int incomebeannum) {
		this.incomebeannum = incomebeannum;
	}

	/**
	 * Sets list.
	 *
	 * @param list the value of list
	 */
	public void setList(List<LiveRoomUser> list) {
		this.list = list;
	}

	/**
	 * Sets liveroomuserinfo.
	 *
	 * @param liveroomuserinfo the value of liveroomuserinfo
	 */
	public void setLiveroomuserinfo(TutuUsers liveroomuserinfo) {
		this.liveroomuserinfo = liveroomuserinfo;
	}

	/**
	 * Sets total.
	 *
	 * @param total the value of total
	 */
	public void setTotal(int total) {
		this.total = total;
	}


	/**
	 * Static, so Gson and callers can create it without an enclosing LiveRoomMember.
	 */
	public static class LiveRoomUser{
		private String listflag;
		private TutuUsers userinfo;

		public String getListflag() {
			return listflag;
		}

		public TutuUsers getUserinfo() {
			return userinfo;
		}

		public void setListflag(String listflag) {
			this.listflag = listflag;
		}

		public void setUserinfo(TutuUsers userinfo) {
			this.userinfo = userinfo;
		}
	}
}
