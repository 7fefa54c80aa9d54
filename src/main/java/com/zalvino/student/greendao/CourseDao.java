/*
 * Maps Course entities to the COURSE table for greenDAO: an auto-assigned _id key, a UNIQUE NOT
 * NULL ID, a nullable NAME and a NOT NULL PART. Properties ordinals fix the column order for
 * createTable, the bind indexes in bindValues (ordinal + 1) and the cursor positions in readEntity
 * (offset + ordinal). A null _id is left unbound on insert so SQLite assigns it, and
 * updateKeyAfterInsert copies that row id back for later updates.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.Course;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COURSE".
 */
public class CourseDao extends AbstractDao<Course, Long> {

    /**
     * Read by reflection at DAO registration; it must match the table name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is separate from the _id key and is UNIQUE in the table, so a plain insert of a
         * course whose id is already stored fails in SQLite.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * part is an int stored in a NOT NULL column, so it is read back without a null check.
         */
        public final static Property Part = new Property(3, int.class, "part", false, "PART");
    }

    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"PART\" INTEGER NOT NULL );"); // 3: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // A skipped bind for a null name or _id must leave NULL, not the previous statement's
        // value, so bindings are cleared first.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id binds at index 2 because its ordinal is 1; part, ordinal 3, binds at 4.
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getPart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        // Must stay identical to the DatabaseStatement overload so rows match whichever statement
        // type writes them.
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
        stmt.bindLong(4, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals; only _id and name may be NULL and are
        // checked, while id and part are read directly.
        Course entity = new Course(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Same positions and null handling as the constructor form, applied to an existing
        // instance.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPart(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        // Copies the SQLite row id back as _id after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Course entity) {
        if(entity != null) {
            // A null entity returns a null key rather than throwing.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Course entity) {
        // entity must be non-null; save() inserts when this is false.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
