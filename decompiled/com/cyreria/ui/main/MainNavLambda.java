/*
 * Forwards a one-argument callback to a main-screen helper. The helper is chosen by kind, and the
 * stored target and the argument are cast to that helper's parameter types.
 */
package com.cyreria.ui.main;

public final class MainNavLambda implements functions.Callback {
    public final int kind;
    public final Object target;

    public MainNavLambda(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // functions.Callback
    public final Object invoke(Object obj) {
        // Kind 0 needs a NavHostController target. Any other kind, negative values included, needs
        // a W_2 target, and a mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                return MainActivityKt$MainScreen$1$1.buildNavOptions((androidx.navigation.NavHostController) this.target, (androidx.navigation.NavOptionsBuilder) obj);
            default:
                return MainActivityKt$MainScreen$2.registerRoutes((androidx.compose.foundation.layout.W_2) this.target, (androidx.navigation.NavGraphBuilder) obj);
        }
    }
}
