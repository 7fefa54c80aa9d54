/*
 * Maps SubTaskTypeDetails objects to rows of the SUB_TASK_TYPE_DETAILS table for greenDAO's
 * AbstractDao. Each column is at the same position in Properties, in CREATE TABLE, in the bind
 * methods (parameter = ordinal + 1) and in the cursor reads (offset + ordinal). The nullable _id
 * is the SQLite row key, written back after insert. A separate primitive id column carries a
 * UNIQUE constraint, so two rows can never share an id value. Text fields are nullable, and the id
 * and timestamp columns are NOT NULL.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.task.entity.SubTaskTypeDetails;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SUB_TASK_TYPE_DETAILS".
 */
public class SubTaskTypeDetailsDao extends AbstractDao<SubTaskTypeDetails, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant.
     */
    public static final String TABLENAME = "SUB_TASK_TYPE_DETAILS";

    /**
     * Properties of entity SubTaskTypeDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Id is a primitive long, unlike the nullable _id key. Its column is UNIQUE, so a plain
         * insert that repeats an existing id value fails with a constraint error.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Describe = new Property(3, String.class, "describe", false, "DESCRIBE");
        public final static Property Create_time = new Property(4, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(5, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
    }

    public SubTaskTypeDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public SubTaskTypeDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an unbound _id gets a new row id. ID
        // is NOT NULL UNIQUE, the time columns are NOT NULL, and NAME, DESCRIBE and REMARK accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_TASK_TYPE_DETAILS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIBE\" TEXT," + // 3: describe
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: update_time
                "\"REMARK\" TEXT);"); // 6: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_TASK_TYPE_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubTaskTypeDetails entity) {
        // The statement is reused across entities. Clearing it ensures a skipped null field (name,
        // describe, remark or _id) is bound as NULL and does not keep the last entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id is primitive, so it is always bound. It goes to parameter 2 because its ordinal is 1.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(4, describe);
        }
        // Both timestamps are primitive longs and are always bound, at parameters 5 and 6. This
        // matches the NOT NULL columns.
        stmt.bindLong(5, entity.getCreate_time());
        stmt.bindLong(6, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            // remark has ordinal 6 and is the last parameter, 7. A null remark leaves the
            // parameter cleared, so it is stored as NULL.
            stmt.bindString(7, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubTaskTypeDetails entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must be changed together.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(4, describe);
        }
        stmt.bindLong(5, entity.getCreate_time());
        stmt.bindLong(6, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null if the _id column is NULL, otherwise the row id at the start of this
        // entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubTaskTypeDetails readEntity(Cursor cursor, int offset) {
        // The constructor receives the columns in ordinal order: _id, id, name, describe,
        // create_time, update_time, remark. Only the nullable ones are checked with isNull first.
        SubTaskTypeDetails entity = new SubTaskTypeDetails(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // describe
            cursor.getLong(offset + 4), // create_time
            cursor.getLong(offset + 5), // update_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubTaskTypeDetails entity, int offset) {
        // Refreshes an existing instance field by field from the row, reading the same offsets as
        // the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescribe(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreate_time(cursor.getLong(offset + 4));
        entity.setUpdate_time(cursor.getLong(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubTaskTypeDetails entity, long rowId) {
        // The insert's row id becomes _id. For example, rowId 7 is stored so that get_id() returns
        // 7 and later updates target row 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubTaskTypeDetails entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubTaskTypeDetails entity) {
        // entity must be non-null here. A null _id means the object has not been stored yet.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update existing instances in place through the three-argument
        // readEntity.
        return true;
    }
    
}
