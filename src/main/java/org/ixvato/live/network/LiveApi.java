/*
 * Builds the form parameters for each server operation of the live-streaming client and hands
 * them, with a fixed endpoint and a typed ApiCallback, to the shared RequestHelper singleton,
 * which performs the request and reports through that callback. Each method builds a fresh HashMap
 * of string values, converting ints and longs with String.valueOf or string concatenation. Most
 * methods also read the current user from MyApplication at call time and add it as visituid, so
 * the same call sends different parameters before and after login. The class holds no state of its
 * own beyond its lazily created singleton, and no method depends on another having been called
 * first.
 */
package org.ixvato.live.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.model.Coin;
import org.ixvato.live.model.CoinBuyListinfo;
import org.ixvato.live.model.InitSysInfo;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.model.LevelJsonEntity;
import org.ixvato.live.model.LiveDialogUser;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.model.LiveRoomMember;
import org.ixvato.live.model.LiveSign;
import org.ixvato.live.model.LiveSummaryInfo;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.PresentListEntity;
import org.ixvato.live.model.RelationPackage;
import org.ixvato.live.model.SearchFriendsListModle;
import org.ixvato.live.model.SendPresent;
import org.ixvato.live.model.SyncPresentList;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.model.WithDrawEntity;
import org.ixvato.live.model.WithDrawLogEntity;
import org.ixvato.live.model.WithDrawTotalEntity;

/**
 * Api接口
 */

public class LiveApi {
    /**
     * The one shared instance; it stays null until the first getInstance call creates it.
     */
    private static LiveApi instance;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static LiveApi getInstance() {
        if (instance == null) {
            instance = new LiveApi();
        }
        return instance;
    }

    /**
     * Sends only the phone number, under the key phonenumber, with no visituid, so it can be
     * called before any user is logged in.
     */
    public void fetchVerifyCode(Context context, String phone, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sso/getverifycode.php", params, callback);
    }

    /**
     * Pairs the phone number with the code the user received after fetchVerifyCode. No visituid is
     * added, matching a login made while no user is current.
     */
    public void loginByPhoneSms(Context context, String phone, String code, ApiCallback<TutuUsers> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("vcode", code);
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sso/phonesmslogin.php", params, callback);
    }

    /**
     * Unlike the login code request, this one also carries visituid when a user is current.
     */
    public void fetchBindPhoneCode(Context context, String phone, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        // The null check and the read that follows each call getCurrentUser. The uid becomes a
        // string by concatenation, so a uid of 12345 is sent as "12345". With no current user the
        // key is left out, not sent empty.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getbindphonecode.php", params, callback);
    }

    /**
     * Completes binding with the code from fetchBindPhoneCode. It uses the same phonenumber and
     * vcode keys as loginByPhoneSms but a different endpoint, and it adds visituid.
     */
    public void bindPhone(Context context, String phone, String code, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("vcode", code);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/bindphone.php", params, callback);
    }

    /**
     * Sends the push setting as a decimal string, for example 1 becomes "1", and adds no visituid.
     */
    public void setPush(Context context, int push, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("push", push + "");
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/setpush.php", params, callback);
    }


    /**
     * Passes null instead of a map. It is the only method here that sends no parameter map at all,
     * not even visituid.
     */
    public void fetchPushOption(Context context, ApiCallback<String> callback) {
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getpushoption.php", null, callback);
    }

    /**
     * Sends only visituid. When no user is current it passes an empty map rather than null, unlike
     * fetchPushOption.
     */
    public void fetchLiveLevel(Context context, ApiCallback<LevelJsonEntity> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getlivelevel.php", params, callback);
    }

    /**
     * Like fetchLiveLevel, its only possible parameter is visituid.
     */
    public void initSysInfo(Context context, ApiCallback<InitSysInfo> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/initsysinfo.php", params, callback);
    }

