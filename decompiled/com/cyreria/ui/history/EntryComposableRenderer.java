/*
 * A two-argument composable callback for an item card or dialog. It stores one entry, an action, a
 * callback and a changed value, and on invoke hands them, with the composer and unboxed integer,
 * to a history card, vocabulary card, suggestion card or vocabulary dialog function. The entry and
 * callback are stored untyped and cast in each case, so the index must match the types supplied.
 */
package com.cyreria.ui.history;

import K2.a_2;
import K2.l_2;
import K2.p_2;
import K2.r_2;

import androidx.compose.runtime.i;

import com.cyreria.data.history.HistoryEntry;
import com.cyreria.data.vocabulary.VocabularyEntry;
import com.cyreria.data.vocabulary.VocabularySuggestion;
import com.cyreria.ui.vocabulary.VocabularyScreenKt;

public final class EntryComposableRenderer implements p_2 {
    // Selects which composable lambda body runs.
    public final int which;
    public final Object entry;
    /**
     * Cast per case to l_2 for history cards, a_2 for vocabulary and suggestion cards, and r_2 for
     * the dialog.
     */
    public final kotlin.c_2 callback;
    public final a_2 action;
    public final int changed;

    /**
     * History-card constructor: it fixes the index at 0, so the callback must be an l_2.
     */
    public EntryComposableRenderer(HistoryEntry historyEntry, l_2 callback, a_2 action, int i) {
        this.which = 0;
        this.entry = historyEntry;
        this.callback = callback;
        this.action = action;
        this.changed = i;
    }

    @Override // K2.p_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.which) {
            case 0:
                i composer = (i) obj;
                int intValue = ((Integer) obj2).intValue();
                // History cards take the callback before the action, while the other three cases
                // pass the action first and the callback second.
                return HistoryScreenKt.historyCard((HistoryEntry) this.entry, (l_2) this.callback, this.action, this.changed, composer, intValue);
            case 1:
                i vocabularyComposer = (i) obj;
                int vocabularyFlags = ((Integer) obj2).intValue();
                return VocabularyScreenKt.renderVocabularyCard((VocabularyEntry) this.entry, this.action, (a_2) this.callback, this.changed, vocabularyComposer, vocabularyFlags);
            case 2:
                i suggestionComposer = (i) obj;
                int suggestionFlags = ((Integer) obj2).intValue();
                return VocabularyScreenKt.renderSuggestionCard((VocabularySuggestion) this.entry, this.action, (a_2) this.callback, this.changed, suggestionComposer, suggestionFlags);
            default:
                i dialogComposer = (i) obj;
                int dialogFlags = ((Integer) obj2).intValue();
                return VocabularyScreenKt.renderVocabularyDialog((VocabularyEntry) this.entry, this.action, (r_2) this.callback, this.changed, dialogComposer, dialogFlags);
        }
    }

    /**
     * The parameters run entry, action, callback, changed, index, unlike the history constructor.
     * An index of 3, or any value outside 0 to 2, selects the dialog branch.
     */
    public EntryComposableRenderer(Object entry, a_2 action, kotlin.c_2 callback, int i, int i4) {
        this.which = i4;
        this.entry = entry;
        this.action = action;
        this.callback = callback;
        this.changed = i;
    }
}
