/*
 * Persists CheatsEntity objects in CHEATS_ENTITY for the AbstractDao base, binding fields into
 * insert and update statements and reading them back from cursors by fixed column position. Here
 * the key field is cheats_id: its Property is flagged as primary key and mapped onto the "_id"
 * column, so readKey, getKey, hasKey and updateKeyAfterInsert all go through getCheats_id and
 * setCheats_id. READ_STATE is a boolean kept as an INTEGER holding 0 or 1.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.cheats.CheatsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHEATS_ENTITY".
 */
public class CheatsEntityDao extends AbstractDao<CheatsEntity, Long> {

    public static final String TABLENAME = "CHEATS_ENTITY";

    /**
     * Properties of entity CheatsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Java name cheats_id but column name "_id"; queries on the key must use this Property, as
         * no CHEATS_ID column exists.
         */
        public final static Property Cheats_id = new Property(0, Long.class, "cheats_id", true, "_id");
        public final static Property Parent_id = new Property(1, long.class, "parent_id", false, "PARENT_ID");
        public final static Property Chapter_id = new Property(2, long.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Subject = new Property(3, long.class, "subject", false, "SUBJECT");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        /**
         * boolean.class over an INTEGER column; bindValues and readEntity do the 1/0 mapping.
         */
        public final static Property Read_state = new Property(6, boolean.class, "read_state", false, "READ_STATE");
    }

    public CheatsEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CheatsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARENT_ID, CHAPTER_ID and SUBJECT are NOT NULL but carry no UNIQUE constraint, so many
        // rows may share the same value in each.
        db.execSQL("CREATE TABLE " + constraint + "\"CHEATS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: cheats_id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parent_id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapter_id
                "\"SUBJECT\" INTEGER NOT NULL ," + // 3: subject
                "\"TITLE\" TEXT," + // 4: title
                "\"URL\" TEXT," + // 5: url
                "\"READ_STATE\" INTEGER NOT NULL );"); // 6: read_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHEATS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CheatsEntity entity) {
        // Resets all slots to NULL before binding, so an absent title or url cannot inherit the
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long cheats_id = entity.getCheats_id();
        if (cheats_id != null) {
            stmt.bindLong(1, cheats_id);
        }
        stmt.bindLong(2, entity.getParent_id());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getSubject());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // true is bound as 1 and false as 0; readEntity treats any non-zero value as true, so a
        // row set to 2 by other SQL still reads as true.
        stmt.bindLong(7, entity.getRead_state() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CheatsEntity entity) {
        stmt.clearBindings();
 
        Long cheats_id = entity.getCheats_id();
        if (cheats_id != null) {
            stmt.bindLong(1, cheats_id);
        }
        stmt.bindLong(2, entity.getParent_id());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getSubject());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // Same 1/0 encoding as the other overload; the two must agree or one entity would be
        // stored differently depending on the statement type.
        stmt.bindLong(7, entity.getRead_state() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CheatsEntity readEntity(Cursor cursor, int offset) {
        // READ_STATE is read with getShort and compared to 0, mapping 0 to false and 1 to true,
        // the inverse of the binding.
        CheatsEntity entity = new CheatsEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cheats_id
            cursor.getLong(offset + 1), // parent_id
            cursor.getLong(offset + 2), // chapter_id
            cursor.getLong(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getShort(offset + 6) != 0 // read_state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CheatsEntity entity, int offset) {
        entity.setCheats_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.getLong(offset + 1));
        entity.setChapter_id(cursor.getLong(offset + 2));
        entity.setSubject(cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Same non-zero test as the constructor path.
        entity.setRead_state(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CheatsEntity entity, long rowId) {
        // The new rowid goes into cheats_id, since that field backs the "_id" rowid column.
        entity.setCheats_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CheatsEntity entity) {
        if(entity != null) {
            return entity.getCheats_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CheatsEntity entity) {
        // Needs a non-null entity; false means the entity carries no row key.
        return entity.getCheats_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
