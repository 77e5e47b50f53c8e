/*
 * User profile model shared across the app, with constants for auth state, account status, gender
 * and follow flags. Fields are plain values set through accessors. Only the auth flag is
 * normalized on write, and hasFollow turns a follow flag into a yes/no answer.
 */
package org.ixvato.live.model;

import java.io.Serializable;

public class BaseMccUser implements Serializable {
	private static final long serialVersionUID = -576598962222873145L;
	/**
	 * The isauth field only ever holds these two values, because setAuth maps everything else to
	 * AUTH_NO.
	 */
	public static final int AUTH_NO = 0, AUTH = 1;
	/**
	 * 账号状态
	 */
	public static final int ACCOUNT_STATUS_FROZEN = -1, // 冻结
			ACCOUNT_STATUS_NORMAL = 1, // 正常
	ACCOUNT_STATUS_BAN = -2;//封号
	/**
	 * 性别
	 */
	public static final int SEX_FEMALE = 0, SEX_MALE = 1;
	/**
	 * 关注标志常量
	 */
	public static final int FOLLOW_ALL = 3,
			FOLLOW_ALL_NO = 0,
			FOLLOW_HE_TO_ME = 1,
			FOLLOW_ME_TO_HE = 2,
			FOLLOW_SELF = 4;
    protected int uid;
    protected String nickname;
    protected String avatartime;
    protected String rctoken;//融云接口token
    protected String nicknamemd5;//昵称的Md5
    protected int gender;//性别 0-女 1-男
    protected int isauth;//是否认证 0-未认证 1-认证
    protected String authreason;//认证信息（认证描述）
    protected int richlevel;
    protected String sign;//签名
    protected String birthday;
    protected int status;// 1:正常  -1:冻结  -2:封号
    protected String addtime;
	/**
	 * LiveDbUtils copies this value into the relation column of each cached live row.
	 */
	private int relation;
	private String bindphone;//绑定的手机号
	protected int userauth;

	/**
	 * True only when the current user follows the other one, i.e. flag 2 (FOLLOW_ME_TO_HE) or 3
	 * (FOLLOW_ALL). Flag 1 (only they follow me) gives false, as do 0 and 4.
	 */
	public static boolean hasFollow(int follow) {
		return follow == FOLLOW_ME_TO_HE || follow == FOLLOW_ALL;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getAuthreason() {
		return authreason;
	}

	public String getAvatartime() {
		return avatartime;
	}

	public String getBindphone() {
		return bindphone;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNicknamemd5() {
		return nicknamemd5;
	}

	public String getRctoken() {
		return rctoken;
	}

	public int getRelation() {
		return relation;
	}

	public int getRichlevel() {
		return richlevel;
	}

	public String getSign() {
		return sign;
	}

	public int getStatus() {
		return status;
	}

	public int getUid() {
		return uid;
	}

	public int getUserauth() {
		return userauth;
	}

	/**
	 * Compares with AUTH (1); because setAuth only stores 0 or 1, this is the full check.
	 */
	public boolean isAuth() {
		return isauth == AUTH;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Any input other than AUTH is stored as AUTH_NO: setAuth(1) keeps 1, while setAuth(2) or
	 * setAuth(-1) both store 0.
	 */
	public void setAuth(int auth) {
		switch (auth) {
			case AUTH:
				isauth = auth;
				break;
			default:
				isauth = AUTH_NO;
				break;
		}
	}

	public void setAuthreason(String authreason) {
		this.authreason = authreason;
	}

	public void setAvatartime(String avatartime) {
		this.avatartime = avatartime;
	}

	public void setBindphone(String bindphone) {
		this.bindphone = bindphone;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNicknamemd5(String nicknamemd5) {
		this.nicknamemd5 = nicknamemd5;
	}

	public void setRctoken(String rctoken) {
		this.rctoken = rctoken;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRichlevel(int richlevel) {
		this.richlevel = richlevel;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserauth(int userauth) {
		this.userauth = userauth;
	}

	/**
	 * bindphone and userauth are not included in this string.
	 */
	@Override
	public String toString() {
		return "BaseMccUser{" +
				"uid=" + uid +
				", nickname='" + nickname + '\'' +
				", avatartime='" + avatartime + '\'' +
				", rctoken='" + rctoken + '\'' +
				", nicknamemd5='" + nicknamemd5 + '\'' +
				", gender=" + gender +
				", isauth=" + isauth +
				", authreason='" + authreason + '\'' +
				", richlevel=" + richlevel +
				", sign='" + sign + '\'' +
				", birthday='" + birthday + '\'' +
				", status=" + status +
				", addtime='" + addtime + '\'' +
				", relation=" + relation +
				'}';
	}
}
