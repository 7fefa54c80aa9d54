/*
 * Uploads the results of a set of answered topics in batches of 30 ids. Wrong-answer chunks are
 * sent first. Once every one of those calls has returned, done chunks go out, each with its
 * wrong-answer chunk paired by index. Event 1001 is posted after every done chunk succeeds. The
 * shared count field tracks finished callbacks and is reset to zero at the start of each phase.
 */
package com.zalvino.student.utils

import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.student.DoneTopicRecordReq
import com.zalvino.student.api.New_ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.training.SubmitTrainRecord
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.prefs.UserInfoPrefs
import org.greenrobot.eventbus.EventBus

object TopicUtils {
    var count = 0
    @JvmStatic
    fun saveDoneAndErrorTopicRecord(list: List<SubmitTrainRecord.TopicInfo>) {
        val trainType = UserInfoPrefs.getInstance().currUserTrainTypeText

        val data: Array<ArrayList<ArrayList<String>>> =
            getDoneAndErrorTopicRecordDataBy30(list)
        // The splitter always creates a first error chunk, so an empty first chunk means no topic
        // was answered wrongly.
        if (data[1][0].size > 0) {
            count = 0
            for (item:ArrayList<String> in data[1]) {
                New_ServerApi.saveErrorTopicRecord(DoneTopicRecordReq(trainType, item, Subject = UserInfoPrefs.getInstance().lastSelectedSubject), object : OnResult<String?> {
                    override fun onSuccess(result: String?) {
                        count++
                        // All error chunks saved, now save the done records
                        if (count == data[1].size) {
                            saveDoneTopicRecordBatch(data, trainType)
                        }
                    }

                    // A failed chunk counts as answered too, so the done records are still saved
                    override fun onError(error: ApiException) = onSuccess(null)

                })
            }
        } else {
            saveDoneTopicRecordBatch(data, trainType)
        }
    }

    private fun saveDoneTopicRecordBatch(data: Array<ArrayList<ArrayList<String>>>, trainType: String) {
        count = 0
        for (i in data[0].indices) {
            // Done chunk i is paired with error chunk i by position, not by matching ids. For
            // example, 70 topics with 5 wrong give done chunks of 30, 30 and 10 and a single error
            // chunk of 5. That error chunk goes with done chunk 0, and chunks 1 and 2 get empty
            // lists.
            var errId: ArrayList<String> = if (data[1].size > i) {
                data[1][i]
            } else {
                arrayListOf()
            }
            New_ServerApi.saveDoneTopicRecordBatch(DoneTopicRecordReq(trainType, data[0][i], errId, Subject = UserInfoPrefs.getInstance().lastSelectedSubject), object : OnResult<String?> {
                override fun onSuccess(result: String?) {
                    count++
                    if (count == data[0].size) {
                        EventBus.getDefault().post(EventAction<Any>(1001))
                    }
                }

                // A failed chunk is never counted, so event 1001 is posted only when all done
                // chunks succeed.
                override fun onError(error: ApiException) {

                }
            })
        }
    }


    // Splits topic ids into chunks of 30: index 0 holds all done ids, index 1 the wrong ones
    private fun getDoneAndErrorTopicRecordDataBy30(list: List<SubmitTrainRecord.TopicInfo>): Array<ArrayList<ArrayList<String>>> {
        val doneListData: ArrayList<ArrayList<String>> = arrayListOf()
        val errorListData: ArrayList<ArrayList<String>> = arrayListOf()
        var done: ArrayList<String> = arrayListOf()
        var error: ArrayList<String> = arrayListOf()
        doneListData.add(done)
        errorListData.add(error)
        for (info in list) {
            // A full chunk is replaced only when another id arrives, so chunks never exceed 30 and
            // exactly 30 topics yield one chunk.
            if (done.size == 30) {
                done = arrayListOf()
                doneListData.add(done)
            }
            if (error.size == 30) {
                error = arrayListOf()
                errorListData.add(error)
            }
            done.add(
                info.topic_id.toString()
            )
            if (!info.isRight) {
                error.add(
                    info.topic_id.toString()
                )
            }
        }
        return arrayOf(doneListData, errorListData)
    }
}
