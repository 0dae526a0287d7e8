/*
 * A no-argument callback shared by the login, history and profile screens. It calls one of three
 * functions with two stored objects whose types depend on the index.
 */
package com.cyreria.ui.auth;

import K2.a_2;
import K2.l_2;

import com.cyreria.data.history.HistoryEntry;
import com.cyreria.data.vocabulary.VocabularyRepository;
import com.cyreria.ui.history.HistoryScreenKt;
import com.cyreria.ui.profile.ProfileScreenKt;

public final class ScreenActionDispatcher implements a_2 {
    // Selects which lambda body runs.
    public final int which;
    public final Object first;
    public final Object second;

    /**
     * Fixes the index at 1 and stores the callback in second and the entry in first, matching the
     * order case 1 reads them back in.
     */
    public ScreenActionDispatcher(l_2 callback, HistoryEntry entry) {
        this.which = 1;
        this.second = callback;
        this.first = entry;
    }

    /**
     * For index 0, first must be a w1.a_2 and second an l_2. For 2 or above, first must be a
     * coroutine l_2 and second a VocabularyRepository, otherwise invoke throws ClassCastException.
     */
    public ScreenActionDispatcher(Object obj, int i, Object obj2) {
        this.which = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // K2.a_2
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return LoginScreenKt.buildSignInIntent((w1.a_2) this.first, (l_2) this.second);
            case 1:
                return HistoryScreenKt.onResponseClick((l_2) this.second, (HistoryEntry) this.first);
            default:
                return ProfileScreenKt.syncVocabulary((kotlinx.coroutines.l_2) this.first, (VocabularyRepository) this.second);
        }
    }
}
