/*
 * One entry of a black list: a flag string plus the user it refers to.
 */
package org.ixvato.live.model;

public class BlackListInfo {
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
