/*
 * Stores PrepareExamMessage objects in a fourteen-column SQLite table through greenDAO's
 * AbstractDao, keyed by the nullable Long _id. Most fields are primitives held in NOT NULL INTEGER
 * columns, and only id, org_name and exam_vehicle are nullable text. createTable and dropTable
 * manage the schema, the bindValues overloads fill insert and update statements, and readKey and
 * both readEntity forms rebuild objects from cursor rows. Ordinal n of Properties is cursor column
 * offset+n and bind index n+1, and all these places must change together when a column is added.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.init.entity.PrepareExamMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PREPARE_EXAM_MESSAGE".
 */
public class PrepareExamMessageDao extends AbstractDao<PrepareExamMessage, Long> {

    public static final String TABLENAME = "PREPARE_EXAM_MESSAGE";

    /**
     * Properties of entity PrepareExamMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Id has no UNIQUE constraint in createTable, so several rows may share the same id value.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property App_id = new Property(2, long.class, "app_id", false, "APP_ID");
        public final static Property User_id = new Property(3, long.class, "user_id", false, "USER_ID");
        public final static Property User_mark = new Property(4, int.class, "user_mark", false, "USER_MARK");
        public final static Property Org_id = new Property(5, long.class, "org_id", false, "ORG_ID");
        public final static Property Org_name = new Property(6, String.class, "org_name", false, "ORG_NAME");
        public final static Property Org_area = new Property(7, int.class, "org_area", false, "ORG_AREA");
        public final static Property Exam_subject = new Property(8, int.class, "exam_subject", false, "EXAM_SUBJECT");
        public final static Property Exam_vehicle = new Property(9, String.class, "exam_vehicle", false, "EXAM_VEHICLE");
        /**
         * Start_time, End_time and Create_time are stored as INTEGER longs without any conversion.
         */
        public final static Property Start_time = new Property(10, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(11, long.class, "end_time", false, "END_TIME");
        public final static Property Exam_status = new Property(12, int.class, "exam_status", false, "EXAM_STATUS");
        public final static Property Create_time = new Property(13, long.class, "create_time", false, "CREATE_TIME");
    }

    public PrepareExamMessageDao(DaoConfig config) {
        super(config);
    }
    
    public PrepareExamMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id aliases SQLite's rowid and is generated when it is inserted as NULL. ID has neither
        // UNIQUE nor NOT NULL, so duplicate or missing ids are accepted. The other INTEGER columns
        // are NOT NULL and must always receive a bound value.
        db.execSQL("CREATE TABLE " + constraint + "\"PREPARE_EXAM_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"APP_ID\" INTEGER NOT NULL ," + // 2: app_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: user_id
                "\"USER_MARK\" INTEGER NOT NULL ," + // 4: user_mark
                "\"ORG_ID\" INTEGER NOT NULL ," + // 5: org_id
                "\"ORG_NAME\" TEXT," + // 6: org_name
                "\"ORG_AREA\" INTEGER NOT NULL ," + // 7: org_area
                "\"EXAM_SUBJECT\" INTEGER NOT NULL ," + // 8: exam_subject
                "\"EXAM_VEHICLE\" TEXT," + // 9: exam_vehicle
                "\"START_TIME\" INTEGER NOT NULL ," + // 10: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 11: end_time
                "\"EXAM_STATUS\" INTEGER NOT NULL ," + // 12: exam_status
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 13: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, an absent table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREPARE_EXAM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PrepareExamMessage entity) {
        // clearBindings resets all 14 parameters to NULL, so the three nullable strings skipped
        // below are stored as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // app_id, user_id and org_id are longs, while user_mark is an int widened to long for
        // bindLong.
        stmt.bindLong(3, entity.getApp_id());
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getUser_mark());
        stmt.bindLong(6, entity.getOrg_id());
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(7, org_name);
        }
        // org_area and exam_subject go to positions 8 and 9, which are ordinals 7 and 8.
        stmt.bindLong(8, entity.getOrg_area());
        stmt.bindLong(9, entity.getExam_subject());
 
        String exam_vehicle = entity.getExam_vehicle();
        if (exam_vehicle != null) {
            stmt.bindString(10, exam_vehicle);
        }
        // The last four values are bound without checks because their columns are NOT NULL. For
        // example, create_time has ordinal 13 and goes to position 14.
        stmt.bindLong(11, entity.getStart_time());
        stmt.bindLong(12, entity.getEnd_time());
        stmt.bindLong(13, entity.getExam_status());
        stmt.bindLong(14, entity.getCreate_time());
    }

    /**
     * Uses the same positions as the DatabaseStatement overload, for the platform statement type,
     * so a change to one must also be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PrepareExamMessage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getApp_id());
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getUser_mark());
        stmt.bindLong(6, entity.getOrg_id());
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(7, org_name);
        }
        stmt.bindLong(8, entity.getOrg_area());
        stmt.bindLong(9, entity.getExam_subject());
 
        String exam_vehicle = entity.getExam_vehicle();
        if (exam_vehicle != null) {
            stmt.bindString(10, exam_vehicle);
        }
        stmt.bindLong(11, entity.getStart_time());
        stmt.bindLong(12, entity.getEnd_time());
        stmt.bindLong(13, entity.getExam_status());
        stmt.bindLong(14, entity.getCreate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, otherwise the rowid-backed _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PrepareExamMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional, and several neighbours share a type, such as
        // start_time and end_time. Swapping them would compile but would store each value in the
        // other's field.
        PrepareExamMessage entity = new PrepareExamMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getLong(offset + 2), // app_id
            cursor.getLong(offset + 3), // user_id
            cursor.getInt(offset + 4), // user_mark
            cursor.getLong(offset + 5), // org_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // org_name
            cursor.getInt(offset + 7), // org_area
            cursor.getInt(offset + 8), // exam_subject
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // exam_vehicle
            cursor.getLong(offset + 10), // start_time
            cursor.getLong(offset + 11), // end_time
            cursor.getInt(offset + 12), // exam_status
            cursor.getLong(offset + 13) // create_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PrepareExamMessage entity, int offset) {
        // Refills an existing instance field by field from the row, with the same null checks as
        // the constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApp_id(cursor.getLong(offset + 2));
        entity.setUser_id(cursor.getLong(offset + 3));
        entity.setUser_mark(cursor.getInt(offset + 4));
        entity.setOrg_id(cursor.getLong(offset + 5));
        entity.setOrg_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrg_area(cursor.getInt(offset + 7));
        entity.setExam_subject(cursor.getInt(offset + 8));
        entity.setExam_vehicle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStart_time(cursor.getLong(offset + 10));
        entity.setEnd_time(cursor.getLong(offset + 11));
        entity.setExam_status(cursor.getInt(offset + 12));
        entity.setCreate_time(cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PrepareExamMessage entity, long rowId) {
        // Saves the rowid SQLite assigned, so the object now has a key and a later update or
        // delete of it targets that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PrepareExamMessage entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PrepareExamMessage entity) {
        // True once _id holds a value, for example after insertion.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Declares instances mutable, consistent with the setters used above.
        return true;
    }
    
}
