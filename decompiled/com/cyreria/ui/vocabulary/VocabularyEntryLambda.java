/*
 * Adapts a four-argument callback into a vocabulary-entry save. The four arguments are cast to
 * String and passed to saveVocabularyEntry, after the captured l_2, repository and two J values.
 */
package com.cyreria.ui.vocabulary;

public final class VocabularyEntryLambda implements functions.QuadCallback {
    public final kotlinx.coroutines.l_2 scope;
    public final com.cyreria.data.vocabulary.VocabularyRepository repository;
    public final androidx.compose.runtime.J stateA;
    public final androidx.compose.runtime.J stateB;

    /**
     * The parameter order differs from the field order: the two J values come first and the l_2
     * comes last.
     */
    public VocabularyEntryLambda(androidx.compose.runtime.J stateA, androidx.compose.runtime.J stateB, com.cyreria.data.vocabulary.VocabularyRepository vocabularyRepository, kotlinx.coroutines.l_2 coroutineScope) {
        this.scope = coroutineScope;
        this.repository = vocabularyRepository;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override // functions.QuadCallback
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        String firstText = (String) first;
        String secondText = (String) second;
        String thirdText = (String) third;
        String fourthText = (String) fourth;
        kotlinx.coroutines.l_2 coroutineScope = this.scope;
        return VocabularyScreenKt.saveVocabularyEntry(coroutineScope, this.repository, this.stateA, this.stateB, firstText, secondText, thirdText, fourthText);
    }
}
