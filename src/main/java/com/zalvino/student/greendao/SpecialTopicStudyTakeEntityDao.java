/*
 * Maps SpecialTopicStudyTakeEntity objects to rows of the SPECIAL_TOPIC_STUDY_TAKE_ENTITY SQLite
 * table through greenDAO's AbstractDao, which calls these hooks during inserts, updates, loads and
 * refreshes. Column order is tied together by position in four places: the Properties ordinals,
 * the CREATE TABLE column list, the 1-based bind indexes (ordinal + 1) and the cursor reads
 * (offset + ordinal). Adding or moving a column means changing all four. The nullable Long _id is
 * both the SQLite row id and the entity key: insert writes it back, and hasKey tests it. Object
 * fields may be NULL in the table, while primitive fields map to NOT NULL columns.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPECIAL_TOPIC_STUDY_TAKE_ENTITY".
 */
public class SpecialTopicStudyTakeEntityDao extends AbstractDao<SpecialTopicStudyTakeEntity, Long> {

    /**
     * The SQL in createTable and dropTable writes this name as a literal, so renaming the table
     * means changing those strings as well.
     */
    public static final String TABLENAME = "SPECIAL_TOPIC_STUDY_TAKE_ENTITY";

    /**
     * Properties of entity SpecialTopicStudyTakeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only _id is flagged as the primary key (fourth argument true). It is a nullable Long, so
         * a new entity can have no key and SQLite assigns one on insert.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Userid = new Property(2, long.class, "userid", false, "USERID");
        public final static Property Specialid = new Property(3, long.class, "specialid", false, "SPECIALID");
        public final static Property Subject = new Property(4, int.class, "subject", false, "SUBJECT");
        public final static Property Velty = new Property(5, String.class, "velty", false, "VELTY");
        public final static Property Result = new Property(6, String.class, "result", false, "RESULT");
        /**
         * Correct is a Java boolean stored in an INTEGER column as 1 or 0; see the bind and read
         * methods below.
         */
        public final static Property Correct = new Property(7, boolean.class, "correct", false, "CORRECT");
        public final static Property Update_time = new Property(8, long.class, "update_time", false, "UPDATE_TIME");
    }

    public SpecialTopicStudyTakeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialTopicStudyTakeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // leaves it unbound gets a fresh row id. ID, VELTY and RESULT accept NULL because their
        // Java fields are object types.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_TOPIC_STUDY_TAKE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"USERID\" INTEGER NOT NULL ," + // 2: userid
                "\"SPECIALID\" INTEGER NOT NULL ," + // 3: specialid
                "\"SUBJECT\" INTEGER NOT NULL ," + // 4: subject
                "\"VELTY\" TEXT," + // 5: velty
                "\"RESULT\" TEXT," + // 6: result
                "\"CORRECT\" INTEGER NOT NULL ," + // 7: correct
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 8: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_TOPIC_STUDY_TAKE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialTopicStudyTakeEntity entity) {
        // The compiled statement is reused for each entity. Null fields are skipped below, so
        // clearing first is what makes them NULL rather than the previous entity's values.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Bind parameters are 1-based, one above the property ordinal: _id (ordinal 0) goes to
            // parameter 1 and update_time (ordinal 8) to parameter 9.
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSpecialid());
        stmt.bindLong(5, entity.getSubject());
 
        String velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(6, velty);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
        // True is stored as 1L and false as 0L; the read methods reverse this with getShort(...)
        // != 0, so any nonzero value reads back as true.
        stmt.bindLong(8, entity.getCorrect() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialTopicStudyTakeEntity entity) {
        // Binds the same values in the same order as the DatabaseStatement overload, but for
        // Android's SQLiteStatement; the two overloads have to stay identical.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSpecialid());
        stmt.bindLong(5, entity.getSubject());
 
        String velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(6, velty);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
        stmt.bindLong(8, entity.getCorrect() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, otherwise the row id. offset is the index
        // where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpecialTopicStudyTakeEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset+0 to offset+8. Nullable columns are checked with
        // isNull before they are read; primitive columns are read directly.
        SpecialTopicStudyTakeEntity entity = new SpecialTopicStudyTakeEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getLong(offset + 2), // userid
            cursor.getLong(offset + 3), // specialid
            cursor.getInt(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // velty
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // result
            cursor.getShort(offset + 7) != 0, // correct
            cursor.getLong(offset + 8) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpecialTopicStudyTakeEntity entity, int offset) {
        // Overwrites every field of an existing instance, in the same column order as the
        // constructor path. AbstractDao uses this to refresh objects it already holds.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setSpecialid(cursor.getLong(offset + 3));
        entity.setSubject(cursor.getInt(offset + 4));
        entity.setVelty(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResult(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCorrect(cursor.getShort(offset + 7) != 0);
        entity.setUpdate_time(cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpecialTopicStudyTakeEntity entity, long rowId) {
        // Writes the row id returned by the insert into _id, so later updates and deletes hit that
        // row. For example, rowId 42 makes get_id() return 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpecialTopicStudyTakeEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpecialTopicStudyTakeEntity entity) {
        // Unlike getKey, this reads from entity directly, so entity must not be null. An entity
        // whose _id is null counts as not yet stored.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh existing instances through the three-argument
        // readEntity.
        return true;
    }
    
}
