/*
 * A one-argument callback that feeds its argument to one of three login handlers. Indexes 0 and 1
 * pass a String together with the stored J state, and any other index passes an Intent together
 * with the stored LoginActivity.
 */
package com.cyreria.ui.auth;

import K2.l_2;

import android.content.Intent;

import androidx.compose.runtime.J;

public final class LoginInputDispatcher implements l_2 {
    // Selects which lambda body runs.
    public final int which;
    public final Object target;

    public LoginInputDispatcher(Object obj, int i) {
        this.which = i;
        this.target = obj;
    }

    /**
     * The argument is cast before the handler is called, so an argument of the wrong type throws
     * ClassCastException and never reaches the handler.
     */
    @Override // K2.l_2
    public final Object invoke(Object obj) {
        switch (this.which) {
            case 0:
                return LoginScreenKt.onEmailChanged((J) this.target, (String) obj);
            case 1:
                return LoginScreenKt.onPasswordChanged((J) this.target, (String) obj);
            default:
                return LoginActivity$onCreate$1$1.handleResultIntent((LoginActivity) this.target, (Intent) obj);
        }
    }
}
