/*
 * Decides whether a training slot can still be booked: it must have a free place and its start
 * must lie in the future. Two parallel sets of methods run the same checks, the plain ones for
 * CoachScheduling and the ones with suffix 2 for TheroyTrainingReservation. Both build the start
 * instant by putting the slot's "HH:mm" begin time onto its train day.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.entity.CoachScheduling;

import java.util.Calendar;

public class ReserveHelper {

    public static boolean isEnableReserve(CoachScheduling schedule) {
        return isNumValid(schedule) && isTimeValid(schedule);
    }

    public static boolean isTimeValid(CoachScheduling schedule) {
        return System.currentTimeMillis() < getBeginTimeMillis(schedule);
    }

    /**
     * The comparison is strict, so enroll 5 with quota 5 counts as full and returns false.
     */
    public static boolean isNumValid(CoachScheduling schedule) {
        return schedule.enroll < schedule.quota;
    }

    /**
     * Starts from trainDay in the default time zone and overwrites only the hour and minute, so
     * seconds and milliseconds carry over from trainDay. A begin time of "08:30" gives that train
     * day at 08:30.
     */
    public static long getBeginTimeMillis(CoachScheduling schedule) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.trainDay);
        try {

            String beginTime = schedule.beginTime;
            String beginHour_Minute[] = beginTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(beginHour_Minute[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(beginHour_Minute[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


    public static boolean isEnableReserve2(TheroyTrainingReservation schedule) {
        return isNumValid2(schedule) && isTimeValid2(schedule);
    }

    public static boolean isTimeValid2(TheroyTrainingReservation schedule) {
        return System.currentTimeMillis() < getBeginTimeMillis2(schedule);
    }

    public static boolean isNumValid2(TheroyTrainingReservation schedule) {
        return schedule.getCount() < schedule.getQuota();
    }

    /**
     * Same construction as getBeginTimeMillis, reading trainday and begintime through getters.
     */
    public static long getBeginTimeMillis2(TheroyTrainingReservation schedule) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getTrainday());
        try {

            String beginTime = schedule.getBegintime();
            String beginHour_Minute[] = beginTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(beginHour_Minute[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(beginHour_Minute[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }
}
