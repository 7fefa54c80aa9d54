/*
 * Uploads locally stored job-training records and their video durations to the server, one entry
 * at a time, taking each from the end of its stored list. ALl resets the retry counters and starts
 * both chains. uploadAllData drives uploadRecord, which takes each record through its start photo,
 * process photos, end photo and finally the class-hour submission. It saves progress to the
 * database after each step, so a later attempt resumes where the last one stopped. uploadOss turns
 * a local file into a remote URL for each photo step. The failure counters, processPhotoUploadNum
 * and training_eventUrl sit in the companion object, so every chain in the process shares them.
 */
package com.zalvino.student.jobtrain.util

import android.text.TextUtils
import com.google.gson.Gson
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber
import com.zalvino.lib.common.utils.LogUtil
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.api.data.timing.UploadImageId
import com.zalvino.student.app.App
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.AppPrefs
import com.zalvino.student.timing.db.ClassHour
import com.zalvino.student.utils.OSSUtil
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

class JobTrainHelper {

    companion object {

        /**
         * Both counters are zeroed first, so each call gets a fresh allowance of three attempts
         * per chain. The two chains then run side by side without waiting for each other.
         */
        fun ALl() {
            failCount = 0
            duration_failCount = 0
            uploadAllData()
            uploadAllDurationData()
        }

        var failCount: Int = 0
        /** 上传所有的数据 */
        fun uploadAllData() {
            // The list is fetched anew on every call, including each recursive one, so the chain
            // always works on whichever entry is now last in the database. A record is deleted
            // only after the server accepts it, so a failed record stays stored for the next run.
            val allJobTrainData = DaoManager.getInstance().allJobTrainData()
            if (allJobTrainData == null || allJobTrainData.size == 0) {
                return
            }
            try {
                val jobTrainData = allJobTrainData[allJobTrainData.size - 1]
                uploadRecord(jobTrainData, object : ApiExceptionSubscriber<ResponseEmptyValue>() {
                    public override fun onNext(t: ResponseEmptyValue?) {
                        failCount = 0
                        DaoManager.getInstance().deleteJobTrainData(allJobTrainData[allJobTrainData.size - 1])
                        if (allJobTrainData.size > 0) {
                            allJobTrainData.removeAt(allJobTrainData.size - 1)
                        }
                        if (allJobTrainData.size > 0) {
                            uploadAllData()
                        } else {
                            // Event 26 is posted when the list empties and also after the third
                            // consecutive failure, so listeners hear that the chain stopped either
                            // way.
                            EventBus.getDefault().post(EventAction<Any>(26))
                        }
                    }

                    override fun onError(ex: ApiException?) {
                        // Counts 1 and 2 retry the same record and count 3 ends the chain. A
                        // success in between resets the count to 0.
                        failCount++
                        if (failCount < 3) {
                            uploadAllData()
                        } else {
                            EventBus.getDefault().post(EventAction<Any>(26))
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Consecutive failures of the duration chain, counted apart from failCount so the two
         * chains don't use up each other's retries.
         */
        var duration_failCount: Int = 0
        /** 上传视频时长进度 */
        fun uploadAllDurationData() {
            val allJobTrainData = DaoManager.getInstance().allJobTrainVideoData()
            if (allJobTrainData == null || allJobTrainData.size == 0) {
                return
            }
            try {
                val jobTrainData = allJobTrainData[allJobTrainData.size - 1]
                // An entry already flagged as uploaded gets no request, and since nothing else
                // recurses here, the chain ends at that entry.
                if (jobTrainData.is_upload_duration != 1L) {
                    ServerApi.uploadJobTrainVideoDuration(jobTrainData, object : ApiExceptionSubscriber<String>() {
                        public override fun onNext(s: String?) {
                            jobTrainData.is_upload_duration=1
                            DaoManager.getInstance().saveJobTrainData(jobTrainData)
                            duration_failCount = 0
                            DaoManager.getInstance().deleteJobTrainData(jobTrainData)
                            if (allJobTrainData.size > 0) {
                                allJobTrainData.removeAt(allJobTrainData.size - 1)
                            }
                            if (allJobTrainData.size > 0) {
                                uploadAllDurationData()
                            }
                        }

                        override fun onError(ex: ApiException?) {
                            // Unlike uploadAllData, this chain posts no event when it stops,
                            // whether after the third failure or after the last entry.
                            duration_failCount++
                            if (duration_failCount < 3) {
                                uploadAllDurationData()
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /** 上传每一条转解记录 */

        fun uploadRecord(jobTrainData: JobTrainDB, sub: ApiExceptionSubscriber<ResponseEmptyValue>) {
            // Each call finishes at most one step and, on success, calls itself again, so the
            // record's own fields hold the state. An empty start_url means the start photo, fewer
            // training_url entries than photos means process photos, an empty end_url means the
            // end photo, and otherwise the hour is submitted. Every failure goes straight to
            // sub.onError, which leaves retries to the caller.
            if (TextUtils.isEmpty(jobTrainData.start_url)) {
                uploadOss(jobTrainData.start_localPath, object : ApiExceptionSubscriber<String>() {
                    public override fun onNext(s: String?) {
                        jobTrainData.start_url = s
                        DaoManager.getInstance().saveJobTrainData(jobTrainData)
                        // The event id is the local time just after the upload finished, saved
                        // apart from the URL. The end photo follows the same scheme.
                        jobTrainData.start_eventid = System.currentTimeMillis()
                        DaoManager.getInstance().saveJobTrainData(jobTrainData)
                        uploadRecord(jobTrainData, sub)
                    }

                    override fun onError(ex: ApiException?) {
                        sub.onError(ex as Throwable?)
                    }
                })
            } else {
                // Process photos come from preferences keyed by the record id, not from the record
                // itself. The JSON string is built only for the log line.
                val classHourStudy = AppPrefs.getInstance().getClassHourStudy(jobTrainData._id)
                val gson= Gson()
                val s = gson.toJson(classHourStudy)
                LogUtil.e("上传的过程照片数据=$s")

                // This branch runs until every process photo has a URL. A photo whose time is in
                // training_eventid was sent by an earlier attempt, so a retry sends only the rest.
                if (classHourStudy != null && classHourStudy.size > 0 && jobTrainData.training_url.size < classHourStudy.size) {
                    // The counter starts at the number already uploaded. Example: with 5 photos
                    // and 2 done, it starts at 2 and the filter leaves 3 uploads. The third
                    // success brings it to 5 and recurses, and training_url now has 5 entries, so
                    // the next call moves on to the end photo.
                    processPhotoUploadNum = jobTrainData.training_url.size
                    // All photos upload at once; the counter reaches classHourStudy.size only if
                    // every upload succeeds, and only then does the record move on. The batch
                    // reports its first failure alone, so one caller retry follows.
                    val batchFailed = AtomicBoolean()
                    classHourStudy.filter { !jobTrainData.training_eventid.contains(it.photoTime) }.forEach {
                        uploadOss(it.photo,object : ApiExceptionSubscriber<String>() {
                            public override fun onNext(s: String?) {
                                LogUtil.e("上传成功地址=$s")
                                // The URL, the counter and the photo time are updated together so
                                // that training_url and training_eventid grow in step. The filter
                                // and the size checks rely on both lists growing together.
                                jobTrainData.training_url.add(s)
                                processPhotoUploadNum++
                                training_eventUrl.add(s.toString())
                                jobTrainData.training_eventid.add(it.photoTime)
                                DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                if (processPhotoUploadNum == classHourStudy.size) {
                                    uploadRecord(jobTrainData, sub)
                                }
                            }

                            override fun onError(ex: ApiException?) {
                                if (!batchFailed.getAndSet(true)) sub.onError(ex as Throwable?)
                            }
                        })
                    }
                } else {
                    if (TextUtils.isEmpty(jobTrainData.end_url)) {
                        uploadOss(jobTrainData.end_localPath, object : ApiExceptionSubscriber<String>() {
                            public override fun onNext(s: String?) {
                                jobTrainData.end_url = s
                                DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                jobTrainData.end_eventid = System.currentTimeMillis()
                                DaoManager.getInstance().saveJobTrainData(jobTrainData)
                                uploadRecord(jobTrainData, sub)
                            }

                            override fun onError(ex: ApiException?) {
                                sub.onError(ex as Throwable?)
                            }
                        })
                    } else {
                        val hour = ClassHour()
                        hour.subject = jobTrainData.subject.toInt()
                        hour.studyBeginTime = jobTrainData.start_time
                        hour.studyEndTime = jobTrainData.end_time
                        // The duration becomes whole minutes: 150 gives 2, and anything under 60
                        // gives 0.
                        hour.heartBeatTime = (if (jobTrainData.duration < 60) 0 else jobTrainData.duration / 60).toLong()
                        hour.studyBeginPhotoId = jobTrainData.start_eventid
                        hour.studyEndPhotoId = jobTrainData.end_eventid
                        hour.studyEndPhotoUrl = jobTrainData.end_url
                        hour.studyBeginPhotoUrl = jobTrainData.start_url
                        val training_eventid = jobTrainData.training_eventid
                        // sub goes straight to the server call, so its result reaches
                        // uploadAllData's subscriber. training_eventUrl is cleared as soon as the
                        // call is made, before that result arrives.
                        New_ServerApi.uploadJobTrainHour(hour,sub,training_eventid,jobTrainData.training_url)
                        training_eventUrl.clear()
                    }
                }
            }
        }

        /**
         * Counts the current record's successful process-photo uploads. It lives in the companion,
         * so every batch writes this same counter.
         */
        internal var processPhotoUploadNum = 0
        /** 上传文件 */
        fun uploadOss(filePath: String, sub: ApiExceptionSubscriber<String>) {
            // Only the uploaded file's URL and any error reach sub. Completion is dropped here, so
            // sub never receives onCompleted from this path.
            OSSUtil.uploadFileToOSS(App.getInstance().applicationContext, filePath, object : ErrorSubscriber<String>() {
                override fun onError(ex: ApiException) {
                    sub.onError(ex as Throwable)
                }

                override fun onCompleted() {
                }

                override fun onNext(s: String?) {
                    sub.onNext(s)
                }
            })

        }

        /**
         * Collects process-photo URLs as they upload and is emptied after each hour submission.
         * Nothing in this helper reads it.
         */
        var training_eventUrl= arrayListOf<String>()        //上传的过程照片Url列表
        /** 上传事件ID */
        fun uploadEventId(url: String?, photoTime: Long, sub: ApiExceptionSubscriber<UploadImageId>) {

        }

    }


}
