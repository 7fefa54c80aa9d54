/*
 * Counts elapsed seconds on a Handler. Each tick adds 1000 ms to a companion-level totalTime,
 * which all instances share, and posts an EventAction carrying the new total. startTask resets the
 * total, reStartTask resumes from it, stopTask pauses, and releaseTask clears everything and drops
 * the handler.
 */
package com.zalvino.student.new_ui.util

import android.os.Handler

import com.zalvino.student.api.data.EventAction

import org.greenrobot.eventbus.EventBus

class HourStudyTimeUtil(var handler: Handler?) {
    companion object {
        var isStop=false
        var totalTime=0L
        /**
         * Formats totalTime as HH:MM:SS with zero padding. For example, 3723000 ms gives 1 h, 2
         * min and 3 s, which prints as "01:02:03".
         */
        fun countTime():String{
            val hours = (totalTime / (60 * 60 * 1000)).toInt()
            val minutes = ((totalTime - hours * 60 * 60 * 1000) / (60 * 1000)).toInt()
            val seconds = ((totalTime - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000).toInt()
            val hoursStr = if (hours < 10) "0$hours" else "$hours"
            val minutesStr = if (minutes < 10) "0$minutes" else "$minutes"
            val secondsStr = if (seconds < 10) "0$seconds" else "$seconds"
            return "$hoursStr:$minutesStr:$secondsStr"
        }
    }
    /**
     * Schedules the next tick before posting the event. A run that fires after stopTask does
     * nothing and schedules no further runs.
     */
    var runnable:()->Unit={
        if(!isStop){
            totalTime += 1000
            runTaskTime()
            EventBus.getDefault().post(EventAction(48, totalTime))
        }
    }

    fun runTaskTime(){
        handler?.postDelayed(runnable, 1000)
    }

    fun stopTask(){
        isStop=true
    }

    /**
     * Keeps totalTime. Pending callbacks are removed first so that two tick chains cannot run and
     * double-count.
     */
    fun reStartTask(){
        isStop=false
        handler?.removeCallbacksAndMessages(null)
        runTaskTime()
    }

    fun startTask(){
        isStop=false
        totalTime=0L
        handler?.removeCallbacksAndMessages(null)
        runTaskTime()
    }

    fun releaseTask(){
        isStop=true
        totalTime=0L
        handler?.removeCallbacksAndMessages(null)
        handler=null
    }
}
