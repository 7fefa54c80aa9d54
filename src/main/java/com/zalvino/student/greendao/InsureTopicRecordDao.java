/*
 * Maps InsureTopicRecord objects to rows of the INSURE_TOPIC_RECORD table for greenDAO's
 * AbstractDao. bindValues writes _id, userId, id, right and choose into statement positions 1 to
 * 5, and the readEntity methods read them back from cursor columns offset to offset + 4. ID has no
 * UNIQUE constraint here, so several rows may share one id value. After an insert,
 * updateKeyAfterInsert stores the new row id, which getKey and hasKey then return.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.insure.entity.InsureTopicRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "INSURE_TOPIC_RECORD".
 */
public class InsureTopicRecordDao extends AbstractDao<InsureTopicRecord, Long> {

    public static final String TABLENAME = "INSURE_TOPIC_RECORD";

    /**
     * Properties of entity InsureTopicRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable, the bind positions 1 to 5
         * and the cursor offsets in readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Right = new Property(3, int.class, "right", false, "RIGHT");
        public final static Property Choose = new Property(4, String.class, "choose", false, "CHOOSE");
    }

    public InsureTopicRecordDao(DaoConfig config) {
        super(config);
    }
    
    public InsureTopicRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is the SQLite row id and is assigned when inserted as NULL; USER_ID and RIGHT are
        // NOT NULL, while ID and CHOOSE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INSURE_TOPIC_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"ID\" TEXT," + // 2: id
                "\"RIGHT\" INTEGER NOT NULL ," + // 3: right
                "\"CHOOSE\" TEXT);"); // 4: choose
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSURE_TOPIC_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InsureTopicRecord entity) {
        // Clearing first makes a null _id, id or choose, all skipped below, go in as SQL NULL
        // rather than a stale value from a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        // right is an int property widened to long and always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getRight());
 
        String choose = entity.getChoose();
        if (choose != null) {
            stmt.bindString(5, choose);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InsureTopicRecord entity) {
        // Same bindings as the DatabaseStatement overload for Android's SQLiteStatement; both must
        // keep identical positions.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        stmt.bindLong(4, entity.getRight());
 
        String choose = entity.getChoose();
        if (choose != null) {
            stmt.bindString(5, choose);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 2 the key is read from cursor column 2; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InsureTopicRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; ID and CHOOSE are checked with isNull so a
        // NULL column becomes a Java null.
        InsureTopicRecord entity = new InsureTopicRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.getInt(offset + 3), // right
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // choose
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InsureTopicRecord entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRight(cursor.getInt(offset + 3));
        entity.setChoose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InsureTopicRecord entity, long rowId) {
        // Writes SQLite's row id back so later key-based updates and deletes reach the inserted
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InsureTopicRecord entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InsureTopicRecord entity) {
        // True once the entity carries a row id, set by the caller or after an insert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
