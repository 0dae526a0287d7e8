package com.cyreria.ui.profile

import K2.a_2
import K2.p_2
import androidx.compose.material3.c2_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.J

internal class ProfileScreen11(private val showLanguageDialogDelegate: J) : p_2<androidx.compose.runtime.i?, Int, Unit> {
    public override operator fun invoke(p0: androidx.compose.runtime.i?, p1: Int) {
        var dirty: Int = p1
        // Skips only when p1's low two bits equal 2 and H() is true. p1 = 6 gives 6 and 3 = 2, so
        // it may skip; p1 = 7 never skips.
        if ((dirty and 0x00000003) ==0x00000002 && (p0 as ComposerImpl).H()) {
            return p0.V()
        }
        val impl = p0 as ComposerImpl
        impl.b0(-1120794290)
        val delegate = showLanguageDialogDelegate
        // the dismiss action is created once and kept in the composition
        var remembered = impl.Q()
        // Built only when Q() returns the h_2.b marker, so later passes reuse the same action.
        if (remembered == androidx.compose.runtime.h_2.b) {
            remembered = DelegateAction(delegate, 0)
            impl.n0(remembered)
        }
        val dismissAction = remembered as a_2
        impl.u(false)
        c2_2.i(dismissAction, null, false, null, null, null, null, null, null, `ComposableSingletons$ProfileScreenKt`.lambda_9, impl, 805306374, 510)
    }

    companion object {
        @JvmStatic
        fun closeLanguageDialog(showLanguageDialogDelegate: J) = closeLanguageDialogBody(showLanguageDialogDelegate)

        private fun closeLanguageDialogBody(showLanguageDialogDelegate: J) {
            // Only ever writes false.
            setShowLanguageDialog(showLanguageDialogDelegate, false)
        }
    }
}
