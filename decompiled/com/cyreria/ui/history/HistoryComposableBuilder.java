/*
 * A one-argument callback that receives a lazy list item scope and fills it with either history
 * items or vocabulary list items. It uses state, a coroutine scope and a repository stored by one
 * of two constructors. Two fields hold different types for each list, so each constructor fixes
 * the index that matches how it fills them.
 */
package com.cyreria.ui.history;

import K2.l_2;

import android.content.Context;

import androidx.compose.foundation.lazy.q_2;
import androidx.compose.runtime.J;
import androidx.compose.runtime.s0_2;

import com.cyreria.data.history.HistoryRepository;
import com.cyreria.data.vocabulary.VocabularyRepository;
import com.cyreria.ui.vocabulary.VocabularyScreenKt;

public final class HistoryComposableBuilder implements l_2 {
    // Selects which lambda body runs.
    public final int which;
    public final s0_2 state;
    /**
     * Holds the Context for the history list and the VocabularyRepository for the vocabulary list.
     */
    public final Object contextOrRepository;
    public final kotlinx.coroutines.l_2 scope;
    /**
     * Holds the HistoryRepository for the history list and a second J state for the vocabulary
     * list.
     */
    public final Object repositoryOrState;

    public HistoryComposableBuilder(J state, Context context, kotlinx.coroutines.l_2 scope, HistoryRepository historyRepository) {
        this.which = 0;
        this.state = state;
        this.contextOrRepository = context;
        this.scope = scope;
        this.repositoryOrState = historyRepository;
    }

    @Override // K2.l_2
    public final Object invoke(Object obj) {
        int which = this.which;
        // The argument is cast before the switch, so an argument that is not a q_2 fails for both
        // lists.
        q_2 lazyItemScope = (q_2) obj;
        switch (which) {
            case 0:
                return HistoryScreenKt.addHistoryItems((J) this.state, (Context) this.contextOrRepository, this.scope, (HistoryRepository) this.repositoryOrState, lazyItemScope);
            default:
                return VocabularyScreenKt.buildVocabularyList((J) this.state, this.scope, (VocabularyRepository) this.contextOrRepository, (J) this.repositoryOrState, lazyItemScope);
        }
    }

    /**
     * Fixes the index at 1. The parameter order state, otherState, repository, scope differs from
     * the order buildVocabularyList receives them, which is state, scope, repository, otherState.
     */
    public HistoryComposableBuilder(J state, J otherState, VocabularyRepository vocabularyRepository, kotlinx.coroutines.l_2 scope) {
        this.which = 1;
        this.state = state;
        this.scope = scope;
        this.contextOrRepository = vocabularyRepository;
        this.repositoryOrState = otherState;
    }
}
