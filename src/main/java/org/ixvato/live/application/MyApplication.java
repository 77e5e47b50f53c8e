/*
 * Holds application-wide state and does startup work. On create it stores itself as the singleton,
 * makes the image loader pass every network URL through rewriteUrl, restores the saved user,
 * starts push and syncs system info. The current user, session uid and sync times are kept in the
 * mcc preferences, and Volley requests also go through rewriteUrl, which swaps known outside hosts
 * for the live.server property. Once the main screen exists, onMainCreated syncs again with
 * relations and logs into IM. logout clears that state and restarts at LoginActivity.
 */
package org.ixvato.live.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.tauth.Tencent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.activity.LoginActivity;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.helper.PushHelper;
import org.ixvato.live.model.InitSysInfo;
import org.ixvato.live.model.LiveSign;
import org.ixvato.live.model.RelationEntity;
import org.ixvato.live.model.RelationPackage;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.dbmodel.RelationListModel;
import org.ixvato.live.model.dbo.DaoSession;
import org.ixvato.live.model.dbo.LiveInfoDao;
import org.ixvato.live.model.dbo.RelationListDao;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;

/**
 * 应用入口：当前用户、请求队列、数据库、系统信息
 */
public class MyApplication extends Application {

    /**
     * 外部服务的地址；系统属性 live.server 设置时换成它
     */
    private static final String[] OUTSIDE_HOSTS = {"https://api.example", "https://api.weixin.qq.com",
            "http://liveapi.example", "http://app.example", "http://api.example", "http://avatar.live.example"};

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    private TutuUsers currentUser;
    /**
     * Mirrors currentUser's uid, and is 0 when logged out; syncRelations compares against it to
     * drop replies meant for a user who has since changed.
     */
    public int session;
    public boolean memoryCacheEnabled = true;
    public boolean mainStarted;
    private boolean running;
    /**
     * Keeps the IM message listener from being added twice when onMainCreated runs again.
     */
    private boolean imListening;

    public InitSysInfo.VersionInfo versionConfig;
    public String[] loginTypes;
    public String[] payWays;

    public Tencent tencent;

