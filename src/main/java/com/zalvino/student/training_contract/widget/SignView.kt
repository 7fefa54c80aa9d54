package com.zalvino.student.training_contract.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import com.zalvino.student.api.data.EventAction

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Signature pad of the contract signing screen (sign_view): the finger draws black strokes. The
 * first stroke on an empty pad posts EventAction 44, which enables the screen's buttons;
 * [resetCanvas] empties the pad and [save] writes the drawing as a PNG file.
 */
class SignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
    }
    private val path = Path()
    private var bitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null
    private var lastX = 0f
    private var lastY = 0f

    /** True once something was drawn since the pad was last emptied. */
    var hasSigned = false
        private set

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val newCanvas = Canvas(newBitmap)
        // Keep what was drawn before a resize.
        bitmap?.let { newCanvas.drawBitmap(it, 0f, 0f, null) }
        bitmap = newBitmap
        cacheCanvas = newCanvas
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                path.reset()
                path.moveTo(x, y)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                cacheCanvas?.drawPath(path, paint)
                path.reset()
                if (!hasSigned) {
                    hasSigned = true
                    EventBus.getDefault().post(EventAction<Any>(44))
                }
            }
            MotionEvent.ACTION_CANCEL -> path.reset()
        }
        invalidate()
        return true
    }

    /** Empties the pad. */
    fun resetCanvas() {
        bitmap?.eraseColor(Color.TRANSPARENT)
        path.reset()
        hasSigned = false
        invalidate()
    }

    /** Writes the drawing to [filePath] as a PNG. */
    fun save(filePath: String) {
        val drawing = bitmap ?: return
        try {
            FileOutputStream(File(filePath)).use { out ->
                drawing.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: IOException) {
            Log.e("SignView", "saving the signature failed: $filePath", e)
        }
    }
}
