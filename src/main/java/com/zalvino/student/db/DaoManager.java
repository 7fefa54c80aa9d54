/*
 * Wraps one greenDAO session over an encrypted SQLite database and exposes typed reads, writes and
 * bulk deletes for topics, skills, lessons, clues, video and review state, exam messages, error
 * topics, CheatsEntity rows and job-training records. The lazily built singleton opens the
 * database once, retrying after DataBaseEncrypt when the first encrypted open throws, and its
 * inner helper carries table data across schema upgrades. Many queries read the current user id,
 * train type or last selected subject from UserInfoPrefs at call time, so the same call can return
 * different rows after those preferences change. Id lists longer than 100 are queried in groups,
 * one static lock serialises TopicExtra read-modify-write updates, and getTopicListBySetting
 * builds a mock exam by spreading question counts over syllabus sections and drawing topics at
 * random.
 */
package com.zalvino.student.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ClueState;
import com.zalvino.student.common.entity.ClueTopic;
import com.zalvino.student.common.entity.ClueVideoState;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.JobTrainLesson;
import com.zalvino.student.common.entity.JobTrainSection;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoResourceStat;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.greendao.CarfeelClueDao;
import com.zalvino.student.greendao.CarfeelExamModuleDao;
import com.zalvino.student.greendao.CarfeelMaterialDao;
import com.zalvino.student.greendao.CarfeelSkillDao;
import com.zalvino.student.greendao.CarfeelTopicDao;
import com.zalvino.student.greendao.CheatsEntityDao;
import com.zalvino.student.greendao.ClassHourDao;
import com.zalvino.student.greendao.ClueDao;
import com.zalvino.student.greendao.ClueStateDao;
import com.zalvino.student.greendao.ClueTopicDao;
import com.zalvino.student.greendao.ClueVideoStateDao;
import com.zalvino.student.greendao.CourseDao;
import com.zalvino.student.greendao.DaoMaster;
import com.zalvino.student.greendao.DaoSession;
import com.zalvino.student.greendao.ErrorTopicDao;
import com.zalvino.student.greendao.ExamCourseDao;
import com.zalvino.student.greendao.ExamLessonDao;
import com.zalvino.student.greendao.ExamModuleDao;
import com.zalvino.student.greendao.InsureTopicRecordDao;
import com.zalvino.student.greendao.JobTrainCourseDao;
import com.zalvino.student.greendao.JobTrainDBDao;
import com.zalvino.student.greendao.JobTrainLessonDao;
import com.zalvino.student.greendao.JobTrainSectionDao;
import com.zalvino.student.greendao.LessonDao;
import com.zalvino.student.greendao.PrepareExamMessageDao;
import com.zalvino.student.greendao.SectionDao;
import com.zalvino.student.greendao.SkillDao;
import com.zalvino.student.greendao.SkillNativeEntityDao;
import com.zalvino.student.greendao.SpecialTopicStudyEntityDao;
import com.zalvino.student.greendao.SpecialTopicStudyTakeEntityDao;
import com.zalvino.student.greendao.SubTaskTypeDetailsDao;
import com.zalvino.student.greendao.TopicDao;
import com.zalvino.student.greendao.TopicExtraDao;
import com.zalvino.student.greendao.TopicsReviewMsgDao;
import com.zalvino.student.greendao.VideoInfoDao;
import com.zalvino.student.greendao.VideoResourceStatDao;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Every public method reaches the database only through daoSession; nothing in this class closes
 * it, so once getInstance has built the manager the session stays open for the life of the
 * process.
 */
public class DaoManager {
    public static final String TAG = "DaoManager";
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * object: a thread that reads a non-null value also sees the daoSession assigned in the
     * constructor.
     */
    private static volatile DaoManager instance;
    /**
     * Assigned once in the constructor and never replaced afterwards; every query and write in
     * this class goes through this one session.
     */
    private DaoSession daoSession;


    private DaoManager(Context context) {
        // The name argument is the database file name; CustomOpenHelper replaces the upgrade step
        // so existing rows are migrated rather than dropped when the schema version rises.
        CustomOpenHelper devHelper = new CustomOpenHelper(context, "greenDaoDb");
        Database encrypped = null;
        try {
            Log.e("加密", "直接加密");
            // First attempt opens the existing database with the fixed key. Opening is also where
            // the helper's create or upgrade callbacks run, so a schema migration happens inside
            // this call.
            encrypped = devHelper.getEncryptedWritableDb("xsj");
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when the first open throws: the same file name and key are handed to
            // DataBaseEncrypt before the open is retried once. If the retry also throws, the
            // exception leaves the constructor, getInstance never assigns instance, and the next
            // getInstance call tries the whole sequence again.
            DataBaseEncrypt.getInstences().encrypt(App.getInstance(), "greenDaoDb", "xsj");
            Log.e("加密", "加密旧数据库");
            encrypped = devHelper.getEncryptedWritableDb("xsj");
        }
        // DaoMaster binds to whichever database handle the try or catch branch produced;
        // newSession then creates the single session that all methods below share.
        DaoMaster mDaoMaster = new DaoMaster(encrypped);
        daoSession = mDaoMaster.newSession();
    }

