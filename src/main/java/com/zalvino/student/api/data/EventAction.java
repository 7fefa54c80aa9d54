/*
 * Pairs an int event code with an optional payload of type T, to be carried over an event bus. The
 * constants below are the codes that senders and receivers match on. The one-argument constructor
 * leaves data null, so a receiver must not read data for codes sent without a payload. Codes are
 * told apart only by value, so each constant must stay unique. CODE_1001 sits apart from the run 0
 * to 49 that the other constants fill.
 */
package com.zalvino.student.api.data;

/**
 * eventBus的数据载体.
 */
public class EventAction<T> {
    /**
     * Matched against the constants below; nothing here checks that a code is one of them.
     */
    public int code;

    /**
     * Its runtime type is whatever the sender chose for that code, so a receiver must cast it to
     * the type that code carries.
     */
    public T data;

    public EventAction(int code) {
        this.code = code;
    }

    public EventAction(int code, T data) {
        this.code = code;
        this.data = data;
    }


    /**
     * 1001事件
     */
    public final static int CODE_1001 = 1001;

    /**
     * The values run consecutively from 0 to 49. A new code should take the next free number, 50,
     * rather than reuse one, since two events with equal codes cannot be told apart.
     */
    public static final int REFRESH_CAR_FEEL_PAGER = 0;                 //刷新评价页面
    public static final int REFRESH_SKILL_SUBJECT_PAGER = 1;            //技能考试， 刷新相应的科目tab页面（同步后）
    public static final int REFRESH_SUBJECT_SKILL = 2;                  //其他地方（除技能考核）操作后，另一个地方 技能列表刷新
    public static final int SKILL_REFRESH = 3;                          //技能列表刷新
    public static final int REFRESH_SUBJECT_SKILL_CURRENT_ITEM = 4;     //技能考试， 刷新相应的动作显示
    public static final int AUTO_GET_SMS_CODE = 5;          //自动获取验证码


    /*===============计时功能 相关 ================begin======================*/
    /*===============计时功能 相关 ================begin======================*/
    /*===============计时功能 相关 ================begin======================*/
    public static final int STUDY_PRIVILEGE_STATE = 6;          //学习圈权限选择页面关闭页面 根据data参数

    /**
     * Codes 6 to 17 form the timing group marked by the surrounding banners.
     */
    public static final int STUDY_PRIVILEGE_REFRESH = 7;        //刷新学习权限 页面

    public static final int UPDATE_TIME = 8;                    //更新时间 从服务器端接口获取
    public static final int UPDATE_STUDY_VIDEO_TIME = 9;        //定时更新动作 - 只有在更新学习视频的那个页面上，才起作用
    public static final int UPDATE_STUDY_VIDEO_TIME_END = 10;   //停止时间
    public static final int UPDATE_STUDY_VIDEO_TIME_START = 11; //开始时间
    public static final int NOT_ACTIVE_AFTER_STUDY_VIDEO_TIME_START = 12; //非激活状态 随动更新学习时间


    public static final int TIME_STUDY_UPDATE = 13;             //更新时间 从学习页面  需要 刷新更新状态
    public static final int TIME_SUBJECT_SELECT = 14;           //更新ui 在学习习筛选中 是否需要 显示计时结束的情况
    public static final int UPDATE_STUDY_VIDEO_STOP_RESUME = 15;//更新视频的暂停与继续计时 的开关
    public static final int EVENT_CLASS_HOUR_LIMIT_WARNING = 16; //学时即将达标时的提示
    public static final int EVENT_CLASS_HOUR_LIMIT_TRAIN = 17;   //学时达标了的 提示

    /*===============计时功能 相关 ================end======================*/
    /*===============计时功能 相关 ================end======================*/
    /*===============计时功能 相关 ================end======================*/

    public final static int UPDATE_TOPIC = 18;

    public final static int UPDATE_TIMING_UI = 19;
    public final static int DOWNLOAD_SUCCESS_CHEATS = 20;

    public final static int TRAINING_TIME_EVENT = 21;
    public final static int FACEING_FINISH = 22;
    public final static int TRAINING_DIALOG = 23;
    public final static int TRAINING_END = 24;//训练结束


    public final static int REFRESH_JOB_TRAIN = 25;

    /*==========新版课程相关===begin=============*/
    public final static int REFRESH_NEWCLASSHOUR = 26; //刷新学时情况接口数据 暂时就放到这里定义
    /**
     * Codes 26 to 29 form the new-course group.
     */
    public static final int REFRESH_JOB_MIN = 27;
    public static final int REFRESH_JONTRAIN_HOME = 28;
    public final static int JOBTRAIN_RECORD_LOCAL = 29; //模拟考试刷新 记分记错提示页面
    /*==========新版课程相关===end=============*/


    public static final int TRAINING_FACE = 30;

    public final static int YELLOWFIR_ACTION = 31;              //微信结果消息
    public final static int FINISH_LOGIN_ACTIVITY = 32;
    public final static int TXTTOPIC_FAIL = 33;                 //图文答题失败
    public final static int TXTTOPIC_SUCCESS = 34;              //图文答题成功
    public final static int SPECIAL_SUCCESS = 35;               //特殊科目完成
    /**
     * TOKEN_FAIL (36) and LOGOUT (42) carry the same comment but are different codes, so a
     * receiver that returns to the login page must match both if it should react to either.
     */
    public final static int TOKEN_FAIL = 36;                    //用于user验证失败,返回登录页面
    public final static int VIDEO_UPDATE_SUCCESS = 37;          //用于更新视频信息,后返回刷新页面接口;

    //下面的两个;用于自动返回一发布页面
    public final static int CHAPTER_SUCCESS = 38;
    public final static int DOWNTOPIC = 39;

    public static final int REFRESH_ERROR = 40;                  //用来更新错题页面信息
    public static final int REFRESH_BASE_CONFIG = 41;                  //用来更新基础配置

    //用于登出（退出登录）：
    public final static int LOGOUT = 42;                        //用于user验证失败,返回登录页面

    public static final int BINDDOCUMENT = 43;
    public static final int HIDE_SIG_TIPS = 44;                     //去掉签约提示


    public final static int SIGN_SUCCESS = 45;                  //签约成功刷新界面

    public final static int CONTRACT_SUCCESS = 46;                  //合同签成功就要刷新状态

    public static final int UPDATE_SIGN_STATE = 47;

    /**
     * Codes 48 and 49 close the sequential run; 49 refreshes only the state part of the home
     * class-hour info.
     */
    public final static int REFRESH_HOME_HOUR_INFO = 48;            //刷新首页学时信息
    public final static int REFRESH_HOME_HOUR_INFO_STATE = 49;            //刷新首页学时信息的状态部分（签约之后）

}
