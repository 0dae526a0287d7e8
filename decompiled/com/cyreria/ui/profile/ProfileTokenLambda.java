/*
 * Wraps two profile-screen actions as Thunks, and the constructor used decides the kind. The
 * Context-first constructor sets kind 1 and puts a J in holder. The TokenStorage-first constructor
 * sets kind 0 and puts the TokenStorage there.
 */
package com.cyreria.ui.profile;

public final class ProfileTokenLambda implements functions.Thunk {
    public final int kind;
    public final android.content.Context context;
    public final androidx.compose.runtime.J state;
    /**
     * Typed Object because it carries a TokenStorage for kind 0 and a J for kind 1.
     */
    public final Object holder;

    public ProfileTokenLambda(android.content.Context context, androidx.compose.runtime.J state, androidx.compose.runtime.J holderState) {
        this.kind = 1;
        this.context = context;
        this.state = state;
        this.holder = holderState;
    }

    public ProfileTokenLambda(com.cyreria.data.TokenStorage tokenStorage, android.content.Context context, androidx.compose.runtime.J state) {
        this.kind = 0;
        this.holder = tokenStorage;
        this.context = context;
        this.state = state;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        // The two constructors only ever set kind 0 or 1, so the default branch is the kind-1 path
        // to onAccountClick.
        switch (this.kind) {
            case 0:
                return ProfileScreenKt$ProfileScreen$8.onLogoutConfirmed((com.cyreria.data.TokenStorage) this.holder, this.context, this.state);
            default:
                return ProfileScreenKt.onAccountClick(this.context, this.state, (androidx.compose.runtime.J) this.holder);
        }
    }
}
