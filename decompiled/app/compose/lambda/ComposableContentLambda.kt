/*
 * Bundles six captured values, an int and a kind, and on invoke dispatches to one of six
 * composable calls. Kinds 0 to 3 forward the six values with a changed mask derived from the int
 * field. Kinds 4 and 5 are set by the two secondary constructors. They first test the invoke flags
 * for the skip path, and otherwise call with a mask of 0. In kinds 4 and 5 the int field is
 * therefore ordinary input, not a change mask: kind 4 passes it as a leading argument, and kind 5
 * uses it for the top padding.
 */
package app.compose.lambda

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.g_2
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.k0_2
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardElevation
import androidx.compose.material3.E1_2
import androidx.compose.material3.MutableWindowInsets
import androidx.compose.material3.c2_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.OpaqueKey
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.m_2
import androidx.compose.ui.graphics.M_2
import androidx.compose.ui.l_2
import androidx.compose.ui.layout.g0_2

import java.util.ArrayList

import kotlin.jvm.internal.Lambda

/**
 * Restart or content lambda for a composable call taking six captured values; [kind] selects the call.
 */
class ComposableContentLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val value: Int,
    @JvmField val kind: Int,
) : Lambda<Unit>(2), Function2<i, Int, Unit> {
    /**
     * Fixes kind to 4. Value is the first parameter here, but it is stored after the six captured
     * values.
     */
    constructor(
        value: Int,
        first: Function2<i, Int, Unit>,
        second: ComposableLambdaImpl,
        third: Function2<i, Int, Unit>,
        fourth: Function2<i, Int, Unit>,
        fifth: MutableWindowInsets,
        sixth: Function2<i, Int, Unit>,
    ) : this(first, second, third, fourth, fifth, sixth, value, 4)

    /**
     * Fixes kind to 5. Value is the fourth parameter, and fifth is a nullable Int that feeds the
     * bottom padding.
     */
    constructor(
        first: k0_2,
        second: g0_2,
        third: ArrayList<Any?>,
        value: Int,
        fourth: ArrayList<Any?>,
        fifth: Int?,
        sixth: ComposableLambdaImpl,
    ) : this(first, second, third, fourth, fifth, sixth, value, 5)

    /**
     * Generic function types in these casts are not verified at runtime. A mismatch surfaces only
     * when the callee invokes the function.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: i, flags: Int) {
        when (kind) {
            0 -> {
                // Only kind 0 sets bit 0 after f_2.I. Kinds 1 to 3 set it on value first, so value
                // = 2 gives I(2) or 1 here and I(3) there.
                val combined = androidx.compose.runtime.f_2.I(value) or 1
                ((first as ComposableLambdaImpl)).h(second, third, fourth, fifth, sixth, composer, combined)
            }
            1 -> {
                val combined = androidx.compose.runtime.f_2.I(value or 1)
                g_2.a(first as Transition<Any?>, second as l_2, third as Function1<Any?, ContentTransform>, fourth as androidx.compose.ui.e_2, fifth as Function1<Any?, Any?>, sixth as ComposableLambdaImpl, composer, combined)
            }
            2 -> {
                val combined = androidx.compose.runtime.f_2.I(value or 1)
                g_2.d(first as Transition<Any?>, second as Function1<Any?, Boolean>, third as l_2, fourth as EnterTransition, fifth as ExitTransition, sixth as ComposableLambdaImpl, composer, combined)
            }
            3 -> {
                val combined = androidx.compose.runtime.f_2.I(value or 1)
                c2_2.b(first as l_2, second as M_2, third as CardColors, fourth as CardElevation, fifth as BorderStroke?, sixth as ComposableLambdaImpl, composer, combined)
            }
            // The test keeps the low two bits of flags. Flags 2 or 6 reach the skip call when H()
            // also returns true, while 0, 1 or 3 always compose.
            4 -> {
                // Nothing relevant changed and the composer may skip this group.
                if (flags and 3 == 2 && (composer as ComposerImpl).H()) {
                    (composer as ComposerImpl).V()
                } else {
                    val opaqueKey: OpaqueKey = m_2.a_3
                    // The int field goes in as the leading argument, and the final changed
                    // argument is the constant 0 rather than a derived mask.
                    E1_2.d(
                        this.value,
                        first as Function2<i, Int, Unit>,
                        second as ComposableLambdaImpl,
                        third as Function2<i, Int, Unit>,
                        fourth as Function2<i, Int, Unit>,
                        fifth as MutableWindowInsets,
                        sixth as Function2<i, Int, Unit>,
                        composer,
                        0,
                    )
                }
            }
            else -> {
                // Nothing relevant changed and the composer may skip this group.
                if (flags and 3 == 2 && (composer as ComposerImpl).H()) {
                    (composer as ComposerImpl).V()
                } else {
                    val opaqueKey: OpaqueKey = m_2.a_3
                    // The padding built from first and second supplies the defaults, through c()
                    // for the top and a() for the bottom.
                    val paddingValues = b_2.i(first as k0_2, second as g0_2)
                    // An empty third list keeps the default top. Any element switches the top to
                    // second.K0(value), so the int field feeds only this edge.
                    val topPadding = if ((third as List<*>).isEmpty()) {
                        paddingValues.c()
                    } else {
                        (second as g0_2).K0(this.value)
                    }
                    // The bottom override needs both a non-empty fourth list and a non-null fifth.
                    // If either is missing, the default is used, which also keeps the Int cast
                    // from ever seeing null.
                    val bottomPadding = if ((fourth as List<*>).isEmpty() || fifth == null) {
                        paddingValues.a()
                    } else {
                        (second as g0_2).K0(fifth as Int)
                    }
                    // The two side values come from b_2.k and b_2.j, each given second's layout
                    // direction. They are placed around topPadding and bottomPadding in that
                    // order. The resolved result then goes to sixth with a changed value of 0.
                    val resolved = b_2.c(
                        b_2.k(paddingValues, (second as g0_2).getLayoutDirection()),
                        topPadding,
                        b_2.j(paddingValues, (second as g0_2).getLayoutDirection()),
                        bottomPadding,
                    )
                    (sixth as Function3<Any?, i, Int, Unit>).invoke(resolved, composer, 0)
                }
            }
        }
    }
}
