/*
 * Holds a student's accumulated period and mileage counters as plain mutable fields, each starting
 * at zero or an empty string, and turns some of them into hour values. Every hour method divides a
 * counter by the hourCount read from UserInfoPrefs at call time, so results follow that setting. A
 * counter that is zero or negative yields 0f without any division.
 */
package com.zalvino.student.new_ui.bean

import com.zalvino.student.prefs.UserInfoPrefs

class HourRecordTotal {
    var Id
            : String = ""
    var SimuPeriod //模拟器学时
            = 0
    var RealPeriod //实车学时
            = 0
    var ClassPeriod //学习学时
            = 0
    var OwnSchool //所属学校
            : String = ""
    var StudentId //学员Id
            : String = ""
    var Operator //操作人
            : String = ""
    var TotalPeriod //累计时长
            = 0
    var TotalMiles //累计里程
            = 0
    var Brands //同步结果
            : String = ""
    var ProvinceJobPeriod //省平台作业统计
            = 0
    var JobPeriod //作业统计
            = 0
    var Part
            = 0
    var ValidPeriod //有效学时
            = 0
    var ValidMiles //有效里程
            = 0
    var RemotePeriod //学习平台学时
            = 0
    var ProvincePeriod //省平台学时[有效]
            = 0
    var ProvinceVerifyStatus //省平台审核状态
            = 0
    var ProvincePendingPeriod //省平台待审核时长：上传学时中未被平台扣减的时长
            = 0
    var ProvinceMiles //省平台里程
            = 0

    //学时转为小时
    fun classPeriodHour(): Float {
        if (ClassPeriod > 0) {
            // toFloat comes before the division so fractions are kept: 90 with an hourCount of 60
            // gives 1.5, where integer division would give 1.
            return ClassPeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun simuPeriodHour(): Float {
        if (SimuPeriod > 0) {
            return SimuPeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun realPeriodHour(): Float {
        if (RealPeriod > 0) {
            return RealPeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun remotePeriodHour(): Float {
        if (RemotePeriod > 0) {
            return RemotePeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun validPeriodHour(): Float {
        if (ValidPeriod > 0) {
            return ValidPeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun provincePeriodHour(): Float {
        if (ProvincePeriod > 0) {
            return ProvincePeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun provincePendingPeriodHour(): Float {
        if (ProvincePendingPeriod > 0) {
            return ProvincePendingPeriod.toFloat() / UserInfoPrefs.getInstance().hourCount
        }
        return 0f
    }

    fun provinceRecordFailMin(): Int {
        //学习平台学习 - 省平台审核合格学时（手动上传防抹零的学时）  = 省平台学习不达标学时
        val i: Int = ValidPeriod - ProvincePeriod
        // Clamped at zero: ValidPeriod 150 and ProvincePeriod 120 give 30, while a ProvincePeriod
        // of 160 would give -40 and so returns 0.
        return if (i <= 0) 0 else i
    }

    fun provinceRecordFailHour(): Float {
        //学习平台学习 - 省平台审核合格学时（手动上传防抹零的学时）  = 省平台学习不达标学时
        return if (provinceRecordFailMin() > 0) {
            // provinceRecordFailMin is evaluated twice, once for the sign check and once for the
            // value; both calls read the same fields, so the two results agree.
            provinceRecordFailMin().toFloat() / UserInfoPrefs.getInstance().hourCount
        } else 0f
    }

    fun provinceRecordExceptionMin(): Int {
        val i: Int = TotalPeriod - ValidPeriod
        // Uses the same clamping as the fail count: TotalPeriod 200 with ValidPeriod 150 gives 50,
        // and a TotalPeriod at or below ValidPeriod gives 0.
        return if (i <= 0) 0 else i
    }

    fun provinceRecordExceptionHour(): Float {
        return if (provinceRecordExceptionMin() > 0) {
            provinceRecordExceptionMin().toFloat() / UserInfoPrefs.getInstance().hourCount
        } else 0f
    }
}
