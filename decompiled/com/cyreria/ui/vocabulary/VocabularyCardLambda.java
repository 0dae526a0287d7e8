/*
 * Pairs a J with one other value for vocabulary actions that run as Thunks. The two constructors
 * differ only in parameter order, so callers can pass the J first or second; both fill the same
 * fields.
 */
package com.cyreria.ui.vocabulary;

public final class VocabularyCardLambda implements functions.Thunk {
    public final int kind;
    public final androidx.compose.runtime.J state;
    public final Object arg;

    public VocabularyCardLambda(androidx.compose.runtime.J state, Object obj, int i) {
        this.kind = i;
        this.state = state;
        this.arg = obj;
    }

    public VocabularyCardLambda(Object obj, androidx.compose.runtime.J state, int i) {
        this.kind = i;
        this.arg = obj;
        this.state = state;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        // The kind decides what arg must hold. Kind 0 wants a Thunk, kind 1 a
        // VocabularySuggestion, kind 2 a second J, and every other kind a String.
        switch (this.kind) {
            case 0:
                return VocabularyScreenKt$VocabularyCard$4.confirmDelete((functions.Thunk) this.arg, this.state);
            case 1:
                return VocabularyScreenKt$VocabularyScreen$3$1$5.removeSuggestion(this.state, (com.cyreria.data.vocabulary.VocabularySuggestion) this.arg);
            case 2:
                return VocabularyScreenKt.dismissEntryDialog(this.state, (androidx.compose.runtime.J) this.arg);
            default:
                // A null arg casts to a null String and is passed on unchanged.
                String str = (String) this.arg;
                return VocabularyScreenKt.setCategoryFilter(this.state, str);
        }
    }
}
