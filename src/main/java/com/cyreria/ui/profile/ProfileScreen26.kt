package com.cyreria.ui.profile

import K2.a_2
import K2.p_2
import androidx.compose.material3.c2_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.J
import androidx.compose.runtime.OpaqueKey
import androidx.compose.runtime.m_2

// Button that closes the ASR provider dialog.
internal class ProfileScreen26(
    private val showAsrProviderDialog: J,
) : p_2 {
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
        // The body runs unless the low two bits of p2 are 2 and H() returns true; then only V() is
        // called.
        if ((p2 and 3) != 2 || !(p1 as ComposerImpl).H()) {
            val invocationKey: OpaqueKey =
                m_2.a_3

            (p1 as ComposerImpl).b0(-1120409455)
            val dialogState = showAsrProviderDialog
            var rememberedValue =
                p1.Q()
            // Built only when nothing is stored yet, with no change check, so the handler keeps
            // the showAsrProviderDialog captured on the first build.
            if (rememberedValue ===
                androidx.compose.runtime.h_2.b
            ) {
                rememberedValue =
                    object : a_2 {
                        override fun invoke(): Any? =
                            dismissAsrProviderDialog(
                                dialogState,
                            )
                    }
                p1.n0(rememberedValue)
            }
            val onDismiss = rememberedValue as a_2
            p1.u(false)
            c2_2.i(
                onDismiss,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `ComposableSingletons$ProfileScreenKt`.INSTANCE.getAsrDialogCloseButtonContent(),
                p1,
                805306374,
                510,
            )
        } else {
            (p1 as ComposerImpl).V()
        }
    }

    companion object {
        fun dismissAsrProviderDialog(showAsrProviderDialog: J) =
            dismissAsrProviderDialogBody(showAsrProviderDialog)

        /**
         * Only clears the flag. Calling it again while the dialog is already closed just sets the
         * same false value.
         */
        private fun dismissAsrProviderDialogBody(showAsrProviderDialog: J) {
            ProfileScreenKt.setShowAsrProviderDialog(showAsrProviderDialog, false)
        }
    }
}
