/*
 * Captures up to five values for vocabulary dialog and suggestion actions, replayed as a Thunk.
 * Each of the three constructors fixes its own kind and stores its values into the generic fields
 * in a different layout, so the field names fit only some kinds. invoke casts the fields back
 * according to kind before calling the matching helper.
 */
package com.cyreria.ui.vocabulary;

public final class VocabularyDialogLambda implements functions.Thunk {
    public final int kind;
    public final Object source;
    public final androidx.compose.runtime.J state;
    /**
     * Holds a J for kinds 0 and 2, and a VocabularyRepository for kind 1.
     */
    public final Object repository;
    /**
     * Holds a J for kind 0, a VocabularySuggestion for kind 1 and a VocabularyRepository for kind
     * 2.
     */
    public final Object suggestion;
    /**
     * Holds a J for kind 0 and an android Context for kinds 1 and 2.
     */
    public final Object context;

    /**
     * Kind 0: source holds the QuadCallback, and the four J values fill state, repository,
     * suggestion and context in parameter order.
     */
    public VocabularyDialogLambda(functions.QuadCallback quadCallback, androidx.compose.runtime.J state, androidx.compose.runtime.J stateB, androidx.compose.runtime.J stateC, androidx.compose.runtime.J stateD) {
        this.kind = 0;
        this.source = quadCallback;
        this.state = state;
        this.repository = stateB;
        this.suggestion = stateC;
        this.context = stateD;
    }

    /**
     * Kind 2 stores the VocabularyRepository in suggestion and stateB in repository, and
     * restartSync reads them back from those same fields.
     */
    public VocabularyDialogLambda(kotlinx.coroutines.l_2 coroutineScope, androidx.compose.runtime.J state, com.cyreria.data.vocabulary.VocabularyRepository vocabularyRepository, android.content.Context context, androidx.compose.runtime.J stateB) {
        this.kind = 2;
        this.source = coroutineScope;
        this.state = state;
        this.suggestion = vocabularyRepository;
        this.context = context;
        this.repository = stateB;
    }

    public VocabularyDialogLambda(kotlinx.coroutines.l_2 coroutineScope, com.cyreria.data.vocabulary.VocabularyRepository vocabularyRepository, com.cyreria.data.vocabulary.VocabularySuggestion vocabularySuggestion, android.content.Context context, androidx.compose.runtime.J state) {
        this.kind = 1;
        this.source = coroutineScope;
        this.repository = vocabularyRepository;
        this.suggestion = vocabularySuggestion;
        this.context = context;
        this.state = state;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VocabularyScreenKt$VocabularyDialog$1.saveEntry((functions.QuadCallback) this.source, this.state, (androidx.compose.runtime.J) this.repository, (androidx.compose.runtime.J) this.suggestion, (androidx.compose.runtime.J) this.context);
            case 1:
                return VocabularyScreenKt$VocabularyScreen$3$1$5.saveSuggestionAction((kotlinx.coroutines.l_2) this.source, (com.cyreria.data.vocabulary.VocabularyRepository) this.repository, (com.cyreria.data.vocabulary.VocabularySuggestion) this.suggestion, (android.content.Context) this.context, this.state);
            default:
                // Only kind 2 reaches this branch, since the three constructors set only 0, 1 and
                // 2.
                return VocabularyScreenKt.restartSync((kotlinx.coroutines.l_2) this.source, this.state, (com.cyreria.data.vocabulary.VocabularyRepository) this.suggestion, (android.content.Context) this.context, (androidx.compose.runtime.J) this.repository);
        }
    }
}
