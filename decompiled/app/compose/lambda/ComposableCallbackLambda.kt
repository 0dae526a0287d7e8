/*
 * Holds a target, two captured values, a changed mask and a kind. When invoked with a composer, it
 * casts the three values to the parameter types of one of nine composable calls and forwards them
 * with a mask derived from the changed field. The flags passed to invoke are never read here. Each
 * instance stays fixed to the kind it was built with. Any kind below 0 or above 7 takes the final
 * dialog branch.
 */
package app.compose.lambda

import androidx.compose.foundation.text.P_2
import androidx.compose.foundation.text.selection.B_2
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.j_2
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.U1_2
import androidx.compose.material3.c2_2
import androidx.compose.runtime.i
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.l_2
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.d0_2
import androidx.compose.ui.node.W_2
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.Z
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.h_2
import androidx.navigation.NavBackStackEntry

import kotlin.jvm.internal.Lambda

import navhost.EntryOwnersProvider

/**
 * Restart lambda for a composable call taking three captured values; [kind] selects the call.
 */
class ComposableCallbackLambda(
    @JvmField val target: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : Lambda<Unit>(2), Function2<i, Int, Unit> {
    override fun invoke(composer: i, flags: Int) {
        // The order of the two steps differs by kind. Kind 0 sets bit 0 after f_2.I runs, and
        // every other kind sets it on changed before the call. For changed = 4, kind 0 forwards
        // I(4) or 1 while kinds 1 and up forward I(5).
        val combined = if (kind == 0) {
            androidx.compose.runtime.f_2.I(changed) or 1
        } else {
            androidx.compose.runtime.f_2.I(changed or 1)
        }
        when (kind) {
            0 -> {
                // Both captured values pass through uncast, so ComposableLambdaImpl.c receives
                // whatever types the creator stored.
                val helper = target as ComposableLambdaImpl
                helper.c(first, second, composer, combined)
            }
            1 -> {
                val helper = target as NavBackStackEntry
                // Each cast throws if the stored value has another type or is null. Whoever builds
                // the instance must pair the kind with values of matching types.
                val saveableState = first as androidx.compose.runtime.saveable.e_2
                val content = second as ComposableLambdaImpl
                EntryOwnersProvider.provide(helper, saveableState, content, composer, combined)
            }
            2 -> {
                val helper = target as l_2
                val state = first as TextFieldSelectionManager
                val content = second as ComposableLambdaImpl
                P_2.b(helper, state, content, composer, combined)
            }
            3 -> {
                val helper = target as androidx.compose.foundation.text.selection.l_2
                val content = second as ComposableLambdaImpl
                // The j_2 cast happens inside the argument list, but first still lands in the
                // second position as in the other branches.
                B_2.a(helper, first as j_2, content, composer, combined)
            }
            4 -> {
                val helper = target as U1_2
                val modifier = first as l_2
                @Suppress("UNCHECKED_CAST")
                val content = second as Function3<Any?, i, Int, Unit>
                c2_2.c(helper, modifier, content, composer, combined)
            }
            5 -> {
                val helper = target as SnackbarHostState
                val state = first as l_2
                @Suppress("UNCHECKED_CAST")
                val content = second as Function3<Any?, i, Int, Unit>
                c2_2.h(helper, state, content, composer, combined)
            }
            6 -> {
                val helper = target as SubcomposeLayoutState
                val state = first as l_2
                @Suppress("UNCHECKED_CAST")
                val content = second as Function2<Any?, Any?, MeasureResult>
                d0_2.b(helper, state, content, composer, combined)
            }
            7 -> {
                val helper = target as W_2
                val state = first as AndroidUriHandler
                @Suppress("UNCHECKED_CAST")
                val content = second as Function2<i, Int, Unit>
                Z.a(helper, state, content, composer, combined)
            }
            else -> {
                // This branch handles kind 8 and any unmatched kind. Target must be a no-argument
                // function, and first must be DialogProperties.
                @Suppress("UNCHECKED_CAST")
                val helper = target as Function0<Unit>
                val content = second as ComposableLambdaImpl
                h_2.a(helper, first as DialogProperties, content, composer, combined)
            }
        }
    }
}
