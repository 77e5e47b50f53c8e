/*
 * greenDAO data access object that maps LiveInfoModel to the LIVE_INFO table. Properties gives
 * each column its index, Java name and SQL name; createTable and dropTable manage the schema;
 * bindValues and readEntity convert between an entity and a statement or cursor using that same
 * column order. The _id column is an autoincrement key, and the DAO writes it back into the entity
 * after insert. The text columns and id stay null when NULL, while the four numeric fields read
 * back as 0.
 */
package org.ixvato.live.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import org.ixvato.live.model.dbmodel.LiveInfoModel;

/**
 * DAO for table "LIVE_INFO".
 */
public class LiveInfoDao extends AbstractDao<LiveInfoModel, Long> {

    public static final String TABLENAME = "LIVE_INFO";

    public LiveInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Properties of entity LiveInfoModel.<br/>
     * can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the primary key; every index here must match the column order in createTable,
         * bindValues and readEntity, or values land in the wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Liveid = new Property(1, String.class, "liveid", false, "LIVEID");
        public final static Property LiveInfo = new Property(2, String.class, "liveInfo", false, "LIVE_INFO");
        public final static Property Sort = new Property(3, Long.class, "sort", false, "SORT");
        public final static Property Relation = new Property(4, Integer.class, "relation", false, "RELATION");
        public final static Property Expirestime = new Property(5, Long.class, "expirestime", false, "EXPIRESTIME");
        public final static Property Uid = new Property(6, Integer.class, "uid", false, "UID");
    }

    public LiveInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the CREATE becomes a no-op when the table is already there instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'LIVE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'LIVEID' TEXT ," + // 1: liveid
                "'LIVE_INFO' TEXT ," + // 2: liveInfo
                "'SORT' INTEGER ," + // 3: sort
                "'RELATION' INTEGER ," + // 4: relation
                "'EXPIRESTIME' INTEGER ," + // 5: expirestime
                "'UID' INTEGER);"); // 6: uid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIVE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiveInfoModel entity) {
        // The statement is reused between entities, so bindings are cleared first; a skipped null
        // field then binds NULL rather than the previous entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, one above the Property index; leaving id unbound lets SQLite
        // assign the next autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String liveid = entity.getLiveid();
        if (liveid != null) {
            stmt.bindString(2, liveid);
        }
        String liveInfo = entity.getLiveInfo();
        if (liveInfo != null) {
            stmt.bindString(3, liveInfo);
        }
        // These four numeric columns are bound unconditionally, unlike the id and text fields
        // above.
        stmt.bindLong(4, entity.getSort());
        stmt.bindLong(5, entity.getRelation());
        stmt.bindLong(6, entity.getExpirestime());
        stmt.bindLong(7, entity.getUid());
    }

    @Override
    public Long getKey(LiveInfoModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() on stored entities, matched by their _id.
        return true;
    }

    @Override
    public LiveInfoModel readEntity(Cursor cursor, int offset) {
        LiveInfoModel entity = new LiveInfoModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveInfoModel entity, int offset) {
        // offset lets the entity be read from a cursor whose columns start later, so these fields
        // occupy columns offset+0 through offset+6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLiveid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL numeric column becomes 0, so an unset sort, relation, expirestime or uid reads
        // back as 0, not null.
        entity.setSort(cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3));
        entity.setRelation(cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4));
        entity.setExpirestime(cursor.isNull(offset + 5) ? 0L : cursor.getLong(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(LiveInfoModel entity, long rowId) {
        // Stores the SQLite row id in the entity, so it can be updated or deleted by key right
        // after insert.
        entity.setId(rowId);
        return rowId;
    }
}
