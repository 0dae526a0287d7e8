/*
 * A stateless no-argument callback that returns whatever LoginScreenKt.doNothing() returns.
 */
package com.cyreria.ui.auth;

import K2.a_2;

public final class LoginDefaultsProvider implements a_2 {
    @Override // K2.a_2
    public final Object invoke() {
        return LoginScreenKt.doNothing();
    }
}
