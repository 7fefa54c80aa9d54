/*
 * Maps ErrorTopic entities to and from rows of the ERROR_TOPIC SQLite table for greenDAO's
 * AbstractDao, keyed by the nullable Long _id column. Writes go through bindValues, which copies
 * each entity field into a prepared statement. Reads go through readEntity, which pulls the same
 * fields back from a Cursor. Enum-like fields and list fields pass through converter instances in
 * both directions. Column order is shared by the Properties ordinals, the CREATE TABLE text, the
 * bind indices and the cursor offsets. Adding or moving a column means changing all four the same
 * way.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.db.converter.LongListConverter;
import com.zalvino.student.db.converter.StringListConverter;
import com.zalvino.student.db.converter.TopicLevelConverter;
import com.zalvino.student.db.converter.TopicTypeConverter;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ERROR_TOPIC".
*/
public class ErrorTopicDao extends AbstractDao<ErrorTopic, Long> {

    /**
     * Table name used in the CREATE and DROP statements below; it must stay identical to the
     * quoted name inside those SQL strings.
     */
    public static final String TABLENAME = "ERROR_TOPIC";

    /**
     * Properties of entity ErrorTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is that column's position in the row. The bind index is the
         * ordinal plus one, and the cursor read position is offset plus the ordinal. For example,
         * Level has ordinal 19, is bound at index 20 in bindValues, and is read from offset + 19
         * in readEntity. Only _id is flagged as primary key, and it is the only property that can
         * carry the entity key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Error_count = new Property(2, long.class, "error_count", false, "ERROR_COUNT");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Subject = new Property(6, int.class, "subject", false, "SUBJECT");
        /**
         * Topic_type and Level are declared as Integer rather than int because their columns are
         * nullable and hold the integer form produced by the topic_type and level converters. A
         * SQL NULL in them maps back to a null entity field.
         */
        public final static Property Topic_type = new Property(7, Integer.class, "topic_type", false, "TOPIC_TYPE");
        public final static Property Category = new Property(8, int.class, "category", false, "CATEGORY");
        public final static Property PointType = new Property(9, String.class, "pointType", false, "POINT_TYPE");
        public final static Property SpecialType = new Property(10, String.class, "specialType", false, "SPECIAL_TYPE");
        public final static Property Vehicle_type = new Property(11, String.class, "vehicle_type", false, "VEHICLE_TYPE");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(13, String.class, "summary", false, "SUMMARY");
        public final static Property Index_ = new Property(14, int.class, "index_", false, "INDEX_");
        public final static Property AnswerOptions = new Property(15, String.class, "answerOptions", false, "ANSWER_OPTIONS");
        public final static Property AnswerResults = new Property(16, String.class, "answerResults", false, "ANSWER_RESULTS");
        public final static Property SourceType = new Property(17, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property SourceAddress = new Property(18, String.class, "sourceAddress", false, "SOURCE_ADDRESS");
        public final static Property Level = new Property(19, Integer.class, "level", false, "LEVEL");
        public final static Property Difficulty = new Property(20, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property Key = new Property(21, String.class, "key", false, "KEY");
        public final static Property Create_time = new Property(22, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(23, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Point = new Property(24, String.class, "point", false, "POINT");
        public final static Property Status = new Property(25, int.class, "status", false, "STATUS");
        public final static Property Remark = new Property(26, String.class, "remark", false, "REMARK");
    }


    /**
     * One converter instance per converted field, shared by both bindValues overloads and both
     * readEntity overloads. Whatever one direction produces, the matching call must read back.
     */
    private final TopicTypeConverter topic_typeConverter = new TopicTypeConverter();
    /**
     * specialType is an ArrayList of Long on the entity but is stored as a TEXT column, so its
     * Property is declared with String.class. The three StringListConverter fields below likewise
     * turn string lists into single TEXT values.
     */
    private final LongListConverter specialTypeConverter = new LongListConverter();
    private final StringListConverter vehicle_typeConverter = new StringListConverter();
    private final StringListConverter answerOptionsConverter = new StringListConverter();
    private final StringListConverter answerResultsConverter = new StringListConverter();
    private final TopicLevelConverter levelConverter = new TopicLevelConverter();

    public ErrorTopicDao(DaoConfig config) {
        super(config);
    }
    
    public ErrorTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is a no-op when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so SQLite fills it with the new row id when an insert
        // leaves it NULL. "ID" is UNIQUE, so inserting a second row with the same non-null id
        // fails, while several rows may have a NULL id. NOT NULL appears only on columns backed by
        // primitive entity fields, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"ERROR_COUNT\" INTEGER NOT NULL ," + // 2: error_count
                "\"ID\" TEXT UNIQUE ," + // 3: id
                "\"NAME\" TEXT," + // 4: name
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"SUBJECT\" INTEGER NOT NULL ," + // 6: subject
                "\"TOPIC_TYPE\" INTEGER," + // 7: topic_type
                "\"CATEGORY\" INTEGER NOT NULL ," + // 8: category
                "\"POINT_TYPE\" TEXT," + // 9: pointType
                "\"SPECIAL_TYPE\" TEXT," + // 10: specialType
                "\"VEHICLE_TYPE\" TEXT," + // 11: vehicle_type
                "\"CONTENT\" TEXT," + // 12: content
                "\"SUMMARY\" TEXT," + // 13: summary
                "\"INDEX_\" INTEGER NOT NULL ," + // 14: index_
                "\"ANSWER_OPTIONS\" TEXT," + // 15: answerOptions
                "\"ANSWER_RESULTS\" TEXT," + // 16: answerResults
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 17: sourceType
                "\"SOURCE_ADDRESS\" TEXT," + // 18: sourceAddress
                "\"LEVEL\" INTEGER," + // 19: level
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 20: difficulty
                "\"KEY\" TEXT," + // 21: key
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 22: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 23: update_time
                "\"POINT\" TEXT," + // 24: point
                "\"STATUS\" INTEGER NOT NULL ," + // 25: status
                "\"REMARK\" TEXT);"); // 26: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error through
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorTopic entity) {
        // Statements are reused across entities and keep earlier bindings. Without clearing, a
        // null field in this entity would skip its bind and silently reuse the previous entity's
        // value instead of writing NULL.
        stmt.clearBindings();
 
        // A null _id is left unbound, so it is written as NULL and SQLite assigns the row id.
        // updateKeyAfterInsert then copies that id back into the entity.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Primitive fields cannot be null, so they are bound unconditionally. Their columns are
        // declared NOT NULL to match.
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getError_count());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            // The TopicType is stored as whatever long the converter returns. readEntity turns
            // that stored int back into a TopicType through the same converter.
            stmt.bindLong(8, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
        stmt.bindLong(9, entity.getCategory());
 
        String pointType = entity.getPointType();
        if (pointType != null) {
            stmt.bindString(10, pointType);
        }
 
        ArrayList<Long> specialType = entity.getSpecialType();
        if (specialType != null) {
            // List fields are stored as the converter's single string form. An empty list still
            // produces a bound value, while a null list leaves the column NULL, and readEntity
            // keeps that difference when reading back.
            stmt.bindString(11, specialTypeConverter.convertToDatabaseValue(specialType));
        }
 
        ArrayList<String> vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(12, vehicle_typeConverter.convertToDatabaseValue(vehicle_type));
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
        stmt.bindLong(15, entity.getIndex_());
 
        ArrayList<String> answerOptions = entity.getAnswerOptions();
        if (answerOptions != null) {
            stmt.bindString(16, answerOptionsConverter.convertToDatabaseValue(answerOptions));
        }
 
        ArrayList<String> answerResults = entity.getAnswerResults();
        if (answerResults != null) {
            stmt.bindString(17, answerResultsConverter.convertToDatabaseValue(answerResults));
        }
        stmt.bindLong(18, entity.getSourceType());
 
        String sourceAddress = entity.getSourceAddress();
        if (sourceAddress != null) {
            stmt.bindString(19, sourceAddress);
        }
 
        TopicLevel level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(20, levelConverter.convertToDatabaseValue(level));
        }
        stmt.bindLong(21, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(22, key);
        }
        stmt.bindLong(23, entity.getCreate_time());
        stmt.bindLong(24, entity.getUpdate_time());
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(25, point);
        }
        stmt.bindLong(26, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorTopic entity) {
        // Same binding as the DatabaseStatement overload, for callers that hand over a raw Android
        // SQLiteStatement. Any change to the column mapping must be made in both overloads with
        // identical indices.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getError_count());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSubject());
 
        TopicType topic_type = entity.getTopic_type();
        if (topic_type != null) {
            stmt.bindLong(8, topic_typeConverter.convertToDatabaseValue(topic_type));
        }
        stmt.bindLong(9, entity.getCategory());
 
        String pointType = entity.getPointType();
        if (pointType != null) {
            stmt.bindString(10, pointType);
        }
 
        ArrayList<Long> specialType = entity.getSpecialType();
        if (specialType != null) {
            stmt.bindString(11, specialTypeConverter.convertToDatabaseValue(specialType));
        }
 
        ArrayList<String> vehicle_type = entity.getVehicle_type();
        if (vehicle_type != null) {
            stmt.bindString(12, vehicle_typeConverter.convertToDatabaseValue(vehicle_type));
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
        stmt.bindLong(15, entity.getIndex_());
 
        ArrayList<String> answerOptions = entity.getAnswerOptions();
        if (answerOptions != null) {
            stmt.bindString(16, answerOptionsConverter.convertToDatabaseValue(answerOptions));
        }
 
        ArrayList<String> answerResults = entity.getAnswerResults();
        if (answerResults != null) {
            stmt.bindString(17, answerResultsConverter.convertToDatabaseValue(answerResults));
        }
        stmt.bindLong(18, entity.getSourceType());
 
        String sourceAddress = entity.getSourceAddress();
        if (sourceAddress != null) {
            stmt.bindString(19, sourceAddress);
        }
 
        TopicLevel level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(20, levelConverter.convertToDatabaseValue(level));
        }
        stmt.bindLong(21, entity.getDifficulty());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(22, key);
        }
        stmt.bindLong(23, entity.getCreate_time());
        stmt.bindLong(24, entity.getUpdate_time());
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(25, point);
        }
        stmt.bindLong(26, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at position offset, the start of this entity's columns in the
        // cursor, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ErrorTopic readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, in ordinal order. Nullable
        // columns are checked with isNull first, because Cursor.getInt and getLong return 0 for
        // NULL. Without the check, a missing topic_type or level would go through the converter as
        // 0 instead of staying null. NOT NULL columns are read directly.
        ErrorTopic entity = new ErrorTopic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userid
            cursor.getLong(offset + 2), // error_count
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // subject
            cursor.isNull(offset + 7) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)), // topic_type
            cursor.getInt(offset + 8), // category
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pointType
            cursor.isNull(offset + 10) ? null : specialTypeConverter.convertToEntityProperty(cursor.getString(offset + 10)), // specialType
            cursor.isNull(offset + 11) ? null : vehicle_typeConverter.convertToEntityProperty(cursor.getString(offset + 11)), // vehicle_type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // summary
            cursor.getInt(offset + 14), // index_
            cursor.isNull(offset + 15) ? null : answerOptionsConverter.convertToEntityProperty(cursor.getString(offset + 15)), // answerOptions
            cursor.isNull(offset + 16) ? null : answerResultsConverter.convertToEntityProperty(cursor.getString(offset + 16)), // answerResults
            cursor.getInt(offset + 17), // sourceType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sourceAddress
            cursor.isNull(offset + 19) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 19)), // level
            cursor.getInt(offset + 20), // difficulty
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // key
            cursor.getLong(offset + 22), // create_time
            cursor.getLong(offset + 23), // update_time
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // point
            cursor.getInt(offset + 25), // status
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ErrorTopic entity, int offset) {
        // Fills an existing entity in place from the same column layout, so callers keep the same
        // object reference. Every field is overwritten, and nullable columns that are NULL set the
        // field to null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setError_count(cursor.getLong(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setSubject(cursor.getInt(offset + 6));
        entity.setTopic_type(cursor.isNull(offset + 7) ? null : topic_typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
        entity.setCategory(cursor.getInt(offset + 8));
        entity.setPointType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpecialType(cursor.isNull(offset + 10) ? null : specialTypeConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setVehicle_type(cursor.isNull(offset + 11) ? null : vehicle_typeConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSummary(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIndex_(cursor.getInt(offset + 14));
        entity.setAnswerOptions(cursor.isNull(offset + 15) ? null : answerOptionsConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setAnswerResults(cursor.isNull(offset + 16) ? null : answerResultsConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setSourceType(cursor.getInt(offset + 17));
        entity.setSourceAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLevel(cursor.isNull(offset + 19) ? null : levelConverter.convertToEntityProperty(cursor.getInt(offset + 19)));
        entity.setDifficulty(cursor.getInt(offset + 20));
        entity.setKey(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCreate_time(cursor.getLong(offset + 22));
        entity.setUpdate_time(cursor.getLong(offset + 23));
        entity.setPoint(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStatus(cursor.getInt(offset + 25));
        entity.setRemark(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ErrorTopic entity, long rowId) {
        // Called after an insert with the SQLite row id. Because _id is INTEGER PRIMARY KEY, the
        // row id is the key, for example rowId 42 sets _id to 42 and returns 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ErrorTopic entity) {
        // Returns null for a null entity as well as for an entity whose _id has not been assigned
        // yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(ErrorTopic entity) {
        // An entity counts as keyed only once _id is non-null, for example after an insert has set
        // it through updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that ErrorTopic rows may be changed through the DAO's update
        // methods.
        return true;
    }
    
}