    /**
     * A null or empty liveid leaves the key out. In that case the request carries at most
     * visituid.
     */
    public void fetchLiveSummary(Context context, String liveid, ApiCallback<LiveSummaryInfo> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            params.put("liveid", liveid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/getlivesummaryinfo.php", params, callback);
    }

    /**
     * Each of the three descriptive fields is sent only when it is non-empty, so a null location
     * and an empty location both omit livelocation.
     */
    public void publishLive(Context context, String liveDesc, String chatgroupid, String livelocation, ApiCallback<LiveInfo> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(liveDesc)) {
            params.put("livedesc", liveDesc);
        }
        if (!TextUtils.isEmpty(chatgroupid)) {
            params.put("chatgroupid", chatgroupid);
        }
        if (!TextUtils.isEmpty(livelocation)) {
            params.put("livelocation", livelocation);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/publishlive.php", params, callback);
    }

    /**
     * liveid is optional at this layer. An empty ID still sends the request, just without the key.
     */
    public void joinLiveRoom(Context context, String liveID, ApiCallback<JoinRoom> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(liveID)) {
            params.put("liveid", liveID);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/joinliveroom.php", params, callback);
    }

    /**
     * Same parameter shape as joinLiveRoom, but against the exit endpoint, and its callback
     * expects no result body (Void).
     */
    public void exitLiveRoom(Context context, String liveid, ApiCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(liveid)) {
            params.put("liveid", liveid);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/exitliveroom.php", params, callback);
    }

    /**
     * Both liveID and startFlag are optional here, while several other list methods below always
     * put startflag.
     */
    public void fetchLiveRoomMembers(Context context, String liveID, String startFlag, ApiCallback<LiveRoomMember> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(liveID)) {
            params.put("liveid", liveID);
        }
        // An empty startFlag omits the key entirely, which differs from sending startflag with an
        // empty value.
        if (!TextUtils.isEmpty(startFlag)) {
            params.put("startflag", startFlag);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/getliveroommembers.php", params, callback);
    }

    /**
     * Sends only visituid, so a logged-out call reaches the endpoint with an empty map.
     */
    public void fetchLiveSign(Context context, ApiCallback<LiveSign> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sso/getlivesign.php", params, callback);
    }

    /**
     * Both keys are put even when the values are null or empty.
     */
    public void fetchLiveList(Context context, String listType, String isGetBanner, ApiCallback<LiveHomeListModle> callback) {
        // The map is built the same way as in the other visituid methods; only the two list
        // options come from the caller.
        Map<String, String> params = new HashMap<>();
        params.put("listtype", listType);
        params.put("isgetbanner", isGetBanner);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/getlivelist.php", params, callback);
    }

    /**
     * rankType is always put, even when null. This method and fetchRichRankList build identical
     * maps and differ only in endpoint.
     */
    public void fetchStarRankList(Context context, String rankType, ApiCallback<List<TopStartRankModel>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ranktype", rankType);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/common/starranklist.php", params, callback);
    }