    private RequestQueue requestQueue;
    private DaoSession daoSession;
    private boolean networkTipShown = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Overriding getStreamFromNetwork sends every network image through rewriteUrl, so callers
        // can keep the original addresses.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(rewriteUrl(imageUri), extra);
                    }
                }).build());
        // Restores the saved login before the other setup runs, so later screens find the user in
        // place.
        restoreUser();
        PushHelper.init(this);
        // Type 0 refreshes only the system lists and gift time; relation sync waits for
        // onMainCreated.
        syncSysInfo(0);
    }

    /**
     * 把 https://api.example 等外部地址换成 live.server 指向的服务
     */
    public static String rewriteUrl(String url) {
        // Read on every call, so a property set at runtime applies to the next request.
        String server = System.getProperty("live.server");
        if (server != null && !server.isEmpty() && url != null) {
            for (String host : OUTSIDE_HOSTS) {
                if (url.startsWith(host)) {
                    return server + url.substring(host.length());
                }
            }
        }
        // A null url, or an unset or empty property, returns the input unchanged.
        return url;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use; the HurlStack rewriter sends every Volley request URL through
        // rewriteUrl.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return MyApplication.rewriteUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public boolean shouldShowNetworkTip() {
        return networkTipShown;
    }

    public void setNetworkTipShown(boolean shown) {
        networkTipShown = shown;
    }

    /**
     * Synchronized so that two threads cannot open the database and build a session at the same
     * time.
     */
    public synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // Uses the application context so the helper holds no activity. The version stays at 1
            // and onUpgrade is empty; both tables are created with ifNotExists only when the file
            // is new.
            SQLiteDatabase db = new SQLiteOpenHelper(context.getApplicationContext(), "mcc.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    LiveInfoDao.createTable(db, true);
                    RelationListDao.createTable(db, true);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
            configs.put(LiveInfoDao.class, new DaoConfig(db, LiveInfoDao.class));
            configs.put(RelationListDao.class, new DaoConfig(db, RelationListDao.class));
            // Session identity scope makes entities loaded through this session cached by key and
            // returned as the same objects.
            daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
        }
        return daoSession;
    }

    public TutuUsers getCurrentUser() {
        return currentUser;
    }

    /**
     * 设置当前用户并保存，重启后仍是登录状态
     */
    public void setUserInfo(TutuUsers user) {
        currentUser = user;
        // session follows the user: 0 after logout, otherwise the uid.
        session = user == null ? 0 : user.getUid();
        SharedPreferences.Editor editor = getSharedPreferences("mcc", MODE_PRIVATE).edit();
        if (user == null) {
            editor.remove("mcc_uid").remove("user");
        } else {
            // The whole user is stored as JSON, with its uid also stored on its own under mcc_uid.
            editor.putInt("mcc_uid", user.getUid()).putString("user", new Gson().toJson(user));
        }
        // commit writes synchronously, so the login state is on disk when this returns.
        editor.commit();
    }

    private void restoreUser() {
        // With no saved user, currentUser stays null and session stays 0.
        String json = getSharedPreferences("mcc", MODE_PRIVATE).getString("user", null);
        if (json != null) {
            currentUser = new Gson().fromJson(json, TutuUsers.class);
            session = currentUser.getUid();
        }
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void onMainCreated() {
        mainStarted = true;
        syncSysInfo(1);
        loginIm();
    }

    /**
     * 用服务器签发的签名登录 IM，收到私信时广播 new_c2c_message（首页未读角标）
     */
    private void loginIm() {
        LiveApi.getInstance().fetchLiveSign(this, new ApiCallback<LiveSign>(this) {
            @Override
            public void onSuccess(LiveSign sign) {
                // The user may have logged out while the sign was being fetched; in that case no
                // IM login is tried.
                if (sign == null || currentUser == null) {
                    return;
                }
                // The IM identifier is the uid as a decimal string; neither callback acts, so the
                // login result is not reported.
                TIMManager.getInstance().login(String.valueOf(currentUser.getUid()), sign.getLivesign(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });
        // The listener is added once per process; later calls to loginIm only log in again.
        if (!imListening) {
            imListening = true;
            TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
                @Override
                public boolean onNewMessages(List<TIMMessage> messages) {
                    // Sends at most one broadcast per batch, on the first C2C message; a batch
                    // with none sends nothing.
                    for (TIMMessage message : messages) {
                        if (message.getConversation().getType() == TIMConversationType.C2C) {
                            sendBroadcast(new Intent("new_c2c_message"));
                            break;
                        }
                    }
                    // Returning false leaves the messages for any other registered listeners.
                    return false;
                }
            });
        }
    }

    /**
     * 主动同步系统信息：登录方式、支付方式、版本；type 为 1 时同时同步关注和黑名单
     */
    public void syncSysInfo(final int type) {
        LiveApi.getInstance().initSysInfo(this, new ApiCallback<InitSysInfo>(this) {
            @Override
            public void onSuccess(InitSysInfo info) {
                if (info == null) {
                    return;
                }
                loginTypes = info.getLogintypelist();
                payWays = info.getPaytypelist();
                versionConfig = info.getAdrversioninfo();
                InitSysInfo.ServerTime uptime = info.getSyncdataserveruptime();
                // Without server update times, the lists above are still stored, but the gift
                // cache check and relation sync are skipped.
                if (uptime == null) {
                    return;
                }
                SharedPreferences prefs = getSharedPreferences("mcc", MODE_PRIVATE);
                // A changed giftlist time drops the cached present_list and stores the new time,
                // e.g. stored 5 and server 7 clears the cache and saves 7.
                if (prefs.getLong("giftlist", 0) != uptime.getGiftlist()) {
                    prefs.edit().remove("present_list").putLong("giftlist", uptime.getGiftlist()).commit();
                }
                // Relations sync only on type 1 and only while a user is logged in.
                if (type == 1 && currentUser != null) {
                    syncRelations("followlist", uptime.getFollowuserlist());
                    syncRelations("blacklist", uptime.getBlackuserlist());
                }
            }
        });
    }

    private void syncRelations(final String relation, final long serverTime) {
        // The uid is captured now so a reply that arrives after a user switch or logout is
        // ignored.
        final int uid = session;
        long localTime = LiveDbUtils.getRelationUptime(this, relation, uid);
        // Equal times mean nothing changed, so no request is sent.
        if (localTime == serverTime) {
            return;
        }
        ApiCallback<RelationPackage> callback = new ApiCallback<RelationPackage>(this) {
            @Override
            public void onSuccess(RelationPackage data) {
                if (data == null || uid != session) {
                    return;
                }
                List<RelationEntity> list = "followlist".equals(relation)
                        ? data.getSyncfollowuserlist() : data.getSyncblackuserlist();
                if (list != null) {
                    for (RelationEntity entity : list) {
                        // Each entry is deleted first, so an update replaces the old row, and
                        // entries marked del are only removed.
                        RelationListModel model = new RelationListModel(relation, entity);
                        LiveDbUtils.deleteRelation(MyApplication.this, model);
                        if (!"del".equals(entity.getListtype())) {
                            LiveDbUtils.saveRelation(MyApplication.this, model);
                        }
                    }
                }
                // Stores serverTime under the relation name joined with the uid, e.g. followlist42
                // for uid 42, only after the list has been applied.
                getSharedPreferences("mcc", MODE_PRIVATE).edit().putLong(relation + uid, serverTime).commit();
            }
        };
        if ("followlist".equals(relation)) {
            // Sends the local update time with the request; the reply goes to the same callback
            // for either relation.
            LiveApi.getInstance().syncFollowUserList(this, localTime, callback);
        } else {
            LiveApi.getInstance().syncBlackUserList(this, localTime, callback);
        }
    }

    /**
     * 退出登录：清除保存的用户，回到登录页
     */
    public void logout() {
        PushHelper.logout(this);
        TIMManager.getInstance().logout();
        // Clears the saved user and sets session to 0, so pending syncRelations replies for the
        // old uid are dropped.
        setUserInfo(null);
        mainStarted = false;
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the screens below the login page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
