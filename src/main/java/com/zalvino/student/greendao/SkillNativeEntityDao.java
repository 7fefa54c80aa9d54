/*
 * Maps SkillNativeEntity objects to the two-column SKILL_NATIVE_ENTITY table, which holds the row
 * key _id and a required native_elephant_money value. bindValues writes these at statement indexes
 * 1 and 2, readEntity reads them from offset and offset + 1, and updateKeyAfterInsert copies the
 * row id that SQLite assigns back onto the entity.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.skill.SkillNativeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKILL_NATIVE_ENTITY".
 */
public class SkillNativeEntityDao extends AbstractDao<SkillNativeEntity, Long> {

    public static final String TABLENAME = "SKILL_NATIVE_ENTITY";

    /**
     * Properties of entity SkillNativeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * A primitive long in a NOT NULL column, so it is always bound and read without an isNull
         * check.
         */
        public final static Property Native_elephant_money = new Property(1, long.class, "native_elephant_money", false, "NATIVE_ELEPHANT_MONEY");
    }

    public SkillNativeEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Besides the config, this form gives AbstractDao the owning DaoSession.
     */
    public SkillNativeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order _id then NATIVE_ELEPHANT_MONEY must match Property ordinals 0 and 1.
        db.execSQL("CREATE TABLE " + constraint + "\"SKILL_NATIVE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"NATIVE_ELEPHANT_MONEY\" INTEGER NOT NULL );"); // 1: native_elephant_money
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILL_NATIVE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkillNativeEntity entity) {
        // Clearing matters for _id: a null key must not reuse the previous entity's binding, so
        // that SQLite can generate a new one.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bound even when zero; the value passes through as a long with no conversion.
        stmt.bindLong(2, entity.getNative_elephant_money());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkillNativeEntity entity) {
        // Same two bindings as the DatabaseStatement overload, on Android's SQLiteStatement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNative_elephant_money());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SkillNativeEntity readEntity(Cursor cursor, int offset) {
        // Only _id is null-checked; the money column relies on its NOT NULL constraint.
        SkillNativeEntity entity = new SkillNativeEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1) // native_elephant_money
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkillNativeEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNative_elephant_money(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SkillNativeEntity entity, long rowId) {
        // After insert the entity takes the generated row id, so a new entity saved as row 7
        // returns 7 and hasKey becomes true.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SkillNativeEntity entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkillNativeEntity entity) {
        // A null entity is not handled here, unlike in getKey.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
