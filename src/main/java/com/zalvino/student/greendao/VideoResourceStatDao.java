/*
 * Maps VideoResourceStat objects to the four-column VIDEO_RESOURCE_STAT SQLite table for greenDAO,
 * keyed by a nullable Long _id. The watched boolean is stored as INTEGER 0 or 1 on the way in and
 * read back as any non-zero value meaning true. Properties ordinals, CREATE TABLE columns,
 * statement parameters and cursor offsets keep one order, with parameters one above ordinals.
 * updateKeyAfterInsert puts the row id from an insert into _id.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.VideoResourceStat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_RESOURCE_STAT".
 */
public class VideoResourceStatDao extends AbstractDao<VideoResourceStat, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name rather than reading the constant.
     */
    public static final String TABLENAME = "VIDEO_RESOURCE_STAT";

    /**
     * Properties of entity VideoResourceStat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property VideoId = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        /**
         * Declared boolean here but stored in an INTEGER column, as 0 or 1.
         */
        public final static Property Watched = new Property(3, boolean.class, "watched", false, "WATCHED");
    }

    public VideoResourceStatDao(DaoConfig config) {
        super(config);
    }
    
    public VideoResourceStatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns an existing table into a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id; VIDEO_ID is the only column that accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_RESOURCE_STAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"VIDEO_ID\" TEXT," + // 2: videoId
                "\"WATCHED\" INTEGER NOT NULL );"); // 3: watched
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_RESOURCE_STAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoResourceStat entity) {
        // Setting every parameter back to NULL first means a null _id or videoId is stored as NULL
        // rather than a stale value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }
        // The boolean becomes 1 for true and 0 for false, filling the NOT NULL WATCHED column.
        stmt.bindLong(4, entity.getWatched() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; edit both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoResourceStat entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }
        stmt.bindLong(4, entity.getWatched() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds the key; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoResourceStat readEntity(Cursor cursor, int offset) {
        // WATCHED is read as a short and any non-zero value counts as true, so a stored 1, or
        // another non-zero number, both read as watched.
        VideoResourceStat entity = new VideoResourceStat(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoId
            cursor.getShort(offset + 3) != 0 // watched
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoResourceStat entity, int offset) {
        // Refills an existing object using the same mapping as the constructor-based readEntity
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWatched(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoResourceStat entity, long rowId) {
        // Stores SQLite's new row id so later updates and deletes through this DAO address the
        // inserted row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoResourceStat entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoResourceStat entity) {
        // True once _id has been set by the caller or after an insert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class update and refresh entities of this type in place.
        return true;
    }
    
}
