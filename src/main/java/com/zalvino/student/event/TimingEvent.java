/*
 * Names which timing situation occurred through eventType and can carry a related ClassHour. The
 * constructor sets only the type, so classHour stays null unless a sender assigns it afterwards.
 * Receivers are expected to branch on the EventType values below.
 */
package com.zalvino.student.event;

import com.zalvino.student.timing.db.ClassHour;

public class TimingEvent {
    /**
     * 类型
     */
    public EventType eventType;
    public ClassHour classHour;

    public TimingEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public enum EventType {
        HeartbeatRecord,  //心跳埋点
        StudyEnded,  //学时完成
        NoHeartbeatAfter30Min, //离开超过30分钟，返回主页的时候弹窗
        EndUnfinishedTiming, //筛查并结束指定数天前的未完成记录
        TimeError, //时间错误
        TimeErrorAndNoHeartbeat, //时间错误并且无心跳应答
        NotActiveAfter30MinMainPage, //无操作超过30分钟
        NotActiveAfter30Min,//无操作超过30分钟
        UploadTimingData,
        ReachDailyStudyLimitTime, //达到每日学习上限时间
        TYPE_SHOW_CUMULATIVE_TIMING_WARNING, //累计时间超限警告
        TYPE_SHOW_CUMULATIVE_TIMING_FORBID, //累计时间超限禁止计时学习
        TYPE_STOP_TIMING_,
    }
}
