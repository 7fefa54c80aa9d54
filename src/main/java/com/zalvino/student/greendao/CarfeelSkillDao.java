/*
 * Maps CarfeelSkill objects to rows of the CARFEEL_SKILL SQLite table for the greenDAO AbstractDao
 * base, which calls the methods here. createTable and dropTable manage the schema, the two
 * bindValues overloads copy an entity into a prepared statement by position, and readKey and the
 * readEntity methods rebuild objects from a cursor. Column order is the shared contract:
 * Properties ordinal n is column n in createTable, bind slot n+1 and cursor position offset+n, so
 * a column added or moved must change all four places together. The row key is the nullable _id,
 * which SQLite fills on insert and updateKeyAfterInsert copies back.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelSkill;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_SKILL".
 */
public class CarfeelSkillDao extends AbstractDao<CarfeelSkill, Long> {

    public static final String TABLENAME = "CARFEEL_SKILL";

    /**
     * Properties of entity CarfeelSkill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Separate from the _id key: a primitive long stored in the UNIQUE NOT NULL ID column, so
         * a plain insert of a second entity with the same id fails on the constraint while _id
         * stays the row key.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Part = new Property(3, int.class, "part", false, "PART");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Index_ = new Property(5, int.class, "index_", false, "INDEX_");
        public final static Property Difficulty_index = new Property(6, int.class, "difficulty_index", false, "DIFFICULTY_INDEX");
        public final static Property Logo = new Property(7, String.class, "logo", false, "LOGO");
        public final static Property Info = new Property(8, String.class, "info", false, "INFO");
        public final static Property Train_type = new Property(9, String.class, "train_type", false, "TRAIN_TYPE");
    }

    public CarfeelSkillDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelSkillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing on an existing table; with false, creating an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid alias; primitive fields get NOT NULL,
        // while String fields stay nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_SKILL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"PART\" INTEGER NOT NULL ," + // 3: part
                "\"CODE\" TEXT," + // 4: code
                "\"INDEX_\" INTEGER NOT NULL ," + // 5: index_
                "\"DIFFICULTY_INDEX\" INTEGER NOT NULL ," + // 6: difficulty_index
                "\"LOGO\" TEXT," + // 7: logo
                "\"INFO\" TEXT," + // 8: info
                "\"TRAIN_TYPE\" TEXT);"); // 9: train_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_SKILL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelSkill entity) {
        // Prepared statements are reused across rows, so bindings are cleared first; every slot
        // then starts as NULL, and a null field skipped below stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves slot 1 NULL, so on insert SQLite assigns the rowid itself, usually one
        // more than the largest rowid in the table.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getPart());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getIndex_());
        stmt.bindLong(7, entity.getDifficulty_index());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(8, logo);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(9, info);
        }
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(10, train_type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelSkill entity) {
        // Binds exactly the same slots as the DatabaseStatement overload, for the platform
        // SQLiteStatement type; both must change together when a column changes.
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
        stmt.bindLong(4, entity.getPart());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
        stmt.bindLong(6, entity.getIndex_());
        stmt.bindLong(7, entity.getDifficulty_index());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(8, logo);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(9, info);
        }
 
        String train_type = entity.getTrain_type();
        if (train_type != null) {
            stmt.bindString(10, train_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is read at offset
        // + 0; a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelSkill readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable columns check isNull first so NULL becomes null,
        // while NOT NULL columns are read directly.
        CarfeelSkill entity = new CarfeelSkill(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // part
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
            cursor.getInt(offset + 5), // index_
            cursor.getInt(offset + 6), // difficulty_index
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // info
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // train_type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelSkill entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPart(cursor.getInt(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex_(cursor.getInt(offset + 5));
        entity.setDifficulty_index(cursor.getInt(offset + 6));
        entity.setLogo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrain_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelSkill entity, long rowId) {
        // rowId is what SQLite returned for the insert; since _id is the rowid alias it equals the
        // new key, so it is stored on the entity and returned.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelSkill entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelSkill entity) {
        // Unlike getKey this dereferences entity, so entity must not be null.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
