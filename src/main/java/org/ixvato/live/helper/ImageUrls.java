/*
 * Builds image URLs by string concatenation: avatars from a user id, key and size suffix, gift
 * pictures from a gift id, and rich-level icons from a level number.
 */
package org.ixvato.live.helper;

/**
 * Image urls.
 */
public class ImageUrls {
    /**
     * Avatar, size /130.
     */
    public static String getAvatarUrl(int userId, String randomKey) {
        return buildAvatarUrl(userId, randomKey, "/130");
    }

    /**
     * Builds avatar url with the given size suffix.
     */
    public static String buildAvatarUrl(int userId, String randomKey, String size) {
        // Arguments are appended without encoding, and a null key becomes the text "null". User 42
        // with key "k" and "/130" ends in "/avatar/42/k/130".
        return "http://avatar.live.example/avatar/" + userId + "/" + randomKey + size;
    }

    public static String getGiftPicUrl(String giftId) {
        return "http://api.live.example/autopic/giftpic/" + giftId +".png";
    }

    public static String getRichLevelIconUrl(int level){
        // A level of 0 or below has no icon and gives an empty string.
        if(level>0) {
            return "http://api.live.example/autopic/richlevelicon/" + level +".png";
        }else{
            return "";
        }
    }
}
