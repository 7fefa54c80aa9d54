/*
 * Maps ClueState entities to the two-column CLUE_STATE table for greenDAO: an auto-assigned _id
 * key and a NOT NULL CLUE_ID long. Column order in Properties, createTable, bindValues (index =
 * ordinal + 1) and readEntity (offset + ordinal) must agree. A null _id on insert is left unbound
 * so SQLite assigns it, and updateKeyAfterInsert stores that row id back on the entity for later
 * updates and deletes.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ClueState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLUE_STATE".
 */
public class ClueStateDao extends AbstractDao<ClueState, Long> {

    /**
     * Read by reflection when DaoMaster registers this DAO, so the name must match the table in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "CLUE_STATE";

    /**
     * Properties of entity ClueState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * CLUE_ID has no UNIQUE constraint, so several rows may hold the same clue id.
         */
        public final static Property ClueId = new Property(1, long.class, "clueId", false, "CLUE_ID");
    }

    public ClueStateDao(DaoConfig config) {
        super(config);
    }
    
    public ClueStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"CLUE_ID\" INTEGER NOT NULL );"); // 1: clueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClueState entity) {
        // Clearing prevents a previously bound _id from leaking into an insert whose _id is null.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // A primitive long is always bound, so a never-set clueId is stored as 0.
        stmt.bindLong(2, entity.getClueId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClueState entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getClueId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClueState readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals: _id at offset, clueId at offset + 1.
        ClueState entity = new ClueState(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1) // clueId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClueState entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClueId(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClueState entity, long rowId) {
        // Copies the SQLite row id back as the entity's _id after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClueState entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClueState entity) {
        // Needs a non-null entity; save() inserts when this is false and updates when it is true.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
