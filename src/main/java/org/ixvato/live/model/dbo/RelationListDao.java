/*
 * Maps RelationListModel objects to rows of the RELATION_LIST table through greenDAO. Properties
 * fixes each field's column index and name, and createTable and dropTable manage the schema.
 * bindValues writes an entity into an insert or update statement, and readEntity and readKey
 * rebuild objects from a cursor. All of these depend on one column order: id, relation, uid,
 * uptime, userinfo, session. A change to one must be mirrored in the others.
 */
package org.ixvato.live.model.dbo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import org.ixvato.live.model.dbmodel.RelationListModel;

/**
 * DAO for table "RELATION_LIST".
 */
public class RelationListDao extends AbstractDao<RelationListModel, Long> {

    public static final String TABLENAME = "RELATION_LIST";

    public RelationListDao(DaoConfig config) {
        super(config);
    }

    /**
     * Properties of entity RelationListModel.<br/>
     * can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. readEntity uses it as the cursor offset, and
         * bindValues uses it plus one as the statement slot. Id is the primary key and is stored
         * in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Relation = new Property(1, String.class, "relation", false, "RELATION");
        public final static Property Uid = new Property(2, Integer.class, "uid", false, "UID");
        public final static Property Uptime = new Property(3, Long.class, "uptime", false, "UPTIME");
        public final static Property Userinfo = new Property(4, String.class, "userinfo", false, "USERINFO");
        public final static Property Session = new Property(5, Integer.class, "session", false, "SESSION");
    }

    public RelationListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on a
        // database that already holds the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'RELATION_LIST' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RELATION' TEXT ," + // 1: relation
                "'UID' INTEGER ," + // 2: uid
                "'UPTIME' LONG ," + // 3: uptime
                "'USERINFO' TEXT ," + // 4: userinfo
                "'SESSION' INTEGER);"); // 5: session
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RELATION_LIST'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RelationListModel entity) {
        // The statement may be reused, so bindings are cleared first. A null field skips its bind
        // and then goes in as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column gives
        // the inserted row a new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(2, relation);
        }
        // Primitive fields are always bound, so a row written here never has NULL in uid, uptime
        // or session.
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getUptime());

        String userinfo = entity.getUserinfo();
        if (userinfo != null) {
            stmt.bindString(5, userinfo);
        }
        stmt.bindLong(6, entity.getSession());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RelationListModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public RelationListModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. For example, offset 3 reads
        // id from column 3 and session from column 8. Null numeric columns become 0, while null
        // text columns stay null.
        RelationListModel entity = new RelationListModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // relation
                cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2), // uid
                cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3), // uptime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userinfo
                cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5)
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RelationListModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2));
        entity.setUptime(cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3));
        entity.setUserinfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSession(cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RelationListModel entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later updates and
        // deletes can find the row by its key.
        entity.setId(rowId);
        return rowId;
    }
}
