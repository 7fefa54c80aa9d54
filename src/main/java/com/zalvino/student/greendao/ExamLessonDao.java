/*
 * Maps ExamLesson objects to rows of the EXAM_LESSON table for greenDAO's AbstractDao. The
 * bindValues overloads write an entity's twelve fields into a statement, turning the three list
 * fields into text through the converter fields, and the readEntity methods read a row back,
 * passing those text columns through the same converters. One order ties it together: the CREATE
 * TABLE column list, the Property ordinals, the 1-based statement positions and the offset-based
 * cursor columns. After an insert, updateKeyAfterInsert puts the new row id into the entity, which
 * getKey and hasKey then return.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.converter.LongListConverter;
import com.zalvino.student.db.converter.StringListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EXAM_LESSON".
 */
public class ExamLessonDao extends AbstractDao<ExamLesson, Long> {

    public static final String TABLENAME = "EXAM_LESSON";

    /**
     * Properties of entity ExamLesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n in createTable, statement position n + 1 in bindValues and cursor
         * column offset + n in readEntity; adding or reordering a property means changing all four
         * places.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Index_ = new Property(4, int.class, "index_", false, "INDEX_");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        /**
         * The three list properties are typed String because the columns hold converted text, not
         * the ArrayList kept by the entity.
         */
        public final static Property Topic_ids = new Property(6, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Image_ids = new Property(7, String.class, "image_ids", false, "IMAGE_IDS");
        public final static Property Video_ids = new Property(8, String.class, "video_ids", false, "VIDEO_IDS");
        public final static Property Info = new Property(9, String.class, "info", false, "INFO");
        public final static Property CourseId = new Property(10, long.class, "courseId", false, "COURSE_ID");
        public final static Property Part = new Property(11, int.class, "part", false, "PART");
    }

    /**
     * One converter per list column; topic ids are strings while image and video ids are longs, so
     * each converter type must match its entity field.
     */
    private final StringListConverter topic_idsConverter = new StringListConverter();
    private final LongListConverter image_idsConverter = new LongListConverter();
    private final LongListConverter video_idsConverter = new LongListConverter();

    public ExamLessonDao(DaoConfig config) {
        super(config);
    }
    
    public ExamLessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // execSQL fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns a row id when it is inserted as NULL. ID
        // is TEXT UNIQUE without NOT NULL, so SQLite accepts many rows whose ID is NULL but
        // rejects two rows with the same non-null ID.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_LESSON\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"INDEX_\" INTEGER NOT NULL ," + // 4: index_
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 5: difficulty_index
                "\"TOPIC_IDS\" TEXT," + // 6: topic_ids
                "\"IMAGE_IDS\" TEXT," + // 7: image_ids
                "\"VIDEO_IDS\" TEXT," + // 8: video_ids
                "\"INFO\" TEXT," + // 9: info
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 10: courseId
                "\"PART\" INTEGER NOT NULL );"); // 11: part
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_LESSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamLesson entity) {
        // Clearing first means every field skipped below for being null goes in as SQL NULL rather
        // than a value left from the previous entity on a reused statement.
        stmt.clearBindings();
 
        // A null _id stays unbound so the insert lets SQLite choose the row id.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        // index_ and difficulty_index are int properties widened to long and always bound,
        // matching their NOT NULL columns.
        stmt.bindLong(5, entity.getIndex_());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        // A null list leaves the column NULL, which readEntity turns back into a null list; a
        // non-null list is stored as the text its converter returns.
        ArrayList<String> topic_ids = entity.getTopic_ids();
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
        // courseId and part are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(11, entity.getCourseId());
        stmt.bindLong(12, entity.getPart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamLesson entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must keep
        // the same positions and converter use.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.getIndex_());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        ArrayList<String> topic_ids = entity.getTopic_ids();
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
        stmt.bindLong(11, entity.getCourseId());
        stmt.bindLong(12, entity.getPart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is cursor column 0; with offset 5, when other columns come first,
        // it is column 5. NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExamLesson readEntity(Cursor cursor, int offset) {
        // Arguments go to the all-fields constructor in column order; nullable columns are tested
        // with isNull first so NULL becomes a Java null and list columns skip the converter.
        ExamLesson entity = new ExamLesson(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // index_
            cursor.getInt(offset + 5), // difficulty_index
            cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // topic_ids
            cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // image_ids
            cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // video_ids
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // info
            cursor.getLong(offset + 10), // courseId
            cursor.getInt(offset + 11) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExamLesson entity, int offset) {
        // Refreshes an existing object in place with the same offsets and null handling as the
        // constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex_(cursor.getInt(offset + 4));
        entity.setDifficulty_index(cursor.getInt(offset + 5));
        // Converters run only on non-NULL text, so they never receive a null column value.
        entity.setTopic_ids(cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setImage_ids(cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setVideo_ids(cursor.isNull(offset + 8) ? null : video_idsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCourseId(cursor.getLong(offset + 10));
        entity.setPart(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExamLesson entity, long rowId) {
        // Writes SQLite's row id back so later key-based updates and deletes reach the inserted
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExamLesson entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExamLesson entity) {
        // True once a row id is present, set by the caller or after an insert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
