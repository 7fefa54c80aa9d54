/*
 * Maps SpecialTopicStudyEntity objects to rows of SPECIAL_TOPIC_STUDY_ENTITY. createTable and
 * dropTable manage the schema, the bindValues pair writes id, knge, sub, velty and name into a
 * statement, and the readEntity pair builds or refreshes an entity from a cursor. velty is an
 * ArrayList<String> that a StringListConverter turns into TEXT when writing and back into a list
 * when reading. Positions follow the Property ordinals: bind index ordinal + 1 and cursor column
 * offset + ordinal, with _id filled in after insert by updateKeyAfterInsert.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.db.converter.StringListConverter;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPECIAL_TOPIC_STUDY_ENTITY".
 */
public class SpecialTopicStudyEntityDao extends AbstractDao<SpecialTopicStudyEntity, Long> {

    public static final String TABLENAME = "SPECIAL_TOPIC_STUDY_ENTITY";

    /**
     * Properties of entity SpecialTopicStudyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Unlike in SECTION and SKILL, id has no UNIQUE constraint in this table, so several rows
         * may carry the same id.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Knge = new Property(2, long.class, "knge", false, "KNGE");
        public final static Property Sub = new Property(3, long.class, "sub", false, "SUB");
        /**
         * Declared as String because the column stores the converter's text, while the entity side
         * is an ArrayList<String>.
         */
        public final static Property Velty = new Property(4, String.class, "velty", false, "VELTY");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    }

    /**
     * A single converter instance serves both bindValues overloads and both readEntity methods.
     */
    private final StringListConverter veltyConverter = new StringListConverter();

    public SpecialTopicStudyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialTopicStudyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Three NOT NULL integer columns back the primitive long fields, while VELTY and NAME are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_TOPIC_STUDY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"KNGE\" INTEGER NOT NULL ," + // 2: knge
                "\"SUB\" INTEGER NOT NULL ," + // 3: sub
                "\"VELTY\" TEXT," + // 4: velty
                "\"NAME\" TEXT);"); // 5: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_TOPIC_STUDY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialTopicStudyEntity entity) {
        // Clearing keeps a null _id, velty or name from reusing the previous entity's bound value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // The three primitive longs fill indexes 2 to 4 unconditionally.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getKnge());
        stmt.bindLong(4, entity.getSub());
 
        // A null list leaves VELTY as NULL; otherwise the converter's string is bound at 5.
        ArrayList<String> velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(5, veltyConverter.convertToDatabaseValue(velty));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialTopicStudyEntity entity) {
        // Mirrors the DatabaseStatement overload on SQLiteStatement, so both must stay in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getKnge());
        stmt.bindLong(4, entity.getSub());
 
        ArrayList<String> velty = entity.getVelty();
        if (velty != null) {
            stmt.bindString(5, veltyConverter.convertToDatabaseValue(velty));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpecialTopicStudyEntity readEntity(Cursor cursor, int offset) {
        // Reads in ordinal order from offset; velty goes through the converter only when its
        // column is not NULL, so a NULL column yields a null list.
        SpecialTopicStudyEntity entity = new SpecialTopicStudyEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // knge
            cursor.getLong(offset + 3), // sub
            cursor.isNull(offset + 4) ? null : veltyConverter.convertToEntityProperty(cursor.getString(offset + 4)), // velty
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpecialTopicStudyEntity entity, int offset) {
        // Refreshes an existing entity in place with the same mapping, replacing every field,
        // including a newly converted velty list.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setKnge(cursor.getLong(offset + 2));
        entity.setSub(cursor.getLong(offset + 3));
        entity.setVelty(cursor.isNull(offset + 4) ? null : veltyConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpecialTopicStudyEntity entity, long rowId) {
        // Writes the inserted row id onto the entity so later getKey and hasKey calls see it.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpecialTopicStudyEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpecialTopicStudyEntity entity) {
        // Expects a non-null entity; it has a key once _id is set.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
