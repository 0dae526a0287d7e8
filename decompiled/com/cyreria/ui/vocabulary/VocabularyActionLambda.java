/*
 * Turns one stored argument into a no-argument vocabulary-screen action chosen by kind. Kinds 0 to
 * 12 cast the argument to J and pass it to helpers on the card, dialog and screen classes. Any
 * other kind casts it to a Thunk and passes it to invokeAction.
 */
package com.cyreria.ui.vocabulary;

public final class VocabularyActionLambda implements functions.Thunk {
    public final int kind;
    /**
     * Typed Object because kinds 0 to 12 need a J and every other kind needs a Thunk, so the
     * creator must pair the value with a matching kind.
     */
    public final Object arg;

    public VocabularyActionLambda(Object obj, int i) {
        this.kind = i;
        this.arg = obj;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VocabularyScreenKt$VocabularyCard$5.dismissDialog((androidx.compose.runtime.J) this.arg);
            case 1:
                // Kinds 1 to 4 pass the same J to four separate helpers, so kind alone decides
                // which category helper runs; the argument does not.
                return VocabularyScreenKt$VocabularyDialog$4.onNameCategory((androidx.compose.runtime.J) this.arg);
            case 2:
                return VocabularyScreenKt$VocabularyDialog$4.onTermCategory((androidx.compose.runtime.J) this.arg);
            case 3:
                return VocabularyScreenKt$VocabularyDialog$4.onAbbreviationCategory((androidx.compose.runtime.J) this.arg);
            case 4:
                return VocabularyScreenKt$VocabularyDialog$4.onCorrectionCategory((androidx.compose.runtime.J) this.arg);
            case 5:
                return VocabularyScreenKt$VocabularyScreen$3$1$3.clearSearchQuery((androidx.compose.runtime.J) this.arg);
            case 6:
                return VocabularyScreenKt$VocabularyScreen$3$1$5.dismissSuggestions((androidx.compose.runtime.J) this.arg);
            case 7:
                return VocabularyScreenKt$VocabularyScreen$8.dismissClearDialog((androidx.compose.runtime.J) this.arg);
            case 8:
                return VocabularyScreenKt.showEntryMenu((androidx.compose.runtime.J) this.arg);
            case 9:
                return VocabularyScreenKt.hideEntryMenu((androidx.compose.runtime.J) this.arg);
            case 10:
                return VocabularyScreenKt.hideClearDialog((androidx.compose.runtime.J) this.arg);
            case 11:
                return VocabularyScreenKt.showClearDialog((androidx.compose.runtime.J) this.arg);
            case 12:
                return VocabularyScreenKt.openAddDialog((androidx.compose.runtime.J) this.arg);
            // Reached by kind 13, by any negative kind and by any kind above 13. A J stored with
            // one of these kinds throws ClassCastException here.
            default:
                return VocabularyScreenKt.invokeAction((functions.Thunk) this.arg);
        }
    }
}
