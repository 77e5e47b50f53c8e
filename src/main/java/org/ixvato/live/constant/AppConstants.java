/*
 * Shared constants for the app: numeric codes, live-room roles, host and avatar addresses,
 * message-type strings, broadcast and intent action names, a poll interval and a no-network code.
 * The Integer codes and role values are final, but the String fields and the int fields are static
 * and not final, so any code can reassign them at runtime.
 */
package org.ixvato.live.constant;

public class AppConstants {

	public static final Integer CODE_0 = 0;
	public static final Integer CODE_1 = 1;
	public static final Integer CODE_2 = 2;
	public static final Integer CODE_3 = 3;
	public static final Integer CODE_4 = 4;
	public static final Integer CODE_5 = 5;
	public static final Integer CODE_6 = 6;
	
	/**
	 * Role of the local user in a live room: 0 for a viewer, 1 for an anchor.
	 */
	public static final Integer LIVE_TYPE_VIEWER = 0;
	public static final Integer LIVE_TYPE_ANCHOR = 1;
	
	public static String HOST = "live.example";
	public static String AVATAR_BASE_URL = "http://avatar.example";// 头像地址
	public static String TYPE_COMMENT = "comment";
	public static String TYPE_MESSAGE = "message";
	public static String TYPE_SYS_TOPIC_DETAIL = "systopicdetail";
	public static String TYPE_SYS_HTTP = "syshttp";
	public static String TYPE_TOPIC_AT_USER = "topicatuser";
	public static String TYPE_FOLLOW = "follow";// 关注
	public static String TYPE_REPLY_COMMENT = "replycomment";// 评论
	public static String TYPE_SYS_USER_HOMEPAGE = "sysuserhomepage";
	public static String TYPE_SYS_HUATI = "syshuati";
	public static String TYPE_PUBLISH_LIVE = "publishlive";// 发布直播
	public static String BROADCAST_RECEIVER_NAME = "LiveInfoSQLiteDataBroadcastReceiver";
	
	/**
	 * Poll interval in milliseconds: 20000 is 20 seconds.
	 */
	public static int POLL_INTERVAL_MS = 20000; 
	
	/**
	 * TYPE_MESSAGE_SECOND, TYPE_SYS_USER_HOMEPAGE_SECOND and TYPE_SYS_HTTP_SECOND hold the same
	 * strings as TYPE_MESSAGE, TYPE_SYS_USER_HOMEPAGE and TYPE_SYS_HTTP, so an equals() check
	 * cannot tell the paired names apart.
	 */
	public static String TYPE_MESSAGE_SECOND = "message";
	public static String TYPE_SYS_LIVE_DETAIL = "syslivedetail";
	public static String TYPE_SYS_USER_HOMEPAGE_SECOND ="sysuserhomepage";
	public static String TYPE_SYS_HTTP_SECOND ="syshttp";
	
	public static String ACTION_UPDATE_USERINFO = "intent_update_userinfo";
	public static String ACTION_VERIFY_USERINFO = "intent_verify_userinfo";
	
	/**
	 * Unlike the boxed CODE_ values above, this is a plain int.
	 */
	public static int CODE_NO_NETWORK = 500;
}
