/*
 * A central table of server endpoint URLs. Every address except AVATAR_DOMAIN is DOMAIN followed
 * by a path, grouped by first segment into live, user, follow, gift, pay, extract, common, static,
 * sso and sync. All are compile-time String constants, so Java inlines them into the classes that
 * use them. Changing a value therefore needs those classes rebuilt too.
 */
package org.ixvato.live.http;

public class ConstantURL {
    /**
     * This is the base for every other constant here except AVATAR_DOMAIN, so changing it moves
     * all derived endpoints at once.
     */
    public static final String DOMAIN = "https://liveapi.example";                   	//接口域名
    /**
     * A standalone host with its own scheme, not built from DOMAIN, so it does not follow DOMAIN
     * changes.
     */
    public static final String AVATAR_DOMAIN = "http://avatar.liveapi.example";              //用户头像域名
    /**
     * These two are directory prefixes ending in a slash, rather than endpoint scripts like the
     * rest.
     */
    public static final String GIFT_PIC = DOMAIN + "/autopic/giftpic/";                     //礼物图片目录
    public static final String RICH_LEVEL_ICON = DOMAIN + "/autopic/richlevelicon/";        //星际等级页的图标

    public static final String HOME_LIVE_LIST = DOMAIN + "/live/getlivelist.php";                             //首页直播列表
    public static final String USERINFO_VERIFY = DOMAIN + "/user/getuserinfo.php";                            //初始化用户信息
    public static final String SETUSERINFO_URL = DOMAIN + "/user/setuserinfo.php";                            //修改用户信息
    public static final String CHECK_CAN_LIVE = DOMAIN + "/live/checkcanlive.php";                            //检测直播认证
    public static final String JOIN_LIVE_ROOM = DOMAIN + "/live/joinliveroom.php";                            //进入房间
    public static final String EXIT_LIVE_ROOM = DOMAIN + "/live/exitliveroom.php";                            //离开房间
    public static final String SHARE_CALLBACK = DOMAIN + "/user/sharelive.php";                               //分享直播间回调
    public static final String LIVE_CHAT_STATUS = DOMAIN + "/live/setlivechatstatus.php";                     //公屏开关接口
    public static final String GET_LIVE_SUMMARY_INFO = DOMAIN + "/live/getlivesummaryinfo.php";               //直播间房间信息
    public static final String PUBLISH_LIVE = DOMAIN + "/live/publishlive.php";                               //发布直播
    public static final String FOLLOWLIST = DOMAIN + "/follow/getfollowlist.php";                             //关注列表
    public static final String FANSLIST = DOMAIN + "/follow/getfanslist.php";                                 //粉丝列表
    public static final String INCOMELIST = DOMAIN + "/user/getuserpresentlist.php";                          //收入列表
    public static final String ADDFOLLOW = DOMAIN + "/follow/addfollow.php";                                  //关注接口
    public static final String DELFOLLOW = DOMAIN + "/follow/delfollow.php";                                  //取消关注接口
    public static final String GIFT_PRESENT = DOMAIN + "/gift/giftpresent.php";                               //赠送礼物接口
    /**
     * Three endpoints under pay/; only COIN_PRICE carries a note.
     */
    public static final String COIN_PRICE = DOMAIN + "/pay/getcoinbuylist.php";                                 //充值单价
    public static final String LIVEPAY_CHARGE = DOMAIN + "/pay/livepaycharge.php";
    public static final String COIN_BUY_LIST = DOMAIN + "/pay/getmybuylist.php";
    public static final String BLACKLIST = DOMAIN + "/user/getblackuserlist.php";                             //黑名单列表
    public static final String ADD_BLACKLIST = DOMAIN + "/user/addblackuser.php";                             //移进黑名单
    public static final String DELETE_BLACKLIST = DOMAIN + "/user/delblackuser.php";                          //移出黑名单
    public static final String INITSYSINFO = DOMAIN + "/user/initsysinfo.php";                                //初始化系统信息
    /**
     * This uses the same path as INCOMELIST, so both names reach one script.
     * REQUST_LIVE_CONTRIBUTE_URL is the counterpart under live/.
     */
    public static final String REQUST_USER_CONTRIBUTE_URL = DOMAIN + "/user/getuserpresentlist.php";          //贡献榜
    public static final String REQUST_LIVE_CONTRIBUTE_URL = DOMAIN + "/live/getlivepresentlist.php";          //贡献榜