    /**
     * 单例方法
     *
     * @return 返回访问类
     */
    public static DaoManager getInstance() {
        // Double-checked locking: the outer test skips the monitor once the singleton exists, and
        // the inner test stops two threads that both saw null from each building a manager and
        // opening the database twice. The application context from App is used, so no caller's
        // context is held.
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(App.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Gives callers the raw session for DAOs and queries not wrapped here; TopicExtra writes made
     * through it do not take sTopicExtraLock, so they are not serialised with the locked methods
     * below.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 删除 培训 表
     */
    @Nullable
    public void deleteTopicAll() {
        TopicDao topicDao = daoSession.getTopicDao();
        // Clears the whole Topic table in one statement regardless of subject or train type, so a
        // caller that refills it with insertAllList replaces the full topic set.
        topicDao.deleteAll();
    }

    /**
     * 插入 培训 表集合
     */
    @Nullable
    public void insertAllList(ArrayList<Topic> all) {
        TopicDao topicDao = daoSession.getTopicDao();
        // insertOrReplaceInTx writes every element inside one transaction; a row whose primary key
        // already exists is overwritten and the others are inserted.
        topicDao.insertOrReplaceInTx(all);
    }

    /**
     * 培训表 根据ID
     */
    @Nullable
    public Topic getTopicById(String id) {
        TopicDao topicDao = daoSession.getTopicDao();

        // Matches the Id property against the given string; if several rows share that id only the
        // first one returned by the database is used, and null means no row matched.
        List<Topic> list = topicDao.queryBuilder().
                where(TopicDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    @Nullable
    public CarfeelTopic getCarfeelTopicById(long id) {
        CarfeelTopicDao topicDao = daoSession.getCarfeelTopicDao();

        // Same single-row lookup as getTopicById, against the CarfeelTopic table with a numeric
        // id; null when nothing matches.
        List<CarfeelTopic> list = topicDao.queryBuilder().
                where(CarfeelTopicDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 培训表 根据ID 专题id
     */
    @Nullable
    public List<Topic> getTopicSpecialType(long id) {
        // SpecialType is matched as a bracketed, comma-separated id list: id 12 matches "[12]",
        // "[3,12]", "[12,3]" and "[3,12,5]", but not "[112]". Vehicle_type is a substring match
        // on the current train type text, and subject is the last selected subject. Never
        // returns null.
        String currUserTrainType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
        int part = UserInfoPrefs.getInstance().getLastSelectedSubject();
        TopicDao topicDao = daoSession.getTopicDao();
        QueryBuilder<Topic> qb = topicDao.queryBuilder();
        List<Topic> list = qb.
                where(qb.or(TopicDao.Properties.SpecialType.like("[" + id + "]"),
                                TopicDao.Properties.SpecialType.like("[" + id + ",%"),
                                TopicDao.Properties.SpecialType.like("%," + id + "]"),
                                TopicDao.Properties.SpecialType.like("%," + id + ",%")),
                        TopicDao.Properties.Vehicle_type.like("%" + currUserTrainType + "%"),
                        TopicDao.Properties.Subject.eq(part)
                ).list();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * 培训表 根据 考点
     */
    @Nullable
    public ArrayList<String> getTopicPointType(String pointType, int part) {
        // Unlike getTopicSpecialType, the subject comes from the caller instead of the last
        // selected subject; the point type must match exactly while the vehicle type is a
        // substring match on the current train type text.
        String currUserTrainType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();

        TopicDao topicDao = daoSession.getTopicDao();
        List<Topic> list = topicDao.queryBuilder().
                where(TopicDao.Properties.PointType.eq(pointType),
                        TopicDao.Properties.Vehicle_type.like("%" + currUserTrainType + "%"),
                        TopicDao.Properties.Subject.eq(part)
                ).list();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // Only the id of each matching topic is returned, in query order, so callers can load full
        // rows later in batches, for example through getTopicByIds.
        ArrayList<String> itemIds = new ArrayList<>();
        for (Topic item : list) {
            itemIds.add(item.id);
        }
        return itemIds;
    }

    @Nullable
    public CarfeelMaterial getCarfeelMaterialById(long id) {
        CarfeelMaterialDao topicDao = daoSession.getCarfeelMaterialDao();

        // Single-row lookup by numeric id returning the first match or null; getMaterail further
        // down runs the same query.
        List<CarfeelMaterial> list = topicDao.queryBuilder().
                where(CarfeelMaterialDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    @NonNull
    public List<Topic> getTopicByIds(List<String> ids) {
        TopicDao topicDao = daoSession.getTopicDao();
        List<Topic> resList = new ArrayList<>();
        // Each inner list is a subList view of the caller's ids, not a copy, so the caller must
        // not change ids while this method runs.
        List<List<String>> multiIds = new ArrayList<>();
        // Caps how many values go into one IN clause; every query in this method carries at most
        // this many ids.
        final int MAX = 100;
        if (ids.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            // Worked example: 250 ids give multi = 2 and last = 50, so the groups are ids[0..100),
            // ids[100..200) and ids[200..250). With 200 ids last is 0 and only the two full groups
            // are queried. Exactly 100 ids skip this branch and take the single query below.
            int multi = ids.size() / MAX;  // 计算分割的组数
            int last = ids.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(ids.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(ids.subList(multi * MAX, ids.size()));
            }
            // One query per group, with results appended group after group. Inside a group the
            // order follows the database rather than the order of ids, ids with no row are simply
            // absent, and an id repeated in two different groups yields its row twice.
            for (int k = 0; k < multiIds.size(); k++) {
                List<Topic> list = topicDao.queryBuilder().
                        where(TopicDao.Properties.Id.in(multiIds.get(k))).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            // Up to 100 ids fit in one IN query; the result order again follows the database, not
            // the order of ids.
            List<Topic> list = topicDao.queryBuilder().
                    where(TopicDao.Properties.Id.in(ids)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }
        return resList;
    }

    /**
     * Same grouping as getTopicByIds, keeping only LEVEL_1 topics (Level holds TopicLevel.value).
     */
    @NonNull
    public List<Topic> getTopicByIdsWithKeyTopics(List<String> ids) {
        TopicDao topicDao = daoSession.getTopicDao();
        List<Topic> resList = new ArrayList<>();
        List<List<String>> multiIds = new ArrayList<>();
        final int MAX = 100;
        if (ids.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            int multi = ids.size() / MAX;  // 计算分割的组数
            int last = ids.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(ids.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(ids.subList(multi * MAX, ids.size()));
            }
            for (int k = 0; k < multiIds.size(); k++) {
                // The level condition is ANDed with the id group, so ids whose topic has another
                // level are dropped without notice and the returned list can be shorter than ids.
                List<Topic> list = topicDao.queryBuilder().
                        where(TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.value),
                                TopicDao.Properties.Id.in(multiIds.get(k))).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            List<Topic> list = topicDao.queryBuilder().
                    where(TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.value),
                            TopicDao.Properties.Id.in(ids)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }
        return resList;
    }

    /**
     * Same grouping as getTopicByIds, keeping only LEVEL_2 topics.
     */
    @NonNull
    public List<Topic> getTopicByIdsWithInsuranceTopics(List<String> ids) {
        TopicDao topicDao = daoSession.getTopicDao();
        List<Topic> resList = new ArrayList<>();
        List<List<String>> multiIds = new ArrayList<>();
        final int MAX = 100;
        if (ids.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            int multi = ids.size() / MAX;  // 计算分割的组数
            int last = ids.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(ids.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(ids.subList(multi * MAX, ids.size()));
            }
            for (int k = 0; k < multiIds.size(); k++) {
                // The only difference from getTopicByIdsWithKeyTopics is the compared level value;
                // grouping, ordering and missing-id handling are the same.
                List<Topic> list = topicDao.queryBuilder().
                        where(TopicDao.Properties.Level.eq(TopicLevel.LEVEL_2.value),
                                TopicDao.Properties.Id.in(multiIds.get(k))).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            List<Topic> list = topicDao.queryBuilder().
                    where(TopicDao.Properties.Level.eq(TopicLevel.LEVEL_2.value),
                            TopicDao.Properties.Id.in(ids)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }
        return resList;
    }

    /**
     * 培训表 根据id，可只取重点试题
     */
    @Nullable
    public Topic getCurrTrainTypeTopicById(long id, boolean isLevel1) {
        String currUserTrainType = UserInfoPrefs.getInstance().getCurrUserTrainType().desc;

        TopicDao topicDao = daoSession.getTopicDao();
        List<Topic> list;
        // With isLevel1 set the Level condition is added, so a topic that exists but has another
        // level yields null exactly like a missing id; without it any level is accepted.
        if (isLevel1) {
            list = topicDao.queryBuilder().
                    where(TopicDao.Properties.Id.eq(id),
                            TopicDao.Properties.Level.eq(TopicLevel.LEVEL_1.value)
                    ).list();
        } else {
            list = topicDao.queryBuilder().
                    where(TopicDao.Properties.Id.eq(id)
                    ).list();
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据车型过滤培训技能表
     */
    @NonNull
    public List<Skill> getCurrTrainTypeSkillsBySubject(int subject) {
        String currUserTrainType = UserInfoPrefs.getInstance().getCurrUserTrainType().desc;
        SkillDao skillDao = daoSession.getSkillDao();
        QueryBuilder<Skill> qb = skillDao.queryBuilder();
        // The train type must equal the desc text of the current train type exactly, unlike the
        // topic queries above that use a LIKE substring match; Part must equal the given subject.
        List<Skill> list = qb.where(qb.and(SkillDao.Properties.Part.eq(subject), SkillDao.Properties.Train_type.eq(currUserTrainType))).list();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * 技能表 根据id
     */
    @Nullable
    public Skill getSkillById(long id) {
        SkillDao skillDao = daoSession.getSkillDao();

        List<Skill> list = skillDao.queryBuilder().
                where(SkillDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据技能表查询模块表
     */
    @NonNull
    public List<ExamModule> getExamModulesBySkillId(long skill_id) {
        ExamModuleDao examModuleDao = daoSession.getExamModuleDao();
        // Returns every module whose Skill_id equals the given skill, or an empty list, never
        // null; getVideoIdListBySkillId builds on this result.
        List<ExamModule> list = examModuleDao.queryBuilder().where(ExamModuleDao.Properties.Skill_id.eq(skill_id)).list();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * 模块表 根据id
     */
    @Nullable
    public ExamModule getExamModuleById(long id) {
        ExamModuleDao examModuleDao = daoSession.getExamModuleDao();

        List<ExamModule> list = examModuleDao.queryBuilder().
                where(ExamModuleDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 线索表 根据 ids
     */
    @NonNull
    public List<Clue> getCluesByIds(List<Long> ids) {
        List<Clue> resList = new ArrayList<>();
        // An empty id list returns at once without touching the database, so the IN query below is
        // never built with zero values.
        if (ids.size() == 0) {
            return resList;
        }
        ClueDao clueDao = daoSession.getClueDao();

        List<List<Long>> multiIds = new ArrayList<>();
        final int MAX = 100;
        // Same grouping into at most 100 ids per IN query as getTopicByIds, here over numeric clue
        // ids.
        if (ids.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            int multi = ids.size() / MAX;  // 计算分割的组数
            int last = ids.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(ids.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(ids.subList(multi * MAX, ids.size()));
            }
            for (int k = 0; k < multiIds.size(); k++) {
                List<Clue> list = clueDao.queryBuilder().
                        where(ClueDao.Properties.Id.in(multiIds.get(k))).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            List<Clue> list = clueDao.queryBuilder().
                    where(ClueDao.Properties.Id.in(ids)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }
        return resList;
    }

    /**
     * 线索表 根据问题科目
     */
    @NonNull
    public List<Clue> getCluesBySubject(int subject) {
        List<Clue> clueList = new ArrayList<>();
        // Runs one clue query per skill of the current train type for the subject and appends the
        // results in skill order; with no matching skill the result is empty. Clues are tied to
        // the train type only through their Skill_id.
        for (Skill skill : getCurrTrainTypeSkillsBySubject(subject)) {
            clueList.addAll(daoSession.getClueDao().queryBuilder().
                    where(ClueDao.Properties.Skill_id.eq(skill.id)).list());
        }
        return clueList;
    }

    /**
     * 考纲表 根据id
     */
    @Nullable
    public ExamLesson getExamLessonById(String id) {
        ExamLessonDao examLessonDao = daoSession.getExamLessonDao();

        List<ExamLesson> list = examLessonDao.queryBuilder().
                where(ExamLessonDao.Properties.Id.eq(id)).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 插入 考纲课时表 集合
     */
    @Nullable
    public void insertExamLessonList(ArrayList<ExamLesson> examLessons) {
        ExamLessonDao examLessonDao = daoSession.getExamLessonDao();
        // Writes the whole list in one transaction, replacing rows that have the same primary key.
        examLessonDao.insertOrReplaceInTx(examLessons);
    }

    /**
     * 考纲表 根据科目
     */
    @NonNull
    public List<ExamLesson> getExamLessonsBySubject(int subject) {
        List<ExamLesson> resList = new ArrayList<>();
        ExamLessonDao examLessonDao = daoSession.getExamLessonDao();
        // Filters on Part only; the current train type plays no role here.
        List<ExamLesson> list = examLessonDao.queryBuilder().
                where(ExamLessonDao.Properties.Part.eq(subject)).list();
        if (list != null) {
            resList.addAll(list);
        }
        return resList;
    }

    /**
     * 课程表 根据科目
     */
    @NonNull
    public List<Lesson> getLessonsBySubject(int subject) {
        List<Lesson> resList = new ArrayList<>();
        LessonDao lessonDao = daoSession.getLessonDao();
        List<Lesson> list = lessonDao.queryBuilder().
                where(LessonDao.Properties.Part.eq(subject)).list();
        if (list != null) {
            resList.addAll(list);
        }
        // Attaches sections with one extra query per lesson, so a subject with n lessons costs n +
        // 1 queries. The sections field is filled on the returned objects only; nothing is written
        // back.
        for (Lesson lesson : resList) {
            lesson.sections = getSectionsByLessonId(lesson.id);
        }
        return resList;
    }

    /**
     * 就业培训课程表 根据科目
     */
    @NonNull
    public List<JobTrainLesson> getJobTrainLessonsBySubject(int subject) {
        List<JobTrainLesson> resList = new ArrayList<>();
        JobTrainLessonDao lessonDao = daoSession.getJobTrainLessonDao();
        List<JobTrainLesson> list = lessonDao.queryBuilder().
                where(JobTrainLessonDao.Properties.Part.eq(subject)).list();
        if (list != null) {
            resList.addAll(list);
        }
        // Same per-lesson section loading as getLessonsBySubject, using the numeric lesson id
        // against the job-training section table.
        for (JobTrainLesson lesson : resList) {
            lesson.sections = getJobTrainSectionsByLessonId(lesson.id);
        }
        return resList;
    }

    /**
     * 根据 就业培训  课程id
     */
    @NonNull
    public List<JobTrainSection> getJobTrainSectionsByLessonId(long lessonId) {
        List<JobTrainSection> resList = new ArrayList<>();
        JobTrainSectionDao jobTrainSectionDao = daoSession.getJobTrainSectionDao();
        // Returns the sections whose LessonId matches, in database order; an empty list when none
        // do.
        List<JobTrainSection> list = jobTrainSectionDao.queryBuilder().
                where(JobTrainSectionDao.Properties.LessonId.eq(lessonId)).list();
        if (list != null) {
            resList.addAll(list);
        }
        return resList;
    }

    /**
     * 根据 课程id
     */
    @NonNull
    public List<Section> getSectionsByLessonId(String lessonId) {
        List<Section> resList = new ArrayList<>();
        SectionDao sectionDao = daoSession.getSectionDao();
        List<Section> list = sectionDao.queryBuilder().
                where(SectionDao.Properties.LessonId.eq(lessonId)).list();
        if (list != null) {
            resList.addAll(list);
        }
        return resList;
    }


    /**
     * 根据 模拟考试设置 获取 试题列表
     */
    @NonNull
    public List<Topic> getTopicListBySetting(ExamSimulationSetting setting, boolean onlyKeyTopics) {
        List<Topic> resList = new ArrayList<>();
        // Nothing to distribute: a missing setting, or one without sections, yields an empty
        // paper.
        if (setting == null || setting.sections == null || setting.sections.isEmpty()) {
            return resList;
        }
        int sum = 0;
        List<ExamSimulationSetting.Section> sections = new ArrayList<>();
        // Sections with a zero or negative amount take no share of the questions and are never
        // drawn from; sum becomes the total weight of the rest.
        for (ExamSimulationSetting.Section section : setting.sections) {
            if (section.amount > 0) {
                sum += section.amount;
                sections.add(section);
            }
        }
        // Both checks fail together only when no section has a positive amount, and then the empty
        // list is returned.
        if (sum != 0 && !sections.isEmpty()) {
            Map<ExamSimulationSetting.Section, Integer> singleMap = new HashMap<>();
            Map<ExamSimulationSetting.Section, Integer> multiMap = new HashMap<>();
            Map<ExamSimulationSetting.Section, Integer> judgeMap = new HashMap<>();
            int sumSingle = 0;
            int sumMulti = 0;
            int sumJudge = 0;
            // Each type's count is split across sections in proportion to amount, using integer
            // division that rounds down. Example: singlechoice 10, section A amount 2 and B amount
            // 1, sum 3: A gets 10 * 2 / 3 = 6, B gets 10 * 1 / 3 = 3, so sumSingle is 9.
            // Multiplying before dividing keeps the rounding loss under one question per section.
            for (ExamSimulationSetting.Section section : sections) {
                int singleNum = setting.singlechoice * section.amount / sum;
                singleMap.put(section, singleNum);
                sumSingle += singleNum;
                int multiNum = setting.multiplechoice * section.amount / sum;
                multiMap.put(section, multiNum);
                sumMulti += multiNum;
                int judgeNum = setting.trueorfalse * section.amount / sum;
                judgeMap.put(section, judgeNum);
                sumJudge += judgeNum;
            }
            Random random = new Random();
            // Rounding down can leave each total short; every missing question goes to a section
            // picked uniformly at random, not by weight. Continuing the example, the tenth
            // single-choice question goes to A or B with equal chance, so A ends with 6 or 7 and B
            // with 3 or 4.
            while (sumSingle < setting.singlechoice) {
                ExamSimulationSetting.Section section = sections.get(random.nextInt(sections.size()));
                singleMap.put(section, singleMap.get(section) + 1);
                sumSingle += 1;
            }
            while (sumMulti < setting.multiplechoice) {
                ExamSimulationSetting.Section section = sections.get(random.nextInt(sections.size()));
                multiMap.put(section, multiMap.get(section) + 1);
                sumMulti += 1;
            }
            while (sumJudge < setting.trueorfalse) {
                ExamSimulationSetting.Section section = sections.get(random.nextInt(sections.size()));
                judgeMap.put(section, judgeMap.get(section) + 1);
                sumJudge += 1;
            }
            List<Topic> singleList = new ArrayList<>();
            List<Topic> multiList = new ArrayList<>();
            List<Topic> judgeList = new ArrayList<>();
            // Walks the filtered sections in order; singleList, multiList and judgeList collect
            // the drawn topics of all sections together.
            for (ExamSimulationSetting.Section section : sections) {
                ExamLesson examLesson = getExamLessonById(section.id);
                // A section whose exam lesson is missing or has no topic ids is skipped, and its
                // share is not handed to another section, so the paper then holds fewer questions
                // than configured.
                if (examLesson == null || examLesson.topic_ids == null || examLesson.topic_ids.isEmpty()) {
                    continue;
                }
                List<Topic> topicSingleList = new ArrayList<>();
                List<Topic> topicMultiList = new ArrayList<>();
                List<Topic> topicJudgeList = new ArrayList<>();
                List<Topic> topicList;
                // With onlyKeyTopics only LEVEL_1 topics are candidates, which can leave a section
                // with fewer candidates than its share.
                if (onlyKeyTopics) {
                    topicList = getTopicByIdsWithKeyTopics(examLesson.topic_ids);
                } else {
                    topicList = getTopicByIds(examLesson.topic_ids);
                }
                // Splits the section's candidates by topic_type; a topic of any other type matches
                // no case and is never drawn.
                for (Topic topic : topicList) {
                    switch (topic.topic_type) {
                        case SINGLE:
                            topicSingleList.add(topic);
                            break;
                        case MULTI:
                            topicMultiList.add(topic);
                            break;
                        case TRUE_OR_FALSE:
                            topicJudgeList.add(topic);
                            break;
                    }
                }
                int singleEach = singleMap.get(section);
                int multiEach = multiMap.get(section);
                int judgeEach = judgeMap.get(section);
                int leftNum = 0;  // 仍需要补充的 数量
                // leftNum is the total shortfall over the three types, measured against the
                // candidate pools before drawing. Example: shares of 4 single, 2 multi and 2 judge
                // against pools of 2, 5 and 3 give leftNum = 2.
                if (topicSingleList.size() < singleEach) {
                    leftNum += singleEach - topicSingleList.size();
                }
                if (topicMultiList.size() < multiEach) {
                    leftNum += multiEach - topicMultiList.size();
                }
                if (topicJudgeList.size() < judgeEach) {
                    leftNum += judgeEach - topicJudgeList.size();
                }
                // 尽可能从不同类型中抽取对应数量的题目
                for (int i = 0; i < singleEach && !topicSingleList.isEmpty(); i++) {
                    // Each draw picks a random remaining candidate and removes it from the pool,
                    // so a candidate is never tried twice and the loop ends once the share is met
                    // or the pool is empty.
                    int index = random.nextInt(topicSingleList.size());
                    Topic topic = topicSingleList.get(index);
                    topicSingleList.remove(index);
                    // contains uses Topic's equals on the list shared by all sections, so a topic
                    // already drawn for an earlier section is rejected here.
                    if (!singleList.contains(topic)) {
                        singleList.add(topic);
                    } else {
                        // Undoes the increment for a rejected duplicate so it does not count
                        // toward the share; the loop still ends because the pool shrank on this
                        // draw.
                        i -= 1;
                    }
                }
                for (int i = 0; i < multiEach && !topicMultiList.isEmpty(); i++) {
                    int index = random.nextInt(topicMultiList.size());
                    Topic topic = topicMultiList.get(index);
                    topicMultiList.remove(index);
                    if (!multiList.contains(topic)) {
                        multiList.add(topic);
                    } else {
                        i -= 1;
                    }
                }
                for (int i = 0; i < judgeEach && !topicJudgeList.isEmpty(); i++) {
                    int index = random.nextInt(topicJudgeList.size());
                    Topic topic = topicJudgeList.get(index);
                    topicJudgeList.remove(index);
                    if (!judgeList.contains(topic)) {
                        judgeList.add(topic);
                    } else {
                        i -= 1;
                    }
                }
                if (leftNum > 0) {  // 有类型的题目数量不足，从剩余题目中随机补充
                    // Leftovers of all three types are pooled and shuffled so one type's shortfall
                    // is made up with spare topics of the others. In the example, after drawing 2
                    // single, 2 multi and 2 judge, the 3 spare multi and 1 spare judge are
                    // shuffled and the first 2 are taken.
                    List<Topic> remainList = new ArrayList<>();
                    remainList.addAll(topicSingleList);
                    remainList.addAll(topicMultiList);
                    remainList.addAll(topicJudgeList);
                    Collections.shuffle(remainList);
                    for (int i = 0; i < leftNum && !remainList.isEmpty(); i++) {
                        // A filler topic keeps its own type and joins the matching list, so in the
                        // example the paper can end with more multi or judge questions than
                        // configured and fewer single ones.
                        Topic topic = remainList.remove(0);
                        switch (topic.topic_type) {
                            case SINGLE:
                                singleList.add(topic);
                                break;
                            case MULTI:
                                multiList.add(topic);
                                break;
                            case TRUE_OR_FALSE:
                                judgeList.add(topic);
                                break;
                        }
                    }
                }
            }
            // The paper is ordered by type: all single-choice topics, then multiple-choice, then
            // true-or-false; inside each type the order is section order, then draw order, then
            // fillers.
            resList.addAll(singleList);
            resList.addAll(multiList);
            resList.addAll(judgeList);
        }
        return resList;
    }

    /**
     * 根据技能表查询模块表，获取模块里面的视频id
     */
    @NonNull
    public List<Long> getVideoIdListBySkillId(long skillId) {
        List<Long> videoId = new ArrayList<>();

        // Concatenates the video_ids of every module of the skill in module order; modules with
        // null video_ids add nothing and duplicate ids are kept.
        for (ExamModule examModule : getExamModulesBySkillId(skillId)) {
            if (examModule.video_ids != null) {
                videoId.addAll(examModule.video_ids);
            }
        }

        return videoId;
    }

    /**
     * 删除 技能表 根据问题科目
     */
    public void deleteSkillBySubject(int subject) {
        SkillDao skillDao = daoSession.getSkillDao();
        // Loads all skill rows whose Part equals the subject, for any train type, and deletes them
        // one at a time.
        List<Skill> list = skillDao.queryBuilder().
                where(SkillDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (Skill skill : list) {
                skillDao.delete(skill);
            }
        }
    }

    /**
     * 删除 技能表 根据问题科目
     */
    public void deleteCarfeelSkillBySubject(int subject) {
        CarfeelSkillDao carfeelSkillDao = daoSession.getCarfeelSkillDao();
        // Same load-then-delete pattern as deleteSkillBySubject, on the CarfeelSkill table.
        List<CarfeelSkill> list = carfeelSkillDao.queryBuilder().
                where(CarfeelSkillDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (CarfeelSkill skill : list) {
                carfeelSkillDao.delete(skill);
            }
        }
    }

    public List<CarfeelSkill> allCarFeelSkillList(int part) {
        // Returns the query result directly, without the empty-list handling used by most other
        // lookups.
        return daoSession.getCarfeelSkillDao().queryBuilder().where(CarfeelSkillDao.Properties.Part.eq(part)).list();
    }

    public CarfeelSkill getCarFeelSkill(int part, int id) {
        // Two chained where calls are combined with AND by greenDAO's QueryBuilder, so both part
        // and id must match; null when no row does.
        List<CarfeelSkill> clueList = daoSession.getCarfeelSkillDao().queryBuilder().
                where(CarfeelSkillDao.Properties.Part.eq(part)).where(CarfeelSkillDao.Properties.Id.eq(id)).list();
        return clueList.size() == 0 ? null : clueList.get(0);
    }

    public CarfeelExamModule getCarfeelExamModule(long id) {
        // First CarfeelExamModule with this id, or null when none exists.
        List<CarfeelExamModule> clueList = daoSession.getCarfeelExamModuleDao().queryBuilder().
                where(CarfeelExamModuleDao.Properties.Id.eq(id)).list();
        return clueList.size() == 0 ? null : clueList.get(0);
    }

    /**
     * 删除 模块表 根据问题科目
     */
    public void deleteExamModuleBySubject(int subject) {
        ExamModuleDao examModuleDao = daoSession.getExamModuleDao();
        // Modules are selected by their own Part column rather than through the skills being
        // deleted, so this and deleteSkillBySubject are independent and can run in either order.
        List<ExamModule> list = examModuleDao.queryBuilder().
                where(ExamModuleDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (ExamModule examModule : list) {
                examModuleDao.delete(examModule);
            }
        }
    }

    /**
     * 删除 模块表 根据问题科目
     */
    public void deleteCarfeelExamModuleBySubject(int subject) {
        CarfeelExamModuleDao examModuleDao = daoSession.getCarfeelExamModuleDao();
        List<CarfeelExamModule> list = examModuleDao.queryBuilder().
                where(CarfeelExamModuleDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (CarfeelExamModule item : list) {
                examModuleDao.delete(item);
            }
        }
    }

    /**
     * 删除 线索表 根据问题科目
     */
    public void deleteClueBySubject(int subject) {
        ClueDao clueDao = daoSession.getClueDao();
        // Clues are deleted by their own Part value; neither this nor the skill or module deletes
        // reads another table.
        List<Clue> list = clueDao.queryBuilder().
                where(ClueDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (Clue clue : list) {
                clueDao.delete(clue);
            }
        }
    }

    /**
     * 删除 线索表 根据问题科目
     */
    public void deleteCarfeelClueBySubject(int subject) {
        CarfeelClueDao carfeelClueDao = daoSession.getCarfeelClueDao();
        List<CarfeelClue> list = carfeelClueDao.queryBuilder().
                where(CarfeelClueDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (CarfeelClue item : list) {
                carfeelClueDao.delete(item);
            }
        }
    }

    /**
     * 删除 课程表 根据问题科目
     */
    public void deleteCourseBySubject(int subject) {
        CourseDao courseDao = daoSession.getCourseDao();
        // Course rows of the subject are deleted one at a time; lessons, sections and exam tables
        // each have their own delete method, and none of them cascades to another table.
        List<Course> list = courseDao.queryBuilder().
                where(CourseDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (Course course : list) {
                courseDao.delete(course);
            }
        }
    }

    /**
     * 就业课程表 根据问题科目
     */
    public void deleteJobTrainCourseBySubject(int subject) {
        JobTrainCourseDao jobTrainCourseDao = daoSession.getJobTrainCourseDao();
        List<JobTrainCourse> list = jobTrainCourseDao.queryBuilder().
                where(JobTrainCourseDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (JobTrainCourse jobTrainCourse : list) {
                jobTrainCourseDao.delete(jobTrainCourse);
            }
        }
    }

    /**
     * 课程表 根据问题科目
     */
    public void deleteLessonBySubject(int subject) {
        LessonDao lessonDao = daoSession.getLessonDao();
        List<Lesson> list = lessonDao.queryBuilder().
                where(LessonDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (Lesson lesson : list) {
                lessonDao.delete(lesson);
            }
        }
    }

    /**
     * 就业课程表 根据问题科目
     */
    public void deleteJobTrainLessonBySubject(int subject) {
        JobTrainLessonDao jobTrainLessonDao = daoSession.getJobTrainLessonDao();
        List<JobTrainLesson> list = jobTrainLessonDao.queryBuilder().
                where(JobTrainLessonDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (JobTrainLesson lesson : list) {
                jobTrainLessonDao.delete(lesson);
            }
        }
    }

    /**
     * 课程表 根据问题科目
     */
    public void deleteSectionBySubject(int subject) {
        SectionDao sectionDao = daoSession.getSectionDao();
        List<Section> list = sectionDao.queryBuilder().
                where(SectionDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (Section section : list) {
                sectionDao.delete(section);
            }
        }
    }

    /**
     * 就业课程表 根据问题科目
     */
    public void deleteJobTrainSectionBySubject(int subject) {
        JobTrainSectionDao jobTrainSectionDao = daoSession.getJobTrainSectionDao();
        List<JobTrainSection> list = jobTrainSectionDao.queryBuilder().
                where(JobTrainSectionDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (JobTrainSection section : list) {
                jobTrainSectionDao.delete(section);
            }
        }
    }

    /**
     * 删除 考纲表 课程表 根据问题科目
     */
    public void deleteExamCourseBySubject(int subject) {
        ExamCourseDao examCourseDao = daoSession.getExamCourseDao();
        // Only ExamCourse rows are touched; ExamLesson rows of the same subject are removed
        // separately by deleteExamLessonBySubject.
        List<ExamCourse> list = examCourseDao.queryBuilder().
                where(ExamCourseDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (ExamCourse course : list) {
                examCourseDao.delete(course);
            }
        }
    }

    /**
     * 删除 考纲表 课时表 根据问题科目
     */
    public void deleteExamLessonBySubject(int subject) {
        ExamLessonDao examLessonDao = daoSession.getExamLessonDao();
        List<ExamLesson> list = examLessonDao.queryBuilder().
                where(ExamLessonDao.Properties.Part.eq(subject)).list();
        if (list != null && !list.isEmpty()) {
            for (ExamLesson lesson : list) {
                examLessonDao.delete(lesson);
            }
        }
    }

    /**
     * 通过媒资id查询视频播放信息
     *
     * @param videoId 媒资id
     * @return
     */
    @Nullable
    public VideoResourceStat getVideoResourceStatByVideoId(String videoId) {
        // A null or empty video id returns null without any query, since TextUtils.isEmpty treats
        // both as empty.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }

        QueryBuilder<VideoResourceStat> videoResourceStatQueryBuilder = daoSession.getVideoResourceStatDao().queryBuilder();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // Rows are kept per user; without user info the id -1 is used, so such a lookup only finds
        // rows written while no user was set.
        long userId = userInfo != null ? userInfo.user_id : -1;
        List<VideoResourceStat> list = videoResourceStatQueryBuilder.where(
                videoResourceStatQueryBuilder.and(VideoResourceStatDao.Properties.UserId.eq(userId),
                        VideoResourceStatDao.Properties.VideoId.eq(videoId))
        ).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 从数据库中获取 VideoResourceStat,如果没有则新建
     *
     * @param videoId
     * @return
     */
    @NonNull
    public VideoResourceStat getOrNewVideoResourceStatByVideoId(String videoId) {
        // Returns the stored row when one exists; otherwise a new entity prefilled with the video
        // id and the same user id rule, not saved here. Callers must persist it, as
        // updateVideoIsWatched does.
        VideoResourceStat videoResourceStat = getVideoResourceStatByVideoId(videoId);
        if (videoResourceStat == null) {
            videoResourceStat = new VideoResourceStat();
            videoResourceStat.setVideoId(videoId);
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            long userId = userInfo != null ? userInfo.user_id : -1;
            videoResourceStat.setUserId(userId);
        }
        return videoResourceStat;
    }

    /**
     * 对媒资信息的设置正课视频播放情况,如果存在则更新，不存在则插入
     *
     * @param videoId
     * @param watched
     */
    public void updateVideoIsWatched(String videoId, boolean watched) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoResourceStat videoResourceStat = getOrNewVideoResourceStatByVideoId(videoId);
        // Read-modify-write: the existing or new entity gets the flag and is written with
        // insertOrReplace, which replaces a row with the same primary key and otherwise inserts.
        videoResourceStat.setWatched(watched);
        daoSession.getVideoResourceStatDao().insertOrReplace(videoResourceStat);
    }


    /**
     * 根据媒资id查询正课视频是否播放
     *
     * @param videoId 媒资id
     * @return
     */
    public boolean isVideoWatched(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        // Checks for a row of the current user (or -1 without user info) for the video id whose
        // watched flag is set.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        long userId = userInfo != null ? userInfo.user_id : -1;
        List<VideoResourceStat> list = daoSession.getVideoResourceStatDao().queryBuilder().where(
                VideoResourceStatDao.Properties.VideoId.eq(videoId),
                VideoResourceStatDao.Properties.UserId.eq(userId),
                VideoResourceStatDao.Properties.Watched.eq(true)
        ).list();
        return list != null && !list.isEmpty();
    }

    /**
     * 通过试题id查询扩展信息
     *
     * @param topicId 试题id
     * @return
     */
    @Nullable
    public TopicExtra getTopicExtraByTopicId(String topicId) {
        // One TopicExtra row per user and topic id is expected; the user id falls back to -1 as
        // for video stats, and if several rows match the first is returned.
        QueryBuilder<TopicExtra> topicExtraQueryBuilder = daoSession.getTopicExtraDao().queryBuilder();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        long userId = userInfo != null ? userInfo.user_id : -1;
        List<TopicExtra> list = topicExtraQueryBuilder.where(
                topicExtraQueryBuilder.and(TopicExtraDao.Properties.UserId.eq(userId),
                        TopicExtraDao.Properties.TopicId.eq(topicId))
        ).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 通过试题id列表查询扩展信息列表
     *
     * @param topicIdList 试题id列表
     */
    @Nullable
    public List<TopicExtra> getTopicExtraByTopicIdList(List<String> topicIdList) {

        // 参考：DaoManager#getTopicByIds(List<String> ids)
        TopicExtraDao topicExtraDao = daoSession.getTopicExtraDao();
        topicExtraDao.queryBuilder();
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // All groups are filtered by this one user id, read before any query runs; -1 without user
        // info.
        long userId = userInfo != null ? userInfo.user_id : -1;
        List<TopicExtra> resList = new ArrayList<>();
        List<List<String>> multiIds = new ArrayList<>();
        final int MAX = 100;
        // Splits topic ids into IN groups of at most 100 exactly as getTopicByIds does, appending
        // results group by group.
        if (topicIdList.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            int multi = topicIdList.size() / MAX;  // 计算分割的组数
            int last = topicIdList.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(topicIdList.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(topicIdList.subList(multi * MAX, topicIdList.size()));
            }
            for (int k = 0; k < multiIds.size(); k++) {
                List<TopicExtra> list = topicExtraDao.queryBuilder().
                        where(TopicExtraDao.Properties.UserId.eq(userId),
                                TopicExtraDao.Properties.TopicId.in(multiIds.get(k))
                        ).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            List<TopicExtra> list = topicExtraDao.queryBuilder().
                    where(TopicExtraDao.Properties.UserId.eq(userId),
                            TopicExtraDao.Properties.TopicId.in(topicIdList)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }
        return resList;
    }

    /**
     * 从数据库中获取扩展信息，如果没有则创建
     *
     * @param topicId 试题id
     * @return
     */
    @NonNull
    public TopicExtra getOrNewTopicExtraByTopicId(String topicId) {
        // Creates an unsaved TopicExtra for the current user when none exists; the update methods
        // below call this inside the lock and then persist the result.
        TopicExtra topicExtra = getTopicExtraByTopicId(topicId);
        if (topicExtra == null) {
            topicExtra = new TopicExtra();
            topicExtra.setTopicId(topicId);
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            long userId = userInfo != null ? userInfo.user_id : -1;
            topicExtra.setUserId(userId);
        }
        return topicExtra;
    }

    /**
     * 获取已经刷过的题数量
     */
    @NonNull
    public long getBrowsedTopicCount() {
        synchronized (sTopicExtraLock) {  // 加锁，与其他试题扩展信息的读写互斥
            // Counts browsed rows of every user in one COUNT query, since no UserId condition is
            // applied.
            return daoSession.getTopicExtraDao().queryBuilder().
                    where(TopicExtraDao.Properties.Browsed.eq(true)).buildCount().count();
        }
    }

    /**
     * 获取已经刷过的题列表
     */
    @NonNull
    public List<TopicExtra> getBrowsedTopicList() {
        synchronized (sTopicExtraLock) {  // 加锁，与其他试题扩展信息的读写互斥
            // Returns browsed rows of every user, not only the current one; never null.
            List<TopicExtra> list = daoSession.getTopicExtraDao().queryBuilder().
                    where(TopicExtraDao.Properties.Browsed.eq(true)).list();
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }

    /**
     * 更新是否已刷
     *
     * @param topicId 试题id
     */
    public void updateTopicIsBrowsed(String topicId, boolean isBrowsed) {
        // 和下面那个 添加收藏的方法一样，需要增加同步代码块
        synchronized (sTopicExtraLock) {
            // Lookup, change and insertOrReplace all happen under sTopicExtraLock, so two threads
            // marking the same topic cannot both create a new row or overwrite each other's change
            // between read and write. Other fields of an existing row survive because the loaded
            // entity is written back whole.
            TopicExtra topicExtra = getOrNewTopicExtraByTopicId(topicId);
            topicExtra.setBrowsed(isBrowsed);
            daoSession.getTopicExtraDao().insertOrReplace(topicExtra);
        }
    }

    /**
     * 更新是否收藏
     *
     * @param topicId 试题id
     */
    public void updateTopicIsCollected(String topicId, boolean isCollected) {
        synchronized (sTopicExtraLock) {  // 需要增加同步代码块，读写操作需要互斥
            // Same locked read-modify-write as updateTopicIsBrowsed; the browsed flag of an
            // existing row is kept because the loaded entity is written back whole.
            TopicExtra topicExtra = getOrNewTopicExtraByTopicId(topicId);
            topicExtra.setCollected(isCollected);
            daoSession.getTopicExtraDao().insertOrReplace(topicExtra);
        }
    }

    /**
     * Static, so the lock is shared by every DaoManager object; it is held by each method here
     * that changes TopicExtra, while getTopicExtraByTopicId, getOrNewTopicExtraByTopicId and
     * getTopicExtraByTopicIdList take no lock when called directly.
     */
    private static final Object sTopicExtraLock = new Object();

    /**
     * 重置所有试题的是否收藏
     */
    public void resetTopicIsCollected() {
        synchronized (sTopicExtraLock) {
            TopicExtraDao topicExtraDao = daoSession.getTopicExtraDao();
            // Selects collected rows of every user, clears the flag on each loaded entity and
            // writes them back with updateInTx in one transaction, so either all are reset or
            // none.
            List<TopicExtra> topicExtraList = topicExtraDao.queryBuilder().where(
                    TopicExtraDao.Properties.Collected.eq(true)
            ).list();
            for (TopicExtra topicExtra : topicExtraList) {
                topicExtra.setCollected(false);
            }
            topicExtraDao.updateInTx(topicExtraList);
        }
    }

    /**
     * 保存视频详情集合
     *
     * @param videoInfoList 视频详情集合
     */
    public void saveClueVideoInfo(List<VideoInfo> videoInfoList) {
        for (int i = 0; i < videoInfoList.size(); i++) {
            VideoInfo videoInfo = videoInfoList.get(i);
            // Each video first has any stored row with the same Id removed by its _id key, then
            // the new object is inserted or replaced; this keeps one row per video Id even when
            // the incoming _id differs from the stored one.
            deleteClueVideoInfo(videoInfo);
            daoSession.getVideoInfoDao().insertOrReplace(videoInfo);
        }
    }

    /**
     * 删除存储的VideoInfo
     *
     * @param videoInfo 视频详情
     */
    public void deleteClueVideoInfo(VideoInfo videoInfo) {
        // unique() returns null when no row has this Id and throws when more than one does, so at
        // most one row per video Id must exist.
        VideoInfo info = daoSession.getVideoInfoDao().queryBuilder().
                where(VideoInfoDao.Properties.Id.eq(videoInfo.id)).unique();
        if (info != null) {
            daoSession.getVideoInfoDao().deleteByKey(info._id);
        }
    }

    /**
     * 删除所有存储的VideoInfo
     */
    public void deleteAllClueVideoInfo() {
        daoSession.getVideoInfoDao().deleteAll();
    }

    /**
     * 获取存储的视频集合
     *
     * @return VideoInfo 集合
     */
    public List<VideoInfo> getAllClueVideoList() {
        // loadAll returns every stored video; the null check turns a missing result into an empty
        // list.
        List<VideoInfo> clueList = daoSession.getVideoInfoDao().loadAll();
        if (clueList == null) {
            return new ArrayList<>();
        }
        return clueList;
    }

    /**
     * 根据VideoId集合获取视频详情
     *
     * @param videoIds
     * @return
     */
    public List<VideoInfo> getClueVideoListByIds(List<Long> videoIds) {

        // 参考：DaoManager#getTopicByIds(List<String> ids)
        VideoInfoDao videoInfoDao = daoSession.getVideoInfoDao();
        List<VideoInfo> resList = new ArrayList<>();
        List<List<Long>> multiIds = new ArrayList<>();
        final int MAX = 100;
        // Same chunking into IN groups of at most 100 as getTopicByIds; an id with no stored video
        // is simply absent from the result.
        if (videoIds.size() > MAX) {  // 当 传入的 id 数量超过 100 时， 则将 id 分割成多组 100 个 以下 的列表集合，分批查询
            int multi = videoIds.size() / MAX;  // 计算分割的组数
            int last = videoIds.size() % MAX;  // 计算 分割之后 剩余元素 数量
            for (int i = 0; i < multi; i++) {
                multiIds.add(videoIds.subList(i * MAX, (i + 1) * MAX));
            }
            if (last > 0) {
                multiIds.add(videoIds.subList(multi * MAX, videoIds.size()));
            }
            for (int k = 0; k < multiIds.size(); k++) {
                List<VideoInfo> list = videoInfoDao.queryBuilder().
                        where(VideoInfoDao.Properties.Id.in(multiIds.get(k))).list();
                if (list != null) {
                    resList.addAll(list);
                }
            }
        } else {
            List<VideoInfo> list = videoInfoDao.queryBuilder().
                    where(VideoInfoDao.Properties.Id.in(videoIds)).list();
            if (list != null) {
                resList.addAll(list);
            }
        }

        return resList;
    }

    /**
     * 保存视频的点击状态
     *
     * @param clickState 是否已点
     */
    public void updateVideoClickState(ClueVideoState clickState) {
        // insertOrReplace is keyed by the entity's primary key, so saving the same state again
        // replaces its row instead of adding one.
        daoSession.getClueVideoStateDao().insertOrReplace(clickState);
    }

    /**
     * 获取已经点击的视频集合
     *
     * @return 线索状态 集合
     */
    public List<ClueVideoState> getAllClueVideoClickList() {
        List<ClueVideoState> clueList = daoSession.getClueVideoStateDao().loadAll();
        if (clueList == null)
            return new ArrayList<>();
        else
            return clueList;
    }

    /**
     * 删除视频点击状态
     */
    public void deleteAllClueVideoStateList() {
        daoSession.getClueVideoStateDao().deleteAll();
    }

    /**
     * 保存线索试题的点击状态
     *
     * @param topic 是否已点
     */
    public void updateClueTopicClickState(ClueTopic topic) {
        // Same keyed insertOrReplace as updateVideoClickState, on the ClueTopic table.
        daoSession.getClueTopicDao().insertOrReplace(topic);
    }

    /**
     * 获取线索试题点击状态集合
     *
     * @return 线索状态 集合
     */
    public List<ClueTopic> getAllClueTopicList() {
        List<ClueTopic> clueList = daoSession.getClueTopicDao().loadAll();
        if (clueList == null)
            return new ArrayList<>();
        else
            return clueList;
    }

    /**
     * 删除线索试题点击状态
     */
    public void deleteAllClueTopicList() {
        daoSession.getClueTopicDao().deleteAll();
    }

    /**
     * 保存点击的线索状态
     *
     * @param clueState 是否已点
     */
    public void updateClueClickState(ClueState clueState) {
        // Same keyed insertOrReplace, on the ClueState table.
        daoSession.getClueStateDao().insertOrReplace(clueState);
    }

    /**
     * 获取线索点击状态集合
     *
     * @return 线索状态 集合
     */
    public List<ClueState> getAllClueClickList() {
        List<ClueState> clueList = daoSession.getClueStateDao().loadAll();
        if (clueList == null)
            return new ArrayList<>();
        else
            return clueList;
    }

    /**
     * 删除线索点击状态
     */
    public void deleteAllClueStateList() {
        daoSession.getClueStateDao().deleteAll();
    }

    /**
     * 保存预考消息
     *
     * @param msg
     */
    private void savePrepareExamMsg(PrepareExamMessage msg) {
        // Private; outside callers go through savePrepareExamMsgByService or
        // replacePrepareExamMsgById, which remove the previous row first.
        daoSession.getPrepareExamMessageDao().insertOrReplace(msg);
    }

    /**
     * 删除所有预考消息
     */
    public void deleteAllPrepareExamMsg() {
        daoSession.getPrepareExamMessageDao().deleteAll();
    }

    /**
     * 保存预考消息 后台保存
     *
     * @param msg
     */
    public void savePrepareExamMsgByService(PrepareExamMessage msg) {
        Log.e("DaoManager", "savePrepare:" + msg.toString());
        PrepareExamMessageDao examMessageDao = daoSession.getPrepareExamMessageDao();
        // Finds the message for the user, subject and vehicle taken from msg itself, not from the
        // preferences; unique() throws if that combination is stored more than once.
        PrepareExamMessage message = examMessageDao.queryBuilder()
                .where(PrepareExamMessageDao.Properties.User_id.eq(msg.getUser_id()),
                        PrepareExamMessageDao.Properties.Exam_subject.eq(msg.getExam_subject()),
                        PrepareExamMessageDao.Properties.Exam_vehicle.eq(msg.getExam_vehicle())).unique();
        // Deleting the old row before saving keeps at most one message per user, subject and
        // vehicle along this path, even when the new message has a different key.
        if (message != null) {
            examMessageDao.delete(message);
        }
        savePrepareExamMsg(msg);
    }

    /**
     * 替换预先考试信息
     *
     * @param msg
     * @param id
     */
    public void replacePrepareExamMsgById(PrepareExamEntity msg, String id, int status) {

        // Defaults to 0 without user info, unlike the -1 used for video stats and topic extras, so
        // messages saved without a user are found only by later calls that also have no user.
        long user_id = 0;
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            user_id = UserInfoPrefs.getInstance().getUserInfo().user_id;
        }
        PrepareExamMessageDao examMessageDao = daoSession.getPrepareExamMessageDao();
        // Looks up by user plus the entity's subject and vehicle; unique() throws on more than one
        // match.
        PrepareExamMessage message = examMessageDao.queryBuilder()
                .where(PrepareExamMessageDao.Properties.User_id.eq(user_id),
                        PrepareExamMessageDao.Properties.Exam_subject.eq(msg.subject),
                        PrepareExamMessageDao.Properties.Exam_vehicle.eq(msg.vehicle)).unique();
        if (message != null) {
            // The stored row is deleted while it still carries its old values, then the same
            // object gets the new id and status and is saved again; start time, end time, subject
            // and vehicle come from the stored row, not from msg.
            examMessageDao.delete(message);
            message.setId(id);
            message.setExam_status(status);
        } else {
            // With no stored message a new one is built from msg's subject, times and vehicle, the
            // user id, and the given id and status.
            message = new PrepareExamMessage();
            message.setUser_id(user_id);
            message.setId(id);
            message.setExam_status(status);
            message.setExam_subject(msg.subject);
            message.setStart_time(msg.start_time);
            message.setEnd_time(msg.end_time);
            message.setExam_vehicle(msg.vehicle);
        }
        savePrepareExamMsg(message);
    }

    /**
     * 获取考试信息
     *
     * @return
     */
    public PrepareExamMessage getPrepareExamMsg(int subject) {
        PrepareExamMessageDao examMessageDao = daoSession.getPrepareExamMessageDao();
        long userId = 0;
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            userId = UserInfoPrefs.getInstance().getUserInfo().user_id;
        }
        // Matches subject and user only, without vehicle; unique() expects at most one such row
        // and throws when it finds more.
        PrepareExamMessage message = examMessageDao.queryBuilder()
                .where(PrepareExamMessageDao.Properties.Exam_subject.eq(subject),
                        PrepareExamMessageDao.Properties.User_id.eq(userId)).unique();
        // A missing message becomes a fresh, unsaved one with exam status 0 and the current user
        // id when available, so callers never receive null.
        if (message == null) {
            message = new PrepareExamMessage();
            message.setExam_status(0);
            if (UserInfoPrefs.getInstance().getUserInfo() != null) {
                message.setUser_id(UserInfoPrefs.getInstance().getUserInfo().user_id);
            }
        }
        return message;
    }

    /**
     * 保存考生任务类型信息集合
     *
     * @param details
     */
    public void saveSubTaskTypeDetailsList(List<SubTaskTypeDetails> details) {
        SubTaskTypeDetailsDao taskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        // The table is cleared and refilled, so afterwards it holds exactly the given details;
        // deleteAll and insertInTx are separate steps, and only the insert runs as one
        // transaction.
        taskTypeDetailsDao.deleteAll();
        taskTypeDetailsDao.insertInTx(details);
        Log.e(TAG, "保存任务类型信息集合成功：" + details.size());
    }

    /**
     * 根据任务id 获取详情信息
     *
     * @param id
     * @return
     */
    public SubTaskTypeDetails getSubTaskTypeDetails(int id) {
        SubTaskTypeDetailsDao taskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        // unique() returns null when no detail has this id and throws if more than one does.
        SubTaskTypeDetails taskTypeDetails = taskTypeDetailsDao.queryBuilder()
                .where(SubTaskTypeDetailsDao.Properties.Id.eq(id)).unique();
        return taskTypeDetails;
    }

    /**
     * 获取全部任务类型
     *
     * @return
     */
    public List<SubTaskTypeDetails> getAllSubTaskTypeDetails() {
        SubTaskTypeDetailsDao taskTypeDetailsDao = daoSession.getSubTaskTypeDetailsDao();
        List<SubTaskTypeDetails> taskTypeDetailsList = taskTypeDetailsDao.loadAll();
        return taskTypeDetailsList;
    }

    /**
     * 获取试题复习数据
     *
     * @param type
     * @param userId
     * @return
     */
    public TopicsReviewMsg getTopicsReviewMsg(int type, long userId, int subject) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Returns the last matching row in query order when any match, so with duplicates the one
        // listed last wins; when the list is empty the method falls through to a unique query on
        // the same conditions.
        List<TopicsReviewMsg> reviewMsgList = reviewMsgDao.queryBuilder()
                .where(TopicsReviewMsgDao.Properties.Type.eq(type),
                        TopicsReviewMsgDao.Properties.UserId.eq(userId),
                        TopicsReviewMsgDao.Properties.Subject.eq(subject)).list();
        if (reviewMsgList != null && reviewMsgList.size() > 0) {
            return reviewMsgList.get(reviewMsgList.size() - 1);
        }
        TopicsReviewMsg reviewMsg = reviewMsgDao.queryBuilder()
                .where(TopicsReviewMsgDao.Properties.Type.eq(type),
                        TopicsReviewMsgDao.Properties.UserId.eq(userId),
                        TopicsReviewMsgDao.Properties.Subject.eq(subject)).unique();
        return reviewMsg;
    }

    /**
     * 获取试题复习数据
     *
     * @param type
     * @param userId
     * @return
     */
    public TopicsReviewMsg getTopicsReviewMsg(int type, long userId, int subject, String lessonId) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Adds LessonId to the match; unique() throws when more than one row has the same type,
        // user, subject and lesson.
        TopicsReviewMsg reviewMsg = reviewMsgDao.queryBuilder()
                .where(TopicsReviewMsgDao.Properties.Type.eq(type),
                        TopicsReviewMsgDao.Properties.UserId.eq(userId),
                        TopicsReviewMsgDao.Properties.Subject.eq(subject),
                        TopicsReviewMsgDao.Properties.LessonId.eq(lessonId)).unique();
        return reviewMsg;
    }

    /**
     * 获取试题复习数据集合
     *
     * @param type
     * @param userId
     * @return
     */
    public List<TopicsReviewMsg> getTopicsReviewMsgListByType(int type, long userId, int subject) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Returns every row for the type, user and subject, never null; rows differing only in
        // LessonId all appear.
        List<TopicsReviewMsg> reviewMsgList = reviewMsgDao.queryBuilder()
                .where(TopicsReviewMsgDao.Properties.Type.eq(type),
                        TopicsReviewMsgDao.Properties.UserId.eq(userId),
                        TopicsReviewMsgDao.Properties.Subject.eq(subject)).list();
        if (reviewMsgList == null) {
            reviewMsgList = new ArrayList<>();
        }
        return reviewMsgList;
    }

    /**
     * 保存试题复习数据
     *
     * @param msg
     */
    public void saveTopicsReviewMsg(TopicsReviewMsg msg) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Removes the row the three-argument getTopicsReviewMsg returns for the same type, user
        // and subject, then writes msg, so repeated saves keep replacing that entry; one old row
        // is removed per call.
        TopicsReviewMsg reviewMsg = getTopicsReviewMsg(msg.getType(), msg.getUserId(), msg.getSubject());
        if (reviewMsg != null) {
            reviewMsgDao.delete(reviewMsg);
        }
        reviewMsgDao.insertOrReplace(msg);
    }

    /**
     * 保存保险试题复习数据
     *
     * @param msg
     */
    public void saveInsureTopicsReviewMsg(TopicsReviewMsg msg) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Same replace step, matched additionally by lesson id through the four-argument
        // getTopicsReviewMsg, so each lesson keeps its own entry.
        TopicsReviewMsg reviewMsg = getTopicsReviewMsg(msg.getType(), msg.getUserId(), msg.getSubject(), msg.getLessonId());
        if (reviewMsg != null) {
            reviewMsgDao.delete(reviewMsg);
        }
        reviewMsgDao.insertOrReplace(msg);
    }

    /**
     * 删除试题复习数据
     *
     * @param reviewMsg
     */
    public void deleteTopicsReviewMsg(TopicsReviewMsg reviewMsg) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        if (reviewMsg != null) {
            reviewMsgDao.delete(reviewMsg);
        }
    }

    /**
     * 删除试题复习
     *
     * @param type
     * @param userId
     * @param subject
     */
    public void deleteTopicsReviewMsgByType(int type, long userId, int subject) {
        TopicsReviewMsgDao reviewMsgDao = daoSession.getTopicsReviewMsgDao();
        // Deletes only the row the three-argument lookup returns, which is the last match when
        // several exist.
        TopicsReviewMsg reviewMsg = getTopicsReviewMsg(type, userId, subject);
        if (reviewMsg != null) {
            reviewMsgDao.delete(reviewMsg);
        }
    }

    /**
     * 记录保险刷题记录
     *
     * @param record
     */
    public void saveInsureTopicRecord(InsureTopicRecord record) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        // The current user's stored record with this record's id is removed first; without user
        // info nothing is removed and the record is simply inserted or replaced.
        UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
        if (user != null) {
            InsureTopicRecord topicRecord = getInsureTopicRecord(user.user_id, record.getId());
            if (topicRecord != null) {
                insureTopicRecordDao.delete(topicRecord);
            }
        }
        // The single record is wrapped in an array so insertOrReplaceInTx writes it inside a
        // transaction.
        insureTopicRecordDao.insertOrReplaceInTx(new InsureTopicRecord[]{record});
    }

    /**
     * 记录刷题记录 列表
     *
     * @param recordList
     */
    public void saveInsureTopicRecordList(List<InsureTopicRecord> recordList) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
        if (user != null) {
            // Replaces the current user's whole record set: all of that user's rows are deleted,
            // then the list is written in one transaction. Without user info the list is written
            // and nothing is deleted.
            deleteAllInsureTopicRecordByUser(user.user_id);
        }
        insureTopicRecordDao.insertOrReplaceInTx(recordList);
    }

    /**
     * 删除该用户的全部保险刷题记录
     *
     * @param userId
     */
    private void deleteAllInsureTopicRecordByUser(long userId) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        // An IN condition with one value acts as equality on UserId; the matching rows are then
        // deleted in one transaction.
        insureTopicRecordDao.deleteInTx(insureTopicRecordDao.queryBuilder().where(InsureTopicRecordDao.Properties.UserId.in(userId)).list());
    }

    /**
     * 获取刷题记录集合
     *
     * @param userId
     * @return
     */
    public List<InsureTopicRecord> getInsureTopicRecordList(long userId) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        List<InsureTopicRecord> insureTopicRecordList = insureTopicRecordDao.queryBuilder()
                .where(InsureTopicRecordDao.Properties.UserId.in(userId)).list();
        return insureTopicRecordList;
    }

    /**
     * 保险刷题记录
     *
     * @param userId 用户id
     * @param id     试题id
     * @return
     */
    public InsureTopicRecord getInsureTopicRecord(long userId, String id) {
        InsureTopicRecordDao insureTopicRecordDao = daoSession.getInsureTopicRecordDao();
        // Returns the last record matching user and topic id; when none match the method falls
        // through to a unique query with the same conditions.
        List<InsureTopicRecord> insureTopicRecordList = insureTopicRecordDao.queryBuilder()
                .where(InsureTopicRecordDao.Properties.UserId.in(userId),
                        InsureTopicRecordDao.Properties.Id.in(id)).list();
        if (insureTopicRecordList != null && insureTopicRecordList.size() > 0) {
            InsureTopicRecord insureTopicRecord = insureTopicRecordList.get(insureTopicRecordList.size() - 1);
            return insureTopicRecord;
        }
        InsureTopicRecord topicRecord = insureTopicRecordDao.queryBuilder()
                .where(InsureTopicRecordDao.Properties.UserId.in(userId),
                        InsureTopicRecordDao.Properties.Id.in(id)).unique();
        return topicRecord;
    }

    /**
     * 车感 材料
     *
     * @param id
     * @return
     */
    public CarfeelMaterial getMaterail(long id) {
        CarfeelMaterialDao carfeelMaterialDao = daoSession.getCarfeelMaterialDao();
        // Same lookup as getCarfeelMaterialById: first match or null.
        List<CarfeelMaterial> carfeelMaterials = carfeelMaterialDao.queryBuilder().where(CarfeelMaterialDao.Properties.Id.eq(id)).list();
        return carfeelMaterials.size() == 0 ? null : carfeelMaterials.get(0);
    }

    /**
     * 更新错题集信息
     *
     * @param errorTopic
     */
    public void updateErrorTopic(ErrorTopic errorTopic) {
        ErrorTopicDao errorTopicDao = daoSession.getErrorTopicDao();
        // insertOrReplace keyed by the entity's primary key; updateErrorTopic(List) below sets
        // that key from the topic row.
        errorTopicDao.insertOrReplace(errorTopic);
    }


    /**
     * 根据试题id获取错题信息
     *
     * @param id
     * @return
     */
    public ErrorTopic getErrorTopic(String id) {
        ErrorTopicDao errorTopicDao = daoSession.getErrorTopicDao();
        // Filters by topic id only, not by user, so a row of any user may be returned; null when
        // none matches.
        List<ErrorTopic> errorTopics = errorTopicDao.queryBuilder().where(ErrorTopicDao.Properties.Id.eq(id))
                .list();
        if (errorTopics == null || errorTopics.size() == 0) {
            return null;
        }
        return errorTopics.get(0);
    }

    /**
     * 根据用户id 和 科目获取 错题表中的错题
     *
     * @param subject
     * @param userId
     * @return
     */
    public List<ErrorTopic> getAllErrorTopic(int subject, long userId) {
        ErrorTopicDao errorTopicDao = daoSession.getErrorTopicDao();
        // Most recently updated first, because updateErrorTopic(List) stamps Update_time with the
        // current time.
        List<ErrorTopic> errorTopics = errorTopicDao.queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userId),
                        ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Update_time).list();
        if (errorTopics == null) {
            return new ArrayList<>();
        }
        return errorTopics;
    }

    /**
     * 根据用户id 和 科目获取 错题表中的错题
     *
     * @param subject
     * @param userId
     * @return
     */
    public List<ErrorTopic> getAllErrorTopicOrderCount(int subject, long userId) {
        ErrorTopicDao errorTopicDao = daoSession.getErrorTopicDao();
        // Same rows as getAllErrorTopic, ordered by Error_count from highest to lowest.
        List<ErrorTopic> errorTopics = errorTopicDao.queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userId),
                        ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Error_count).list();
        if (errorTopics == null) {
            return new ArrayList<>();
        }
        return errorTopics;
    }

    /**
     * 删除错题集中的数据
     *
     * @param id
     * @param userId
     */
    public void removeErrorTopic(String id, long userId) {
        ErrorTopicDao errorTopicDao = daoSession.getErrorTopicDao();
        // Only the first row matching user and id is deleted; any further duplicates remain.
        List<ErrorTopic> errorTopics = errorTopicDao.queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userId), ErrorTopicDao.Properties.Id.eq(id))
                .list();
        if (errorTopics != null && errorTopics.size() > 0) {
            errorTopicDao.delete(errorTopics.get(0));
        }
    }

    /**
     * 根据错题获取 考试大纲
     */
    public HashMap<String, List<ErrorTopic>> getAllErrorTopicTypesOrderCount(int subject,
                                                                             long userId) {
        // Groups the user's error topics of the subject under exam lesson names, each list keeping
        // Error_count order. With no error topics every lesson name maps to an empty list.
        List<ExamLesson> lessons = getExamLessonsBySubject(subject);
        HashMap<String, List<ErrorTopic>> typeTopics = new HashMap<>();
        List<ErrorTopic> errorTopics = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userId),
                        ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Error_count)
                .list();
        if (errorTopics == null || errorTopics.size() == 0) {
            for (ExamLesson examLesson : lessons) {
                typeTopics.put(examLesson.name, new ArrayList<>());
            }
            return typeTopics;
        } else {

            // 根据考点 顺序 遍历 错题，获取分类后的 考点错题集合
            for (ErrorTopic errorTopic : errorTopics) {
                // Every lesson name gets a key even without errors; a topic listed in several
                // lessons is added under each name, lessons sharing a name share one list, and a
                // topic in no lesson is dropped. Example: lessons L1 with ids t1, t2 and L2 with
                // t2, plus errors t2 then t3, give L1 to [t2], L2 to [t2], and t3 appears nowhere.
                for (ExamLesson lesson : lessons) {
                    if (!typeTopics.containsKey(lesson.name)) {
                        typeTopics.put(lesson.name, new ArrayList<>());
                    }
                    if (lesson.topic_ids.contains(errorTopic.id)) {
                        List<ErrorTopic> list = typeTopics.get(lesson.name);
                        list.add(errorTopic);
                        typeTopics.put(lesson.name, list);
                    }
                }
            }

        }
        return typeTopics;
    }

    /**
     * 根据错题获取 考试大纲
     */
    public HashMap<String, List<ErrorTopic>> getAllErrorTopicTypes(int subject, long userId) {
        // Same grouping as getAllErrorTopicTypesOrderCount, but the lists follow Update_time,
        // newest first.
        List<ExamLesson> lessons = getExamLessonsBySubject(subject);
        HashMap<String, List<ErrorTopic>> typeTopics = new HashMap<>();
        List<ErrorTopic> errorTopics = daoSession.getErrorTopicDao().queryBuilder()
                .where(ErrorTopicDao.Properties.Userid.eq(userId),
                        ErrorTopicDao.Properties.Subject.eq(subject))
                .orderDesc(ErrorTopicDao.Properties.Update_time)
                .list();
        if (errorTopics == null || errorTopics.size() == 0) {
            for (ExamLesson examLesson : lessons) {
                typeTopics.put(examLesson.name, new ArrayList<>());
            }
            return typeTopics;
        } else {
            // 根据考点 顺序 遍历 错题，获取分类后的 考点错题集合
            for (ErrorTopic errorTopic : errorTopics) {
                for (ExamLesson lesson : lessons) {
                    if (!typeTopics.containsKey(lesson.name)) {
                        typeTopics.put(lesson.name, new ArrayList<>());
                    }
                    if (lesson.topic_ids.contains(errorTopic.id)) {
                        List<ErrorTopic> list = typeTopics.get(lesson.name);
                        list.add(errorTopic);
                        typeTopics.put(lesson.name, list);
                    }
                }
            }
        }
        return typeTopics;
    }

    /**
     * 更新 错题集
     * 根据试题id 在子线程中从试题表复制试题内容到错题表
     *
     * @param errorTopicIds
     */
    public void updateErrorTopic(List<String> errorTopicIds) {
        // Without user info nothing is copied and no background task starts.
        if (UserInfoPrefs.getInstance().getUserInfo() == null) {
            return;
        }
        TopicDao topicDao = daoSession.getTopicDao();
        // The copying runs through ThreadManager, so this method returns before any row is
        // written, and callers reading error topics right after it may not see the new rows yet.
        ThreadManager.getInstance().execute(() -> {
            for (String id : errorTopicIds) {
                List<Topic> topicList = topicDao.queryBuilder().
                        where(TopicDao.Properties.Id.eq(id)).list();
                if (topicList == null || topicList.size() <= 0) {
                    continue;
                }
                Topic topic = topicList.get(0);

                ErrorTopic errorTopic = new ErrorTopic();
                // The error row takes the topic row's _id as its key, so repeated calls for the
                // same topic replace the earlier copy instead of adding rows.
                errorTopic._id = topic._id;
                errorTopic.id = topic.id;
                // User info is read again inside the task, at the moment each copy is made.
                errorTopic.userid = UserInfoPrefs.getInstance().getUserInfo().user_id;
                errorTopic.name = topic.name;
                errorTopic.type = topic.type;
                errorTopic.subject = topic.subject;
                errorTopic.topic_type = topic.topic_type;
                errorTopic.category = topic.category;
                errorTopic.pointType = topic.pointType;
                errorTopic.specialType = topic.specialType;
                errorTopic.vehicle_type = topic.vehicle_type;
                errorTopic.content = topic.content;
                errorTopic.summary = topic.summary;
                errorTopic.index_ = topic.index_;
                errorTopic.answerOptions = topic.answerOptions;
                errorTopic.answerResults = topic.answerResults;
                errorTopic.sourceType = topic.sourceType;
                errorTopic.sourceAddress = topic.sourceAddress;
                // The stored level is what Topic.getLevel_ returns for the topic's numeric level
                // cast to int.
                errorTopic.level = topic.getLevel_((int) topic.level);
                errorTopic.difficulty = topic.difficulty;
                errorTopic.key = topic.key;
                errorTopic.point = topic.point;
                errorTopic.status = topic.status;
                errorTopic.remark = topic.remark;
                // The current time makes this copy sort first in getAllErrorTopic and
                // getAllErrorTopicTypes.
                errorTopic.setUpdate_time(System.currentTimeMillis());
                // Calls the single-entity overload, not this method, to insert or replace the
                // copy.
                updateErrorTopic(errorTopic);
            }
        });

    }

    /**
     * 删除大厅考点
     */
    public void deleteAllSpecialTopicStudy() {
        daoSession.getSpecialTopicStudyEntityDao().deleteAll();
    }

    /**
     * 保存大厅考点
     */
    public void updateSpecialTopicStudy(SpecialTopicStudyEntity entity) {
        SpecialTopicStudyEntityDao specialTopicStudyEntityDao = daoSession.getSpecialTopicStudyEntityDao();
        // A null entity is ignored.
        if (entity != null) {
            specialTopicStudyEntityDao.insertOrReplace(entity);
        }
    }

    /**
     * 保存大厅考点
     */
    public void updateSpecialTopicStudyTx(List<SpecialTopicStudyEntity> entityList) {
        SpecialTopicStudyEntityDao specialTopicStudyEntityDao = daoSession.getSpecialTopicStudyEntityDao();
        if (entityList != null) {
            specialTopicStudyEntityDao.insertOrReplaceInTx(entityList);
        }
    }

    /**
     * 获取大厅试题 最新考点
     */
    public HashMap<Integer, List<SpecialTopicStudyEntity>> getCheckAllStudyTopic() {
        HashMap<Integer, List<SpecialTopicStudyEntity>> specialTopicStudyEntityList = new HashMap<>();
        // With no type entity stored in the preferences an empty map is returned.
        if (UserInfoPrefs.getInstance()
                .getSpecialTopicStudyTypeEntity() == null) {
            return specialTopicStudyEntityList;
        }
        for (SpecialTopicStudyTypeEntity.Deatil deatil : UserInfoPrefs.getInstance()
                .getSpecialTopicStudyTypeEntity().details) {
            // A detail whose value is 0 is skipped and never becomes a key.
            if (Long.valueOf(deatil.getValue()) == 0) {
                continue;
            }
            SpecialTopicStudyEntityDao specialTopicStudyEntityDao = daoSession.getSpecialTopicStudyEntityDao();
            // Rows must contain the current train type's string in Velty, match the last selected
            // subject in Sub, and have Knge equal to the detail value.
            List<SpecialTopicStudyEntity> specialTopicStudyEntitys = specialTopicStudyEntityDao.queryBuilder()
                    .where(SpecialTopicStudyEntityDao.Properties.Velty.like("%" + UserInfoPrefs.getInstance()
                                    .getCurrUserTrainType().toString() + "%"),
                            SpecialTopicStudyEntityDao.Properties.Sub.eq(UserInfoPrefs.getInstance()
                                    .getLastSelectedSubject()),
                            SpecialTopicStudyEntityDao.Properties.Knge.eq(Long.valueOf(deatil.getValue()))).list();
            // A value that repeats across details keeps its first non-empty result, and values
            // with no rows are left out, so every key in the map found at least one row.
            if (!specialTopicStudyEntityList.containsKey(Integer.valueOf(deatil.getValue()))) {
                if (specialTopicStudyEntitys != null && specialTopicStudyEntitys.size() > 0) {
                    specialTopicStudyEntityList.put(Integer.valueOf(deatil.getValue()), specialTopicStudyEntitys);
                }
            }
        }
        return specialTopicStudyEntityList;
    }

    /**
     * 获取大厅试题 最新考点
     */
    public HashMap<Integer, List<SpecialTopicStudyEntity>> getAllStudyTopic() {
        // Builds the same map with the same queries and the same key rules as
        // getCheckAllStudyTopic.
        HashMap<Integer, List<SpecialTopicStudyEntity>> specialTopicStudyEntityList = new HashMap<>();
        if (UserInfoPrefs.getInstance()
                .getSpecialTopicStudyTypeEntity() == null) {
            return specialTopicStudyEntityList;
        }
        for (SpecialTopicStudyTypeEntity.Deatil deatil : UserInfoPrefs.getInstance()
                .getSpecialTopicStudyTypeEntity().details) {
            if (Long.valueOf(deatil.getValue()) == 0) {
                continue;
            }
            SpecialTopicStudyEntityDao specialTopicStudyEntityDao = daoSession.getSpecialTopicStudyEntityDao();
            List<SpecialTopicStudyEntity> specialTopicStudyEntitys = specialTopicStudyEntityDao.queryBuilder()
                    .where(SpecialTopicStudyEntityDao.Properties.Velty.like("%" + UserInfoPrefs.getInstance()
                                    .getCurrUserTrainType().toString() + "%"),
                            SpecialTopicStudyEntityDao.Properties.Sub.eq(UserInfoPrefs.getInstance()
                                    .getLastSelectedSubject()),
                            SpecialTopicStudyEntityDao.Properties.Knge.eq(Long.valueOf(deatil.getValue()))).list();
            if (!specialTopicStudyEntityList.containsKey(Integer.valueOf(deatil.getValue()))) {
                if (specialTopicStudyEntitys != null && specialTopicStudyEntitys.size() > 0) {
                    specialTopicStudyEntityList.put(Integer.valueOf(deatil.getValue()), specialTopicStudyEntitys);
                }
            }
        }
        return specialTopicStudyEntityList;
    }

    /**
     * 保存考点答题会话
     */
    public void updateSpecialTopicStudyTake(SpecialTopicStudyTakeEntity specialTopicStudyTakeEntity) {
        SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao = daoSession.getSpecialTopicStudyTakeEntityDao();
        if (specialTopicStudyTakeEntity != null) {
            // Stamps update_time with the current time on the passed object itself before writing
            // it; a null argument is ignored.
            specialTopicStudyTakeEntity.setUpdate_time(System.currentTimeMillis());
            specialTopicStudyTakeEntityDao.insertOrReplace(specialTopicStudyTakeEntity);
        }
    }

    /**
     * 获取所有考点答题会话
     */
    public List<SpecialTopicStudyTakeEntity> getAllSpecialTake() {
        SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao = daoSession.getSpecialTopicStudyTakeEntityDao();
        // All sessions of every user, with no filter.
        List<SpecialTopicStudyTakeEntity> specialTopicStudyTakeEntityList = specialTopicStudyTakeEntityDao.queryBuilder().list();
        return specialTopicStudyTakeEntityList;
    }

    /**
     * 通过试题id 获取考点会话
     */
    public HashMap<String, SpecialTopicStudyTakeEntity> getAllSpecialStudyTake(List<Topic> topicList) {
        HashMap<String, SpecialTopicStudyTakeEntity> specialTopicStudyTakeEntityMaps = new HashMap<>();
        for (int i = 0; i < topicList.size(); i++) {
            SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao = daoSession.getSpecialTopicStudyTakeEntityDao();
            // One query per topic, filtered by the current user, topic id, last selected subject
            // and the exact train type string; getUserInfo() is dereferenced, so user info must be
            // present. Velty is matched with eq here but with like in the study-topic queries.
            List<SpecialTopicStudyTakeEntity> specialTopicStudyTakeEntityList = specialTopicStudyTakeEntityDao.queryBuilder()
                    .where(SpecialTopicStudyTakeEntityDao.Properties.Userid.eq(UserInfoPrefs.getInstance()
                                    .getUserInfo().user_id),
                            SpecialTopicStudyTakeEntityDao.Properties.Id.eq(topicList.get(i).id),
                            SpecialTopicStudyTakeEntityDao.Properties.Subject.eq(UserInfoPrefs.getInstance()
                                    .getLastSelectedSubject()),
                            SpecialTopicStudyTakeEntityDao.Properties.Velty.eq(UserInfoPrefs.getInstance().getCurrUserTrainType().toString())).list();
            if (specialTopicStudyTakeEntityList != null && specialTopicStudyTakeEntityList.size() > 0) {
                // Only the first session found for a topic id is kept, and a topic repeated in
                // topicList keeps that first entry.
                if (!specialTopicStudyTakeEntityMaps.containsKey(topicList.get(i).id)) {
                    specialTopicStudyTakeEntityMaps.put(topicList.get(i).id, specialTopicStudyTakeEntityList.get(0));
                }
            }
        }
        return specialTopicStudyTakeEntityMaps;
    }

    /**
     * 获取所有的考点答题会话
     */
    public List<SpecialTopicStudyTakeEntity> getAllSpecialStudyTake(long id) {
        SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao = daoSession.getSpecialTopicStudyTakeEntityDao();
        // Sessions for one special id under the current user, subject and train type; user info
        // must be present, and the result is never null.
        List<SpecialTopicStudyTakeEntity> specialTopicStudyTakeEntityList = specialTopicStudyTakeEntityDao.queryBuilder()
                .where(SpecialTopicStudyTakeEntityDao.Properties.Userid.eq(UserInfoPrefs.getInstance()
                                .getUserInfo().user_id),
                        SpecialTopicStudyTakeEntityDao.Properties.Specialid.eq(id),
                        SpecialTopicStudyTakeEntityDao.Properties.Subject.eq(UserInfoPrefs.getInstance()
                                .getLastSelectedSubject()),
                        SpecialTopicStudyTakeEntityDao.Properties.Velty.eq(UserInfoPrefs.getInstance().getCurrUserTrainType().toString())).list();
        if (specialTopicStudyTakeEntityList == null) {
            specialTopicStudyTakeEntityList = new ArrayList<>();
        }
        return specialTopicStudyTakeEntityList;
    }

    /**
     * 获取所有的考点试题
     */
    public ArrayList<Topic> getAllSpecialStudyTakeTopic(List<SpecialTopicStudyEntity> specialTopicStudyEntities) {
        ArrayList<Topic> topicList = new ArrayList<>();
        for (int i = 0; i < specialTopicStudyEntities.size(); i++) {
            TopicDao topicDao = daoSession.getTopicDao();
            // One query per entity, keeping entity order; an entity whose id has no topic row is
            // skipped, so the result can be shorter than the input.
            List<Topic> topics = topicDao.queryBuilder()
                    .where(TopicDao.Properties.Id.eq(specialTopicStudyEntities.get(i).id)).list();
            if (topics != null && topics.size() > 0) {
                topicList.add(topics.get(0));
            }
        }
        return topicList;
    }

    /**
     * 获取考点信息
     */
    public SkillNativeEntity getSkillNativeEntity() {
        SkillNativeEntityDao skillNativeEntityDao = daoSession.getSkillNativeEntityDao();
        // The first stored entity, or a new unsaved one when the table is empty, so callers never
        // receive null.
        List<SkillNativeEntity> skillNativeEntityList = skillNativeEntityDao.queryBuilder().list();
        if (skillNativeEntityList == null || skillNativeEntityList.size() <= 0) {
            return new SkillNativeEntity();
        }
        return skillNativeEntityList.get(0);
    }

    /**
     * 根据id获取考点信息
     */
    public SkillNativeEntity getSkillNativeEntity(long id) {
        SkillNativeEntityDao skillNativeEntityDao = daoSession.getSkillNativeEntityDao();
        // Matched by the _id key; an unsaved new entity is returned when no row has it.
        List<SkillNativeEntity> skillNativeEntityList = skillNativeEntityDao.queryBuilder()
                .where(SkillNativeEntityDao.Properties._id.eq(id)).list();
        if (skillNativeEntityList == null || skillNativeEntityList.size() <= 0) {
            return new SkillNativeEntity();
        }
        return skillNativeEntityList.get(0);
    }

    /**
     * 保存考点信息
     */
    public void saveSkillNativeEntity(SkillNativeEntity skillNativeEntity) {
        daoSession.getSkillNativeEntityDao().insertOrReplace(skillNativeEntity);
    }

    /**
     * 删除课时记录
     */
    public void deleteClassHour(ClassHour classHour) {
        // Deletes the row by the entity's primary key.
        daoSession.getClassHourDao().delete(classHour);
    }

    /**
     * 删除所有会话
     */
    public void deleteAllSpecialStudyTake() {
        daoSession.getSpecialTopicStudyTakeEntityDao().deleteAll();
    }

    /**
     * 存储单条口诀 非网络
     */
    public void insertCheats(CheatsEntity cheats_entity) {
        CheatsEntityDao cheatsEntityDao = daoSession.getCheatsEntityDao();
        // insertOrReplace keyed by the entity's primary key.
        cheatsEntityDao.insertOrReplace(cheats_entity);
    }

    /**
     * 删除口诀所有数据
     */
    public void deleteALlCheats() {
        daoSession.getCheatsEntityDao().deleteAll();
    }

    /**
     * 存储口诀 非网络
     */
    public void insertCheats(ArrayList<CheatsEntity> cheats_entity, boolean covery) {
        if (covery) {
            // covery selects insertOrReplaceInTx, which also inserts entries not yet stored;
            // otherwise updateInTx changes only rows that already exist. Both run in one
            // transaction.
            daoSession.getCheatsEntityDao().insertOrReplaceInTx(cheats_entity);
        } else {
            daoSession.getCheatsEntityDao().updateInTx(cheats_entity);
        }
    }

    public void updateCheats(CheatsEntity cheats_entity) {
        // The single entity goes through the varargs updateInTx, which updates it inside a
        // transaction.
        daoSession.getCheatsEntityDao().updateInTx(cheats_entity);
    }

    public void updateCheats(ArrayList<CheatsEntity> cheats_entity) {
        daoSession.getCheatsEntityDao().updateInTx(cheats_entity);
    }

    /**
     * 获取口诀源数据
     */
    public ArrayList<CheatsEntity> getCheatsALl() {
        // Copies the query result into a new ArrayList so the caller gets the concrete type the
        // signature promises, empty when nothing is stored.
        List<CheatsEntity> cheatsEntityList = daoSession.getCheatsEntityDao().queryBuilder().list();
        ArrayList<CheatsEntity> cheatsEntities = new ArrayList<>();
        if (cheatsEntityList != null) {
            cheatsEntities.addAll(cheatsEntityList);
        }
        return cheatsEntities;
    }

    /**
     * 获取口诀已读状态
     */
    public HashMap<Long, Boolean> getCheatsALlState() {
        HashMap<Long, Boolean> cheatsStateMaps = new HashMap<>();
        List<CheatsEntity> cheatsEntityList = daoSession.getCheatsEntityDao().queryBuilder().list();
        // Keyed by cheats_id; if two entries share an id the later one in query order wins.
        for (CheatsEntity cheatsEntity : cheatsEntityList) {
            cheatsStateMaps.put(cheatsEntity.cheats_id, cheatsEntity.read_state);
        }
        return cheatsStateMaps;
    }

    /**
     * 获取章节口诀数据
     */
    public ArrayList<ChapterCheatsEntity> getChapterCheatsALl() {
        List<CheatsEntity> entityList;
        // Root entries have both Parent_id and Chapter_id equal to 0. Level-one entries point to a
        // root through Parent_id, and level-two entries point to a level-one entry through
        // Chapter_id.
        entityList = daoSession.getCheatsEntityDao().queryBuilder()
                .where(CheatsEntityDao.Properties.Parent_id.eq(0L), CheatsEntityDao.Properties.Chapter_id.eq(0L)).list();
        ArrayList<ChapterCheatsEntity> chapterCheatsList = new ArrayList<>();
        int unreadCount, readCount;
        if (entityList != null) {
            for (CheatsEntity cheatsEntity : entityList) {
                List<CheatsEntity> entityLv1 = daoSession.getCheatsEntityDao().queryBuilder()
                        .where(CheatsEntityDao.Properties.Parent_id.eq(cheatsEntity.cheats_id)).list();
                unreadCount = 0;
                readCount = 0;
                if (entityLv1 != null) {
                    for (CheatsEntity entity1 : entityLv1) {
                        // Counts only level-two entries, the leaves under each level-one child; a
                        // root without children still yields a summary with both counts 0.
                        List<CheatsEntity> entityLv2 = daoSession.getCheatsEntityDao().queryBuilder()
                                .where(CheatsEntityDao.Properties.Chapter_id.eq(entity1.cheats_id)).list();
                        if (entityLv2 != null) {
                            for (CheatsEntity entity2 : entityLv2) {
                                if (entity2.read_state) {
                                    readCount++;
                                } else {
                                    unreadCount++;
                                }
                            }
                        }
                    }
                    // Passes the leaf total as unread plus read, then the read count. Example: a
                    // root whose children hold 3 leaves with 1 read and 2 leaves with 2 read gets
                    // total 5 and read 3.
                    ChapterCheatsEntity cheatsEntity1 = new ChapterCheatsEntity(cheatsEntity.cheats_id, cheatsEntity.title, unreadCount + readCount, readCount, cheatsEntity.url);
                    chapterCheatsList.add(cheatsEntity1);
                }
            }
        }
        return chapterCheatsList;
    }

    public HashMap<String, ArrayList<CheatsEntity>> getCheatsALl(long id) {
        HashMap<String, ArrayList<CheatsEntity>> cheatsEntityHashMap = new HashMap<>();
        ArrayList<CheatsEntity> lv2Entities = new ArrayList<>();
        // lv_1 maps to the children whose Parent_id is id; lv_2 collects the entries under each of
        // those children by Chapter_id, concatenated in child order.
        ArrayList<CheatsEntity> lv1Entits = (ArrayList<CheatsEntity>) daoSession.getCheatsEntityDao().queryBuilder()
                .where(CheatsEntityDao.Properties.Parent_id.eq(id)).list();
        cheatsEntityHashMap.put("lv_1", lv1Entits);
        if (lv1Entits != null) {
            for (CheatsEntity cheatsEntity : lv1Entits) {
                List<CheatsEntity> lv2ENti = daoSession.getCheatsEntityDao().queryBuilder()
                        .where(CheatsEntityDao.Properties.Chapter_id.eq(cheatsEntity.cheats_id)).list();
                lv2Entities.addAll(lv2ENti);
            }
        }
        cheatsEntityHashMap.put("lv_2", lv2Entities);
        return cheatsEntityHashMap;
    }

    public ArrayList<CheatsEntity> getLv3CheatsAll(long id) {
        // Entries whose Chapter_id equals id, never null.
        ArrayList<CheatsEntity> lv3Entits = (ArrayList<CheatsEntity>) daoSession.getCheatsEntityDao().queryBuilder()
                .where(CheatsEntityDao.Properties.Chapter_id.eq(id)).list();
        if (lv3Entits == null) {
            return new ArrayList<>();
        }
        return lv3Entits;
    }

    /**
     * 保存就业实训数据
     *
     * @param jobTrainDB
     */
    public void saveJobTrainData(JobTrainDB jobTrainDB) {
        // Stamps the current user's id before writing; getUserInfo() is dereferenced, so a user
        // must be set. The job-training queries below filter on the same user id.
        jobTrainDB.setUser_id(UserInfoPrefs.getInstance().getUserInfo().user_id);
        daoSession.getJobTrainDBDao().insertOrReplace(jobTrainDB);
    }

    public JobTrainDB getJobTrainData(long id) {
        // Matched by _id and current user, so another user's record with the same key is not
        // returned.
        List<JobTrainDB> trainDBList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties._id.eq(id), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        if (trainDBList == null || trainDBList.size() <= 0) {
            return null;
        }
        return trainDBList.get(0);
    }

    /**
     * 删除就业实训数据
     */
    public void deleteJobTrainData(JobTrainDB jobTrainDB) {
        daoSession.getJobTrainDBDao().delete(jobTrainDB);
    }


    /**
     * 获取结束照片为空的实训数据
     * 先清除时长不足有效分钟数的数据
     */
    public List<JobTrainDB> allJobTrainDataPhotoEmpty() {
        // trainMin comes from the preferences; an open type-0 record whose duration is below
        // trainMin * 60 is deleted. Example: trainMin 30 gives 1800, so a record with duration
        // 1200 is deleted and one with 1800 kept.
        int trainMin = UserInfoPrefs.getInstance().getValidTrainMin();
        List<JobTrainDB> dbList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.End_localPath.isNull(), JobTrainDBDao.Properties.Record_type.eq(0),
                        JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        if (dbList != null) {
            for (JobTrainDB jobTrainDB : dbList) {
                if (jobTrainDB.duration < trainMin * 60) {
                    deleteJobTrainData(jobTrainDB);
                }
            }
        }
        // Queries again after the deletions so the returned list holds only the records that
        // survived.
        dbList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.End_localPath.isNull(), JobTrainDBDao.Properties.Record_type.eq(0),
                        JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        if (dbList == null) {
            return new ArrayList<>();
        }
        return dbList;
    }

    /**
     * 获取已有结束照片的实训数据
     *
     * @return
     */
    public List<JobTrainDB> allJobTrainData() {
        // Type-0 records of the current user that already have an End_localPath; the query result
        // is returned as it is.
        List<JobTrainDB> dbList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.End_localPath.isNotNull(), JobTrainDBDao.Properties.Record_type.eq(0),
                        JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        return dbList;
    }

    /**
     * 获取实训录像信息
     *
     * @return
     */
    public List<JobTrainDB> allJobTrainVideoData() {
        // Records with Record_type 1 of the current user, whatever their paths.
        List<JobTrainDB> dbList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.Record_type.eq(1),
                        JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        return dbList;
    }

    /**
     * 获取最后一个实训数据信息
     */
    public JobTrainDB lastJobTrainDB() {
        List<JobTrainDB> dbList = daoSession.getJobTrainDBDao().queryBuilder()
                .where(JobTrainDBDao.Properties.Record_type.eq(0), JobTrainDBDao.Properties.User_id.eq(UserInfoPrefs.getInstance().getUserInfo().user_id)).list();
        if (dbList == null || dbList.size() == 0) {
            return null;
        }
        // The last type-0 record in query order; no ordering is requested, so this is the last in
        // the database's default order. Null when the user has none.
        return dbList.get(dbList.size() - 1);
    }


    /**
     * 数据库升级时迁移各表数据
     */
    private class CustomOpenHelper extends DaoMaster.DevOpenHelper {
        /**
         * Passes the database file name to greenDAO's DevOpenHelper; only onUpgrade is overridden.
         */
        public CustomOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.e("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // MigrationHelper.migrate copies the rows of each listed DAO's table aside, drops and
            // recreates all tables through the listener below, then restores the saved rows into
            // columns that still exist. A table whose DAO is not listed is recreated empty.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                        @Override
                        public void onCreateAllTables(Database db, boolean ifNotExists) {
                            // ifNotExists is passed through from MigrationHelper, so
                            // createAllTables can skip tables that already exist.
                            DaoMaster.createAllTables(db, ifNotExists);
                        }

                        @Override
                        public void onDropAllTables(Database db, boolean ifExists) {
                            // Drops every table known to DaoMaster, including ones not listed for
                            // migration.
                            DaoMaster.dropAllTables(db, ifExists);
                        }
                    },
                    ClassHourDao.class, TopicDao.class, SkillDao.class, ExamModuleDao.class, CourseDao.class, LessonDao.class,
                    ExamCourseDao.class, ExamLessonDao.class, SectionDao.class, VideoInfoDao.class, ClueDao.class,
                    TopicExtraDao.class, VideoResourceStatDao.class, ClueStateDao.class, ClueVideoStateDao.class, ClueTopicDao.class,
                    ClueStateDao.class, PrepareExamMessageDao.class, SubTaskTypeDetailsDao.class,
                    TopicsReviewMsgDao.class, InsureTopicRecordDao.class,
                    CarfeelTopicDao.class, CarfeelMaterialDao.class, CarfeelSkillDao.class,
                    CarfeelExamModuleDao.class, CarfeelClueDao.class, ErrorTopicDao.class,
                    SpecialTopicStudyEntityDao.class, SpecialTopicStudyTakeEntityDao.class,
                    SkillNativeEntityDao.class,
                    CheatsEntityDao.class,
                    JobTrainDBDao.class,
                    JobTrainLessonDao.class, JobTrainSectionDao.class, JobTrainCourseDao.class);
        }
    }
}
