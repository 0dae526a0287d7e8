/*
 * Bundles many small, unrelated actions behind one no-argument function: `caseIndex` picks the
 * branch, and each branch casts `captured` and `argument` to the types it needs. The branches
 * cover these jobs: opening shared preferences; handing entries and parameters to navigation, Koin
 * and Compose objects; copying a text field value into state only when it changed; working out a
 * selection handle position from the text layout; gathering semantics configuration along a layout
 * node's modifier chain; and creating Koin instances lazily. A branch returns its result directly,
 * or `Unit` when it only changes its inputs. If `caseIndex` and the object types don't match, the
 * `as` casts throw `ClassCastException`.
 */
package app.actions

import android.content.Context

import androidx.compose.foundation.relocation.BringIntoViewRequesterNode
import androidx.compose.foundation.text.TextFieldState
import androidx.compose.foundation.text.U_2
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.g0_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionImpl
import androidx.compose.runtime.J
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.collection.IdentityArraySet
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.j_2
import androidx.compose.ui.input.pointer.o_2
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.b0_2
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.i
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator

import com.google.android.gms.dynamite.f_2

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref

import org.koin.androidx.viewmodel.parameter.AndroidParametersHolder
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.parameter.ParametersHolder

/**
 * Both held values are untyped. The branch chosen by `caseIndex` decides what each must hold, so
 * the creator must pair them correctly.
 */
