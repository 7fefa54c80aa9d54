/*
 * Maps JobTrainDB objects to rows of the JOB_TRAIN_DB SQLite table for greenDAO's AbstractDao,
 * which calls these methods when it creates, inserts, updates and loads rows. All sixteen columns
 * keep one fixed order that Properties, the CREATE TABLE statement, both bindValues overloads and
 * both readEntity methods must share: Property ordinal n is bind parameter n+1 and cursor column
 * offset+n. The key is a primitive long, so every insert writes the entity's own _id. The four
 * path and URL strings are the only columns that may hold NULL.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.api.data.jobtrain.JobTrainDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JOB_TRAIN_DB".
*/
public class JobTrainDBDao extends AbstractDao<JobTrainDB, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out literally instead of using
     * this constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "JOB_TRAIN_DB";

    /**
     * Properties of entity JobTrainDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true). Every ordinal here must match the
         * column position in createTable and the read and bind positions further down.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property V_id = new Property(2, long.class, "v_id", false, "V_ID");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Record_duration = new Property(4, long.class, "record_duration", false, "RECORD_DURATION");
        public final static Property Record_type = new Property(5, long.class, "record_type", false, "RECORD_TYPE");
        /**
         * The String properties are the only nullable ones; every long property maps to a NOT NULL
         * INTEGER column.
         */
        public final static Property Start_localPath = new Property(6, String.class, "start_localPath", false, "START_LOCAL_PATH");
        public final static Property Start_url = new Property(7, String.class, "start_url", false, "START_URL");
        public final static Property End_localPath = new Property(8, String.class, "end_localPath", false, "END_LOCAL_PATH");
        public final static Property End_url = new Property(9, String.class, "end_url", false, "END_URL");
        public final static Property Subject = new Property(10, long.class, "subject", false, "SUBJECT");
        public final static Property Start_time = new Property(11, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(12, long.class, "end_time", false, "END_TIME");
        public final static Property Is_upload_duration = new Property(13, long.class, "is_upload_duration", false, "IS_UPLOAD_DURATION");
        public final static Property Start_eventid = new Property(14, long.class, "start_eventid", false, "START_EVENTID");
        public final static Property End_eventid = new Property(15, long.class, "end_eventid", false, "END_EVENTID");
    }


    public JobTrainDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This overload also hands the owning DaoSession to AbstractDao.
     */
    public JobTrainDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the value
        // bound for it on insert becomes the row id later passed to updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"JOB_TRAIN_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"V_ID\" INTEGER NOT NULL ," + // 2: v_id
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"RECORD_DURATION\" INTEGER NOT NULL ," + // 4: record_duration
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 5: record_type
                "\"START_LOCAL_PATH\" TEXT," + // 6: start_localPath
                "\"START_URL\" TEXT," + // 7: start_url
                "\"END_LOCAL_PATH\" TEXT," + // 8: end_localPath
                "\"END_URL\" TEXT," + // 9: end_url
                "\"SUBJECT\" INTEGER NOT NULL ," + // 10: subject
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: end_time
                "\"IS_UPLOAD_DURATION\" INTEGER NOT NULL ," + // 13: is_upload_duration
                "\"START_EVENTID\" INTEGER NOT NULL ," + // 14: start_eventid
                "\"END_EVENTID\" INTEGER NOT NULL );"); // 15: end_eventid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOB_TRAIN_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobTrainDB entity) {
        // The statement is reused between entities, so clearing first makes any string skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // _id is always bound, so an insert stores the caller's id; a plain insert of an _id
        // already in the table fails on the primary key.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getV_id());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getRecord_duration());
        stmt.bindLong(6, entity.getRecord_type());
 
        // A null string leaves parameter 7 unbound, which SQLite stores as NULL; the TEXT columns
        // permit that.
        String start_localPath = entity.getStart_localPath();
        if (start_localPath != null) {
            stmt.bindString(7, start_localPath);
        }
 
        String start_url = entity.getStart_url();
        if (start_url != null) {
            stmt.bindString(8, start_url);
        }
 
        String end_localPath = entity.getEnd_localPath();
        if (end_localPath != null) {
            stmt.bindString(9, end_localPath);
        }
 
        String end_url = entity.getEnd_url();
        if (end_url != null) {
            stmt.bindString(10, end_url);
        }
        // Bind positions run one ahead of the Property ordinals: subject is ordinal 10 and
        // parameter 11, end_eventid ordinal 15 and parameter 16.
        stmt.bindLong(11, entity.getSubject());
        stmt.bindLong(12, entity.getStart_time());
        stmt.bindLong(13, entity.getEnd_time());
        stmt.bindLong(14, entity.getIs_upload_duration());
        stmt.bindLong(15, entity.getStart_eventid());
        stmt.bindLong(16, entity.getEnd_eventid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JobTrainDB entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement path;
        // any change to one must be made to both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getV_id());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getRecord_duration());
        stmt.bindLong(6, entity.getRecord_type());
 
        String start_localPath = entity.getStart_localPath();
        if (start_localPath != null) {
            stmt.bindString(7, start_localPath);
        }
 
        String start_url = entity.getStart_url();
        if (start_url != null) {
            stmt.bindString(8, start_url);
        }
 
        String end_localPath = entity.getEnd_localPath();
        if (end_localPath != null) {
            stmt.bindString(9, end_localPath);
        }
 
        String end_url = entity.getEnd_url();
        if (end_url != null) {
            stmt.bindString(10, end_url);
        }
        stmt.bindLong(11, entity.getSubject());
        stmt.bindLong(12, entity.getStart_time());
        stmt.bindLong(13, entity.getEnd_time());
        stmt.bindLong(14, entity.getIs_upload_duration());
        stmt.bindLong(15, entity.getStart_eventid());
        stmt.bindLong(16, entity.getEnd_eventid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; no null check is made because the
        // column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public JobTrainDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 3 (three
        // columns of another table first) _id comes from column 3 and end_eventid from column 18.
        // Only columns 6 to 9 are null-checked, turning SQL NULL back into a null String.
        JobTrainDB entity = new JobTrainDB(
            cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // user_id
            cursor.getLong(offset + 2), // v_id
            cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4), // record_duration
            cursor.getLong(offset + 5), // record_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // start_localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // start_url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // end_localPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // end_url
            cursor.getLong(offset + 10), // subject
            cursor.getLong(offset + 11), // start_time
            cursor.getLong(offset + 12), // end_time
            cursor.getLong(offset + 13), // is_upload_duration
            cursor.getLong(offset + 14), // start_eventid
            cursor.getLong(offset + 15) // end_eventid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JobTrainDB entity, int offset) {
        // Refills an existing object in place rather than building a new one; field order and null
        // handling must stay identical to the constructor path above.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setV_id(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setRecord_duration(cursor.getLong(offset + 4));
        entity.setRecord_type(cursor.getLong(offset + 5));
        entity.setStart_localPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStart_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEnd_localPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnd_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubject(cursor.getLong(offset + 10));
        entity.setStart_time(cursor.getLong(offset + 11));
        entity.setEnd_time(cursor.getLong(offset + 12));
        entity.setIs_upload_duration(cursor.getLong(offset + 13));
        entity.setStart_eventid(cursor.getLong(offset + 14));
        entity.setEnd_eventid(cursor.getLong(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JobTrainDB entity, long rowId) {
        // Copies the row id returned by the insert back into the entity; since _id is the rowid,
        // this equals the value that was bound.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JobTrainDB entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobTrainDB entity) {
        // Every call throws; with a primitive long key there is no null state to test, so callers
        // cannot use hasKey on this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Marks entities of this type as writable by the DAO, which updateKeyAfterInsert and the
        // in-place readEntity both do.
        return true;
    }
    
}
