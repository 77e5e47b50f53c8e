/*
 * Caches home-page live entries and follow/blacklist relation entries in a greenDAO database
 * reached through MyApplication's DaoSession. The insert methods store each LiveInfo as JSON next
 * to query columns. Each new row reuses the row id of any cached row with the same live id or uid,
 * so the write replaces that row. The inserts then purge rows whose expiry time has passed and
 * broadcast AppConstants.BROADCAST_RECEIVER_NAME with the relation so receivers can reload. The
 * getters read rows back by descending sort value and rebuild LiveInfo from the JSON. Relation
 * queries filter on MyApplication's session field.
 */
package org.ixvato.live.util.dbutil;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.model.dbmodel.LiveInfoModel;
import org.ixvato.live.model.dbmodel.RelationListModel;
import org.ixvato.live.model.dbo.LiveInfoDao;
import org.ixvato.live.model.dbo.RelationListDao;

public class GreenDaoUtils {

	/**
	 * 插入直播首页条目
	 * @param context
	 * @param homeLiveItems
	 * @param expirestime
	 * @param relation
	 */
	public static void insertLiveInfo(Context context, List<LiveHomeListInfoModle> homeLiveItems, long expirestime, int relation) {
		// expirestime is stored unchanged and later compared with System.currentTimeMillis(), so
		// callers must pass an absolute time in milliseconds.
		try {
			LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
			ArrayList<LiveInfoModel> liveinfos = new ArrayList<>();
			Gson gson = new Gson();
			for (int i = 0; i < homeLiveItems.size(); i++) {
				LiveHomeListInfoModle item = homeLiveItems.get(i);
				// Uid, live id, sort value and relation are copied into columns for querying,
				// while the whole LiveInfo is kept as JSON for rebuilding the item later.
				LiveInfoModel info = new LiveInfoModel(item.getLiveinfo().getUid(), item.getLiveinfo().getLiveid(), gson.toJson(item.getLiveinfo()), item.getSortvalue(), item.getLiveinfo().getUserinfo().getRelation(), expirestime);
				// If a cached row matches, its id is copied so insertOrReplace overwrites that row
				// instead of adding a second one. Only the first match is reused.
				LiveInfoModel info_exist = getOneLiveInfo(context, info);
				if (info_exist != null)
					info.setId(info_exist.getId());
				liveinfos.add(info);
			}
			// All rows are written in one transaction; the true flag makes greenDAO set the
			// generated keys back on the entities.
			liveInfoDao.insertOrReplaceInTx(liveinfos, true);
			// The purge runs after the write, so rows just written are also dropped if their
			// expiry is already past.
			deleteExpriseLiveInfo(context);
			Intent intent = new Intent();
			intent.setAction(AppConstants.BROADCAST_RECEIVER_NAME);
			intent.putExtra("relation", relation);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Any exception in the loop, write or purge is only printed, and the broadcast is then
			// skipped.
			e.printStackTrace();
		}

	}

