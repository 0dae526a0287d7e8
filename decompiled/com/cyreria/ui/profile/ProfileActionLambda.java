/*
 * Builds zero-argument profile-screen callbacks. Kind selects the helper, and the single stored
 * object is cast to the type that helper takes.
 */
package com.cyreria.ui.profile;

public final class ProfileActionLambda implements functions.Thunk {
    public final int kind;
    public final Object context;

    public ProfileActionLambda(Object obj, int i) {
        this.kind = i;
        this.context = obj;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        // Kinds 0 and 1 cast context to an android Context, and every other kind casts it to a
        // Thunk, so the constructor's object must match the kind given.
        switch (this.kind) {
            case 0:
                return ProfileScreenKt.launchImeSettings((android.content.Context) this.context);
            case 1:
                return ProfileScreenKt.pickInputMethod((android.content.Context) this.context);
            default:
                return ProfileScreenKt.invokeCallback((functions.Thunk) this.context);
        }
    }
}
