/*
 * Stores a target, four captured values, a changed mask and a kind, and on invoke hands them with
 * the composer to one of three composable calls. Kind 0 forwards the four values uncast to a
 * ComposableLambdaImpl. The other kinds cast them for calls on g_2, and the secondary constructor
 * produces kind 1. The invoke flags are never read.
 */
package app.compose.lambda

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.u_2
import androidx.compose.animation.g_2
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.l_2

import kotlin.jvm.internal.Lambda

/**
 * Restart lambda for a transition-based composable call; [kind] selects the call.
 */
class TransitionContentLambda(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : Lambda<Unit>(2), Function2<i, Int, Unit> {
    /**
     * The nullable Boolean comes first in this signature but is stored in first, the l_2 goes to
     * target, and kind is fixed to 1.
     */
    constructor(first: Boolean?, target: l_2, second: u_2, third: String, fourth: ComposableLambdaImpl, changed: Int) : this(
        target,
        first,
        second,
        third,
        fourth,
        changed,
        1,
    )

    override fun invoke(composer: i, flags: Int) {
        // For changed = 0, kind 0 forwards I(0) or 1 while the other kinds forward I(1), because
        // the or is applied on opposite sides of f_2.I.
        val combined = if (kind == 0) {
            androidx.compose.runtime.f_2.I(changed) or 1
        } else {
            androidx.compose.runtime.f_2.I(changed or 1)
        }
        when (kind) {
            0 -> {
                val helper = target as ComposableLambdaImpl
                val state = first
                val properties = second
                val content = third
                helper.g(state, properties, content, fourth, composer, combined)
            }
            1 -> {
                // Kind 1 passes first ahead of target, reversing the stored order, so g_2.f
                // receives the Boolean as its leading argument.
                val helper = first as Boolean?
                val state = target as l_2
                val properties = second as u_2
                val content = third as String
                val handlers = fourth as ComposableLambdaImpl
                g_2.f(helper, state, properties, content, handlers, composer, combined)
            }
            else -> {
                // Covers kind 2 and any unmatched kind. Third must be a one-argument function, and
                // its generic types are not checked until g_2.e calls it.
                @Suppress("UNCHECKED_CAST")
                val helper = target as Transition<Any?>
                val state = first as l_2
                val properties = second as u_2
                @Suppress("UNCHECKED_CAST")
                val content = third as Function1<Any?, Any?>
                val handlers = fourth as ComposableLambdaImpl
                g_2.e(helper, state, properties, content, handlers, composer, combined)
            }
        }
    }
}
