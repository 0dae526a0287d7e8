/*
 * Keeps a target, one argument, a changed int and a kind. On invoke it casts the pair to the types
 * of one of eight composable calls and passes them on with the composer. Kind 3, set by the
 * secondary constructor, is the only branch that reads the invoke flags, using them to decide
 * whether to skip. There the changed field is plain input to v_2.e rather than a mask. Every other
 * branch derives its mask from the changed field, and any kind outside 0 to 6 reaches the
 * AndroidComposeView branch.
 */
package app.compose.lambda

import androidx.compose.foundation.lazy.layout.v_2
import androidx.compose.foundation.m_2
import androidx.compose.material3.k3
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.OpaqueKey
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.l_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.M_2
import androidx.compose.ui.text.TextStyle
import androidx.navigation.NavBackStackEntry

import kotlin.jvm.internal.Lambda

/**
 * Restart lambda for a composable call taking two captured values; [kind] selects the call.
 */
class ComposableDispatchLambda(
    @JvmField val changed: Int,
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Lambda<Unit>(2), Function2<i, Int, Unit> {
    /**
     * This constructor takes changed second, reversing the primary order, and fixes kind to 3.
     */
    constructor(target: v_2, changed: Int, arg: Any?) : this(changed, 3, target, arg)

    override fun invoke(composer: i, flags: Int) {
        when (kind) {
            0 -> {
                val helper = target as ComposableLambdaImpl
                // Kind 0 sets bit 0 after f_2.I, while the other mask-deriving branches set it
                // before. For changed = 6, this branch forwards I(6) or 1 and the others forward
                // I(7).
                val combined = androidx.compose.runtime.f_2.I(changed) or 1
                helper.a(arg, composer, combined)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val helper = target as SnapshotStateList<NavBackStackEntry>
                @Suppress("UNCHECKED_CAST")
                val list = arg as List<NavBackStackEntry>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                // The snapshot list and the plain list are passed in the order they were captured,
                // target first.
                androidx.navigation.compose.d_2.b(helper, list, composer, combined)
            }
            2 -> {
                val helper = target as l_2
                @Suppress("UNCHECKED_CAST")
                val value = arg as Function1<Any?, Unit>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                m_2.b(helper, value, composer, combined)
            }
            // The test keeps bits 0, 1 and 3 of flags. Flags 2 or 6 give 2 and may skip, but 10
            // gives 10 because bit 3 is set, so that case always composes.
            3 -> {
                // Nothing relevant changed and the composer may skip this group.
                if (flags and 11 == 2 && (composer as ComposerImpl).H()) {
                    (composer as ComposerImpl).V()
                } else {
                    val opaqueKey: OpaqueKey = androidx.compose.runtime.m_2.a_3
                    val helper = target as v_2
                    // The changed field occupies the first argument of v_2.e, and the constant 64
                    // fills the mask position.
                    helper.e(changed, arg, composer, 64)
                }
            }
            4 -> {
                val helper = target as TextStyle
                @Suppress("UNCHECKED_CAST")
                val text = arg as Function2<i, Int, Unit>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                k3.a(helper, text, composer, combined)
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val helper = target as Array<ProvidedValue<*>>
                // copyOf makes a shallow copy. Anything the callee does to the array leaves the
                // captured array unchanged for later invocations, but the ProvidedValue elements
                // themselves are shared.
                val array = helper.copyOf()
                @Suppress("UNCHECKED_CAST")
                val value = arg as Function2<i, Int, Unit>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                androidx.compose.runtime.f_2.b(array, value, composer, combined)
            }
            6 -> {
                val helper = target as ProvidedValue<*>
                @Suppress("UNCHECKED_CAST")
                val value = arg as Function2<i, Int, Unit>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                androidx.compose.runtime.f_2.a(helper, value, composer, combined)
            }
            else -> {
                // Reached for kind 7 and every unmatched kind. Target must be an
                // AndroidComposeView or the cast throws.
                val helper = target as AndroidComposeView
                @Suppress("UNCHECKED_CAST")
                val value = arg as Function2<i, Int, Unit>
                val combined = androidx.compose.runtime.f_2.I(changed or 1)
                M_2.a(helper, value, composer, combined)
            }
        }
    }
}
