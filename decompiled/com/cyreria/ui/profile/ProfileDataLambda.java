/*
 * Stores captured values for profile-screen option choices so they can run later as a no-argument
 * Thunk. The five-argument constructor stores a String, an AppSettings and two J values for kinds
 * 0 to 5. The four-argument constructor fixes kind 6 and reuses the same generic fields for an
 * l_2, a HistoryRepository, a VocabularyRepository and one J. invoke switches on kind and casts
 * the fields back to each helper's types.
 */
package com.cyreria.ui.profile;

public final class ProfileDataLambda implements functions.Thunk {
    public final int kind;
    public final Object arg;
    public final Object settings;
    public final androidx.compose.runtime.J stateA;
    public final Object stateB;

    /**
     * Kind comes from the caller. Only 0 to 5 fit the casts in invoke, because any other value
     * reaches the default branch, which casts the fields to l_2 and repository types.
     */
    public ProfileDataLambda(String str, com.cyreria.data.AppSettings appSettings, androidx.compose.runtime.J stateA, androidx.compose.runtime.J stateB, int i) {
        this.kind = i;
        this.arg = str;
        this.settings = appSettings;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    /**
     * Kind is always 6 in this form. Here settings holds the HistoryRepository and stateB holds
     * the VocabularyRepository, so these field names do not describe their contents.
     */
    public ProfileDataLambda(kotlinx.coroutines.l_2 coroutineScope, com.cyreria.data.history.HistoryRepository historyRepository, com.cyreria.data.vocabulary.VocabularyRepository vocabularyRepository, androidx.compose.runtime.J state) {
        this.kind = 6;
        this.arg = coroutineScope;
        this.settings = historyRepository;
        this.stateB = vocabularyRepository;
        this.stateA = state;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProfileScreenKt$ProfileScreen$12.selectAsrLanguage((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            case 1:
                return ProfileScreenKt$ProfileScreen$12.selectAsrLanguageNested((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            case 2:
                return ProfileScreenKt$ProfileScreen$15.selectAudioEncoding((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            case 3:
                return ProfileScreenKt$ProfileScreen$15.selectAudioEncodingNested((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            case 4:
                return ProfileScreenKt$ProfileScreen$18.onRecordingModeChosen((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            case 5:
                return ProfileScreenKt$ProfileScreen$18.onRecordingModeSelected((String) this.arg, (com.cyreria.data.AppSettings) this.settings, this.stateA, (androidx.compose.runtime.J) this.stateB);
            // Kinds 6 and above, and negative kinds, reach this branch.
            default:
                return ProfileScreenKt$ProfileScreen$5.onClearDataConfirmed((kotlinx.coroutines.l_2) this.arg, (com.cyreria.data.history.HistoryRepository) this.settings, (com.cyreria.data.vocabulary.VocabularyRepository) this.stateB, this.stateA);
        }
    }
}
