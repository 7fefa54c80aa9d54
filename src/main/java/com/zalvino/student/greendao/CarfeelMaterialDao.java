/*
 * Maps CarfeelMaterial objects to the CARFEEL_MATERIAL table for greenDAO. The static methods
 * create and drop the table, the bindValues overloads write an entity into statement slots, and
 * the readEntity methods build or refill one from a cursor row. All of these follow one column
 * order, in which Properties ordinal n is cursor position offset + n and slot n + 1. The fragment
 * and sou_set lists are stored in BLOB columns, turned into bytes and back by
 * FragmentBeanConverter and SouSetBeanConverter. _id holds the SQLite row id and serves as the
 * key.
 */
package com.zalvino.student.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.FragmentBean;
import com.zalvino.student.carfeel.entity.FragmentBeanConverter;
import com.zalvino.student.carfeel.entity.SouSetBean;
import com.zalvino.student.carfeel.entity.SouSetBeanConverter;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CARFEEL_MATERIAL".
 */
public class CarfeelMaterialDao extends AbstractDao<CarfeelMaterial, Long> {

    public static final String TABLENAME = "CARFEEL_MATERIAL";

    /**
     * Properties of entity CarfeelMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * id is an int here and is read with getInt. In the table it is NOT NULL and UNIQUE.
         */
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property App_id = new Property(2, int.class, "app_id", false, "APP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Total_time = new Property(5, int.class, "total_time", false, "TOTAL_TIME");
        public final static Property Direction = new Property(6, int.class, "direction", false, "DIRECTION");
        public final static Property Interaction = new Property(7, int.class, "interaction", false, "INTERACTION");
        public final static Property Min_answer_time = new Property(8, int.class, "min_answer_time", false, "MIN_ANSWER_TIME");
        public final static Property Max_answer_time = new Property(9, int.class, "max_answer_time", false, "MAX_ANSWER_TIME");
        public final static Property Frag_count = new Property(10, int.class, "frag_count", false, "FRAG_COUNT");
        /**
         * create_time is a long read with getLong, while update_time below is an int read with
         * getInt; the bind and read calls follow these types.
         */
        public final static Property Create_time = new Property(11, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(12, int.class, "update_time", false, "UPDATE_TIME");
        /**
         * Typed byte[] because the column holds the converter's serialized bytes, while the entity
         * keeps an ArrayList of beans.
         */
        public final static Property Fragment = new Property(13, byte[].class, "fragment", false, "FRAGMENT");
        public final static Property Sou_set = new Property(14, byte[].class, "sou_set", false, "SOU_SET");
    }

    /**
     * Each converter serves one BLOB column in both directions: list to bytes on bind, and bytes
     * to list on read.
     */
    private final FragmentBeanConverter fragmentConverter = new FragmentBeanConverter();
    private final SouSetBeanConverter sou_setConverter = new SouSetBeanConverter();

    public CarfeelMaterialDao(DaoConfig config) {
        super(config);
    }
    
    public CarfeelMaterialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated creation do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals, because the bind and read code uses
        // positions only. For example, FRAGMENT has ordinal 13, so it is bound at slot 14 and read
        // at offset + 13.
        db.execSQL("CREATE TABLE " + constraint + "\"CARFEEL_MATERIAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 1: id
                "\"APP_ID\" INTEGER NOT NULL ," + // 2: app_id
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 5: total_time
                "\"DIRECTION\" INTEGER NOT NULL ," + // 6: direction
                "\"INTERACTION\" INTEGER NOT NULL ," + // 7: interaction
                "\"MIN_ANSWER_TIME\" INTEGER NOT NULL ," + // 8: min_answer_time
                "\"MAX_ANSWER_TIME\" INTEGER NOT NULL ," + // 9: max_answer_time
                "\"FRAG_COUNT\" INTEGER NOT NULL ," + // 10: frag_count
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: update_time
                "\"FRAGMENT\" BLOB," + // 13: fragment
                "\"SOU_SET\" BLOB);"); // 14: sou_set
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARFEEL_MATERIAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarfeelMaterial entity) {
        // The statement is reused, and null lists and strings skip their bind. Clearing first
        // makes a skipped slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // When _id is null, slot 1 stays unbound and SQLite gives the row a new id, since _id is
        // INTEGER PRIMARY KEY.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id and app_id are NOT NULL ints, so they are always bound.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getApp_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        // These eight primitive fields fill slots 6 to 13 in Properties order and are always
        // bound.
        stmt.bindLong(6, entity.getTotal_time());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getInteraction());
        stmt.bindLong(9, entity.getMin_answer_time());
        stmt.bindLong(10, entity.getMax_answer_time());
        stmt.bindLong(11, entity.getFrag_count());
        stmt.bindLong(12, entity.getCreate_time());
        stmt.bindLong(13, entity.getUpdate_time());
 
