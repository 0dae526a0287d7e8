/*
 * A two-argument composable callback that passes one stored value, a changed integer, the composer
 * and an unboxed integer to one of three functions, chosen by the index. The three are a history
 * item card, a quota card and the main screen function.
 */
package com.cyreria.ui.home;

import K2.p_2;

import androidx.compose.runtime.i;
import androidx.navigation.NavHostController;

import com.cyreria.data.history.HistoryEntry;
import com.cyreria.data.quota.QuotaInfo;
import com.cyreria.ui.main.MainActivityKt;

public final class HomeComposableRenderer implements p_2 {
    // Selects which composable lambda body runs.
    public final int which;
    /**
     * Cast at invoke time to HistoryEntry for index 0, QuotaInfo for 1 and NavHostController
     * otherwise.
     */
    public final Object value;
    public final int changed;

    /**
     * The second parameter becomes changed and the third becomes which. For example, new
     * HomeComposableRenderer(quota, 0, 1) calls quotaCardContent(quota, 0, composer, flags).
     */
    public HomeComposableRenderer(Object obj, int i, int i4) {
        this.which = i4;
        this.value = obj;
        this.changed = i;
    }

    @Override // K2.p_2
    public final Object invoke(Object obj, Object obj2) {
        int which = this.which;
        i composer = (i) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (which) {
            case 0:
                return HomeScreenKt.historyItemCardContent((HistoryEntry) this.value, this.changed, composer, intValue);
            case 1:
                return HomeScreenKt.quotaCardContent((QuotaInfo) this.value, this.changed, composer, intValue);
            default:
                return MainActivityKt.mainScreenLambda((NavHostController) this.value, this.changed, composer, intValue);
        }
    }
}
