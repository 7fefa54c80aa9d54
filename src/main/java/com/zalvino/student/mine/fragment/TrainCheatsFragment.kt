/*
 * Shows a single image, whose URL comes from the fragment's arguments, in a zoomable PhotoView.
 * getInstance stores the URL under the "url" key, onCreateView inflates the layout, and onResume
 * loads the image with a default drawable, so the load repeats each time the fragment resumes.
 */
package com.zalvino.student.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvino.student.R
import com.zalvino.student.common.base.view.BaseFragment
import com.zalvino.student.mine.widget.photo.view.PhotoView
import com.zalvino.student.utils.GlideHelper

class TrainCheatsFragment : BaseFragment() {

    companion object {
        /**
         * Always returns a fragment, even though the type is nullable; the URL is read back in
         * onResume under the same "url" key.
         */
        fun getInstance(url: String): TrainCheatsFragment? {
            val frag = TrainCheatsFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_train_cheats, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Needs arguments set through getInstance and a created view, because both are forced with
        // !!.
        GlideHelper.loadIntoView(activity,arguments!!.getString("url"),view!!.findViewById<PhotoView>(R.id.iv_banner), R.drawable.img_default_image)

    }
}