        ArrayList<FragmentBean> fragment = entity.getFragment();
        // A null list leaves FRAGMENT NULL, and readEntity gives null back without calling the
        // converter; otherwise the list is serialized to bytes.
        if (fragment != null) {
            stmt.bindBlob(14, fragmentConverter.convertToDatabaseValue(fragment));
        }
 
        ArrayList<SouSetBean> sou_set = entity.getSou_set();
        // sou_set is the last column, at slot 15, and follows the same null rule.
        if (sou_set != null) {
            stmt.bindBlob(15, sou_setConverter.convertToDatabaseValue(sou_set));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarfeelMaterial entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getApp_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getTotal_time());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getInteraction());
        stmt.bindLong(9, entity.getMin_answer_time());
        stmt.bindLong(10, entity.getMax_answer_time());
        stmt.bindLong(11, entity.getFrag_count());
        stmt.bindLong(12, entity.getCreate_time());
        stmt.bindLong(13, entity.getUpdate_time());
 
        ArrayList<FragmentBean> fragment = entity.getFragment();
        if (fragment != null) {
            stmt.bindBlob(14, fragmentConverter.convertToDatabaseValue(fragment));
        }
 
        ArrayList<SouSetBean> sou_set = entity.getSou_set();
        if (sou_set != null) {
            stmt.bindBlob(15, sou_setConverter.convertToDatabaseValue(sou_set));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so its first column holds the
        // key, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarfeelMaterial readEntity(Cursor cursor, int offset) {
        // The argument order must match the CarfeelMaterial constructor. Nullable text and blob
        // columns are tested with isNull so that a NULL gives null, and blobs are read with
        // getBlob before conversion; NOT NULL columns are read directly with getInt or getLong
        // according to their Java type.
        CarfeelMaterial entity = new CarfeelMaterial(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // id
            cursor.getInt(offset + 2), // app_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // total_time
            cursor.getInt(offset + 6), // direction
            cursor.getInt(offset + 7), // interaction
            cursor.getInt(offset + 8), // min_answer_time
            cursor.getInt(offset + 9), // max_answer_time
            cursor.getInt(offset + 10), // frag_count
            cursor.getLong(offset + 11), // create_time
            cursor.getInt(offset + 12), // update_time
            cursor.isNull(offset + 13) ? null : fragmentConverter.convertToEntityProperty(cursor.getBlob(offset + 13)), // fragment
            cursor.isNull(offset + 14) ? null : sou_setConverter.convertToEntityProperty(cursor.getBlob(offset + 14)) // sou_set
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarfeelMaterial entity, int offset) {
        // Refills an existing object in place, from the same positions as the constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setApp_id(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotal_time(cursor.getInt(offset + 5));
        entity.setDirection(cursor.getInt(offset + 6));
        entity.setInteraction(cursor.getInt(offset + 7));
        entity.setMin_answer_time(cursor.getInt(offset + 8));
        entity.setMax_answer_time(cursor.getInt(offset + 9));
        entity.setFrag_count(cursor.getInt(offset + 10));
        entity.setCreate_time(cursor.getLong(offset + 11));
        entity.setUpdate_time(cursor.getInt(offset + 12));
        // A NULL blob leaves the list null; otherwise the converter rebuilds the list of beans
        // from the stored bytes.
        entity.setFragment(cursor.isNull(offset + 13) ? null : fragmentConverter.convertToEntityProperty(cursor.getBlob(offset + 13)));
        entity.setSou_set(cursor.isNull(offset + 14) ? null : sou_setConverter.convertToEntityProperty(cursor.getBlob(offset + 14)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarfeelMaterial entity, long rowId) {
        // rowId is the id SQLite assigned to the new row. Because _id is INTEGER PRIMARY KEY it is
        // the same value, and storing it gives the entity its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarfeelMaterial entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarfeelMaterial entity) {
        // True once _id is set, either after an insert or after reading a row.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh existing instances in place.
        return true;
    }
    
}