    /**
     * Same parameters and callback type as fetchStarRankList.
     */
    public void fetchRichRankList(Context context, String rankType, ApiCallback<List<TopStartRankModel>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ranktype", rankType);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/common/richranklist.php", params, callback);
    }

    /**
     * keyword and startflag are both put unconditionally, so a null value still appears as a key
     * in the map handed to RequestHelper.
     */
    public void searchUsers(Context context, String keyword, String startflag, ApiCallback<List<SearchFriendsListModle>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/usersearch.php", params, callback);
    }

    /**
     * Only fields that are non-empty are sent, so passing just a nickname sends nickname plus
     * visituid and nothing else.
     */
    public void updateUserInfo(Context context, String nickname, String gender, String avatar, String sign, ApiCallback<VerifyEntity> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        // The avatar argument is sent under the key avatartime, not under a key named avatar.
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatartime", avatar);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/setuserinfo.php", params, callback);
    }

    /**
     * uid names whose fans are listed and is sent separately from visituid, so the two can differ.
     * A long uid of 42 becomes "42". startflag is always put.
     */
    public void fetchFansList(Context context, long uid, String startflag, ApiCallback<MemberEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/follow/getfanslist.php", params, callback);
    }

    /**
     * Mirrors fetchFansList exactly except for the endpoint.
     */
    public void fetchFollowList(Context context, long uid, String startflag, ApiCallback<MemberEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/follow/getfollowlist.php", params, callback);
    }

    /**
     * This overload takes an int uid plus fromliveid. The three-argument overload below hits the
     * same endpoint and parses the reply as VerifyEntity instead of LiveDialogUser. fromliveid is
     * put even when null; visituid lets the reply carry the viewer's relation to the user.
     */
    public void fetchUserInfo(Context context, int uid, String fromliveid, ApiCallback<LiveDialogUser> callback) {
        // uid is an int here, while the other overload takes a long. Both reach the server as the
        // same decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("fromliveid", fromliveid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getuserinfo.php", params, callback);
    }

    /**
     * Sends only uid and visituid, with no fromliveid key at all rather than a null one.
     */
    public void fetchUserInfo(Context context, long uid, ApiCallback<VerifyEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getuserinfo.php", params, callback);
    }

    /**
     * Third call to the same user-info endpoint. It adds getpresentlist set to "1" and expects a
     * MemberEntity.
     */
    public void fetchUserInfoWithPresents(Context context, long uid, ApiCallback<MemberEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // The flag is a fixed string and is always "1" from this method.
        params.put("getpresentlist", "1");
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getuserinfo.php", params, callback);
    }

    /**
     * Shares its endpoint with fetchUserPresentList but takes a long uid, always puts startflag,
     * and expects a MemberEntity instead of a PresentListEntity.
     */
    public void fetchUserPresentMembers(Context context, long uid, String startflag, ApiCallback<MemberEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getuserpresentlist.php", params, callback);
    }

    /**
     * startFlag is optional but liveId is always put, even when null.
     */
    public void fetchLivePresentList(Context context, String startFlag, String liveId, ApiCallback<PresentListEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // An empty startFlag omits the key.
        if (!TextUtils.isEmpty(startFlag)) {
            params.put("startflag", startFlag);
        }
        params.put("liveid", liveId);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/getlivepresentlist.php", params, callback);
    }

    /**
     * uid arrives as a String and is put as given, with no numeric conversion.
     */
    public void fetchUserPresentList(Context context, String startFlag, String uid, ApiCallback<PresentListEntity> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(startFlag)) {
            params.put("startflag", startFlag);
        }
        // uid is put even when null or empty, unlike startFlag above.
        params.put("uid", uid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getuserpresentlist.php", params, callback);
    }

    /**
     * Sends no visituid. touid and livechatstatus are ints turned into decimal strings, for
     * example touid 7 and status 0 become "7" and "0".
     */
    public void setLiveChatStatus(Context context, String liveid, int touid, int livechatstatus, ApiCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("touid", String.valueOf(touid));
        params.put("liveid", liveid);
        params.put("livechatstatus", String.valueOf(livechatstatus));
        RequestHelper.getInstance().fetchCached(context, "https://api.example/live/setlivechatstatus.php", params, callback);
    }

    /**
     * Builds the usual visituid map but sends it differently from every other method, as the next
     * line shows.
     */
    public void checkCanLive(Context context, ApiCallback<JoinRoomMsg> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        // The only call in this class that goes through fetchRefresh, with an extra true argument,
        // instead of fetchCached.
        RequestHelper.getInstance().fetchRefresh(context, "https://api.example/live/checkcanlive.php", params, callback, true);
    }

    /**
     * The target user is sent under followuid, while visituid identifies the follower. The
     * callback expects an Integer result.
     */
    public void addFollow(Context context, long uid, ApiCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("followuid", String.valueOf(uid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/follow/addfollow.php", params, callback);
    }

    /**
     * Identical parameters to addFollow; only the endpoint differs.
     */
    public void removeFollow(Context context, long uid, ApiCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("followuid", String.valueOf(uid));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/follow/delfollow.php", params, callback);
    }

    /**
     * locallasttime is passed through as a decimal string, so 0 is sent as "0".
     */
    public void syncFollowUserList(Context context, long locallasttime, ApiCallback<RelationPackage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("locallasttime", String.valueOf(locallasttime));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sync/syncfollowuserlist.php", params, callback);
    }

    /**
     * Takes openId before accessToken. loginWechat takes them in the reverse order, so swapping
     * the arguments between the two would send each value under the wrong key.
     */
    public void loginQq(Context context, String openId, String accessToken, String nickName, ApiCallback<TutuUsers> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("nickName", nickName);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sso/qqlogin.php", params, callback);
    }

    /**
     * Takes an Activity rather than a Context and passes it straight to fetchCached, which accepts
     * it because Activity is a Context.
     */
    public void loginWechat(Activity activity, String accessToken, String openId, String nickName, ApiCallback<TutuUsers> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("nickName", nickName);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(activity, "https://api.example/sso/wechatlogin.php", params, callback);
    }

    /**
     * The caller's uid string goes under wbUid, and the token under accessToken as in the other
     * third-party logins.
     */
    public void loginWeibo(Context context, String weibouid, String accessToken, long expires, ApiCallback<TutuUsers> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("wbUid", weibouid);
        // expires is a long joined to an empty string, so 7200 becomes "7200".
        params.put("expiresIn", expires + "");
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sso/wblogin.php", params, callback);
    }

    /**
     * Sends only the reported uid under bereportuid, with no visituid.
     */
    public void reportUser(Context context, int uid, ApiCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bereportuid", String.valueOf(uid));
        RequestHelper.getInstance().fetchCached(context, "https://api.example/common/reportuser.php", params, callback);
    }

    /**
     * Both liveid and sharechannel are put unconditionally.
     */
    public void shareLive(Context context, String liveid, String sharechannel, ApiCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        params.put("sharechannel", sharechannel);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/sharelive.php", params, callback);
    }

    /**
     * amount and buyCoin are separate ints, each sent as a decimal string; for example 600 and 60
     * become "600" and "60". The callback receives a String result.
     */
    public void payLiveCharge(Context context, String channel, int amount, int buyCoin, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("amount", String.valueOf(amount));
        params.put("coin", String.valueOf(buyCoin));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/pay/livepaycharge.php", params, callback);
    }

    /**
     * blackuid is a String put as given, even when null. The callback expects a BlackUserList.
     */
    public void addBlackUser(Context context, String blackuid, ApiCallback<BlackUserList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("blackuid", blackuid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/addblackuser.php", params, callback);
    }

    /**
     * Same parameters as addBlackUser against the removal endpoint.
     */
    public void removeBlackUser(Context context, String blackuid, ApiCallback<BlackUserList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("blackuid", blackuid);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/delblackuser.php", params, callback);
    }

    /**
     * Sends one gift per call, identified by name.
     */
    public void sendGift(Context context, String liveid, String giftname, ApiCallback<SendPresent> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        params.put("giftname", giftname);
        // The count is fixed, so this method always sends giftnum as "1".
        params.put("giftnum", String.valueOf(1));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/gift/giftpresent.php", params, callback);
    }

    /**
     * startflag is always put here, unlike the list methods that check TextUtils.isEmpty first.
     */
    public void fetchBlackUserList(Context context, String startflag, ApiCallback<BlackUserList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("startflag", startflag);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/getblackuserlist.php", params, callback);
    }

    /**
     * Same shape as syncFollowUserList: locallasttime as a decimal string plus visituid.
     */
    public void syncBlackUserList(Context context, long locallasttime, ApiCallback<RelationPackage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("locallasttime", String.valueOf(locallasttime));
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sync/syncblackuserlist.php", params, callback);
    }

    /**
     * Only visituid is sent, so a logged-out call sends an empty map.
     */
    public void syncGiftList(Context context, ApiCallback<SyncPresentList> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/sync/syncgiftlist.php", params, callback);
    }

    /**
     * Only visituid is sent. The callback expects a list of Coin entries.
     */
    public void fetchCoinBuyList(Context context, ApiCallback<List<Coin>> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/pay/getcoinbuylist.php", params, callback);
    }

    /**
     * startorderno and len are both put unconditionally as strings.
     */
    public void fetchMyBuyList(Context context, String startorderno, String len, ApiCallback<List<CoinBuyListinfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("startorderno", startorderno);
        params.put("len", len);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/pay/getmybuylist.php", params, callback);
    }

    /**
     * Unlike fetchMyBuyList, startorderno is sent only when non-empty, while len is always put.
     */
    public void fetchMyExtractList(Context context, String startorderno, String len, ApiCallback<List<WithDrawLogEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        // A null or empty start order number leaves the key out.
        if (!TextUtils.isEmpty(startorderno)) {
            params.put("startorderno", startorderno);
        }
        params.put("len", len);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/extract/getmyextrlist.php", params, callback);
    }

    /**
     * Sends only visituid.
     */
    public void fetchExtractInfo(Context context, ApiCallback<WithDrawEntity> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/extract/getextrinfo.php", params, callback);
    }

    /**
     * All five caller values are put unconditionally, each under its own key.
     */
    public void submitExtraction(Context context, String extrnum, String alipayuser, String phone, String username, String userphonecode, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("extrnum", extrnum);
        params.put("alipayuser", alipayuser);
        params.put("phone", phone);
        params.put("username", username);
        // The userphonecode argument is sent under the key phonecode.
        params.put("phonecode", userphonecode);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/extract/userextraction.php", params, callback);
    }

    /**
     * Uses the key phone, while fetchVerifyCode and fetchBindPhoneCode use phonenumber. The keys
     * are fixed per endpoint, so they cannot be copied between methods.
     */
    public void fetchWithdrawPhoneCode(Context context, String phone, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/extract/getphonecode.php", params, callback);
    }

    /**
     * Sends only visituid, like fetchExtractInfo, against the total endpoint.
     */
    public void fetchExtractTotal(Context context, ApiCallback<WithDrawTotalEntity> callback) {
        Map<String, String> params = new HashMap<>();
        if (MyApplication.getInstance().getCurrentUser() != null) {
            params.put("visituid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        RequestHelper.getInstance().fetchCached(context, "https://api.example/extract/getmyextrtotal.php", params, callback);
    }
}
