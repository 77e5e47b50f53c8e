package org.ixvato.live.util;

/**
 * 头像帮助类
 */
public class UserAvatarUtil {

    /**
     * 获取默认尺寸头像
     *
     * @param uid    用户ID
     * @param avatar 头像更新时间戳
     */
    public static String getAvatarUrl(int uid, String avatar) {
        // Uses the "/130" suffix, so uid 7 with avatar "123" ends in "/avatar/7/123/130".
        return getAvatarUrl(uid, avatar, "/130");
    }

    /**
     * 获取指定尺寸头像
     *
     * @param uid     用户ID
     * @param avatar  头像更新时间戳
     * @param avatsuf 后缀参数
     */
    public static String getAvatarUrl(int uid, String avatar, String avatsuf) {
        // avatar is joined in as given, so null becomes the text "null".
        return "http://avatar.example/avatar/" + uid + "/" + avatar + avatsuf;
    }

    /**
     * 获取礼物图片
     *
     * @param giftId 礼物名称
     */
    public static String getGiftPic(String giftId) {
        return "http://liveapi.example/autopic/giftpic/" + giftId + ".png";
    }

    /**
     * 获取土豪等级图标
     */
    public static String getRichLevelIcon(int level) {
        String richlevelicon = "";
        // Levels of zero or below give an empty string instead of a URL.
        if (level > 0) {
            richlevelicon = "http://liveapi.example/autopic/richlevelicon/" + level + ".png";
        }
        return richlevelicon;
    }
}
