/*
 * A stateless one-argument callback whose index alone picks among four functions. They take a
 * sign-in result Intent, a HistoryEntry for HistoryScreenKt.entryKey, a Boolean for the microphone
 * permission result, or a VocabularyEntry for VocabularyScreenKt.entryKey.
 */
package com.cyreria.ui.auth;

import K2.l_2;

import android.content.Intent;

import com.cyreria.data.history.HistoryEntry;
import com.cyreria.data.vocabulary.VocabularyEntry;
import com.cyreria.ui.history.HistoryScreenKt;
import com.cyreria.ui.home.HomeScreenKt;
import com.cyreria.ui.vocabulary.VocabularyScreenKt;

public final class ScreenResultDispatcher implements l_2 {
    // Selects which lambda body runs.
    public final int which;

    public ScreenResultDispatcher(int i) {
        this.which = i;
    }

    @Override // K2.l_2
    public final Object invoke(Object obj) {
        switch (this.which) {
            case 0:
                return LoginScreenKt.ignoreSignInResult((Intent) obj);
            case 1:
                return HistoryScreenKt.entryKey((HistoryEntry) obj);
            case 2:
                return HomeScreenKt.onMicrophonePermissionResult((Boolean) obj);
            // Index 3 and any other unmatched value reach this branch, so passing an argument that
            // is not a VocabularyEntry here throws ClassCastException.
            default:
                return VocabularyScreenKt.entryKey((VocabularyEntry) obj);
        }
    }
}