    /**
     * The withdrawal endpoints all sit under extract/.
     */
    public static final String GETWITHDRAWINFO_URL = DOMAIN + "/extract/getextrinfo.php";                     //提现信息
    public static final String GETWITHDRAWCODE_URL = DOMAIN + "/extract/getphonecode.php";                    //提现短信验证
    public static final String GETWITHDRAWINFOTOTAL_URL = DOMAIN + "/extract/getmyextrtotal.php";            //提现金额统计
    public static final String REQUST_WITHDRAW_URL = DOMAIN + "/extract/userextraction.php";                  //提现
    public static final String GETWITHDRAWINFOLOG_URL = DOMAIN + "/extract/getmyextrlist.php";               //提现记录
    public static final String GETLEVELINFO_URL = DOMAIN + "/user/getlivelevel.php";                          //星际等级
    /**
     * USERPROTOCOL and SETTLEMENT_URL are static HTML pages under static/, unlike the .php
     * endpoints around them.
     */
    public static final String USERPROTOCOL = DOMAIN + "/static/agreement.html";                                //用户协议
    public static final String RICHRANKLIST = DOMAIN + "/common/richranklist.php";                            //娱乐明星
    public static final String STARRANKLIST = DOMAIN + "/common/starranklist.php";                            //人气主播
    public static final String REPORT_USER = DOMAIN + "/common/reportuser.php";                                //举报用户
    public static final String SETTLEMENT_URL = DOMAIN + "/static/settlement.html";                                //结算说明


    /**
     * Login endpoints sit under sso/, one per sign-in method, with GETVERIFYCODE and GETLIVESIGN
     * in the same segment further down.
     */
    public static final String PHONE_LOGIN = DOMAIN + "/sso/phonesmslogin.php";                              //手机登陆
    public static final String QQ_LOGIN = DOMAIN + "/sso/qqlogin.php";                                        //QQ登陆
    public static final String SINA_LOGIN = DOMAIN + "/sso/wblogin.php";                                       //新浪登陆
    public static final String WECHAT_LOGIN = DOMAIN + "/sso/wechatlogin.php";                                //微信登陆
    public static final String GET_LIVE_ROOM_MEMBERS = DOMAIN + "/live/getliveroommembers.php";               //直播间成员
    /**
     * The three sync/ endpoints carry no inline note; their script names are the only description
     * here.
     */
    public static final String SYNC_GIFT_LIST = DOMAIN + "/sync/syncgiftlist.php";
    public static final String SYNCFOLLOWLIST = DOMAIN + "/sync/syncfollowuserlist.php";
    public static final String SYNCBLACKLIST = DOMAIN + "/sync/syncblackuserlist.php";
    public static final String GETVERIFYCODE = DOMAIN + "/sso/getverifycode.php";
    /**
     * GET_PUSH_OPTION and PUT_PUSH_OPTION share one note but hit different scripts.
     */
    public static final String GET_PUSH_OPTION = DOMAIN + "/user/getpushoption.php"; // 推送设置
    public static final String PUT_PUSH_OPTION = DOMAIN + "/user/setpush.php"; // 推送设置
    public static final String GETLIVESIGN = DOMAIN + "/sso/getlivesign.php"; // 票据
    /**
     * Build new endpoints from DOMAIN like the others, so that a domain change still reaches them.
     */
    public static final String SEARCH_FRIENDS = DOMAIN + "/user/usersearch.php"; // 好友搜索

}
