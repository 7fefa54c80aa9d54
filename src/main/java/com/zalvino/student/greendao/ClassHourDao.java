/*
 * Maps ClassHour records to the sixteen-column CLASS_HOUR table under the AbstractDao contract:
 * bindValues writes fields into statement slots 1 to 16, readKey and readEntity read them back
 * from cursor positions offset to offset + 15, and updateKeyAfterInsert copies SQLite's new rowid
 * into _id. Besides text and integer columns, two byte[] fields are stored directly as BLOBs with
 * no converter, and forTimeLimit is a boolean kept as INTEGER 0 or 1. All time, id and count
 * fields are primitive longs under NOT NULL, so only the text and blob fields can round-trip a
 * null.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.timing.db.ClassHour;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_HOUR".
 */
public class ClassHourDao extends AbstractDao<ClassHour, Long> {

    public static final String TABLENAME = "CLASS_HOUR";

    /**
     * Properties of entity ClassHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Bound through bindLong but read with getInt, so values written by this DAO always fit
         * back into the int field.
         */
        public final static Property Subject = new Property(1, int.class, "subject", false, "SUBJECT");
        public final static Property ClassCode = new Property(2, String.class, "classCode", false, "CLASS_CODE");
        public final static Property StudyBeginTime = new Property(3, long.class, "studyBeginTime", false, "STUDY_BEGIN_TIME");
        public final static Property StudyBeginPhotoUrl = new Property(4, String.class, "studyBeginPhotoUrl", false, "STUDY_BEGIN_PHOTO_URL");
        /**
         * Raw bytes live in the row itself; because readEntity reads every column, each full
         * entity load also loads both photo blobs.
         */
        public final static Property StudyBeginPhotoData = new Property(5, byte[].class, "studyBeginPhotoData", false, "STUDY_BEGIN_PHOTO_DATA");
        /**
         * Unlike the URL and data columns of the same photo, this id is a primitive under NOT NULL
         * and is never stored as NULL.
         */
        public final static Property StudyBeginPhotoId = new Property(6, long.class, "studyBeginPhotoId", false, "STUDY_BEGIN_PHOTO_ID");
        public final static Property StudyEndTime = new Property(7, long.class, "studyEndTime", false, "STUDY_END_TIME");
        public final static Property StudyEndPhotoUrl = new Property(8, String.class, "studyEndPhotoUrl", false, "STUDY_END_PHOTO_URL");
        public final static Property StudyEndPhotoData = new Property(9, byte[].class, "studyEndPhotoData", false, "STUDY_END_PHOTO_DATA");
        public final static Property StudyEndPhotoId = new Property(10, long.class, "studyEndPhotoId", false, "STUDY_END_PHOTO_ID");
        public final static Property HeartBeatTime = new Property(11, long.class, "heartBeatTime", false, "HEART_BEAT_TIME");
        public final static Property UserId = new Property(12, long.class, "userId", false, "USER_ID");
        public final static Property CumulativeTiming = new Property(13, long.class, "cumulativeTiming", false, "CUMULATIVE_TIMING");
        /**
         * boolean property on an INTEGER column: bound as 1/0 and read back as getShort != 0.
         */
        public final static Property ForTimeLimit = new Property(14, boolean.class, "forTimeLimit", false, "FOR_TIME_LIMIT");
        public final static Property LastModify = new Property(15, long.class, "lastModify", false, "LAST_MODIFY");
    }

    public ClassHourDao(DaoConfig config) {
        super(config);
    }
    
    public ClassHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists decides whether creating an existing table is silently skipped or fails
        // inside execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay the ordinal order of Properties, because bind slots are
        // ordinal + 1 and cursor reads use offset + ordinal; for example LAST_MODIFY is ordinal
        // 15, slot 16 and cursor position offset + 15.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_HOUR\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"SUBJECT\" INTEGER NOT NULL ," + // 1: subject
                "\"CLASS_CODE\" TEXT," + // 2: classCode
                "\"STUDY_BEGIN_TIME\" INTEGER NOT NULL ," + // 3: studyBeginTime
                "\"STUDY_BEGIN_PHOTO_URL\" TEXT," + // 4: studyBeginPhotoUrl
                "\"STUDY_BEGIN_PHOTO_DATA\" BLOB," + // 5: studyBeginPhotoData
                "\"STUDY_BEGIN_PHOTO_ID\" INTEGER NOT NULL ," + // 6: studyBeginPhotoId
                "\"STUDY_END_TIME\" INTEGER NOT NULL ," + // 7: studyEndTime
                "\"STUDY_END_PHOTO_URL\" TEXT," + // 8: studyEndPhotoUrl
                "\"STUDY_END_PHOTO_DATA\" BLOB," + // 9: studyEndPhotoData
                "\"STUDY_END_PHOTO_ID\" INTEGER NOT NULL ," + // 10: studyEndPhotoId
                "\"HEART_BEAT_TIME\" INTEGER NOT NULL ," + // 11: heartBeatTime
                "\"USER_ID\" INTEGER NOT NULL ," + // 12: userId
                "\"CUMULATIVE_TIMING\" INTEGER NOT NULL ," + // 13: cumulativeTiming
                "\"FOR_TIME_LIMIT\" INTEGER NOT NULL ," + // 14: forTimeLimit
                "\"LAST_MODIFY\" INTEGER NOT NULL );"); // 15: lastModify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing CLASS_HOUR table into a no-op instead of an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_HOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassHour entity) {
        // Clearing first turns every slot into NULL, so a null classCode, photo URL or photo data
        // leaves its column NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getSubject());
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(3, classCode);
        }
        stmt.bindLong(4, entity.getStudyBeginTime());
 
        String studyBeginPhotoUrl = entity.getStudyBeginPhotoUrl();
        if (studyBeginPhotoUrl != null) {
            stmt.bindString(5, studyBeginPhotoUrl);
        }
 
        // A non-null array is bound as is; an empty array is not null, so it is stored as a
        // zero-length BLOB rather than NULL.
        byte[] studyBeginPhotoData = entity.getStudyBeginPhotoData();
        if (studyBeginPhotoData != null) {
            stmt.bindBlob(6, studyBeginPhotoData);
        }
        stmt.bindLong(7, entity.getStudyBeginPhotoId());
        stmt.bindLong(8, entity.getStudyEndTime());
 
        String studyEndPhotoUrl = entity.getStudyEndPhotoUrl();
        if (studyEndPhotoUrl != null) {
            stmt.bindString(9, studyEndPhotoUrl);
        }
 
        byte[] studyEndPhotoData = entity.getStudyEndPhotoData();
        if (studyEndPhotoData != null) {
            stmt.bindBlob(10, studyEndPhotoData);
        }
        // The remaining fields are primitives bound without null checks, matching their NOT NULL
        // columns.
        stmt.bindLong(11, entity.getStudyEndPhotoId());
        stmt.bindLong(12, entity.getHeartBeatTime());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getCumulativeTiming());
        // true becomes 1 and false 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(15, entity.getForTimeLimit() ? 1L: 0L);
        stmt.bindLong(16, entity.getLastModify());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassHour entity) {
        // Must bind the same slots as the DatabaseStatement overload above; a change to one
        // overload needs the same change in the other.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getSubject());
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(3, classCode);
        }
        stmt.bindLong(4, entity.getStudyBeginTime());
 
        String studyBeginPhotoUrl = entity.getStudyBeginPhotoUrl();
        if (studyBeginPhotoUrl != null) {
            stmt.bindString(5, studyBeginPhotoUrl);
        }
 
        byte[] studyBeginPhotoData = entity.getStudyBeginPhotoData();
        if (studyBeginPhotoData != null) {
            stmt.bindBlob(6, studyBeginPhotoData);
        }
        stmt.bindLong(7, entity.getStudyBeginPhotoId());
        stmt.bindLong(8, entity.getStudyEndTime());
 
        String studyEndPhotoUrl = entity.getStudyEndPhotoUrl();
        if (studyEndPhotoUrl != null) {
            stmt.bindString(9, studyEndPhotoUrl);
        }
 
        byte[] studyEndPhotoData = entity.getStudyEndPhotoData();
        if (studyEndPhotoData != null) {
            stmt.bindBlob(10, studyEndPhotoData);
        }
        stmt.bindLong(11, entity.getStudyEndPhotoId());
        stmt.bindLong(12, entity.getHeartBeatTime());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getCumulativeTiming());
        stmt.bindLong(15, entity.getForTimeLimit() ? 1L: 0L);
        stmt.bindLong(16, entity.getLastModify());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key gives null, the same state hasKey reports as having no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassHour readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; the blobs at offset + 5 and offset + 9 come back null
        // only when the column is NULL, so a row stored from an empty array yields an empty array,
        // not null.
        ClassHour entity = new ClassHour(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classCode
            cursor.getLong(offset + 3), // studyBeginTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studyBeginPhotoUrl
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // studyBeginPhotoData
            cursor.getLong(offset + 6), // studyBeginPhotoId
            cursor.getLong(offset + 7), // studyEndTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studyEndPhotoUrl
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // studyEndPhotoData
            cursor.getLong(offset + 10), // studyEndPhotoId
            cursor.getLong(offset + 11), // heartBeatTime
            cursor.getLong(offset + 12), // userId
            cursor.getLong(offset + 13), // cumulativeTiming
            cursor.getShort(offset + 14) != 0, // forTimeLimit
            cursor.getLong(offset + 15) // lastModify
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassHour entity, int offset) {
        // Updates an existing instance field by field from the same positions as the constructor
        // path, keeping the object itself.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubject(cursor.getInt(offset + 1));
        entity.setClassCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStudyBeginTime(cursor.getLong(offset + 3));
        entity.setStudyBeginPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudyBeginPhotoData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setStudyBeginPhotoId(cursor.getLong(offset + 6));
        entity.setStudyEndTime(cursor.getLong(offset + 7));
        entity.setStudyEndPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStudyEndPhotoData(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setStudyEndPhotoId(cursor.getLong(offset + 10));
        entity.setHeartBeatTime(cursor.getLong(offset + 11));
        entity.setUserId(cursor.getLong(offset + 12));
        entity.setCumulativeTiming(cursor.getLong(offset + 13));
        entity.setForTimeLimit(cursor.getShort(offset + 14) != 0);
        entity.setLastModify(cursor.getLong(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassHour entity, long rowId) {
        // rowId from the insert equals the _id column because _id is INTEGER PRIMARY KEY; writing
        // it back gives the entity the key that later updates and deletes use.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassHour entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassHour entity) {
        // Dereferences entity, so it must not be null; returns false until _id is set by the
        // caller or by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true marks ClassHour instances as mutable, consistent with the setters called by
        // updateKeyAfterInsert and the refreshing readEntity.
        return true;
    }
    
}
