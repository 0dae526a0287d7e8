/*
 * A two-argument composable callback that holds only an index and a changed value. It passes the
 * changed value, the composer and an unboxed integer to either the quota loading card or the
 * app-level function.
 */
package com.cyreria.ui.home;

import K2.p_2;

import androidx.compose.runtime.i;

import com.cyreria.ui.main.MainActivityKt;

public final class MainComposableRenderer implements p_2 {
    // Selects which composable lambda body runs.
    public final int which;
    public final int changed;

    /**
     * The first parameter is changed and the second is the index, so new MainComposableRenderer(0,
     * 1) calls cyreRiaAppLambda(0, composer, flags).
     */
    public MainComposableRenderer(int i, int i4) {
        this.which = i4;
        this.changed = i;
    }

    @Override // K2.p_2
    public final Object invoke(Object obj, Object obj2) {
        int which = this.which;
        i composer = (i) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (which) {
            case 0:
                return HomeScreenKt.quotaLoadingCardContent(this.changed, composer, intValue);
            // Any which other than 0 runs cyreRiaAppLambda.
            default:
                return MainActivityKt.cyreRiaAppLambda(this.changed, composer, intValue);
        }
    }
}