	public static void insertLiveInfo(Context context, LiveHomeListModle liveHomeListModle, int relation) {
		try {
			if (liveHomeListModle != null) {
				// The server value is in seconds from now. For example, 60 with a current time of
				// 1,000,000 ms gives an absolute deadline of 1,060,000 ms.
				long expirestime = liveHomeListModle.getExpirestime() * 1000L + System.currentTimeMillis();
				LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
				ArrayList<LiveInfoModel> liveinfos = new ArrayList<>();
				Gson gson = new Gson();
				for (int i = 0; i < liveHomeListModle.getLivelist().size(); i++) {
					LiveHomeListInfoModle item = liveHomeListModle.getLivelist().get(i);
					LiveInfoModel info = new LiveInfoModel(item.getLiveinfo().getUid(), item.getLiveinfo().getLiveid(), gson.toJson(item.getLiveinfo()), item.getSortvalue(), item.getLiveinfo().getUserinfo().getRelation(), expirestime);
					LiveInfoModel info_exist = getOneLiveInfo(context, info);
					if (info_exist != null)
						info.setId(info_exist.getId());
					liveinfos.add(info);
				}
				liveInfoDao.insertOrReplaceInTx(liveinfos, true);
				deleteExpriseLiveInfo(context);
			}
			// The broadcast goes out even when liveHomeListModle is null, so receivers reload
			// whatever is already cached.
			Intent intent = new Intent();
			intent.setAction(AppConstants.BROADCAST_RECEIVER_NAME);
			intent.putExtra("relation", relation);
			if (context != null) {
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 删除过期数据
	 *
	 * @param context
	 */
	public static void deleteExpriseLiveInfo(Context context) {
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfoModel> qb = liveInfoDao.queryBuilder();
		long current_sys = System.currentTimeMillis();
		// The le comparison counts a row whose expiry equals the current time as expired.
		List<LiveInfoModel> exprise_liveInfo_list = qb.where(LiveInfoDao.Properties.Expirestime.le(current_sys)).list();
		if (exprise_liveInfo_list != null) {
			liveInfoDao.deleteInTx(exprise_liveInfo_list);
		}
	}

	/**
	 * 条件获取单条 直播信息数据
	 *
	 * @param context
	 * @param info
	 * @return
	 */
	public static LiveInfoModel getOneLiveInfo(Context context, LiveInfoModel info) {
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfoModel> qb = liveInfoDao.queryBuilder();
		// Matching on live id OR uid means a new live by a user whose earlier live is cached hits
		// that earlier row.
		List<LiveInfoModel> items = qb.where(qb.or(LiveInfoDao.Properties.Liveid.eq(info.getLiveid()), LiveInfoDao.Properties.Uid.eq(info.getUid()))).list();
		if (items != null && items.size() > 0) {
			return items.get(0);
		}
		return null;
	}

	/**
	 * 获取所有数据
	 *
	 * @param context
	 */
	public static List<LiveHomeListInfoModle> getAllLiveInfo(Context context) {
		List<LiveHomeListInfoModle> home_liveInfo_list = new ArrayList<>();
		List<LiveInfoModel> liveInfo_list = new ArrayList<>();
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfoModel> qb = liveInfoDao.queryBuilder();
		// Rows come back with the highest sort value first, and each JSON column is parsed back
		// into LiveInfo along with its sort value and expiry.
		liveInfo_list = qb.orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < liveInfo_list.size(); i++) {
			LiveHomeListInfoModle item = new LiveHomeListInfoModle();
			item.setSortvalue(liveInfo_list.get(i).getSort());
			item.setLiveinfo(gson.fromJson(liveInfo_list.get(i).getLiveInfo(), LiveInfo.class));
			item.setExpirestime(liveInfo_list.get(i).getExpirestime());
			home_liveInfo_list.add(item);
		}
		return home_liveInfo_list;
	}
	/**
	 * 按关系获取数据
	 *
	 * @param context
	 */
	public static List<LiveHomeListInfoModle> getAllLiveInfoByRelation(Context context, int relation) {
		List<LiveHomeListInfoModle> home_liveInfo_list = new ArrayList<>();
		List<LiveInfoModel> liveInfo_list = new ArrayList<>();
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfoModel> qb = liveInfoDao.queryBuilder();
		// Same as getAllLiveInfo, but only rows whose relation column equals the argument.
		liveInfo_list = qb.where(LiveInfoDao.Properties.Relation.eq(relation)).orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < liveInfo_list.size(); i++) {
			LiveHomeListInfoModle item = new LiveHomeListInfoModle();
			item.setSortvalue(liveInfo_list.get(i).getSort());
			item.setLiveinfo(gson.fromJson(liveInfo_list.get(i).getLiveInfo(), LiveInfo.class));
			item.setExpirestime(liveInfo_list.get(i).getExpirestime());
			home_liveInfo_list.add(item);
		}
		return home_liveInfo_list;
	}


	/**
	 * -------------------------------------------关注和黑名单部分---------------------------------------------------------
	 */
	public static void addRelationItem(Context context,RelationListModel model){
		RelationListDao relationListDao=MyApplication.getInstance().getDaoSession(context).getRelationListDao();
		// A plain insert that does not check whether the same uid and relation already exist.
		relationListDao.insert(model);
	}

	public static void delRelationItem(Context context,RelationListModel model){
		int session=MyApplication.getInstance().session;
		RelationListDao relationListDao=MyApplication.getInstance().getDaoSession(context).getRelationListDao();
		// Matches on uid, relation type and the current session. Only the first match is deleted,
		// so any further matching rows remain.
		List<RelationListModel> targets=relationListDao.queryBuilder().where(RelationListDao.Properties.Uid.eq(model.getUid()),RelationListDao.Properties.Relation.eq(model.getRelation()),RelationListDao.Properties.Session.eq(session)).list();
		if (targets.isEmpty()){
			return;
		}
		relationListDao.delete(targets.get(0));
	}

	public static List<RelationListModel> queryRelationItem(Context context,String type){
		int session=MyApplication.getInstance().session;
		RelationListDao relationListDao=MyApplication.getInstance().getDaoSession(context).getRelationListDao();
		// Newest uptime first, limited to the current session.
		return relationListDao.queryBuilder().where(RelationListDao.Properties.Relation.eq(type), RelationListDao.Properties.Session.eq(session)).orderDesc(RelationListDao.Properties.Uptime).list();
	}

	public static long queryLatestUpdateTime(Context context,String type,int session){
		// The preference key is type followed by session; for example "blacklist" with session 3
		// gives "blacklist3". A value of 0 means nothing is stored, so the newest cached uptime is
		// used instead. That fallback filters by MyApplication's session rather than the session
		// argument.
		long latest_update_time=context.getSharedPreferences("mcc", Context.MODE_PRIVATE).getLong(type+session,0);
		if (latest_update_time==0){
			List<RelationListModel> list = queryRelationItem(context,type);
			if(list.size()!=0)
				latest_update_time=list.get(0).getUptime();
		}
		return latest_update_time;
	}

	//获取用户的黑名单用户ID及ID对应的boolean类型的值
	public static Map<Integer,Boolean> queryBlacklistId(Context context){
		// The map acts as a set: each blacklisted uid maps to true, and a uid that is not listed
		// gives null from get.
		List<RelationListModel> list = queryRelationItem(context,"blacklist");
		Map<Integer,Boolean> map = new HashMap<>();
		for(int i=0;i<list.size();i++){
			map.put(list.get(i).getUid(), true);
		}
		return map;
	}

	//获取用户的关注列表
	public static Map<Integer,Boolean> queryFollowListId(Context context){
		// Built the same way as the blacklist map, from the "followlist" relation rows of the
		// current session.
		List<RelationListModel> list = queryRelationItem(context, "followlist");
		Map<Integer,Boolean> map = new HashMap<>();
		for(int i=0;i<list.size();i++){
			map.put(list.get(i).getUid(),true);
		}
		return map;
	}
}
