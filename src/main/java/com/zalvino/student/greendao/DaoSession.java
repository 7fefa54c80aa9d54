/*
 * Builds one greenDAO session over a single Database and gives access to one DAO for each of the
 * 34 entity types imported above. The constructor works in three fixed passes: it copies and
 * prepares each type's DaoConfig, then builds each DAO from its prepared config and this session,
 * then registers each DAO under its entity class. Because every config is a per-session copy, each
 * entity type gets its own identity scope (entity cache) that belongs to this session alone.
 * clear() empties all of those caches at once, and the getters hand out the DAO instances built in
 * the constructor.
 */
package com.zalvino.student.greendao;

import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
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
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared DaoConfig entries, one per entity type. Each holds the
     * table metadata that its DAO uses and, once initIdentityScope has run, that type's entity
     * cache; clear() reaches the caches through these fields.
     */
    private final DaoConfig cheatsEntityDaoConfig;
    private final DaoConfig jobTrainDBDaoConfig;
    private final DaoConfig skillNativeEntityDaoConfig;
    private final DaoConfig carfeelClueDaoConfig;
    private final DaoConfig carfeelExamModuleDaoConfig;
    private final DaoConfig carfeelMaterialDaoConfig;
    private final DaoConfig carfeelSkillDaoConfig;
    private final DaoConfig carfeelTopicDaoConfig;
    private final DaoConfig clueDaoConfig;
    private final DaoConfig clueStateDaoConfig;
    private final DaoConfig clueTopicDaoConfig;
    private final DaoConfig clueVideoStateDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig examCourseDaoConfig;
    private final DaoConfig examLessonDaoConfig;
    private final DaoConfig examModuleDaoConfig;
    private final DaoConfig jobTrainCourseDaoConfig;
    private final DaoConfig jobTrainLessonDaoConfig;
    private final DaoConfig jobTrainSectionDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig skillDaoConfig;
    private final DaoConfig topicsReviewMsgDaoConfig;
    private final DaoConfig videoInfoDaoConfig;
    private final DaoConfig videoResourceStatDaoConfig;
    private final DaoConfig errorTopicDaoConfig;
    private final DaoConfig prepareExamMessageDaoConfig;
    private final DaoConfig insureTopicRecordDaoConfig;
    private final DaoConfig specialTopicStudyEntityDaoConfig;
    private final DaoConfig specialTopicStudyTakeEntityDaoConfig;
    private final DaoConfig subTaskTypeDetailsDaoConfig;
    private final DaoConfig classHourDaoConfig;
    private final DaoConfig topicDaoConfig;
    private final DaoConfig topicExtraDaoConfig;

    /**
     * One DAO per entity type, each built from the matching config field and bound to this
     * session. The fields are final, so a session keeps the same DAO objects for its whole life.
     */
    private final CheatsEntityDao cheatsEntityDao;
    private final JobTrainDBDao jobTrainDBDao;
    private final SkillNativeEntityDao skillNativeEntityDao;
    private final CarfeelClueDao carfeelClueDao;
    private final CarfeelExamModuleDao carfeelExamModuleDao;
    private final CarfeelMaterialDao carfeelMaterialDao;
    private final CarfeelSkillDao carfeelSkillDao;
    private final CarfeelTopicDao carfeelTopicDao;
    private final ClueDao clueDao;
    private final ClueStateDao clueStateDao;
    private final ClueTopicDao clueTopicDao;
    private final ClueVideoStateDao clueVideoStateDao;
    private final CourseDao courseDao;
    private final ExamCourseDao examCourseDao;
    private final ExamLessonDao examLessonDao;
    private final ExamModuleDao examModuleDao;
    private final JobTrainCourseDao jobTrainCourseDao;
    private final JobTrainLessonDao jobTrainLessonDao;
    private final JobTrainSectionDao jobTrainSectionDao;
    private final LessonDao lessonDao;
    private final SectionDao sectionDao;
    private final SkillDao skillDao;
    private final TopicsReviewMsgDao topicsReviewMsgDao;
    private final VideoInfoDao videoInfoDao;
    private final VideoResourceStatDao videoResourceStatDao;
    private final ErrorTopicDao errorTopicDao;
    private final PrepareExamMessageDao prepareExamMessageDao;
    private final InsureTopicRecordDao insureTopicRecordDao;
    private final SpecialTopicStudyEntityDao specialTopicStudyEntityDao;
    private final SpecialTopicStudyTakeEntityDao specialTopicStudyTakeEntityDao;
    private final SubTaskTypeDetailsDao subTaskTypeDetailsDao;
    private final ClassHourDao classHourDao;
    private final TopicDao topicDao;
    private final TopicExtraDao topicExtraDao;

    /**
     * Expects daoConfigMap to contain an entry keyed by every one of the 34 DAO classes used
     * below; a missing key makes get return null and the following clone() throw
     * NullPointerException before the session is usable. The same IdentityScopeType is applied to
     * every entity type, so all caches in one session follow one policy. Configs must be prepared
     * before any DAO is built, because each DAO constructor receives its config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for work done at the session level, such as running a block of
        // DAO calls inside one transaction.
        super(db);

        // Cloning keeps the map's entry unchanged, so initIdentityScope below installs a cache on
        // this session's copy only. Two sessions built from the same map therefore never share
        // cached entities. Without the clone, every session would write to and read from one
        // shared config.
        cheatsEntityDaoConfig = daoConfigMap.get(CheatsEntityDao.class).clone();
        // With IdentityScopeType.Session this creates a cache that maps primary keys to loaded
        // entities, so loading the same row twice through this DAO yields the same Java object.
        // With IdentityScopeType.None no cache is created, and each load builds a new object.
        cheatsEntityDaoConfig.initIdentityScope(type);

        jobTrainDBDaoConfig = daoConfigMap.get(JobTrainDBDao.class).clone();
        jobTrainDBDaoConfig.initIdentityScope(type);

        skillNativeEntityDaoConfig = daoConfigMap.get(SkillNativeEntityDao.class).clone();
        skillNativeEntityDaoConfig.initIdentityScope(type);

        carfeelClueDaoConfig = daoConfigMap.get(CarfeelClueDao.class).clone();
        carfeelClueDaoConfig.initIdentityScope(type);

        carfeelExamModuleDaoConfig = daoConfigMap.get(CarfeelExamModuleDao.class).clone();
        carfeelExamModuleDaoConfig.initIdentityScope(type);

        carfeelMaterialDaoConfig = daoConfigMap.get(CarfeelMaterialDao.class).clone();
        carfeelMaterialDaoConfig.initIdentityScope(type);

        carfeelSkillDaoConfig = daoConfigMap.get(CarfeelSkillDao.class).clone();
        carfeelSkillDaoConfig.initIdentityScope(type);

        carfeelTopicDaoConfig = daoConfigMap.get(CarfeelTopicDao.class).clone();
        carfeelTopicDaoConfig.initIdentityScope(type);

        clueDaoConfig = daoConfigMap.get(ClueDao.class).clone();
        clueDaoConfig.initIdentityScope(type);

        clueStateDaoConfig = daoConfigMap.get(ClueStateDao.class).clone();
        clueStateDaoConfig.initIdentityScope(type);

        clueTopicDaoConfig = daoConfigMap.get(ClueTopicDao.class).clone();
        clueTopicDaoConfig.initIdentityScope(type);

        clueVideoStateDaoConfig = daoConfigMap.get(ClueVideoStateDao.class).clone();
        clueVideoStateDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        examCourseDaoConfig = daoConfigMap.get(ExamCourseDao.class).clone();
        examCourseDaoConfig.initIdentityScope(type);

        examLessonDaoConfig = daoConfigMap.get(ExamLessonDao.class).clone();
        examLessonDaoConfig.initIdentityScope(type);

        examModuleDaoConfig = daoConfigMap.get(ExamModuleDao.class).clone();
        examModuleDaoConfig.initIdentityScope(type);

        jobTrainCourseDaoConfig = daoConfigMap.get(JobTrainCourseDao.class).clone();
        jobTrainCourseDaoConfig.initIdentityScope(type);

        jobTrainLessonDaoConfig = daoConfigMap.get(JobTrainLessonDao.class).clone();
        jobTrainLessonDaoConfig.initIdentityScope(type);

        jobTrainSectionDaoConfig = daoConfigMap.get(JobTrainSectionDao.class).clone();
        jobTrainSectionDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        skillDaoConfig = daoConfigMap.get(SkillDao.class).clone();
        skillDaoConfig.initIdentityScope(type);

        topicsReviewMsgDaoConfig = daoConfigMap.get(TopicsReviewMsgDao.class).clone();
        topicsReviewMsgDaoConfig.initIdentityScope(type);

        videoInfoDaoConfig = daoConfigMap.get(VideoInfoDao.class).clone();
        videoInfoDaoConfig.initIdentityScope(type);

        videoResourceStatDaoConfig = daoConfigMap.get(VideoResourceStatDao.class).clone();
        videoResourceStatDaoConfig.initIdentityScope(type);

        errorTopicDaoConfig = daoConfigMap.get(ErrorTopicDao.class).clone();
        errorTopicDaoConfig.initIdentityScope(type);

        prepareExamMessageDaoConfig = daoConfigMap.get(PrepareExamMessageDao.class).clone();
        prepareExamMessageDaoConfig.initIdentityScope(type);

        insureTopicRecordDaoConfig = daoConfigMap.get(InsureTopicRecordDao.class).clone();
        insureTopicRecordDaoConfig.initIdentityScope(type);

        specialTopicStudyEntityDaoConfig = daoConfigMap.get(SpecialTopicStudyEntityDao.class).clone();
        specialTopicStudyEntityDaoConfig.initIdentityScope(type);

        // Follows the same clone-then-init pattern as the others, split over two lines only
        // because of its length.
        specialTopicStudyTakeEntityDaoConfig = daoConfigMap.get(SpecialTopicStudyTakeEntityDao.class)
                .clone();
        specialTopicStudyTakeEntityDaoConfig.initIdentityScope(type);

        subTaskTypeDetailsDaoConfig = daoConfigMap.get(SubTaskTypeDetailsDao.class).clone();
        subTaskTypeDetailsDaoConfig.initIdentityScope(type);

        classHourDaoConfig = daoConfigMap.get(ClassHourDao.class).clone();
        classHourDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        topicExtraDaoConfig = daoConfigMap.get(TopicExtraDao.class).clone();
        topicExtraDaoConfig.initIdentityScope(type);

        // Built after all configs are prepared, so each DAO starts with its identity scope already
        // in place. Each DAO is given this session, which is how a DAO can reach the session and
        // its other DAOs.
        cheatsEntityDao = new CheatsEntityDao(cheatsEntityDaoConfig, this);
        jobTrainDBDao = new JobTrainDBDao(jobTrainDBDaoConfig, this);
        skillNativeEntityDao = new SkillNativeEntityDao(skillNativeEntityDaoConfig, this);
        carfeelClueDao = new CarfeelClueDao(carfeelClueDaoConfig, this);
        carfeelExamModuleDao = new CarfeelExamModuleDao(carfeelExamModuleDaoConfig, this);
        carfeelMaterialDao = new CarfeelMaterialDao(carfeelMaterialDaoConfig, this);
        carfeelSkillDao = new CarfeelSkillDao(carfeelSkillDaoConfig, this);
        carfeelTopicDao = new CarfeelTopicDao(carfeelTopicDaoConfig, this);
        clueDao = new ClueDao(clueDaoConfig, this);
        clueStateDao = new ClueStateDao(clueStateDaoConfig, this);
        clueTopicDao = new ClueTopicDao(clueTopicDaoConfig, this);
        clueVideoStateDao = new ClueVideoStateDao(clueVideoStateDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        examCourseDao = new ExamCourseDao(examCourseDaoConfig, this);
        examLessonDao = new ExamLessonDao(examLessonDaoConfig, this);
        examModuleDao = new ExamModuleDao(examModuleDaoConfig, this);
        jobTrainCourseDao = new JobTrainCourseDao(jobTrainCourseDaoConfig, this);
        jobTrainLessonDao = new JobTrainLessonDao(jobTrainLessonDaoConfig, this);
        jobTrainSectionDao = new JobTrainSectionDao(jobTrainSectionDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        skillDao = new SkillDao(skillDaoConfig, this);
        topicsReviewMsgDao = new TopicsReviewMsgDao(topicsReviewMsgDaoConfig, this);
        videoInfoDao = new VideoInfoDao(videoInfoDaoConfig, this);
        videoResourceStatDao = new VideoResourceStatDao(videoResourceStatDaoConfig, this);
        errorTopicDao = new ErrorTopicDao(errorTopicDaoConfig, this);
        prepareExamMessageDao = new PrepareExamMessageDao(prepareExamMessageDaoConfig, this);
        insureTopicRecordDao = new InsureTopicRecordDao(insureTopicRecordDaoConfig, this);
        specialTopicStudyEntityDao = new SpecialTopicStudyEntityDao(specialTopicStudyEntityDaoConfig, this);
        specialTopicStudyTakeEntityDao = new SpecialTopicStudyTakeEntityDao(specialTopicStudyTakeEntityDaoConfig, this);
        subTaskTypeDetailsDao = new SubTaskTypeDetailsDao(subTaskTypeDetailsDaoConfig, this);
        classHourDao = new ClassHourDao(classHourDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);
        topicExtraDao = new TopicExtraDao(topicExtraDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's generic calls, such as
        // insert(entity) or load(Class, key), can find the right DAO from the entity's class. An
        // entity class left out here cannot be handled through those generic calls, even though
        // its getter would still work. Each class is registered exactly once; registering the same
        // class again would replace the earlier mapping.
        registerDao(CheatsEntity.class, cheatsEntityDao);
        registerDao(JobTrainDB.class, jobTrainDBDao);
        registerDao(SkillNativeEntity.class, skillNativeEntityDao);
        registerDao(CarfeelClue.class, carfeelClueDao);
        registerDao(CarfeelExamModule.class, carfeelExamModuleDao);
        registerDao(CarfeelMaterial.class, carfeelMaterialDao);
        registerDao(CarfeelSkill.class, carfeelSkillDao);
        registerDao(CarfeelTopic.class, carfeelTopicDao);
        registerDao(Clue.class, clueDao);
        registerDao(ClueState.class, clueStateDao);
        registerDao(ClueTopic.class, clueTopicDao);
        registerDao(ClueVideoState.class, clueVideoStateDao);
        registerDao(Course.class, courseDao);
        registerDao(ExamCourse.class, examCourseDao);
        registerDao(ExamLesson.class, examLessonDao);
        registerDao(ExamModule.class, examModuleDao);
        registerDao(JobTrainCourse.class, jobTrainCourseDao);
        registerDao(JobTrainLesson.class, jobTrainLessonDao);
        registerDao(JobTrainSection.class, jobTrainSectionDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(Section.class, sectionDao);
        registerDao(Skill.class, skillDao);
        registerDao(TopicsReviewMsg.class, topicsReviewMsgDao);
        registerDao(VideoInfo.class, videoInfoDao);
        registerDao(VideoResourceStat.class, videoResourceStatDao);
        registerDao(ErrorTopic.class, errorTopicDao);
        // PrepareExamMessage, InsureTopicRecord and the later types come from other packages than
        // the common entities above, but they are registered the same way and share this session's
        // transaction and clear() behaviour.
        registerDao(PrepareExamMessage.class, prepareExamMessageDao);
        registerDao(InsureTopicRecord.class, insureTopicRecordDao);
        registerDao(SpecialTopicStudyEntity.class, specialTopicStudyEntityDao);
        registerDao(SpecialTopicStudyTakeEntity.class, specialTopicStudyTakeEntityDao);
        registerDao(SubTaskTypeDetails.class, subTaskTypeDetailsDao);
        registerDao(ClassHour.class, classHourDao);
        registerDao(Topic.class, topicDao);
        // Last registration; after the constructor returns, every DAO field is set and every
        // entity class is resolvable through the session.
        registerDao(TopicExtra.class, topicExtraDao);
    }
    
    /**
     * Empties the identity scope of every entity type in this session without touching any
     * database row. After this call, a load returns a newly read object rather than a cached one,
     * which matters when rows were changed by something other than these DAOs, such as raw SQL,
     * and the cache would otherwise hand back stale objects. Objects callers already hold are not
     * changed; they simply stop being the instance the cache returns.
     */
    public void clear() {
        // Each call affects only its own entity type, so the order of these calls does not matter.
        // For a config whose scope type was None there is no cache, and the call has nothing to
        // clear.
        cheatsEntityDaoConfig.clearIdentityScope();
        jobTrainDBDaoConfig.clearIdentityScope();
        skillNativeEntityDaoConfig.clearIdentityScope();
        carfeelClueDaoConfig.clearIdentityScope();
        carfeelExamModuleDaoConfig.clearIdentityScope();
        carfeelMaterialDaoConfig.clearIdentityScope();
        carfeelSkillDaoConfig.clearIdentityScope();
        carfeelTopicDaoConfig.clearIdentityScope();
        clueDaoConfig.clearIdentityScope();
        clueStateDaoConfig.clearIdentityScope();
        clueTopicDaoConfig.clearIdentityScope();
        clueVideoStateDaoConfig.clearIdentityScope();
        courseDaoConfig.clearIdentityScope();
        examCourseDaoConfig.clearIdentityScope();
        examLessonDaoConfig.clearIdentityScope();
        examModuleDaoConfig.clearIdentityScope();
        jobTrainCourseDaoConfig.clearIdentityScope();
        jobTrainLessonDaoConfig.clearIdentityScope();
        jobTrainSectionDaoConfig.clearIdentityScope();
        lessonDaoConfig.clearIdentityScope();
        sectionDaoConfig.clearIdentityScope();
        skillDaoConfig.clearIdentityScope();
        topicsReviewMsgDaoConfig.clearIdentityScope();
        videoInfoDaoConfig.clearIdentityScope();
        videoResourceStatDaoConfig.clearIdentityScope();
        errorTopicDaoConfig.clearIdentityScope();
        prepareExamMessageDaoConfig.clearIdentityScope();
        insureTopicRecordDaoConfig.clearIdentityScope();
        specialTopicStudyEntityDaoConfig.clearIdentityScope();
        specialTopicStudyTakeEntityDaoConfig.clearIdentityScope();
        subTaskTypeDetailsDaoConfig.clearIdentityScope();
        classHourDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
        // A type added to the session needs a line here too; otherwise its cache survives clear()
        // while every other type's cache is emptied.
        topicExtraDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor, the same instance on every call. Entities loaded
     * through it share this session's cache for that type until clear() runs.
     */
    public CheatsEntityDao getCheatsEntityDao() {
        return cheatsEntityDao;
    }

    /**
     * Bound to this session like every other DAO; a DAO taken from one session does not see
     * entities cached by another session built from the same config map.
     */
    public JobTrainDBDao getJobTrainDBDao() {
        return jobTrainDBDao;
    }

    public SkillNativeEntityDao getSkillNativeEntityDao() {
        return skillNativeEntityDao;
    }

    public CarfeelClueDao getCarfeelClueDao() {
        return carfeelClueDao;
    }

    public CarfeelExamModuleDao getCarfeelExamModuleDao() {
        return carfeelExamModuleDao;
    }

    public CarfeelMaterialDao getCarfeelMaterialDao() {
        return carfeelMaterialDao;
    }

    public CarfeelSkillDao getCarfeelSkillDao() {
        return carfeelSkillDao;
    }

    /**
     * The Carfeel DAOs have their own tables and caches, separate from the Clue, Topic and Skill
     * DAOs further down, so clearing or loading through one has no effect on the caches of the
     * others.
     */
    public CarfeelTopicDao getCarfeelTopicDao() {
        return carfeelTopicDao;
    }

    public ClueDao getClueDao() {
        return clueDao;
    }

    public ClueStateDao getClueStateDao() {
        return clueStateDao;
    }

    public ClueTopicDao getClueTopicDao() {
        return clueTopicDao;
    }

    public ClueVideoStateDao getClueVideoStateDao() {
        return clueVideoStateDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public ExamCourseDao getExamCourseDao() {
        return examCourseDao;
    }

    public ExamLessonDao getExamLessonDao() {
        return examLessonDao;
    }

    public ExamModuleDao getExamModuleDao() {
        return examModuleDao;
    }

    public JobTrainCourseDao getJobTrainCourseDao() {
        return jobTrainCourseDao;
    }

    public JobTrainLessonDao getJobTrainLessonDao() {
        return jobTrainLessonDao;
    }

    public JobTrainSectionDao getJobTrainSectionDao() {
        return jobTrainSectionDao;
    }

    /**
     * Lesson, Section and Course each have a DAO and a cache of their own; an object fetched
     * through one of them is not cached by the others.
     */
    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public SkillDao getSkillDao() {
        return skillDao;
    }

    public TopicsReviewMsgDao getTopicsReviewMsgDao() {
        return topicsReviewMsgDao;
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

    public VideoResourceStatDao getVideoResourceStatDao() {
        return videoResourceStatDao;
    }

    /**
     * Shares the session's database and transaction handling with every other DAO, so its writes
     * can be grouped in one transaction with writes to other types through the base session.
     */
    public ErrorTopicDao getErrorTopicDao() {
        return errorTopicDao;
    }

    public PrepareExamMessageDao getPrepareExamMessageDao() {
        return prepareExamMessageDao;
    }

    public InsureTopicRecordDao getInsureTopicRecordDao() {
        return insureTopicRecordDao;
    }

    public SpecialTopicStudyEntityDao getSpecialTopicStudyEntityDao() {
        return specialTopicStudyEntityDao;
    }

    public SpecialTopicStudyTakeEntityDao getSpecialTopicStudyTakeEntityDao() {
        return specialTopicStudyTakeEntityDao;
    }

    /**
     * Like every getter here, it only returns a field; it creates nothing and runs no query.
     */
    public SubTaskTypeDetailsDao getSubTaskTypeDetailsDao() {
        return subTaskTypeDetailsDao;
    }

    public ClassHourDao getClassHourDao() {
        return classHourDao;
    }

    /**
     * Topic and TopicExtra are stored through separate DAOs, each with its own cache, so whether a
     * Topic is cached says nothing about whether its TopicExtra is cached.
     */
    public TopicDao getTopicDao() {
        return topicDao;
    }

    /**
     * Last of the getters; there is one getter for each of the 34 DAO fields.
     */
    public TopicExtraDao getTopicExtraDao() {
        return topicExtraDao;
    }

}
