/*
 * Stores CarfeelTopic objects in the CARFEEL_TOPIC table through the same AbstractDao contract,
 * with one extra step: the problem_set list is not a type SQLite holds, so problem_setConverter
 * turns it into a BLOB when binding and back into an ArrayList<ProblemSetBean> when reading. The
 * converter is the only state this DAO keeps beyond its base class, and it sits on both the write
 * and read paths. Rows already stored are decoded by whatever convertToEntityProperty currently
 * does, so its byte format and convertToDatabaseValue must stay in agreement.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.carfeel.entity.ProblemSetBean;
import com.zalvino.student.carfeel.entity.ProblemSetBeanConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_TOPIC".
 */
public class CarfeelTopicDao extends AbstractDao<CarfeelTopic, Long> {

    public static final String TABLENAME = "CARFEEL_TOPIC";

    /**
     * Properties of entity CarfeelTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Prompt = new Property(4, String.class, "prompt", false, "PROMPT");
        /**
         * Declared as byte[] because that is the stored column type; the entity itself holds an
         * ArrayList that the converter maps to and from these bytes.
         */
        public final static Property Problem_set = new Property(5, byte[].class, "problem_set", false, "PROBLEM_SET");
    }

    /**
     * One converter per DAO instance, shared by both bindValues overloads and both readEntity
     * methods.
     */
    private final ProblemSetBeanConverter problem_setConverter = new ProblemSetBeanConverter();

    public CarfeelTopicDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is UNIQUE and NOT NULL, so each topic id can be stored at most once; PROBLEM_SET has
        // no NOT NULL, leaving room for a null list.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"PROMPT\" TEXT," + // 4: prompt
                "\"PROBLEM_SET\" BLOB);"); // 5: problem_set
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelTopic entity) {
        // Clearing makes every slot NULL first, which the null checks below rely on.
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
        stmt.bindLong(4, entity.getType());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(5, prompt);
        }
 
        ArrayList<ProblemSetBean> problem_set = entity.getProblem_set();
        // A null list never reaches the converter and leaves the column NULL; an empty list is not
        // null, so it does go through convertToDatabaseValue and is stored as whatever bytes that
        // returns.
        if (problem_set != null) {
            stmt.bindBlob(6, problem_setConverter.convertToDatabaseValue(problem_set));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelTopic entity) {
        // Mirrors the DatabaseStatement overload slot for slot, including the converter call for
        // slot 6.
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
        stmt.bindLong(4, entity.getType());
 
        String prompt = entity.getPrompt();
        if (prompt != null) {
            stmt.bindString(5, prompt);
        }
 
        ArrayList<ProblemSetBean> problem_set = entity.getProblem_set();
        if (problem_set != null) {
            stmt.bindBlob(6, problem_setConverter.convertToDatabaseValue(problem_set));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelTopic readEntity(Cursor cursor, int offset) {
        // A NULL PROBLEM_SET is read back as a null list without calling the converter; only
        // non-NULL bytes are decoded.
        CarfeelTopic entity = new CarfeelTopic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // prompt
            cursor.isNull(offset + 5) ? null : problem_setConverter.convertToEntityProperty(cursor.getBlob(offset + 5)) // problem_set
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelTopic entity, int offset) {
        // Same column reads as the constructor path, including the converter for offset + 5, but
        // written into an existing instance.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setPrompt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProblem_set(cursor.isNull(offset + 5) ? null : problem_setConverter.convertToEntityProperty(cursor.getBlob(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelTopic entity, long rowId) {
        // Stores SQLite's new rowid as _id, since INTEGER PRIMARY KEY makes the two the same
        // value; afterwards hasKey returns true for this entity.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelTopic entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelTopic entity) {
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
