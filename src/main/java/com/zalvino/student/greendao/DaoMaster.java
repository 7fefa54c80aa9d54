/*
 * Links the app's DAO classes to one SQLite database and to Android's open and upgrade cycle. The
 * static create and drop methods call each DAO's own table method; the constructor registers the
 * same DAO classes so greenDAO builds one DaoConfig per table; newSession passes those configs to
 * a DaoSession bound to the same database. The nested helpers tie SCHEMA_VERSION to onCreate and
 * onUpgrade, and a DAO added to the schema needs an entry in both static methods and in the
 * constructor.
 */
package com.zalvino.student.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 2): knows all DAOs. A database stored by an earlier schema version
 * is upgraded by DaoManager's open helper, which keeps the rows of the tables it lists.
 * It creates and drops the tables of all 34 entities and hands out DaoSessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is handed to AbstractDaoMaster and to both open helpers. Android compares it with
     * the version stored in the database file: a new file triggers onCreate, and a stored 1
     * against this 2 triggers onUpgrade(db, 1, 2).
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A table left out of this list is never created by OpenHelper.onCreate, even if its DAO
        // is registered, and the first query against it fails.
        CheatsEntityDao.createTable(db, ifNotExists);
        JobTrainDBDao.createTable(db, ifNotExists);
        SkillNativeEntityDao.createTable(db, ifNotExists);
        CarfeelClueDao.createTable(db, ifNotExists);
        CarfeelExamModuleDao.createTable(db, ifNotExists);
        CarfeelMaterialDao.createTable(db, ifNotExists);
        CarfeelSkillDao.createTable(db, ifNotExists);
        CarfeelTopicDao.createTable(db, ifNotExists);
        ClueDao.createTable(db, ifNotExists);
        ClueStateDao.createTable(db, ifNotExists);
        ClueTopicDao.createTable(db, ifNotExists);
        ClueVideoStateDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        ExamCourseDao.createTable(db, ifNotExists);
        ExamLessonDao.createTable(db, ifNotExists);
        ExamModuleDao.createTable(db, ifNotExists);
        JobTrainCourseDao.createTable(db, ifNotExists);
        JobTrainLessonDao.createTable(db, ifNotExists);
        JobTrainSectionDao.createTable(db, ifNotExists);
        LessonDao.createTable(db, ifNotExists);
        SectionDao.createTable(db, ifNotExists);
        SkillDao.createTable(db, ifNotExists);
        TopicsReviewMsgDao.createTable(db, ifNotExists);
        VideoInfoDao.createTable(db, ifNotExists);
        VideoResourceStatDao.createTable(db, ifNotExists);
        ErrorTopicDao.createTable(db, ifNotExists);
        PrepareExamMessageDao.createTable(db, ifNotExists);
        InsureTopicRecordDao.createTable(db, ifNotExists);
        SpecialTopicStudyEntityDao.createTable(db, ifNotExists);
        SpecialTopicStudyTakeEntityDao.createTable(db, ifNotExists);
        SubTaskTypeDetailsDao.createTable(db, ifNotExists);
        ClassHourDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        TopicExtraDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that are absent are skipped, so a partly created database can
        // still be cleared.
        CheatsEntityDao.dropTable(db, ifExists);
        JobTrainDBDao.dropTable(db, ifExists);
        SkillNativeEntityDao.dropTable(db, ifExists);
        CarfeelClueDao.dropTable(db, ifExists);
        CarfeelExamModuleDao.dropTable(db, ifExists);
        CarfeelMaterialDao.dropTable(db, ifExists);
        CarfeelSkillDao.dropTable(db, ifExists);
        CarfeelTopicDao.dropTable(db, ifExists);
        ClueDao.dropTable(db, ifExists);
        ClueStateDao.dropTable(db, ifExists);
        ClueTopicDao.dropTable(db, ifExists);
        ClueVideoStateDao.dropTable(db, ifExists);
        CourseDao.dropTable(db, ifExists);
        ExamCourseDao.dropTable(db, ifExists);
        ExamLessonDao.dropTable(db, ifExists);
        ExamModuleDao.dropTable(db, ifExists);
        JobTrainCourseDao.dropTable(db, ifExists);
        JobTrainLessonDao.dropTable(db, ifExists);
        JobTrainSectionDao.dropTable(db, ifExists);
        LessonDao.dropTable(db, ifExists);
        SectionDao.dropTable(db, ifExists);
        SkillDao.dropTable(db, ifExists);
        TopicsReviewMsgDao.dropTable(db, ifExists);
        VideoInfoDao.dropTable(db, ifExists);
        VideoResourceStatDao.dropTable(db, ifExists);
        ErrorTopicDao.dropTable(db, ifExists);
        PrepareExamMessageDao.dropTable(db, ifExists);
        InsureTopicRecordDao.dropTable(db, ifExists);
        SpecialTopicStudyEntityDao.dropTable(db, ifExists);
        SpecialTopicStudyTakeEntityDao.dropTable(db, ifExists);
        SubTaskTypeDetailsDao.dropTable(db, ifExists);
        ClassHourDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        TopicExtraDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the session is built; with DevOpenHelper, a version change wipes every row.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Registration builds each DaoConfig by reflecting on the DAO class's TABLENAME and
        // Properties; the configs collect in daoConfigMap, which every session here is built from.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CheatsEntityDao.class);
        registerDaoClass(JobTrainDBDao.class);
        registerDaoClass(SkillNativeEntityDao.class);
        registerDaoClass(CarfeelClueDao.class);
        registerDaoClass(CarfeelExamModuleDao.class);
        registerDaoClass(CarfeelMaterialDao.class);
        registerDaoClass(CarfeelSkillDao.class);
        registerDaoClass(CarfeelTopicDao.class);
        registerDaoClass(ClueDao.class);
        registerDaoClass(ClueStateDao.class);
        registerDaoClass(ClueTopicDao.class);
        registerDaoClass(ClueVideoStateDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(ExamCourseDao.class);
        registerDaoClass(ExamLessonDao.class);
        registerDaoClass(ExamModuleDao.class);
        registerDaoClass(JobTrainCourseDao.class);
        registerDaoClass(JobTrainLessonDao.class);
        registerDaoClass(JobTrainSectionDao.class);
        registerDaoClass(LessonDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(SkillDao.class);
        registerDaoClass(TopicsReviewMsgDao.class);
        registerDaoClass(VideoInfoDao.class);
        registerDaoClass(VideoResourceStatDao.class);
        registerDaoClass(ErrorTopicDao.class);
        registerDaoClass(PrepareExamMessageDao.class);
        registerDaoClass(InsureTopicRecordDao.class);
        registerDaoClass(SpecialTopicStudyEntityDao.class);
        registerDaoClass(SpecialTopicStudyTakeEntityDao.class);
        registerDaoClass(SubTaskTypeDetailsDao.class);
        registerDaoClass(ClassHourDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(TopicExtraDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity object per key for the session's lifetime, so loading the
        // same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope; with IdentityScopeType.None, every load builds
        // a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper's version is always SCHEMA_VERSION, so raising that constant is what
            // triggers onUpgrade on existing installs.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate only runs for a database with no schema yet, so the tables are created
            // without IF NOT EXISTS; a table already present would make its CREATE statement fail.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with ifExists true and then rebuilt by onCreate at the new
            // version, so all stored data is discarded on any upgrade through this helper.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
