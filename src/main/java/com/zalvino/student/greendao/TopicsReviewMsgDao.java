/*
 * Maps TopicsReviewMsg objects to rows of the TOPICS_REVIEW_MSG SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long _id. The Properties ordinals, the CREATE TABLE columns,
 * the bindValues parameters and the cursor reads all follow one column order: ordinal n is cursor
 * column offset + n and statement parameter n + 1. An entity goes out through bindValues and comes
 * back through readEntity. After an insert, updateKeyAfterInsert writes the row id SQLite assigned
 * back onto the entity.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.common.entity.TopicsReviewMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOPICS_REVIEW_MSG".
 */
public class TopicsReviewMsgDao extends AbstractDao<TopicsReviewMsg, Long> {

    /**
     * The SQL in createTable and dropTable spells this table name out rather than reading this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TOPICS_REVIEW_MSG";

    /**
     * Properties of entity TopicsReviewMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its Long type lets a new entity carry null
         * until the database assigns a row id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        /**
         * This and the next two text columns are stored exactly as the entity holds them; this DAO
         * neither parses nor checks their content.
         */
        public final static Property AnsweredTopicListStr = new Property(4, String.class, "answeredTopicListStr", false, "ANSWERED_TOPIC_LIST_STR");
        public final static Property AllTopicIdListStr = new Property(5, String.class, "allTopicIdListStr", false, "ALL_TOPIC_ID_LIST_STR");
        public final static Property AnswerRecordMapStr = new Property(6, String.class, "answerRecordMapStr", false, "ANSWER_RECORD_MAP_STR");
        public final static Property LessonId = new Property(7, String.class, "lessonId", false, "LESSON_ID");
        public final static Property LastPosition = new Property(8, int.class, "lastPosition", false, "LAST_POSITION");
        public final static Property Subject = new Property(9, int.class, "subject", false, "SUBJECT");
    }

    public TopicsReviewMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class; the single-argument constructor leaves it out.
     */
    public TopicsReviewMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so inserting NULL there
        // yields a fresh id; the columns backed by primitive long and int fields are NOT NULL,
        // while the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPICS_REVIEW_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"ANSWERED_TOPIC_LIST_STR\" TEXT," + // 4: answeredTopicListStr
                "\"ALL_TOPIC_ID_LIST_STR\" TEXT," + // 5: allTopicIdListStr
                "\"ANSWER_RECORD_MAP_STR\" TEXT," + // 6: answerRecordMapStr
                "\"LESSON_ID\" TEXT," + // 7: lessonId
                "\"LAST_POSITION\" INTEGER NOT NULL ," + // 8: lastPosition
                "\"SUBJECT\" INTEGER NOT NULL );"); // 9: subject
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPICS_REVIEW_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicsReviewMsg entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than as a value left over from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        // A null _id stays unbound, so an insert lets SQLite choose the row id, which
        // updateKeyAfterInsert then copies back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Parameters are 1-based, one above the Properties ordinal: UserId, ordinal 1, binds at 2,
        // and Subject, ordinal 9, binds at 10.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
 
        String answeredTopicListStr = entity.getAnsweredTopicListStr();
        if (answeredTopicListStr != null) {
            stmt.bindString(5, answeredTopicListStr);
        }
 
        String allTopicIdListStr = entity.getAllTopicIdListStr();
        if (allTopicIdListStr != null) {
            stmt.bindString(6, allTopicIdListStr);
        }
 
        String answerRecordMapStr = entity.getAnswerRecordMapStr();
        if (answerRecordMapStr != null) {
            stmt.bindString(7, answerRecordMapStr);
        }
 
        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(8, lessonId);
        }
        stmt.bindLong(9, entity.getLastPosition());
        stmt.bindLong(10, entity.getSubject());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement; any
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicsReviewMsg entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
 
        String answeredTopicListStr = entity.getAnsweredTopicListStr();
        if (answeredTopicListStr != null) {
            stmt.bindString(5, answeredTopicListStr);
        }
 
        String allTopicIdListStr = entity.getAllTopicIdListStr();
        if (allTopicIdListStr != null) {
            stmt.bindString(6, allTopicIdListStr);
        }
 
        String answerRecordMapStr = entity.getAnswerRecordMapStr();
        if (answerRecordMapStr != null) {
            stmt.bindString(7, answerRecordMapStr);
        }
 
        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(8, lessonId);
        }
        stmt.bindLong(9, entity.getLastPosition());
        stmt.bindLong(10, entity.getSubject());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TopicsReviewMsg readEntity(Cursor cursor, int offset) {
        // Arguments go in column order to the all-fields constructor: _id and the text columns
        // turn NULL into null, while NOT NULL numeric columns are read directly. With offset 0,
        // column 4 fills answeredTopicListStr and column 9 fills subject.
        TopicsReviewMsg entity = new TopicsReviewMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // answeredTopicListStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // allTopicIdListStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // answerRecordMapStr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lessonId
            cursor.getInt(offset + 8), // lastPosition
            cursor.getInt(offset + 9) // subject
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopicsReviewMsg entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, using the same
        // column mapping as the constructor-based readEntity above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setAnsweredTopicListStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllTopicIdListStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnswerRecordMapStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLessonId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastPosition(cursor.getInt(offset + 8));
        entity.setSubject(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TopicsReviewMsg entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in _id lets later updates and
        // deletes through this DAO find that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TopicsReviewMsg entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopicsReviewMsg entity) {
        // True once _id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type in place.
        return true;
    }
    
}
