/*
 * Maps Section objects to rows of the SECTION table for greenDAO. createTable and dropTable manage
 * the schema, the bindValues pair writes an entity's fields into an insert or update statement,
 * and the readEntity pair builds or refreshes an entity from a cursor row. All four rely on one
 * column order: a field with Properties ordinal n is bound at statement index n + 1 and read at
 * cursor column offset + n. The two id lists pass through a LongListConverter on the way in and
 * out and are stored as TEXT. The _id column is the SQLite row key, and updateKeyAfterInsert
 * copies the generated row id back onto the entity.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.Section;
import com.zalvino.student.db.converter.LongListConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SECTION".
 */
public class SectionDao extends AbstractDao<Section, Long> {

    /**
     * The same table name is also written out, quoted, inside the createTable and dropTable SQL,
     * so a rename has to change all three places.
     */
    public static final String TABLENAME = "SECTION";

    /**
     * Properties of entity Section.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Each Property's ordinal is also its column
         * position in createTable and its cursor offset in readEntity, and is one less than its
         * bind index, so inserting or reordering a property means shifting all of these together.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Text id declared UNIQUE in the table, separate from the numeric _id row key; since the
         * column is not NOT NULL, SQLite's UNIQUE rule still lets several rows hold NULL here.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        /**
         * Primitive int properties like this one map to NOT NULL columns, which is why readEntity
         * reads them without an isNull check.
         */
        public final static Property Index_ = new Property(4, int.class, "index_", false, "INDEX_");
        public final static Property Difficulty_index = new Property(5, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        /**
         * Declared as String because the column holds the converter's text form, while the entity
         * field is an ArrayList<Long>.
         */
        public final static Property Topic_ids = new Property(6, String.class, "topic_ids", false, "TOPIC_IDS");
        public final static Property Image_ids = new Property(7, String.class, "image_ids", false, "IMAGE_IDS");
        public final static Property Info = new Property(8, String.class, "info", false, "INFO");
        public final static Property Part = new Property(9, int.class, "part", false, "PART");
        public final static Property LessonId = new Property(10, String.class, "lessonId", false, "LESSON_ID");
        public final static Property Model = new Property(11, int.class, "Model", false, "MODEL");
        public final static Property VideoId = new Property(12, String.class, "VideoId", false, "VIDEO_ID");
        public final static Property VideoUrl = new Property(13, String.class, "VideoUrl", false, "VIDEO_URL");
        public final static Property CoverImage = new Property(14, String.class, "CoverImage", false, "COVER_IMAGE");
        /**
         * A Boolean wrapper rather than boolean, so IS_END is the one flag column left nullable;
         * non-null values are stored as 1 or 0.
         */
        public final static Property IsEnd = new Property(15, Boolean.class, "isEnd", false, "IS_END");
        public final static Property Progress = new Property(16, int.class, "progress", false, "PROGRESS");
        /**
         * A long in an INTEGER column; with ordinal 17 it is bound at index 18 and read from
         * offset + 17.
         */
        public final static Property Duration = new Property(17, long.class, "Duration", false, "DURATION");
    }

    /**
     * Each list column has its own converter instance, created with the DAO and used by both
     * bindValues overloads when writing and both readEntity methods when reading.
     */
    private final LongListConverter topic_idsConverter = new LongListConverter();
    private final LongListConverter image_idsConverter = new LongListConverter();

