/*
 * A two-argument composable callback that receives a composer and a boxed integer from its caller.
 * It passes them, with the stored layout parameter and changed value, to one of four screen
 * functions for history, home, profile or vocabulary, chosen by the index.
 */
package com.cyreria.ui.history;

import K2.p_2;

import androidx.compose.foundation.layout.W_2;
import androidx.compose.runtime.i;

import com.cyreria.ui.home.HomeScreenKt;
import com.cyreria.ui.profile.ProfileScreenKt;
import com.cyreria.ui.vocabulary.VocabularyScreenKt;

public final class ComposableRenderer implements p_2 {
    // Selects which composable lambda body runs.
    public final int which;
    public final W_2 layoutParam;
    /**
     * Passed unchanged as the first integer argument of each screen function, ahead of the
     * composer and the unboxed second argument.
     */
    public final int changed;

    /**
     * The parameter order differs from the field order: the second parameter becomes changed and
     * the third becomes which. For example, new ComposableRenderer(p, 5, 2) calls
     * restartProfileScreen(p, 5, composer, flags).
     */
    public ComposableRenderer(W_2 layoutParam, int i, int i4) {
        this.which = i4;
        this.layoutParam = layoutParam;
        this.changed = i;
    }

    @Override // K2.p_2
    public final Object invoke(Object obj, Object obj2) {
        int which = this.which;
        i composer = (i) obj;
        // Unboxing throws NullPointerException if the second argument is null.
        int intValue = ((Integer) obj2).intValue();
        switch (which) {
            case 0:
                return HistoryScreenKt.invokeHistoryScreen(this.layoutParam, this.changed, composer, intValue);
            case 1:
                return HomeScreenKt.homeScreenContent(this.layoutParam, this.changed, composer, intValue);
            case 2:
                return ProfileScreenKt.restartProfileScreen(this.layoutParam, this.changed, composer, intValue);
            default:
                return VocabularyScreenKt.renderVocabularyScreen(this.layoutParam, this.changed, composer, intValue);
        }
    }
}
