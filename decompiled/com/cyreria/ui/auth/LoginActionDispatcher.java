/*
 * Acts as a no-argument callback for the login screen and activity, running one of three actions
 * on a single stored target whose expected type depends on the index.
 */
package com.cyreria.ui.auth;

import K2.a_2;

import androidx.compose.runtime.J;

public final class LoginActionDispatcher implements a_2 {
    // Selects which lambda body runs.
    public final int which;
    /**
     * Cast at invoke time to J for indexes 0 and 1 and to LoginActivity otherwise, so a mismatched
     * target only fails with ClassCastException when invoked.
     */
    public final Object target;

    public LoginActionDispatcher(Object obj, int i) {
        this.which = i;
        this.target = obj;
    }

    @Override // K2.a_2
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return LoginScreenKt$LoginScreen$3$3$2.togglePasswordVisibility((J) this.target);
            case 1:
                return LoginScreenKt.toggleRegisterMode((J) this.target);
            default:
                return LoginActivity$onCreate$1$1.runActivityCallback((LoginActivity) this.target);
        }
    }
}
