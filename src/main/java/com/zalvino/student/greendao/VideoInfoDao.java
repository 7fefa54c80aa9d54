/*
 * Maps VideoInfo objects to the VIDEO_INFO SQLite table for greenDAO, with a nullable Long _id as
 * the primary key and a separate long id column the schema declares UNIQUE. createTable and
 * dropTable manage the schema. The bindValues overloads write fields into statement parameters,
 * and the readEntity overloads read them back from a cursor. All of these rely on the same
 * eleven-column order, so ordinal n in Properties is cursor column offset + n and parameter n + 1.
 * updateKeyAfterInsert closes the insert path by putting SQLite's row id into _id.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.VideoInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_INFO".
 */
public class VideoInfoDao extends AbstractDao<VideoInfo, Long> {

    /**
     * createTable and dropTable quote this name literally, so a rename must change it in all three
     * places.
     */
    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key; null on a new entity until an insert fills it through updateKeyAfterInsert.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Not the primary key: a separate non-null long column that the table declares UNIQUE.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Video_id = new Property(2, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Video_url = new Property(3, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Video_mode = new Property(4, int.class, "video_mode", false, "VIDEO_MODE");
        public final static Property Video_summary = new Property(5, String.class, "video_summary", false, "VIDEO_SUMMARY");
        public final static Property Video_index = new Property(6, int.class, "video_index", false, "VIDEO_INDEX");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Topic_id = new Property(8, long.class, "topic_id", false, "TOPIC_ID");
        public final static Property Video_logo = new Property(9, String.class, "video_logo", false, "VIDEO_LOGO");
        public final static Property Create_time = new Property(10, long.class, "create_time", false, "CREATE_TIME");
    }

    public VideoInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VideoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is UNIQUE, a plain insert of a second row with the same id fails with a
        // constraint error, while greenDAO's insertOrReplace removes the older row with that id.
        // Columns read from primitive fields are NOT NULL; the text columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"VIDEO_ID\" TEXT," + // 2: video_id
                "\"VIDEO_URL\" TEXT," + // 3: video_url
                "\"VIDEO_MODE\" INTEGER NOT NULL ," + // 4: video_mode
                "\"VIDEO_SUMMARY\" TEXT," + // 5: video_summary
                "\"VIDEO_INDEX\" INTEGER NOT NULL ," + // 6: video_index
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TOPIC_ID\" INTEGER NOT NULL ," + // 8: topic_id
                "\"VIDEO_LOGO\" TEXT," + // 9: video_logo
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 10: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfo entity) {
        // Resets all parameters to NULL so that fields skipped below, such as a null video_url,
        // are stored as NULL instead of a value left from an earlier bind.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, and SQLite then assigns the row id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Parameter index is the Properties ordinal plus one: Id, ordinal 1, binds at 2, and
        // Create_time, ordinal 10, binds at 11.
        stmt.bindLong(2, entity.getId());
 
        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(4, video_url);
        }
        stmt.bindLong(5, entity.getVideo_mode());
 
        String video_summary = entity.getVideo_summary();
        if (video_summary != null) {
            stmt.bindString(6, video_summary);
        }
        stmt.bindLong(7, entity.getVideo_index());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTopic_id());
 
        String video_logo = entity.getVideo_logo();
        if (video_logo != null) {
            stmt.bindString(10, video_logo);
        }
        stmt.bindLong(11, entity.getCreate_time());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement; both must change
     * together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfo entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(3, video_id);
        }
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(4, video_url);
        }
        stmt.bindLong(5, entity.getVideo_mode());
 
        String video_summary = entity.getVideo_summary();
        if (video_summary != null) {
            stmt.bindString(6, video_summary);
        }
        stmt.bindLong(7, entity.getVideo_index());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getTopic_id());
 
        String video_logo = entity.getVideo_logo();
        if (video_logo != null) {
            stmt.bindString(10, video_logo);
        }
        stmt.bindLong(11, entity.getCreate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, counted from offset; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: with offset 0, column 2 fills video_id and
        // column 10 fills create_time. Only _id and the TEXT columns check for NULL.
        VideoInfo entity = new VideoInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // video_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // video_url
            cursor.getInt(offset + 4), // video_mode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // video_summary
            cursor.getInt(offset + 6), // video_index
            cursor.getInt(offset + 7), // status
            cursor.getLong(offset + 8), // topic_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // video_logo
            cursor.getLong(offset + 10) // create_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoInfo entity, int offset) {
        // Refills every field of an existing object from the row, with the same mapping as the
        // constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setVideo_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideo_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideo_mode(cursor.getInt(offset + 4));
        entity.setVideo_summary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideo_index(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setTopic_id(cursor.getLong(offset + 8));
        entity.setVideo_logo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreate_time(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoInfo entity, long rowId) {
        // Copies the row id from the insert onto the entity, so later saves through this DAO
        // address the same row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoInfo entity) {
        // True when _id is non-null, whether set by the caller or by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class update and refresh entities of this type in place.
        return true;
    }
    
}
