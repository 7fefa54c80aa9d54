/*
 * Maps Topic objects, a 25-column record, to rows of the TOPIC table for greenDAO's AbstractDao.
 * Five fields do not fit a plain SQLite type, so each goes through its own converter instance: an
 * enum-like TopicType is stored as an INTEGER, and one Long list and three String lists are stored
 * as TEXT. Every column sits at the same position in Properties, CREATE TABLE, the bind methods
 * (parameter = ordinal + 1) and the cursor reads (offset + ordinal), so a change to one place must
 * be made in all four. The nullable _id is the SQLite row key, and ID is a UNIQUE text column.
 * Null object fields are stored as NULL and read back as null without calling a converter.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.db.converter.LongListConverter;
import com.zalvino.student.db.converter.StringListConverter;
import com.zalvino.student.db.converter.TopicTypeConverter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOPIC".
 */
public class TopicDao extends AbstractDao<Topic, Long> {

    /**
     * createTable and dropTable write this name as a literal, so both must change with it.
     */
    public static final String TABLENAME = "TOPIC";

    /**
     * Properties of entity Topic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only primary-key property and a nullable Long, so SQLite assigns it when a
         * new Topic is inserted without one.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Id is a String whose column is UNIQUE. A second non-null copy of the same value fails a
         * plain insert, but several rows may leave it NULL.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Subject = new Property(4, int.class, "subject", false, "SUBJECT");
        /**
         * Topic_type is declared as Integer because the column holds the converter's numeric form,
         * not the TopicType object itself. Unlike Type (ordinal 3), it may be NULL.
         */
        public final static Property Topic_type = new Property(5, Integer.class, "topic_type", false, "TOPIC_TYPE");
        public final static Property Category = new Property(6, int.class, "category", false, "CATEGORY");
        public final static Property PointType = new Property(7, String.class, "pointType", false, "POINT_TYPE");
        /**
         * SpecialType holds a list on the entity but is declared as String here, because the
         * column stores the text produced by specialTypeConverter. Vehicle_type, AnswerOptions and
         * AnswerResults work the same way.
         */
        public final static Property SpecialType = new Property(8, String.class, "specialType", false, "SPECIAL_TYPE");
        public final static Property Vehicle_type = new Property(9, String.class, "vehicle_type", false, "VEHICLE_TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(11, String.class, "summary", false, "SUMMARY");
        /**
         * Index_ has ordinal 12, so it is bound at parameter 13 and read at offset + 12.
         */
        public final static Property Index_ = new Property(12, int.class, "index_", false, "INDEX_");
        public final static Property AnswerOptions = new Property(13, String.class, "answerOptions", false, "ANSWER_OPTIONS");
        public final static Property AnswerResults = new Property(14, String.class, "answerResults", false, "ANSWER_RESULTS");
        public final static Property SourceType = new Property(15, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property SourceAddress = new Property(16, String.class, "sourceAddress", false, "SOURCE_ADDRESS");
        /**
         * Level is a primitive long, while most other numeric fields are ints; its cursor read
         * uses getLong for that reason.
         */
        public final static Property Level = new Property(17, long.class, "level", false, "LEVEL");
        public final static Property Difficulty = new Property(18, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property Key = new Property(19, String.class, "key", false, "KEY");
        public final static Property Point = new Property(20, String.class, "point", false, "POINT");
        public final static Property Status = new Property(21, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(22, String.class, "remark", false, "REMARK");
        public final static Property Create_time = new Property(23, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(24, long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Each converted field has its own converter instance, held for the DAO's lifetime and used by
     * both the bind and the read paths.
     */
    private final TopicTypeConverter topic_typeConverter = new TopicTypeConverter();
    /**
     * specialType is an ArrayList<Long>, so it uses the Long list converter. The other three list
     * fields hold Strings.
     */
    private final LongListConverter specialTypeConverter = new LongListConverter();
    private final StringListConverter vehicle_typeConverter = new StringListConverter();
    /**
     * Two fields use the same converter class through separate instances, one per property.
     */
    private final StringListConverter answerOptionsConverter = new StringListConverter();
    private final StringListConverter answerResultsConverter = new StringListConverter();

    public TopicDao(DaoConfig config) {
        super(config);
    }
    
    public TopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing TOPIC table is left untouched instead of causing an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid. Primitive Java fields map to NOT NULL
        // INTEGER columns. Object and converted fields map to nullable TEXT, except TOPIC_TYPE,
        // which is a nullable INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SUBJECT\" INTEGER NOT NULL ," + // 4: subject
                "\"TOPIC_TYPE\" INTEGER," + // 5: topic_type
                "\"CATEGORY\" INTEGER NOT NULL ," + // 6: category
                "\"POINT_TYPE\" TEXT," + // 7: pointType
                "\"SPECIAL_TYPE\" TEXT," + // 8: specialType
                "\"VEHICLE_TYPE\" TEXT," + // 9: vehicle_type
                "\"CONTENT\" TEXT," + // 10: content
                "\"SUMMARY\" TEXT," + // 11: summary
                "\"INDEX_\" INTEGER NOT NULL ," + // 12: index_
                "\"ANSWER_OPTIONS\" TEXT," + // 13: answerOptions
                "\"ANSWER_RESULTS\" TEXT," + // 14: answerResults
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 15: sourceType
                "\"SOURCE_ADDRESS\" TEXT," + // 16: sourceAddress
                "\"LEVEL\" INTEGER NOT NULL ," + // 17: level
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 18: difficulty
                "\"KEY\" TEXT," + // 19: key
                "\"POINT\" TEXT," + // 20: point
                "\"STATUS\" INTEGER NOT NULL ," + // 21: status
                "\"REMARK\" TEXT," + // 22: remark
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 23: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 24: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Topic entity) {
        // The statement is reused across inserts. Every nullable field below is bound only when it
        // is non-null, so clearing first is what turns a null field into NULL instead of leaving
        // the previous Topic's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Parameters are 1-based, ordinal + 1: _id goes to 1 and update_time (ordinal 24) goes
            // to 25.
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
        // type and subject are primitive ints, so they are bound on every call, at parameters 4
        // and 5.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            // The TopicType is bound as a number through its converter, and only when it is
            // non-null. A null topic_type is stored as NULL and never passed to the converter.
            stmt.bindLong(6, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
        stmt.bindLong(7, entity.getCategory());
 
        String pointType = entity.getPointType();
        if (pointType != null) {
            stmt.bindString(8, pointType);
        }
 
        ArrayList<Long> specialType = entity.getSpecialType();
        if (specialType != null) {
            // The Long list is stored as one TEXT value made by the converter. Only a null list is
            // skipped; an empty list is still passed to the converter.
            stmt.bindString(9, specialTypeConverter.convertToDatabaseValue(specialType));
        }
 
        ArrayList<String> vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            // vehicle_type, answerOptions and answerResults follow the same rule: a non-null list
            // goes through its own converter, and a null list leaves the parameter cleared.
            stmt.bindString(10, vehicle_typeConverter.convertToDatabaseValue(vehicle_type));
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        // index_ is primitive and always bound at parameter 13.
        stmt.bindLong(13, entity.getIndex_());
 
        ArrayList<String> answerOptions = entity.getAnswerOptions();
        if (answerOptions != null) {
            stmt.bindString(14, answerOptionsConverter.convertToDatabaseValue(answerOptions));
        }
 
        ArrayList<String> answerResults = entity.getAnswerResults();
        if (answerResults != null) {
            stmt.bindString(15, answerResultsConverter.convertToDatabaseValue(answerResults));
        }
        stmt.bindLong(16, entity.getSourceType());
 
        String sourceAddress = entity.getSourceAddress();
        if (sourceAddress != null) {
            stmt.bindString(17, sourceAddress);
        }
        // level (long) and difficulty (int) are both bound with bindLong; the int is widened
        // without loss.
        stmt.bindLong(18, entity.getLevel());
        stmt.bindLong(19, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(20, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(21, point);
        }
        // status is primitive and always bound; the column is NOT NULL.
        stmt.bindLong(22, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(23, remark);
        }
        stmt.bindLong(24, entity.getCreate_time());
        // Both timestamps are primitive and always bound, at the last two parameters, 24 and 25.
        stmt.bindLong(25, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Topic entity) {
        // Same bindings as the DatabaseStatement overload, including the converter calls, for
        // Android's SQLiteStatement; the two overloads must stay identical.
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
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindLong(6, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
        stmt.bindLong(7, entity.getCategory());
 
        String pointType = entity.getPointType();
        if (pointType != null) {
            stmt.bindString(8, pointType);
        }
 
        ArrayList<Long> specialType = entity.getSpecialType();
        if (specialType != null) {
            stmt.bindString(9, specialTypeConverter.convertToDatabaseValue(specialType));
        }
 
        ArrayList<String> vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(10, vehicle_typeConverter.convertToDatabaseValue(vehicle_type));
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        stmt.bindLong(13, entity.getIndex_());
 
        ArrayList<String> answerOptions = entity.getAnswerOptions();
        if (answerOptions != null) {
            stmt.bindString(14, answerOptionsConverter.convertToDatabaseValue(answerOptions));
        }
 
        ArrayList<String> answerResults = entity.getAnswerResults();
        if (answerResults != null) {
            stmt.bindString(15, answerResultsConverter.convertToDatabaseValue(answerResults));
        }
        stmt.bindLong(16, entity.getSourceType());
 
        String sourceAddress = entity.getSourceAddress();
        if (sourceAddress != null) {
            stmt.bindString(17, sourceAddress);
        }
        stmt.bindLong(18, entity.getLevel());
        stmt.bindLong(19, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(20, key);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(21, point);
        }
        stmt.bindLong(22, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(23, remark);
        }
        stmt.bindLong(24, entity.getCreate_time());
        stmt.bindLong(25, entity.getUpdate_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, otherwise the row id at the start of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Topic readEntity(Cursor cursor, int offset) {
        // Builds a Topic from columns offset+0 to offset+24, in ordinal order. A nullable column
        // is checked with isNull before it is read. A converted column is passed to its converter
        // only when it is non-null; for example, a NULL SPECIAL_TYPE gives a null list, and the
        // converter is not called.
        Topic entity = new Topic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // topic_type
            cursor.getInt(offset + 6), // category
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pointType
            cursor.isNull(offset + 8) ? null : specialTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)), // specialType
            cursor.isNull(offset + 9) ? null : vehicle_typeConverter.convertToEntityProperty(cursor.getString(offset + 9)), // vehicle_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // summary
            cursor.getInt(offset + 12), // index_
            cursor.isNull(offset + 13) ? null : answerOptionsConverter.convertToEntityProperty(cursor.getString(offset + 13)), // answerOptions
            cursor.isNull(offset + 14) ? null : answerResultsConverter.convertToEntityProperty(cursor.getString(offset + 14)), // answerResults
            cursor.getInt(offset + 15), // sourceType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sourceAddress
            cursor.getLong(offset + 17), // level
            cursor.getInt(offset + 18), // difficulty
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // key
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // point
            cursor.getInt(offset + 21), // status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // remark
            cursor.getLong(offset + 23), // create_time
            cursor.getLong(offset + 24) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Topic entity, int offset) {
        // Refreshes an existing Topic field by field, using the same offsets and null checks as
        // the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSubject(cursor.getInt(offset + 4));
        // TOPIC_TYPE is read with getInt and turned back into a TopicType by the converter,
        // reversing the bindLong in bindValues.
        entity.setTopic_type(cursor.isNull(offset + 5) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setCategory(cursor.getInt(offset + 6));
        entity.setPointType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The TEXT value is turned back into an ArrayList<Long> by the same converter instance
        // that produced it on write.
        entity.setSpecialType(cursor.isNull(offset + 8) ? null : specialTypeConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setVehicle_type(cursor.isNull(offset + 9) ? null : vehicle_typeConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSummary(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIndex_(cursor.getInt(offset + 12));
        // Both answer lists are restored through their own converter instances, one per column.
        entity.setAnswerOptions(cursor.isNull(offset + 13) ? null : answerOptionsConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setAnswerResults(cursor.isNull(offset + 14) ? null : answerResultsConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setSourceType(cursor.getInt(offset + 15));
        entity.setSourceAddress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLevel(cursor.getLong(offset + 17));
        entity.setDifficulty(cursor.getInt(offset + 18));
        entity.setKey(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPoint(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStatus(cursor.getInt(offset + 21));
        entity.setRemark(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCreate_time(cursor.getLong(offset + 23));
        entity.setUpdate_time(cursor.getLong(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Topic entity, long rowId) {
        // The row id from the insert becomes the Topic's _id, so the in-memory object now refers
        // to its row. For example, rowId 5 makes get_id() return 5.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Topic entity) {
        // A null Topic yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Topic entity) {
        // The Topic must be non-null here. A null _id marks an object that has not been stored
        // yet.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh existing Topic instances through the
        // three-argument readEntity.
        return true;
    }
    
}
