/*
 * Caches live-room lists and follow/black relation lists in the local database reached through
 * MyApplication's DAO session. saveLiveHomeList turns each list entry into a row that holds its
 * LiveInfo as JSON, reuses the id of any row with the same liveid or uid, and writes the batch in
 * one transaction. It then prunes expired rows and broadcasts the relation. loadLiveHomeList and
 * loadAllLiveHomeList decode those rows back into list models. Relation queries filter on
 * MyApplication's current session value, so rows stored under another session are neither returned
 * nor deleted.
 */
package org.ixvato.live.dbhelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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

/**
 * 直播房间数据库工具类
 */
public class LiveDbUtils {

	/**
	 * 获取关注列表缓存更新时间
	 */
	public static long getRelationUptime(Context context, String relationType, int uid) {
		// Reads prefs file "mcc" under the key relationType + uid, e.g. "followlist" + 1
		// gives "followlist1". A stored 0 means no value, so the method falls back to the cached
		// rows.
		SharedPreferences preferences = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
		long uptime = preferences.getLong(relationType + uid, 0);
		long lasttime = 0;
		// Only when nothing was stored does it fall back to the database; an empty relation table
		// then yields 0.
		if (uptime == 0) {
			List<RelationListModel> list = queryRelations(context, relationType);
			if (list.size()!=0) {
				// queryRelations orders by uptime descending, so index 0 holds the newest uptime
				// among the cached rows.
				RelationListModel listModel = list.get(0);
				lasttime = listModel.getUptime();
			}

		} else {
			lasttime = uptime;
		}

		return lasttime;
	}

	/**
	 * 获取直播列表
	 */
	public static List<LiveHomeListInfoModle> loadLiveHomeList(Context context, int relation) {
		List<LiveHomeListInfoModle> livelist = new ArrayList<LiveHomeListInfoModle>();
		List<LiveInfoModel> list = new ArrayList<LiveInfoModel>();
		// Rows come back highest Sort first, so the returned list keeps that display order.
		list = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao().queryBuilder()
				.where(LiveInfoDao.Properties.Relation.eq(relation)).orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < list.size(); i++) {
			LiveHomeListInfoModle model = new LiveHomeListInfoModle();
			model.setSortvalue(list.get(i).getSort());
			// The stored column is the JSON string written by saveLiveHomeList, decoded back into
			// a LiveInfo.
			model.setLiveinfo(gson.fromJson(list.get(i).getLiveInfo(), LiveInfo.class));
			model.setExpirestime(list.get(i).getExpirestime());
			livelist.add(model);
		}

