/*
 * Carries a target, three captured values, a changed mask and a kind. On invoke it routes them to
 * one of five composable calls after casting each to that call's parameter type. The forwarded
 * mask is computed once, before the branch, from the changed field alone, and the invoke flags are
 * never read. Two slots accept null: the prefetch state in kind 1 and the first value in the popup
 * branch.
 */
package app.compose.lambda

import androidx.compose.foundation.lazy.layout.B_2
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.text.selection.HandlePositionProvider
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.I0_2
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.r_2
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.l_2
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.PopupProperties

import kotlin.jvm.internal.Lambda

/**
 * Restart lambda for a composable call taking four captured values; [kind] selects the call.
 */
class ComposableSlotLambda(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : Lambda<Unit>(2), Function2<i, Int, Unit> {
    override fun invoke(composer: i, flags: Int) {
        // The or is applied on different sides of f_2.I. For changed = 8, kind 0 forwards I(8) or
        // 1, and kinds 1 and up forward I(9).
        val combined = if (kind == 0) {
            androidx.compose.runtime.f_2.I(changed) or 1
        } else {
            androidx.compose.runtime.f_2.I(changed or 1)
        }
        when (kind) {
            0 -> {
                val helper = target as ComposableLambdaImpl
                // The three values pass through uncast and in stored order, so
                // ComposableLambdaImpl.d receives whatever types the creator supplied.
                val initialFirst = first
                val initialSecond = second
                val initialThird = third
                helper.d(initialFirst, initialSecond, initialThird, composer, combined)
            }
            1 -> {
                val helper = target as kotlin.reflect.e_2
                val state = first as l_2
                // A null prefetch state is allowed through, but a non-null value of another type
                // still throws.
                val prefetch = second as LazyLayoutPrefetchState?
                @Suppress("UNCHECKED_CAST")
                val pageContent = third as Function2<Any?, Any?, MeasureResult>
                B_2.a(helper, state, prefetch, pageContent, composer, combined)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val helper = target as Function0<Unit>
                val state = first as l_2
                val properties = second as DialogProperties
                val content = third as ComposableLambdaImpl
                // Target is a no-argument function, and the three captured values follow it in
                // stored order.
                r_2.b(helper, state, properties, content, composer, combined)
            }
            3 -> {
                val helper = target as ColorScheme
                val state = first as Shapes
                val content = second as Typography
                @Suppress("UNCHECKED_CAST")
                val shapes = third as Function2<i, Int, Unit>
                I0_2.a(helper, state, content, shapes, composer, combined)
            }
            else -> {
                // Handles kind 4 and any unmatched kind. First may be null, unlike second and
                // third, whose non-null casts throw on null.
                val helper = target as HandlePositionProvider
                @Suppress("UNCHECKED_CAST")
                val properties = first as Function0<Unit>?
                val state = second as PopupProperties
                val content = third as ComposableLambdaImpl
                androidx.compose.ui.window.n_2.a(helper, properties, state, content, composer, combined)
            }
        }
    }
}
