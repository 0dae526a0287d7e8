/*
 * Routes a one-argument string callback to a vocabulary-screen helper chosen by kind, passing the
 * stored J first.
 */
package com.cyreria.ui.vocabulary;

public final class VocabularyFilterLambda implements functions.Callback {
    public final int kind;
    public final androidx.compose.runtime.J state;

    public VocabularyFilterLambda(androidx.compose.runtime.J state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // functions.Callback
    public final Object invoke(Object obj) {
        // The cast happens before the switch, so every kind needs a String or null argument.
        String str = (String) obj;
        switch (this.kind) {
            case 0:
                return VocabularyScreenKt$VocabularyDialog$4.onTermChanged(this.state, str);
            case 1:
                return VocabularyScreenKt$VocabularyDialog$4.onDisplayAsChanged(this.state, str);
            case 2:
                return VocabularyScreenKt$VocabularyDialog$4.onNoteChanged(this.state, str);
            // Kind 3 reaches updateSearchQuery, and so does any negative kind or any kind above 3.
            default:
                return VocabularyScreenKt.updateSearchQuery(this.state, str);
        }
    }
}
