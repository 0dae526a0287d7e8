package com.cyreria.ui.profile

import K2.a_2
import K2.p_2
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.Z
import androidx.compose.foundation.layout.e0_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.foundation.z
import androidx.compose.material3.k3
import androidx.compose.material3.w1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.D_2
import androidx.compose.runtime.J
import androidx.compose.runtime.O_2
import androidx.compose.runtime.OpaqueKey
import androidx.compose.runtime.h0_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.m_2
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.b_2
import androidx.compose.ui.layout.F_2
import androidx.compose.ui.layout.w_2
import androidx.compose.ui.unit.d_2
import com.cyreria.data.AppSettings
import com.cyreria.network.ApiClient
import kotlinx.coroutines.CoroutineScope

// Model list shown in the AI model dialog; picking a model saves it and closes the dialog.
internal class ProfileScreen24(
    private val models: List<String>,
    private val appSettings: AppSettings,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val selectedAiModel: J,
    private val showAiModelDialog: J,
) : p_2 {
    /**
     * p1 must be a Composer and p2 a Number, or the casts throw ClassCastException. Always returns
     * Unit.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // The body runs unless the low two bits of p2 are 2 and H() returns true; in that case
        // only V() is called and nothing below is emitted.
        if ((p2 and 3) != 2 || !(p1 as ComposerImpl).H()) {
            val invocationKey: OpaqueKey =
                m_2.a_3

            (p1 as ComposerImpl).b0(-483455358)
            val measurePolicy: F_2 =
                t_2.a(
                    androidx.compose.foundation.layout.i.c,
                    b_2.l,
                    p1,
                )
            p1.b0(
                -1323940314,
            )
            val keyHash =
                p1.P
            val localMap: O_2 =
                p1.p()
            val function = androidx.compose.ui.node.h_2.b
            val materialized: ComposableLambdaImpl =
                w_2.a(
                    androidx.compose.ui.l_2.Companion_2,
                )
            // Checked once and reused by every row below. If p1.a is not c_2, f_2.x() is called
            // and a NullPointerException is thrown before any node is created.
            val hasApplier =
                p1.a is androidx.compose.runtime.c_2
            if (!hasApplier) {
                androidx.compose.runtime.f_2.x()
                throw NullPointerException()
            }
            p1.e0()
            // When O is true a new node is made with o(function); otherwise the existing one is
            // reused through q0().
            if (p1.O) {
                p1.o(function)
            } else {
                p1.q0()
            }
            androidx.compose.runtime.f_2.G(
                androidx.compose.ui.node.h_2.e,
                p1,
                measurePolicy,
            )
            androidx.compose.runtime.f_2.G(
                androidx.compose.ui.node.h_2.d,
                p1,
                localMap,
            )
            val setKeyHash = androidx.compose.ui.node.h_2.f
            // t runs only for a new node or when the stored value differs from keyHash, so an
            // unchanged hash causes no update.
            if (p1.O || p1.Q() != keyHash) {
                R.m_2.t(
                    keyHash,
                    p1,
                    keyHash,
                    setKeyHash,
                )
            }
            R.m_2.v(0, materialized, h0_2(p1), p1, 2058660585)
            val items = this.models
            // An empty model list shows a single fixed text instead of rows, and no radio button
            // or click handler is created.
            if (items.isEmpty()) {
                p1.b0(412461745)
                k3.b(
                    "\u8be5\u63d0\u4f9b\u5546\u6ca1\u6709\u53ef\u7528\u6a21\u578b",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    p1,
                    6,
                    0,
                    131070,
                )
                p1.u(false)
            } else {
                p1.b0(
                    412584722,
                )
                // One row per entry, in list order. Duplicate names give duplicate rows that are
                // all marked selected together, because selection is an equality check on the
                // name.
                for (model in items) {
                    val modifier1 = androidx.compose.ui.l_2.Companion_2
                    val fillWidth: FillElement = e0_2.a
                    modifier1.D(fillWidth)
                    p1.b0(1706938143)
                    // The cached handler is rebuilt when model, appSettings, scope or apiClient
                    // changes, or when nothing is stored yet. selectedAiModel and
                    // showAiModelDialog are not checked, so a kept handler holds the instances it
                    // captured.
                    val changed2 =
                        p1.g(model) or
                            p1.i(appSettings) or
                            p1.i(scope) or
                            p1.i(apiClient)
                    var rememberedValue =
                        p1.Q()
                    val emptyMarker: D_2 =
                        androidx.compose.runtime.h_2.b
                    if (changed2 ||
                        rememberedValue ===
                        emptyMarker
                    ) {
                        rememberedValue =
                            object : a_2 {
                                override fun invoke(): Any? =
                                    onAiModelSelectedAlt(
                                        model,
                                        appSettings,
                                        scope,
                                        selectedAiModel,
                                        apiClient,
                                        showAiModelDialog,
                                    )
                            }
                        p1.n0(rememberedValue)
                    }
                    val onRowClick = rememberedValue as a_2
                    // Closes the b0(1706938143) group opened before the cache lookup; each b0 here
                    // must stay paired with its u(false).
                    p1.u(false)
                    // The whole row is clickable, not just the radio button, and both paths store
                    // the same model and close the dialog.
                    val modifier2 =
                        z.c(
                            fillWidth,
                            onRowClick,
                        )
                    val dpCompanion = d_2.Companion
                    val modifier5 =
                        androidx.compose.foundation.layout.b_2.v(
                            modifier2,
                            0.0f,
                            12,
                            1,
                        )
                    val verticalAlignment: BiasAlignment.Vertical =
                        b_2.j
                    p1.b0(
                        693286680,
                    )
                    val rowMeasurePolicy: F_2 =
                        Z.a(
                            androidx.compose.foundation.layout.i.a,
                            verticalAlignment,
                            p1,
                        )
                    p1.b0(
                        -1323940314,
                    )
                    val rowInvocationKey: OpaqueKey =
                        m_2.a_3
                    val rowKeyHash =
                        p1.P
                    val rowLocalMap: O_2 =
                        p1.p()
                    val rowFunction =
                        androidx.compose.ui.node.h_2.b
                    val rowMaterialized: ComposableLambdaImpl =
                        w_2.a(
                            modifier5,
                        )
                    // Same hasApplier value as for the column, since the check does not change
                    // between rows.
                    if (!hasApplier) {
                        androidx.compose.runtime.f_2.x()
                        throw NullPointerException()
                    }
                    p1.e0()
                    if (p1.O) {
                        p1.o(rowFunction)
                    } else {
                        p1.q0()
                    }
                    androidx.compose.runtime.f_2.G(
                        androidx.compose.ui.node.h_2.e,
                        p1,
                        rowMeasurePolicy,
                    )
                    androidx.compose.runtime.f_2.G(
                        androidx.compose.ui.node.h_2.d,
                        p1,
                        rowLocalMap,
                    )
                    val rowSetKeyHash =
                        androidx.compose.ui.node.h_2.f
                    if (p1.O || p1.Q() != rowKeyHash) {
                        R.m_2.t(
                            rowKeyHash,
                            p1,
                            rowKeyHash,
                            rowSetKeyHash,
                        )
                    }
                    R.m_2.v(0, rowMaterialized, h0_2(p1), p1, 2058660585)
                    // Read against the current state each time this body runs, so the radio marks
                    // follow a selection made from any row.
                    val isSelected =
                        model == ProfileScreenKt.getSelectedAiModel(selectedAiModel)
                    p1.b0(
                        1182585988,
                    )
                    // Same change rule as the row handler, under its own group key so the two
                    // cached handlers stay apart.
                    val changed3 =
                        p1.g(model) or
                            p1.i(appSettings) or
                            p1.i(scope) or
                            p1.i(apiClient)
                    var rememberedValue4 =
                        p1.Q()
                    if (changed3 ||
                        rememberedValue4 ===
                        emptyMarker
                    ) {
                        rememberedValue4 =
                            object : a_2 {
                                override fun invoke(): Any? =
                                    onAiModelSelected(
                                        model,
                                        appSettings,
                                        scope,
                                        selectedAiModel,
                                        apiClient,
                                        showAiModelDialog,
                                    )
                            }
                        p1.n0(rememberedValue4)
                    }
                    // The radio click calls onAiModelSelected, which passes
                    // ProfileScreen24ModelAlt to scope, while the row click calls
                    // onAiModelSelectedAlt, which passes ProfileScreen24Model. Otherwise both
                    // handlers take the same steps.
                    val onRadioClick = rememberedValue4 as a_2
                    p1.u(false)
                    w1_2.a(
                        isSelected,
                        onRadioClick,
                        null,
                        false,
                        null,
                        null,
                        p1,
                        0,
                    )
                    androidx.compose.foundation.layout.b_2.e(
                        p1,
                        e0_2.m(
                            modifier1,
                            8,
                        ),
                    )
                    k3.b(
                        model,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p1,
                        0,
                        0,
                        131070,
                    )
                    // Ends one row; it must run once per loop pass to balance the row opened
                    // above.
                    R.m_2.x(
                        p1,
                        false,
                        true,
                        false,
                        false,
                    )
                }
                p1.u(false)
            }
            // Ends the column opened at the top, after either the empty text or all rows.
            R.m_2.x(
                p1,
                false,
                true,
                false,
                false,
            )
            val endInvocationKey: OpaqueKey =
                m_2.a_3
        } else {
            (p1 as ComposerImpl).V()
        }
    }

    companion object {
        fun onAiModelSelected(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: J,
            apiClient: ApiClient,
            showAiModelDialog: J,
        ) = onAiModelSelectedBody(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)

        private fun onAiModelSelectedBody(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: J,
            apiClient: ApiClient,
            showAiModelDialog: J,
        ) {
            // The state is updated and the choice saved in appSettings before the same model is
            // handed to the coroutine on scope. The dialog flag is cleared last, and no result of
            // the scope call is checked before it closes.
            ProfileScreenKt.setSelectedAiModel(selectedAiModel, model)
            appSettings.preferredAiModel = model
            kotlinx.coroutines.m_2.z(
                scope,
                null,
                0,
                ProfileScreen24ModelAlt(model, apiClient, null),
                3,
            )
            ProfileScreenKt.setShowAiModelDialog(showAiModelDialog, false)
        }

        fun onAiModelSelectedAlt(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: J,
            apiClient: ApiClient,
            showAiModelDialog: J,
        ) = onAiModelSelectedAltBody(model, appSettings, scope, selectedAiModel, apiClient, showAiModelDialog)

        private fun onAiModelSelectedAltBody(
            model: String,
            appSettings: AppSettings,
            scope: CoroutineScope,
            selectedAiModel: J,
            apiClient: ApiClient,
            showAiModelDialog: J,
        ) {
            // Same steps as onAiModelSelectedBody; only the coroutine class passed to scope
            // differs.
            ProfileScreenKt.setSelectedAiModel(selectedAiModel, model)
            appSettings.preferredAiModel = model
            kotlinx.coroutines.m_2.z(
                scope,
                null,
                0,
                ProfileScreen24Model(model, apiClient, null),
                3,
            )
            ProfileScreenKt.setShowAiModelDialog(showAiModelDialog, false)
        }
    }
}
