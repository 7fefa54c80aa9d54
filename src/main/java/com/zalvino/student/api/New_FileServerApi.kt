/*
 * Downloads files from a file server through a Retrofit client and turns them into local data: a
 * zipped topic or video library, an HTML page, or a PDF. The class is a lazily built singleton,
 * and its companion holds every entry point. Each download enqueues a call and checks the body. It
 * then copies the stream on ThreadManager's executor before saving the data or posting an EventBus
 * event. Library downloads share one failCount across all calls and retry until it reaches 3,
 * while HTML and PDF downloads report a failure once. Library archives are unpacked into
 * DownloadFileUil.download and read from its json.txt.
 */
package com.zalvino.student.api

import android.os.Environment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.ext.http.retrofit.api.ApiModel
import com.xw.ext.http.retrofit.api.ApiResponseFunc
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc
import com.xw.ext.http.retrofit.api.error.ExceptionMgr
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.FileUtil
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.impl.OnResult
import com.zalvino.student.app.App
import com.zalvino.student.db.DaoManager
import com.zalvino.student.new_ui.bean.CourseVideo
import com.zalvino.student.new_ui.util.DownloadFileUil
import com.zalvino.student.prefs.AppPrefs
import com.zalvino.student.topic.entity.Topic
import com.zalvino.student.utils.ThreadManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Interceptor
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.functions.Func1

/**
 * The constructor is private, so the only instance comes from the companion's instance getter.
 */
class New_FileServerApi private constructor() : ApiModel<New_FileAPIService>(false, "https://files.example/", New_FileAPIService::class.java) {
    /**
     * Supplies the request interceptor to ApiModel, returning a new BaseFileInterceptor on each
     * call.
     */
    override fun createRequestInterceptor(): Interceptor {
        return BaseFileInterceptor()
    }

