package com.zalvino.student.new_ui.util

import android.os.Environment
import com.zalvino.student.app.App
import java.io.File

/**
 * Where downloaded course packages (topic bank, video list) are unpacked: a folder beside the
 * downloaded zip, under the app's external download files (internal files when there is no
 * external storage). Read through [download], which creates the folder when missing.
 */
object DownloadFileUil {

    val download: String
        get() {
            val app = App.getInstance()
            val base = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: app.filesDir
            val dir = File(base, "xsj/unzip")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }
}
