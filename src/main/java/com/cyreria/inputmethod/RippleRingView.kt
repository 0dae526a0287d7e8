/*
 * Draws one anti-aliased stroked circle centred in the view, with a radius that follows the last
 * level given to setAmplitude; each call stores the level and asks for a redraw.
 */
package com.cyreria.inputmethod

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cyreria.AppResources

/**
 * A ring around the voice button that widens with the amplitude while recording.
 */
class RippleRingView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(AppResources.color.ripple_color)
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private var level = 0f

    /** amplitude runs from 0 (ring hugs the button) to 1 (ring at the view's edge). */
    fun setAmplitude(amplitude: Float) {
        level = amplitude
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: a 200 px square view at density 2 has a stroke of 8 px and outer = 92, so the
        // radius runs from 64.4 at level 0 to 92 at level 1.
        val outer = minOf(width, height) / 2f - paint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, outer * (0.7f + 0.3f * level), paint)
    }
}
