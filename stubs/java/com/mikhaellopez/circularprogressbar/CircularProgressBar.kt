/*
 * Stand-in for the circularprogressbar library (com.mikhaellopez), whose served versions lack the listener the app
 * sets: a ring whose arc shows progress out of 100, animated by setProgressWithAnimation.
 */
package com.mikhaellopez.circularprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface ProgressChangeListener {
        fun onProgressChanged(progress: Float)
    }

    /**
     * The width and the gray and blue colors are fixed here; the library reads widths, colors and
     * the progress maximum from XML attributes, which this stub ignores.
     */
    private val strokeWidth = 8 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(backgroundPaint).apply { color = Color.rgb(0x1E, 0x88, 0xE5) }
    private val ring = RectF()
    private var listener: ProgressChangeListener? = null
    private var animator: ValueAnimator? = null

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            listener?.onProgressChanged(field)
            invalidate()
        }

    fun setProgressWithAnimation(progress: Float, duration: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(this.progress, progress).apply {
            this.duration = duration.toLong()
            addUpdateListener { this@CircularProgressBar.progress = it.animatedValue as Float }
            start()
        }
    }

    fun setOnProgressChangedListener(listener: ProgressChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokeWidth / 2
        ring.set(inset, inset, width - inset, height - inset)
        canvas.drawOval(ring, backgroundPaint)
        canvas.drawArc(ring, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
