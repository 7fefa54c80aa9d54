/*
 * Maps CarfeelClue objects to rows of the CARFEEL_CLUE table for greenDAO. The static createTable
 * and dropTable methods build and remove the schema, the bindValues overloads write an entity into
 * a prepared insert or update statement, and the readEntity methods build or refill an entity from
 * a cursor row. All of them rely on one column order, in which Properties ordinal n is cursor
 * position offset + n and statement slot n + 1. The three id lists are held as ArrayList<Long> in
 * the entity and stored as TEXT through LongListConverter. The key is the SQLite row id in _id,
 * which updateKeyAfterInsert writes back after an insert.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_CLUE".
 */
public class CarfeelClueDao extends AbstractDao<CarfeelClue, Long> {

    public static final String TABLENAME = "CARFEEL_CLUE";

    /**
     * Properties of entity CarfeelClue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Its type is Long rather than long, so
         * an entity can exist without a key before it is inserted.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * This column is separate from _id. It is NOT NULL and UNIQUE in the table, so no two rows
         * can share the same id value.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Saturation = new Property(4, int.class, "saturation", false, "SATURATION");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        /**
         * Typed String because the column holds the converter's text form, while the entity keeps
         * an ArrayList<Long>.
         */
        public final static Property Topic_ids = new Property(6, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Image_ids = new Property(7, String.class, "image_ids", false, "IMAGE_IDS");
        public final static Property Video_ids = new Property(8, String.class, "video_ids", false, "VIDEO_IDS");
        public final static Property Info = new Property(9, String.class, "info", false, "INFO");
        public final static Property Create_time = new Property(10, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(11, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Remark = new Property(12, String.class, "remark", false, "REMARK");
        public final static Property Skill_id = new Property(13, long.class, "skill_id", false, "SKILL_ID");
        public final static Property Part = new Property(14, int.class, "part", false, "PART");
    }

    /**
     * There is one converter per list column, and each one is used for both writing and reading
     * its column.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();
    private final LongListConverter image_idsConverter = new LongListConverter();
    private final LongListConverter video_idsConverter = new LongListConverter();

    public CarfeelClueDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelClueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, because bindValues and
        // readEntity address columns only by position; moving a column without changing both would
        // put values into the wrong fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_CLUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"SATURATION\" INTEGER NOT NULL ," + // 4: saturation
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 5: difficulty_index
                "\"TOPIC_IDS\" TEXT," + // 6: topic_ids
                "\"IMAGE_IDS\" TEXT," + // 7: image_ids
                "\"VIDEO_IDS\" TEXT," + // 8: video_ids
                "\"INFO\" TEXT," + // 9: info
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 10: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 11: update_time
                "\"REMARK\" TEXT," + // 12: remark
                "\"SKILL_ID\" INTEGER NOT NULL ," + // 13: skill_id
                "\"PART\" INTEGER NOT NULL );"); // 14: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_CLUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelClue entity) {
        // Statements are reused across entities, and a null field skips its bind. Without
        // clearing, a value left from the previous entity would stay in that slot; after clearing,
        // a skipped slot is written as NULL.
        stmt.clearBindings();
 
        // When _id is null, slot 1 stays NULL and SQLite picks a new row id, because _id is
        // declared INTEGER PRIMARY KEY.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        // The slot is ordinal + 1: Saturation has ordinal 4, so it is bound at slot 5 and read
        // back at offset + 4. Primitive fields are always bound.
        stmt.bindLong(5, entity.getSaturation());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        // A null list leaves the column NULL, and readEntity turns NULL back into null without
        // calling the converter.
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.getCreate_time());
        stmt.bindLong(12, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.getSkill_id());
        stmt.bindLong(15, entity.getPart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelClue entity) {
        // These are the same bindings as the DatabaseStatement overload, for the Android
        // SQLiteStatement type; a column change has to be made in both.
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
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.getSaturation());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        ArrayList<Long> video_ids = entity.getVideo_ids();
        if (video_ids != null) {
            stmt.bindString(9, video_idsConverter.convertToDatabaseValue(video_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
        stmt.bindLong(11, entity.getCreate_time());
        stmt.bindLong(12, entity.getUpdate_time());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
        stmt.bindLong(14, entity.getSkill_id());
        stmt.bindLong(15, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so the key comes from the
        // first of its columns, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelClue readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so that an empty column gives null, while
        // NOT NULL columns are read directly into primitives. The argument order must match the
        // parameters of the entity constructor.
        CarfeelClue entity = new CarfeelClue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // saturation
            cursor.getInt(offset + 5), // difficulty_index
            cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // topic_ids
            cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // image_ids
            cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // video_ids
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // info
            cursor.getLong(offset + 10), // create_time
            cursor.getLong(offset + 11), // update_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
            cursor.getLong(offset + 13), // skill_id
            cursor.getInt(offset + 14) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelClue entity, int offset) {
        // Refills an existing object in place, reading the same positions as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaturation(cursor.getInt(offset + 4));
        entity.setDifficulty_index(cursor.getInt(offset + 5));
        // A NULL TEXT column leaves the list null; otherwise the converter parses the stored text
        // back into a list.
        entity.setTopic_ids(cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setImage_ids(cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setVideo_ids(cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreate_time(cursor.getLong(offset + 10));
        entity.setUpdate_time(cursor.getLong(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSkill_id(cursor.getLong(offset + 13));
        entity.setPart(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelClue entity, long rowId) {
        // rowId is the row id SQLite assigned. Because _id is declared INTEGER PRIMARY KEY it
        // holds the same value, and storing it gives the entity its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelClue entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelClue entity) {
        // True once _id is set, for example after an insert through updateKeyAfterInsert or after
        // reading a row.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing instances of this entity in
        // place.
        return true;
    }
    
}