class SwitchActionLambda(
    val captured: Any?,
    val caseIndex: Int,
    val argument: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 0 to 14 each select their own branch. Every other value, negative ones included,
        // falls to the default `SingleInstanceFactory` branch.
        when (caseIndex) {
            0 -> {
                val resources = captured as Context
                val name = argument as String
                // Mode 0 is `Context.MODE_PRIVATE`, and the preferences object is returned as the
                // result.
                val p = resources.getSharedPreferences(name, 0)
                return p
            }
            1 -> {
                val kClass = captured as DialogNavigator
                val item = argument as NavBackStackEntry
                // The call result is discarded, so this branch yields `Unit`.
                kClass.e(item, false)
                return Unit
            }
            2 -> {
                val kClass = captured as AndroidParametersHolder
                val name = argument as kotlin.reflect.b_2
                return kClass.c(name)
            }
            3 -> {
                val kFunction = argument as () -> Boolean
                val receiver = captured as Ref.BooleanRef
                // The result is stored through the shared `BooleanRef`, so the creator can read it
                // after `invoke` returns.
                receiver.element = kFunction.invoke()
                return Unit
            }
            4 -> {
                // A non-null captured `Rect` is returned as is, and `modifierNode` is only
                // consulted when it is null.
                val kProperty0 = captured as Rect?
                val modifierNode = argument as BringIntoViewRequesterNode
                // Falls back to the bounds of the node's layout coordinates
                return kProperty0 ?: modifierNode.b1()?.let {
                    f_2.R(androidx.compose.ui.unit.a_2.x(it.b()))
                }
            }
            5 -> {
                val kProperty0 = captured as TextFieldValue
                val mutableState = argument as J
                // The `b` fields are compared through `n_2.b` and the `c` fields by equality. If
                // neither differs, the state is not written, which avoids a needless state change.
                if (!androidx.compose.ui.text.n_2.b(
                        kProperty0.b,
                        (mutableState.getValue() as TextFieldValue).b
                    ) || kProperty0.c != (mutableState.getValue() as TextFieldValue).c
                ) {
                    mutableState.setValue(kProperty0)
                    return Unit
                } else {
                    return Unit
                }
            }
            6 -> {
                // Field `u` is invoked with field `e` of the IME options wrapped in `f_2`, and the
                // branch then reports `true`.
                val kProperty0 = (captured as TextFieldState).u
                val proxy = (argument as ImeOptions).e
                kProperty0.invoke(androidx.compose.ui.text.input.f_2(proxy))
                return true
            }
            7 -> {
                val mutableState = (argument as J).getValue() as i
                val kClass = captured as TextFieldSelectionManager
                val offset = kClass.i()
                // Stays unspecified unless the dragged handle position can be resolved
                var d = G.b_2.d
                if (offset != null) {
                    val string = kClass.d?.a?.a
                    if (string != null && string.g.length != 0) {
                        val value = kClass.o.getValue() as U_2?
                        val i2 = if (value == null) -1 else g0_2.`$EnumSwitchMapping$0`[value.ordinal]
                        if (i2 != -1) {
                            // Mapped values 1 and 2 take the upper 32 bits of the packed long, and
                            // value 3 takes the lower 32 bits; any other value throws. For
                            // example, 0x0000000A_00000014 gives 10 in the upper bits and 20 in
                            // the lower bits.
                            val l = if (i2 != 1 && i2 != 2) {
                                if (i2 != 3) {
                                    throw NoWhenBranchMatchedException()
                                }
                                kClass.k().b and 0xffffffffL
                            } else {
                                kClass.k().b shr 32
                            }
                            val i3 = l.toInt()
                            val proxy = kClass.d?.d()
                            if (proxy != null) {
                                val a3 = kClass.d?.a?.a
                                if (a3 != null) {
                                    // The mapped offset is clamped into the text bounds. For
                                    // example, with a text length of 5, a result of 7 from `g`
                                    // becomes 5 and a result of -2 becomes 0.
                                    val e = kClass.b.g(i3).coerceIn(0, a3.g.length)
                                    val d4 = G.b_2.d(proxy.d(offset.a))
                                    val a4 = proxy.a
                                    val g = a4.g(e)
                                    val i4 = a4.i(g)
                                    val j = a4.j(g)
                                    // Taking `min` and `max` lets the clamp work whichever of `i4`
                                    // and `j` is larger. For example, 120 clamped to the range 30
                                    // to 90 gives 90, so `abs` is 30.
                                    val d5 = d4.coerceIn(Math.min(i4, j), Math.max(i4, j))
                                    val abs = Math.abs(d4 - d5)
                                    // Too far from the line horizontally: no magnifier position
                                    if (abs > (mutableState.a shr 32).toInt() / 2) {
                                        d = G.b_2.d
                                    } else {
                                        val l1 = a4.l(g)
                                        // The vertical value is the midpoint between `l1` and
                                        // `a4.e(g)`. For example, `l1` = 40 and `e` = 60 give
                                        // (60-40)/2+40 = 50.
                                        d = f_2.c(d5, (a4.e(g) - l1) / 2 + l1)
                                    }
                                }
                            }
                        }
                    }
                }
                return G.b_2(d)
            }
            8 -> {
                val kClass = captured as ComposerImpl
                val item = argument as MovableContentStateReference
                val kFunction = item.a
                val downstream = item.g
                val reference = item.b
                // Three fields of the reference are forwarded as separate arguments, and nothing
                // is returned from the call.
                kClass.b(kFunction, downstream, reference)
                return Unit
            }
            9 -> {
                val mutableStateList = captured as IdentityArraySet<*>
                val size = mutableStateList.g
                val item = mutableStateList.h
                // Only the first `g` entries of the backing array `h` are visited, so a size of 0
                // does nothing.
                for (index in 0 until size) {
                    (argument as CompositionImpl).y(item[index] as Any)
                }
                return Unit
            }
            10 -> {
                val modifierNode = argument as FocusTargetNode
                val kProperty0 = captured as Ref.ObjectRef<Any?>
                kProperty0.element = modifierNode.b1()
                return Unit
            }
            11 -> {
                val kProperty0 = captured as LayoutNode
                val chain = kProperty0.D
                // Visits every semantics node (kind bit 8) in the chain, including delegates
                if ((chain.e.j and 8) != 0) {
                    // Nodes are walked from `chain.d` along their `k` links until the link is
                    // null.
                    var d: Modifier.Node? = chain.d
                    while (d != null) {
                        if ((d.i_2 and 8) != 0) {
                            var vector: MutableVector<Modifier.Node>? = null
                            var node: Modifier.Node? = d
                            while (node != null) {
                                if (node is b0_2) {
                                    val modifierNode = node
                                    val kProperty1 = argument as Ref.ObjectRef<SemanticsConfiguration>
                                    // A fresh configuration with `i` set replaces whatever earlier
                                    // nodes wrote into the shared reference.
                                    if (modifierNode.C0()) {
                                        kProperty1.element = SemanticsConfiguration().apply { i = true }
                                    }
                                    if (modifierNode.D0()) {
                                        kProperty1.element.h = true
                                    }
                                    // Each matching node then writes into whichever configuration
                                    // the reference currently holds.
                                    modifierNode.M0(kProperty1.element)
                                } else if ((node.i_2 and 8) != 0 && node is DelegatingNode) {
                                    // A single matching delegate becomes the next node directly,
                                    // with no allocation. A second match moves both the current
                                    // node and later matches into `vector`.
                                    var u = node.u
                                    var i2 = 0
                                    while (u != null) {
                                        if ((u.i_2 and 8) != 0) {
                                            i2++
                                            if (i2 == 1) {
                                                node = u
                                            } else {
                                                if (vector == null) {
                                                    // The vector starts with room for 16 entries and
                                                    // holds none.
                                                    vector = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                }
                                                if (node != null) {
                                                    vector.b(node)
                                                    node = null
                                                }
                                                vector.b(u)
                                            }
                                        }
                                        u = u.l
                                    }
                                    if (i2 == 1) {
                                        // With exactly one delegate found, the loop restarts on
                                        // that delegate instead of reading from the vector.
                                        continue
                                    }
                                }
                                node = o_2.f(vector)
                            }
                        }
                        d = d.k
                    }
                }
                return Unit
            }
            12 -> {
                val kClass = captured as NodeCoordinator
                val constraints = argument as j_2
                kClass.I0(constraints)
                return Unit
            }
            13 -> {
                val parametersHolder = captured as ParametersHolder
                val bundle = argument as SavedStateHandle
                // The handle is appended to the holder's list, and the same holder is returned
                // with that extra entry.
                parametersHolder.a.add(bundle)
                return parametersHolder
            }
            14 -> {
                val kClass = captured as ScopedInstanceFactory<Any?>
                val scoped = argument as InstanceContext?
                val id = scoped?.b?.b
                val linkedHashMap = kClass.b
                // An instance is created at most once per id, and an existing entry for the id is
                // kept untouched.
                if (linkedHashMap[id] == null) {
                    kClass.b[scoped!!.b.b] = kClass.a(scoped)
                    return Unit
                }
                return Unit
            }
            else -> {
                val kClass = captured as SingleInstanceFactory<Any?>
                val proxy = argument as InstanceContext
                // `a` is called only while `b` is null, so later invocations leave the first
                // created instance in place.
                if (kClass.b == null) {
                    kClass.b = kClass.a(proxy)
                    return Unit
                }
                return Unit
            }
        }
    }
}
