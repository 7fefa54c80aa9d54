/*
 * Maps ClueTopic entities to the CLUE_TOPIC table for greenDAO: an auto-assigned _id key, a
 * nullable TEXT topic id and a NOT NULL click flag. The boolean flag is written as 1 or 0 and read
 * back as true for any nonzero value. Column order in Properties, createTable, bindValues (index =
 * ordinal + 1) and readEntity (offset + ordinal) must agree. A null _id is left unbound on insert
 * and then filled from the row id by updateKeyAfterInsert.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ClueTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLUE_TOPIC".
 */
public class ClueTopicDao extends AbstractDao<ClueTopic, Long> {

    /**
     * Read by reflection at DAO registration; it must match the table name in the SQL below.
     */
    public static final String TABLENAME = "CLUE_TOPIC";

    /**
     * Properties of entity ClueTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The topic id is held as a String, not a number, and may be null; it has no UNIQUE
         * constraint, so the same topic can appear in several rows.
         */
        public final static Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
        /**
         * SQLite has no boolean type, so the column is an INTEGER holding 1 for true and 0 for
         * false.
         */
        public final static Property IsClick = new Property(2, boolean.class, "isClick", false, "IS_CLICK");
    }

    public ClueTopicDao(DaoConfig config) {
        super(config);
    }
    
    public ClueTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE_TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"TOPIC_ID\" TEXT," + // 1: topicId
                "\"IS_CLICK\" INTEGER NOT NULL );"); // 2: isClick
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClueTopic entity) {
        // Clearing keeps a null topicId or _id from inheriting the previous entity's bound value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(2, topicId);
        }
        // true is bound as 1L and false as 0L.
        stmt.bindLong(3, entity.getIsClick() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClueTopic entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(2, topicId);
        }
        stmt.bindLong(3, entity.getIsClick() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClueTopic readEntity(Cursor cursor, int offset) {
        // The flag is read as a short and compared with zero: a stored 0 gives false, 1 gives
        // true, and any other nonzero value such as 2 also gives true.
        ClueTopic entity = new ClueTopic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topicId
            cursor.getShort(offset + 2) != 0 // isClick
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClueTopic entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column positions and conversions as the constructor form, applied to an existing
        // instance.
        entity.setIsClick(cursor.getShort(offset + 2) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClueTopic entity, long rowId) {
        // Copies the SQLite row id back as _id so later updates and deletes target the inserted
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClueTopic entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClueTopic entity) {
        // entity must be non-null; save() uses this to choose update over insert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