    companion object {

        /**
         * Counts failures across every downTopic call, not per download; only setFailCount lowers
         * it.
         */
        private var failCount = 0
        /**
         * 获取单例
         */
        @Volatile
        var instance: New_FileServerApi? = null
            get() {
                if (field == null) {
                    synchronized(New_FileServerApi::class.java) {
                        if (field == null) {
                            field = New_FileServerApi()
                        }
                    }
                }
                return field
            }
            private set

        /**
         * Goes through instance, so the first call builds the singleton; the !! cannot fail
         * because the getter never returns null.
         */
        fun apiService(): New_FileAPIService? {
            return instance!!.api()
        }

        fun <T> execute(observable: Observable<*>?,
                        subscriber: Subscriber<T>,
                        responseFunc: Func1<*, *>?,
                        errorFunc: Func1<*, *>?): Subscription {
            return instance!!.toSubscribe(observable, subscriber, responseFunc, errorFunc)
        }

        /**
         * Adapts an OnResult to an Rx Subscriber. Each onNext goes to onSuccess, and errors are
         * converted by ExceptionMgr.handleException before reaching onError. ApiResponseFunc and
         * ApiOnErrorFunc are passed to toSubscribe as the response and error functions.
         */
        fun <T> execute(observable: Observable<*>?,
                        onResult: OnResult<T>): Subscription {
            return execute(observable, object : Subscriber<T>() {
                override fun onNext(t: T) {
                    onResult.onSuccess(t)
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    onResult.onError(ExceptionMgr.handleException(e))
                }
            }, ApiResponseFunc<T>(), ApiOnErrorFunc<T>())
        }

        fun getFailCount(): Int {
            return failCount
        }

        fun setFailCount(failCount: Int) {
            Companion.failCount = failCount
        }


        /**
         * Fetches a library archive from address. Type 1 replaces the stored topics, and any other
         * type loads the archive as video data; version is saved or forwarded once parsing
         * succeeds.
         */
        @JvmStatic
        fun downTopic(address:String?, version:Int, type: Int){
            apiService()!!.downloadCourseLibrary(address!!).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A response without a body goes through the same retry path as a network
                    // failure, with the HTTP code in the exception message.
                    if (response.body() == null) {
                        onFailure(call, IOException("HTTP " + response.code()))
                        return
                    }
                    // Writing and unpacking the file run on ThreadManager's executor instead of
                    // the Retrofit callback thread.
                    ThreadManager.getInstance().execute {
                        // getDownloadFile deletes any earlier topic.zip, so each download starts
                        // from an empty file.
                        var file = getDownloadFile("topic.zip")
                        val buff = ByteArray(1024 * 8)
                        var inputStream: InputStream? = response.body()?.byteStream()
                        var bis: BufferedInputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                             fos = FileOutputStream(file)
                             bis = BufferedInputStream(inputStream, 1024 * 8)
                            var read: Int
                            // Copies in 8 KB chunks until read returns -1 at end of stream. Only
                            // the bytes actually read are written, since the last chunk is usually
                            // shorter than the buffer.
                            while (true) {
                                read = bis!!.read(buff, 0, buff.size)
                                if (read == -1) {
                                    break
                                }
                                fos!!.write(buff, 0, read)
                            }
                            // The archive is parsed only after the loop ends and the whole file is
                            // on disk.
                            if(type==1)saveTopicToDb(file,version)
                            else saveVideo(file,version)

                        } finally {
                            if (inputStream != null) {
                                inputStream.close()
                            }
                            fos?.close()
                            bis?.close()
                        }
                    }
                }
                // failCount is raised before the check. Starting from zero, the first failure
                // gives 1 and retries, the second gives 2 and retries, and the third gives 3 and
                // stops, so there are two retries. Each retry reuses address, version and type.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    failCount++
                    if(getFailCount()<3){
                        downTopic(address,version,type)
                    }else{
                        // Type 2 shows a toast and posts event 39 with false; every other type
                        // posts only event 33.
                        if(type==2)
                        { //下载视频题库
                            ToastUtil.showToast(App.getInstance(),"下载视频题库失败,请稍后重试")
                            EventBus.getDefault().post(EventAction(39,false))
                        }else{
                            EventBus.getDefault().post(EventAction<Any>(33))
                        }

                    }

                }
            })
        }

        /**
         * Unzips the archive, parses the Videos array from json.txt into CourseVideo objects and
         * hands them with version to New_ServerApi.loadVideoStudyData. Malformed JSON throws
         * JSONException. If the Videos array is absent, nothing happens and no toast is shown.
         */
        @Throws(JSONException::class)
        fun saveVideo(file:File,version: Int){
            val downFile = DownloadFileUil.download
            FileUtil.upZipFile(file,downFile)
            val jsonStr = FileUtil.readString(File(downFile,"json.txt")) //读取json
            val jsonObject = JSONObject(jsonStr)
            val videos = jsonObject.optJSONArray("Videos")
            videos?.run {
                val courseVideoList: ArrayList<CourseVideo> = Gson().fromJson(//解析成bean对象
                        videos.toString(),
                        object : TypeToken<ArrayList<CourseVideo>>() {}.type)

                // An empty list counts as a failed download; return@run leaves only the run block,
                // so loadVideoStudyData is skipped.
                if(courseVideoList.size==0){
                    ToastUtil.showToast(App.getInstance(),"下载视频题库失败,请稍后重试")
                    return@run
                }
                New_ServerApi.loadVideoStudyData(courseVideoList,version)
            }
        }

        /**
         * 解压并存入数据库
         */
        @Throws(JSONException::class)
        fun saveTopicToDb(file:File,version: Int ) {
            val downFile =  DownloadFileUil.download  //获取目录路径
            FileUtil.upZipFile(file, downFile)  //解压文件
            val jsonStr:String = FileUtil.readString(File(downFile,"json.txt")) //读取json
            val jsonObject = JSONObject(jsonStr)

            //topic 包含课程题库
            var topics = jsonObject.optJSONArray("Topics")
            // If there is no Topics array, nothing is stored and no event is posted. If the array
            // exists but is empty, the old topics stay, yet the version is still saved and events
            // 34 and 39 are posted.
            topics?.run {
                val topicList = Gson().fromJson<ArrayList<Topic>>(//解析成bean对象
                        topics.toString(),
                        object : TypeToken<ArrayList<Topic>>() {}.type)
                // The table is cleared only when new topics arrived, so an archive without topics
                // keeps the existing ones.
                if (topicList.size > 0) {
                    DaoManager.getInstance().deleteTopicAll()   //清空旧库
                    DaoManager.getInstance().insertAllList(topicList)  //刷入新库
                }
                AppPrefs.getInstance().topicVersion = version     //保存题库版本号
                EventBus.getDefault().post(EventAction<Any>(34))

                EventBus.getDefault().post(EventAction(39,false))
            }
        }



        /**
         * Returns fileName inside getDownload's folder, deleted and recreated empty. An
         * IOException from createNewFile is ignored, so the returned File may not exist;
         * FileOutputStream then creates it when opened.
         */
        fun getDownloadFile(fileName:String?) : File{
            var file = File(getDownload(),fileName)
            if(file.exists()) file.delete()
            try {
                if (!file.exists()) {
                    if (!file.parentFile!!.exists()) file.parentFile!!.mkdir()
                    file.createNewFile()
                }
            } catch (ex: IOException) { }
            return file
        }

        /**
         * Returns the folder xsj under the app's external Downloads files directory, created
         * together with any missing parents. The !! throws if getExternalFilesDir returns null,
         * which Android does when shared storage is unavailable.
         */
        fun getDownload():String{
            val path =  App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath+"/xsj"
            val file = File(path)
            if(!file.exists()){
                file.mkdirs()
            }
            return path;
        }


        /**
         * Posts event 46 with the response text, read whole into memory by string() on the
         * executor. On failure or a missing body it posts event 46 with an empty string, so one
         * event code carries both outcomes.
         */
        fun downWebHtml(address: String) {
            apiService()!!.downloadCourseLibrary(address).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.body() == null) {
                        onFailure(call, IOException("HTTP " + response.code()))
                        return
                    }
                    ThreadManager.getInstance().execute {
                        val res = response.body()!!.string()
                        EventBus.getDefault().post(EventAction(46,res))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    EventBus.getDefault().post(EventAction(46,""))
                }
            })
        }

        /**
         * Copies the body into contract.pdf the same way as downTopic. Success posts event 46 with
         * the file's absolute path, and failure posts event 46 with an empty string. There are no
         * retries, and failCount is left untouched.
         */
        fun downPDf(address: String) {
            apiService()!!.downloadCourseLibrary(address).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.body() == null) {
                        onFailure(call, IOException("HTTP " + response.code()))
                        return
                    }
                    ThreadManager.getInstance().execute {
                        var file = getDownloadFile("contract.pdf")
                        val buff = ByteArray(1024 * 8)
                        var inputStream: InputStream? = response.body()?.byteStream()
                        var bis: BufferedInputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                            fos = FileOutputStream(file)
                            bis = BufferedInputStream(inputStream, 1024 * 8)
                            var read: Int
                            while (true) {
                                read = bis!!.read(buff, 0, buff.size)
                                if (read == -1) {
                                    break
                                }
                                fos!!.write(buff, 0, read)
                            }

                            // Posted only after the copy loop ends, so the path points to a fully
                            // written file.
                            EventBus.getDefault().post(EventAction(46,file.absolutePath.toString()))

                        } finally {
                            if (inputStream != null) {
                                inputStream.close()
                            }
                            fos?.close()
                            bis?.close()
                        }
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    EventBus.getDefault().post(EventAction(46,""))
                }
            })
        }
    }
}
