/*
 * Keeps a fixed number of levels as a sliding window: updateAmplitude drops the oldest, appends
 * the newest and redraws. onDraw turns each level into a rounded bar, centred in its slot.
 */
package com.cyreria.inputmethod

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cyreria.R

/**
 * Bars of the latest amplitudes, newest on the right; barColor and barCount come from the layout.
 * Read through R: aapt (API 29) puts attr first, so the attr ids AppResources holds cannot be pinned.
 */
class WaveformView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val levels: FloatArray

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WaveformView)
        paint.color = a.getColor(R.styleable.WaveformView_barColor, Color.WHITE)
        // Without a barCount attribute the view keeps five levels, all starting at 0.
        levels = FloatArray(a.getInt(R.styleable.WaveformView_barCount, 5))
        a.recycle()
    }

    /** Shifts the bars left and shows amplitude (0..1) as the newest. */
    fun updateAmplitude(amplitude: Float) {
        // Shifting left by one drops levels[0]. With five bars, a level stays on screen for the
        // next four updates.
        System.arraycopy(levels, 1, levels, 0, levels.size - 1)
        levels[levels.size - 1] = amplitude
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: width 100 with 5 levels gives 20 px slots and 12 px bars inset by 4 px. Heights
        // run from 15% of the view at level 0, so silent bars stay visible, up to full height at
        // level 1, centred vertically.
        val slot = width.toFloat() / levels.size
        val barWidth = slot * 0.6f
        for (i in levels.indices) {
            val barHeight = height * (0.15f + 0.85f * levels[i])
            val left = i * slot + (slot - barWidth) / 2
            val top = (height - barHeight) / 2
            canvas.drawRoundRect(left, top, left + barWidth, top + barHeight, barWidth / 2, barWidth / 2, paint)
        }
    }
}
