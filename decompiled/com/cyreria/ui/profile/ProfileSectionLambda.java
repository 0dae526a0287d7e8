/*
 * Turns one J value into many no-argument profile-screen actions. The kind set at construction
 * picks which helper receives that J. Kinds 0 to 7 route to helpers on the numbered ProfileScreen
 * classes, and kinds 8 to 21 route to ProfileScreenKt itself. Every other value lands on
 * ProfileScreenKt.dismissLogoutDialog.
 */
package com.cyreria.ui.profile;

public final class ProfileSectionLambda implements functions.Thunk {
    public final int kind;
    public final androidx.compose.runtime.J state;

    /**
     * The same J instance goes to whichever helper kind selects, and this class keeps no other
     * state.
     */
    public ProfileSectionLambda(androidx.compose.runtime.J state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        // Some kinds call methods with matching names on different classes. For example, kind 2
        // calls ProfileScreenKt$ProfileScreen$17.dismissRecordingModeDialog and kind 10 calls
        // ProfileScreenKt.dismissRecordingModeDialog. These are distinct methods, so changing a
        // kind changes which code runs.
        switch (this.kind) {
            case 0:
                return ProfileScreenKt$ProfileScreen$11.dismissLanguageDialog(this.state);
            case 1:
                return ProfileScreenKt$ProfileScreen$14.dismissEncodingDialog(this.state);
            case 2:
                return ProfileScreenKt$ProfileScreen$17.dismissRecordingModeDialog(this.state);
            case 3:
                return ProfileScreenKt$ProfileScreen$20.dismissAiProviderDialog(this.state);
            case 4:
                return ProfileScreenKt$ProfileScreen$23.onDismissAiModelDialog(this.state);
            case 5:
                return ProfileScreenKt$ProfileScreen$26.dismissAsrProviderDialog(this.state);
            case 6:
                return ProfileScreenKt$ProfileScreen$6.onClearDataDismissed(this.state);
            case 7:
                return ProfileScreenKt$ProfileScreen$9.dismissLogoutDialog(this.state);
            case 8:
                return ProfileScreenKt.dismissAsrLanguageDialog(this.state);
            case 9:
                return ProfileScreenKt.dismissAudioEncodingDialog(this.state);
            case 10:
                return ProfileScreenKt.dismissRecordingModeDialog(this.state);
            case 11:
                return ProfileScreenKt.dismissAiProviderDialog(this.state);
            case 12:
                return ProfileScreenKt.dismissAiModelDialog(this.state);
            case 13:
                return ProfileScreenKt.dismissAsrProviderDialog(this.state);
            case 14:
                return ProfileScreenKt.openAsrLanguageDialog(this.state);
            case 15:
                return ProfileScreenKt.openAudioEncodingDialog(this.state);
            case 16:
                return ProfileScreenKt.openRecordingModeDialog(this.state);
            case 17:
                return ProfileScreenKt.openAiProviderDialog(this.state);
            case 18:
                return ProfileScreenKt.openAiModelDialog(this.state);
            case 19:
                return ProfileScreenKt.openAsrProviderDialog(this.state);
            case 20:
                return ProfileScreenKt.openClearDataDialog(this.state);
            case 21:
                return ProfileScreenKt.dismissClearDataDialog(this.state);
            // Reached by kind 22, by any negative kind and by any kind above 22.
            default:
                return ProfileScreenKt.dismissLogoutDialog(this.state);
        }
    }
}