    /**
     * Passes only the DaoConfig to AbstractDao; the two-argument form below also hands over the
     * DaoSession that owns this DAO.
     */
    public SectionDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order is the contract shared with Properties, bindValues and readEntity.
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert that leaves
        // _id unbound gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"CODE\" TEXT," + // 3: code
                "\"INDEX_\" INTEGER NOT NULL ," + // 4: index_
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 5: difficulty_index
                "\"TOPIC_IDS\" TEXT," + // 6: topic_ids
                "\"IMAGE_IDS\" TEXT," + // 7: image_ids
                "\"INFO\" TEXT," + // 8: info
                "\"PART\" INTEGER NOT NULL ," + // 9: part
                "\"LESSON_ID\" TEXT," + // 10: lessonId
                "\"MODEL\" INTEGER NOT NULL ," + // 11: Model
                "\"VIDEO_ID\" TEXT," + // 12: VideoId
                "\"VIDEO_URL\" TEXT," + // 13: VideoUrl
                "\"COVER_IMAGE\" TEXT," + // 14: CoverImage
                "\"IS_END\" INTEGER," + // 15: isEnd
                "\"PROGRESS\" INTEGER NOT NULL ," + // 16: progress
                "\"DURATION\" INTEGER NOT NULL );"); // 17: Duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error rather than a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Section entity) {
        // The statement is reused across entities, so without clearing, a nullable field skipped
        // below would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so SQLite assigns the row id on insert.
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
        // Primitive fields are bound unconditionally: index_ at 5 and difficulty_index at 6,
        // matching ordinals 4 and 5.
        stmt.bindLong(5, entity.getIndex_());
        stmt.bindLong(6, entity.getDifficulty_index());
 
        // The list is turned into one string by the converter; a null list leaves TOPIC_IDS as
        // NULL.
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(9, info);
        }
        stmt.bindLong(10, entity.getPart());
 
        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(11, lessonId);
        }
        stmt.bindLong(12, entity.getModel());
 
        String VideoId = entity.getVideoId();
        if (VideoId != null) {
            stmt.bindString(13, VideoId);
        }
 
        String VideoUrl = entity.getVideoUrl();
        if (VideoUrl != null) {
            stmt.bindString(14, VideoUrl);
        }
 
        String CoverImage = entity.getCoverImage();
        if (CoverImage != null) {
            stmt.bindString(15, CoverImage);
        }
 
        // true becomes 1L and false becomes 0L, while null stays unbound so the column stores
        // NULL.
        Boolean isEnd = entity.getIsEnd();
        if (isEnd != null) {
            stmt.bindLong(16, isEnd ? 1L: 0L);
        }
        // These two bindings fill indexes 17 and 18, the last of the 18 columns in createTable.
        stmt.bindLong(17, entity.getProgress());
        stmt.bindLong(18, entity.getDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Section entity) {
        // Makes the same bindings as the DatabaseStatement overload, but on Android's
        // SQLiteStatement; the two must bind identical indexes and be changed together.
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
 
        ArrayList<Long> topic_ids = entity.getTopic_ids();
        if (topic_ids != null) {
            stmt.bindString(7, topic_idsConverter.convertToDatabaseValue(topic_ids));
        }
 
        ArrayList<Long> image_ids = entity.getImage_ids();
        if (image_ids != null) {
            stmt.bindString(8, image_idsConverter.convertToDatabaseValue(image_ids));
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(9, info);
        }
        stmt.bindLong(10, entity.getPart());
 
        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(11, lessonId);
        }
        stmt.bindLong(12, entity.getModel());
 
        String VideoId = entity.getVideoId();
        if (VideoId != null) {
            stmt.bindString(13, VideoId);
        }
 
        String VideoUrl = entity.getVideoUrl();
        if (VideoUrl != null) {
            stmt.bindString(14, VideoUrl);
        }
 
        String CoverImage = entity.getCoverImage();
        if (CoverImage != null) {
            stmt.bindString(15, CoverImage);
        }
 
        Boolean isEnd = entity.getIsEnd();
        if (isEnd != null) {
            stmt.bindLong(16, isEnd ? 1L: 0L);
        }
        stmt.bindLong(17, entity.getProgress());
        stmt.bindLong(18, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, found at the row's first column, and returns null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Section readEntity(Cursor cursor, int offset) {
        // The offset lets the row start at any column, so the same code can read a Section from a
        // query that places other columns first. Each value comes from offset plus the field's
        // ordinal, and nullable columns are checked with isNull first so they become null rather
        // than whatever the typed getter would return.
        Section entity = new Section(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // index_
            cursor.getInt(offset + 5), // difficulty_index
            cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // topic_ids
            cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // image_ids
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // info
            cursor.getInt(offset + 9), // part
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lessonId
            cursor.getInt(offset + 11), // Model
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // VideoId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // VideoUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // CoverImage
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isEnd
            cursor.getInt(offset + 16), // progress
            cursor.getLong(offset + 17) // Duration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Section entity, int offset) {
        // Refreshes an existing instance in place using the same column mapping as the constructor
        // path. Every setter is called, so each field is overwritten, and the list fields get
        // newly converted lists or null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex_(cursor.getInt(offset + 4));
        entity.setDifficulty_index(cursor.getInt(offset + 5));
        entity.setTopic_ids(cursor.isNull(offset + 6) ? null : topic_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setImage_ids(cursor.isNull(offset + 7) ? null : image_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPart(cursor.getInt(offset + 9));
        entity.setLessonId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setModel(cursor.getInt(offset + 11));
        entity.setVideoId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVideoUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCoverImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero short reads back as true, so a stored 1 gives true, 0 gives false, and NULL
        // gives null.
        entity.setIsEnd(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setProgress(cursor.getInt(offset + 16));
        entity.setDuration(cursor.getLong(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Section entity, long rowId) {
        // Called after an insert with the row id SQLite returned. For example, a new Section
        // inserted with _id null and given row 42 ends up with get_id() returning 42, so later
        // getKey and hasKey calls see the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Section entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Section entity) {
        // Unlike getKey, this does not check entity for null, so the argument must be non-null; a
        // Section whose _id is still null counts as having no key.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Section instances are mutable, so it may write
        // keys and column values back into existing objects.
        return true;
    }
    
}
