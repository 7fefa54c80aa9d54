/*
 * Shows a centered dialog with a close icon and a download text, both of which dismiss it, while
 * only the download text then calls the registered OnDownloadListener. onCreate builds the view,
 * sizes the window and binds both lateinit views before wiring clicks.
 */
package com.zalvino.lib.common.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zalvino.lib.common.R

class DownloadHSDialog(context: Context) : Dialog(context,R.style.TipsDialog) {

    private lateinit var tvDownload :TextView
    private lateinit var ivClose :ImageView

    /**
     * Nullable, so a click without a registered listener only dismisses.
     */
    private var listener: OnDownloadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null root drops the layout's own root size, which is why the window size is set
        // explicitly below.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_download_hs, null))
        setCanceledOnTouchOutside(false)
        val wm= context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        // Width is the screen width minus two margins, e.g. 1080px minus 2×84px gives 912px.
        window?.setLayout((width-context.resources.getDimension(R.dimen.dp_28)*2).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        ivClose = findViewById(R.id.ivClose)
        tvDownload = findViewById(R.id.tvDownload)

        // Must follow the findViewById calls, since the handlers touch the lateinit views.
        setListener()
    }

    private fun setListener() {

        ivClose.setOnClickListener {
            dismiss()
        }

        tvDownload.setOnClickListener {
            dismiss()
            listener?.downloadYellowFir()

        }

    }

    fun setOnDownloadListener(listener: OnDownloadListener) {
        this.listener = listener
    }

    interface OnDownloadListener {
        fun downloadYellowFir()
    }

}
