/*
 * Maps TopicExtra objects to rows of the TOPIC_EXTRA table for greenDAO's AbstractDao. Each row
 * holds a user id, a nullable topic id string and two boolean flags stored as 1 or 0 integers.
 * Columns appear at the same position in Properties, CREATE TABLE, the bind methods (parameter =
 * ordinal + 1) and the cursor reads (offset + ordinal). The nullable _id is the SQLite row key and
 * is written back after insert. The schema has no uniqueness constraint on USER_ID or TOPIC_ID, so
 * the same pair can occur in several rows.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.topic.entity.TopicExtra;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOPIC_EXTRA".
 */
public class TopicExtraDao extends AbstractDao<TopicExtra, Long> {

    /**
     * createTable and dropTable write this name as a literal, so both must change with it.
     */
    public static final String TABLENAME = "TOPIC_EXTRA";

    /**
     * Properties of entity TopicExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * UserId is a primitive long in a NOT NULL column, while TopicId is a String and may be
         * NULL.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
        /**
         * Browsed and Collected are Java booleans, each stored in an INTEGER column as 1 or 0.
         */
        public final static Property Browsed = new Property(3, boolean.class, "browsed", false, "BROWSED");
        public final static Property Collected = new Property(4, boolean.class, "collected", false, "COLLECTED");
    }

    public TopicExtraDao(DaoConfig config) {
        super(config);
    }
    
    public TopicExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an unbound _id receives a new row id
        // on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_EXTRA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"TOPIC_ID\" TEXT," + // 2: topicId
                "\"BROWSED\" INTEGER NOT NULL ," + // 3: browsed
                "\"COLLECTED\" INTEGER NOT NULL );"); // 4: collected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_EXTRA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicExtra entity) {
        // The statement is reused. Clearing it makes a skipped null _id or topicId bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // userId is primitive and always bound at parameter 2.
        stmt.bindLong(2, entity.getUserId());
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }
        // The flags are stored as 1L for true and 0L for false, at parameters 4 and 5.
        stmt.bindLong(4, entity.getBrowsed() ? 1L: 0L);
        stmt.bindLong(5, entity.getCollected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicExtra entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must be kept in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }
        stmt.bindLong(4, entity.getBrowsed() ? 1L: 0L);
        stmt.bindLong(5, entity.getCollected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the row id at the start of this entity's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TopicExtra readEntity(Cursor cursor, int offset) {
        // Reads the five columns in ordinal order. The flags are decoded with getShort(...) != 0,
        // so any nonzero stored value becomes true.
        TopicExtra entity = new TopicExtra(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topicId
            cursor.getShort(offset + 3) != 0, // browsed
            cursor.getShort(offset + 4) != 0 // collected
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopicExtra entity, int offset) {
        // Refreshes an existing instance, using the same offsets and decoding as the constructor
        // path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrowsed(cursor.getShort(offset + 3) != 0);
        entity.setCollected(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TopicExtra entity, long rowId) {
        // The insert's row id becomes _id. For example, rowId 3 lets later updates and deletes
        // target row 3.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TopicExtra entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopicExtra entity) {
        // entity must be non-null. A null _id marks an object that has not been stored yet.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing TopicExtra instances to be refreshed in place through the
        // three-argument readEntity.
        return true;
    }
    
}
