package com.cyreria.ui.profile

import K2.a_2
import K2.p_2
import androidx.compose.foundation.layout.Z
import androidx.compose.foundation.layout.e0_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.foundation.z
import androidx.compose.material3.k3
import androidx.compose.material3.w1_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.J
import androidx.compose.runtime.h0_2
import androidx.compose.ui.b_2
import androidx.compose.ui.l_2
import androidx.compose.ui.layout.w_2
import com.cyreria.data.AppSettings

internal class ProfileScreen15(private val appSettings: AppSettings, private val audioEncodingDelegate: J, private val showEncodingDialogDelegate: J) : p_2<androidx.compose.runtime.i?, Int, Unit> {
    public override operator fun invoke(p0: androidx.compose.runtime.i?, p1: Int) {
        var dirty: Int = p1
        // Skips the whole column only when p1's low two bits equal 2 and H() is true. Otherwise
        // every row is emitted again.
        if ((dirty and 0x00000003) ==0x00000002 && (p0 as ComposerImpl).H()) {
            return p0.V()
        }
        val settings = appSettings
        val encodingDelegate = audioEncodingDelegate
        val dialogDelegate = showEncodingDialogDelegate
        val impl = p0 as ComposerImpl
        // column holding one row per encoding
        impl.b0(-483455358)
        val modifier = l_2.Companion_2
        val verticalArrangement = androidx.compose.foundation.layout.i.c
        val columnPolicy = t_2.a(verticalArrangement, b_2.l, impl)
        impl.b0(-1323940314)
        val compositeKeyHash = impl.P
        val localMap = impl.p()
        val nodeFactory = androidx.compose.ui.node.h_2.b
        val columnContent = w_2.a(modifier)
        // Evaluated once here and reused for the check in every row below.
        val hasApplier = impl.a is androidx.compose.runtime.c_2
        if (!hasApplier) {
            androidx.compose.runtime.f_2.x()
        }
        impl.e0()
        if (impl.O) {
            impl.o(nodeFactory)
        } else {
            impl.q0()
        }
        androidx.compose.runtime.f_2.G(androidx.compose.ui.node.h_2.e, impl, columnPolicy)
        androidx.compose.runtime.f_2.G(androidx.compose.ui.node.h_2.d, impl, localMap)
        val setKeyHash = androidx.compose.ui.node.h_2.f
        // The key hash is written on a fresh node or when Q() differs from it. An unchanged hash
        // is left alone.
        if (impl.O || impl.Q() != compositeKeyHash) {
            R.m_2.t(compositeKeyHash, impl, compositeKeyHash, setKeyHash)
        }
        R.m_2.v(0, columnContent, h0_2(impl), impl, 2058660585)
        impl.b0(-541115144)
        // One row per AUDIO_ENCODINGS entry, in iteration order. An empty list leaves the column
        // with no rows.
        for ((enc, label) in AppSettings.AUDIO_ENCODINGS) {
            val rowBase = l_2.Companion_2
            val fillWidth = e0_2.a
            rowBase.D(fillWidth)
            impl.b0(1706702126)
            // Uses or rather than ||, so i(settings) is called even when g(enc) is already true.
            // Keep both calls.
            val rowChanged = impl.g(enc) or impl.i(settings)
            var rowRemembered = impl.Q()
            val empty = androidx.compose.runtime.h_2.b
            // A new action is stored when enc or settings changed or nothing is stored yet.
            // Otherwise the earlier one is reused.
            if (rowChanged || rowRemembered == empty) {
                val created = SettingOptionAction(enc, settings, encodingDelegate, dialogDelegate, 2)
                impl.n0(created)
                rowRemembered = created
            }
            val rowAction = rowRemembered as a_2
            impl.u(false)
            // The whole row is clickable, so tapping the label also triggers the row action.
            val clickable = z.c(fillWidth, rowAction)
            val padded = androidx.compose.foundation.layout.b_2.v(clickable, 0.0f, 12f, 1)
            val verticalAlignment = b_2.j
            // row with radio button and label
            impl.b0(693286680)
            val rowPolicy = Z.a(androidx.compose.foundation.layout.i.a, verticalAlignment, impl)
            impl.b0(-1323940314)
            val rowKeyHash = impl.P
            val rowLocalMap = impl.p()
            val rowFactory = androidx.compose.ui.node.h_2.b
            val rowContent = w_2.a(padded)
            if (!hasApplier) {
                androidx.compose.runtime.f_2.x()
            }
            impl.e0()
            if (impl.O) {
                impl.o(rowFactory)
            } else {
                impl.q0()
            }
            androidx.compose.runtime.f_2.G(androidx.compose.ui.node.h_2.e, impl, rowPolicy)
            androidx.compose.runtime.f_2.G(androidx.compose.ui.node.h_2.d, impl, rowLocalMap)
            val rowSetKeyHash = androidx.compose.ui.node.h_2.f
            if (impl.O || impl.Q() != rowKeyHash) {
                R.m_2.t(rowKeyHash, impl, rowKeyHash, rowSetKeyHash)
            }
            R.m_2.v(0, rowContent, h0_2(impl), impl, 2058660585)
            // Compares against the state held by encodingDelegate, not appSettings, so the mark
            // follows setAudioEncodingState.
            val selected = enc == getAudioEncodingState(encodingDelegate)
            impl.b0(1182340429)
            val radioChanged = impl.g(enc) or impl.i(settings)
            var radioRemembered = impl.Q()
            if (radioChanged || radioRemembered == empty) {
                val created = SettingOptionAction(enc, settings, encodingDelegate, dialogDelegate, 3)
                impl.n0(created)
                radioRemembered = created
            }
            val radioAction = radioRemembered as a_2
            impl.u(false)
            // The radio button gets its own action, built with tag 3 where the row uses 2.
            w1_2.a(selected, radioAction, null, false, null, null, impl, 0)
            androidx.compose.foundation.layout.b_2.e(impl, e0_2.m(rowBase, 8f))
            k3.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 0, 0, 131070)
            R.m_2.x(impl, false, true, false, false)
        }
        R.m_2.x(impl, false, false, true, false)
        impl.u(false)
    }
    companion object {
        @JvmStatic
        fun selectAudioEncoding(enc: String, appSettings: AppSettings, audioEncodingDelegate: J, showEncodingDialogDelegate: J) = selectAudioEncodingBody(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate)
        @JvmStatic
        fun selectAudioEncodingNested(enc: String, appSettings: AppSettings, audioEncodingDelegate: J, showEncodingDialogDelegate: J) = selectAudioEncodingNestedBody(enc, appSettings, audioEncodingDelegate, showEncodingDialogDelegate)
        private fun selectAudioEncodingBody(enc: String, appSettings: AppSettings, audioEncodingDelegate: J, showEncodingDialogDelegate: J) {
            // State is updated first, then the stored setting, then the dialog closes. If the
            // setter throws, the dialog stays open.
            setAudioEncodingState(audioEncodingDelegate, enc)
            appSettings.audioEncoding = enc
            setShowEncodingDialog(showEncodingDialogDelegate, false)
        }
        private fun selectAudioEncodingNestedBody(enc: String, appSettings: AppSettings, audioEncodingDelegate: J, showEncodingDialogDelegate: J) {
            // Same three steps in the same order as selectAudioEncodingBody.
            setAudioEncodingState(audioEncodingDelegate, enc)
            appSettings.audioEncoding = enc
            setShowEncodingDialog(showEncodingDialogDelegate, false)
        }
    }
}