		return livelist;
	}

	/**
	 * 获取特定的关注/黑名单列表
	 */
	public static List<RelationListModel> queryRelations(Context context, String relation) {
		// The session value restricts results to rows tagged with the current session;
		// deleteRelation applies the same filter.
		int session = MyApplication.getInstance().session;
		return MyApplication.getInstance().getDaoSession(context).getRelationListDao().queryBuilder()
				.where(RelationListDao.Properties.Relation.eq(relation), RelationListDao.Properties.Session.eq(session))
				.orderDesc(RelationListDao.Properties.Uptime).list();
	}

	/**
	 * 查询数据表中是否已经存在该条数据，存在则返回
	 */
	public static LiveInfoModel findExistingLive(Context context, LiveInfoModel model) {
		QueryBuilder<LiveInfoModel> qb = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao().queryBuilder();
		// Either a matching liveid or a matching uid counts as existing. When several rows match,
		// only the first returned is used.
		List<LiveInfoModel> list = qb.where(qb.or(LiveInfoDao.Properties.Liveid.eq(model.getLiveid()),
				LiveInfoDao.Properties.Uid.eq(model.getUid()))).list();

		if (list != null && list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	/**
	 * 删除数据表中过期的直播间缓存
	 */
	public static void deleteExpiredLives(Context context) {
		LiveInfoDao dao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfoModel> qb = dao.queryBuilder();
		// The cutoff uses <=, so a row whose expiry equals the current millisecond is already
		// removed.
		List<LiveInfoModel> list = qb
				.where(LiveInfoDao.Properties.Expirestime.le(System.currentTimeMillis())).list();

		if (list != null) {
			// All expired rows are deleted in one transaction; an empty list leaves the table
			// unchanged.
			dao.deleteInTx(list);
		}
	}

	/**
	 * 更新该relation下数据表中的直播列表
	 */
	public static void saveLiveHomeList(Context context, LiveHomeListModle liveHomeListModle, int relation) {
		try {
			if (liveHomeListModle != null) {
				// 当前过期日期
				long expirestime = liveHomeListModle.getExpirestime() * 1000L + System.currentTimeMillis();
				LiveInfoDao dao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
				ArrayList<LiveInfoModel> models = new ArrayList<LiveInfoModel>();

				Gson gson = new Gson();
				// A null livelist, liveinfo or userinfo throws here; the catch below prints it,
				// and the broadcast is then not sent.
				for (int i = 0; i < liveHomeListModle.getLivelist().size(); i++) {
					LiveHomeListInfoModle liveHomeListInfoModle = liveHomeListModle.getLivelist().get(i);
					// The row's relation column comes from the user info's relation, not from the
					// relation argument, which only goes into the broadcast. Every row in one call
					// gets the same absolute expiry.
					LiveInfoModel liveInfoModel = new LiveInfoModel(
							liveHomeListInfoModle.getLiveinfo().getUid(),
							liveHomeListInfoModle.getLiveinfo().getLiveid(), gson.toJson(liveHomeListInfoModle.getLiveinfo()),
							liveHomeListInfoModle.getSortvalue(), liveHomeListInfoModle.getLiveinfo()
									.getUserinfo().getRelation(),
							expirestime);
					// 查询数据表中是否已经存在该条数据，存在则更新
					LiveInfoModel existingModel = findExistingLive(context, liveInfoModel);
					if (existingModel != null) {
						// Copying the existing primary key makes insertOrReplace overwrite that
						// row instead of adding a second row for the same room or user.
						liveInfoModel.setId(existingModel.getId());
					}
					models.add(liveInfoModel);
				}
				// Written in one transaction. With true as the second argument, greenDAO sets the
				// resulting keys back on the models.
				dao.insertOrReplaceInTx(models, true);
				// 删除过期的直播信息
				deleteExpiredLives(context);
			}

			// The broadcast is sent even when the list model is null, so listeners for that
			// relation still get notified.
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
	 * 保存关注、黑名单等用户
	 */
	public static void saveRelation(Context context, RelationListModel model) {
		// Plain insert: the caller's model, including its session and uptime values, is stored as
		// given.
		MyApplication.getInstance().getDaoSession(context).getRelationListDao().insert(model);
	}

	/**
	 * 获取所有直播间
	 */
	public static List<LiveHomeListInfoModle> loadAllLiveHomeList(Context context) {
		List<LiveHomeListInfoModle> livelist = new ArrayList<LiveHomeListInfoModle>();
		List<LiveInfoModel> list = new ArrayList<LiveInfoModel>();
		// No relation filter here, so rooms from every relation are returned together, ordered by
		// Sort descending.
		list = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao().queryBuilder()
				.orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < list.size(); i++) {
			LiveHomeListInfoModle model = new LiveHomeListInfoModle();
			model.setSortvalue(list.get(i).getSort());
			model.setLiveinfo(gson.fromJson(list.get(i).getLiveInfo(), LiveInfo.class));
			model.setExpirestime(list.get(i).getExpirestime());
			livelist.add(model);
		}

		return livelist;
	}

	/**
	 * 删除特定关注/黑名单用户
	 */
	public static void deleteRelation(Context context, RelationListModel model) {
		int session = MyApplication.getInstance().session;
		RelationListDao dao = MyApplication.getInstance().getDaoSession(context).getRelationListDao();
		// All three of uid, relation and session must match; when duplicates exist only the first
		// one is deleted.
		List<RelationListModel> list = dao
				.queryBuilder()
				.where(RelationListDao.Properties.Uid.eq(model.getUid()),
						RelationListDao.Properties.Relation.eq(model.getRelation()),
						RelationListDao.Properties.Session.eq(session)).list();
		if (!list.isEmpty()) {
			dao.delete(list.get(0));
		}
	}

	/**
	 * 获取黑名单用户id列表
	 */
	public static Map<Integer, Boolean> getBlacklistUids(Context context) {
		// Each value is true, so the map works as a set of blacklisted uids; repeated uids
		// collapse into one key.
		List<RelationListModel> list = queryRelations(context, "blacklist");
		Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i).getUid(), true);
		}
		return map;
	}

	/**
	 * 获取关注用户id列表
	 */
	public static Map<Integer, Boolean> getFollowlistUids(Context context) {
		// Same shape as getBlacklistUids, built from the "followlist" rows of the current session.
		List<RelationListModel> list = queryRelations(context, "followlist");
		Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i).getUid(), true);
		}
		return map;
	}

}
