/*
 * Binds the two greenDAO data access objects, for live-info entries and relation-list rows, to one
 * database handle. The constructor gives this session its own copy of each DAO's configuration
 * with an identity scope of the requested type. It then builds each DAO and registers it under its
 * entity class, which lets the base session route generic entity calls to the right DAO. clear
 * empties both identity scopes.
 */
package org.ixvato.live.model.dbo;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import org.ixvato.live.model.dbmodel.LiveInfoModel;
import org.ixvato.live.model.dbmodel.RelationListModel;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig relationListDaoConfig;
    private final DaoConfig liveInfoDaoConfig;

    private final RelationListDao relationListDao;
    private final LiveInfoDao liveInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here out of the config map that other sessions
        // share. The map must already hold an entry for the class, because a null from get fails
        // on clone.
        liveInfoDaoConfig = daoConfigMap.get(LiveInfoDao.class).clone();
        liveInfoDaoConfig.initIdentityScope(type);

        relationListDaoConfig = daoConfigMap.get(RelationListDao.class).clone();
        relationListDaoConfig.initIdentityScope(type);

        liveInfoDao = new LiveInfoDao(liveInfoDaoConfig, this);
        relationListDao = new RelationListDao(relationListDaoConfig, this);
        registerDao(LiveInfoModel.class, liveInfoDao);
        registerDao(RelationListModel.class, relationListDao);
    }

    public void clear() {
        liveInfoDaoConfig.getIdentityScope().clear();

        relationListDaoConfig.getIdentityScope().clear();
    }

    public LiveInfoDao getLiveInfoDao() {
        return liveInfoDao;
    }

    public RelationListDao getRelationListDao() {
        return relationListDao;
    }
}
