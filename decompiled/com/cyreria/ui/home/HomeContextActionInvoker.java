/*
 * A no-argument callback that hands a stored Context to one of four home screen functions,
 * selected by index. These open input method settings or the input method picker, each in a guide
 * variant and a card variant.
 */
package com.cyreria.ui.home;

import K2.a_2;

import android.content.Context;

public final class HomeContextActionInvoker implements a_2 {
    // Selects which lambda body runs.
    public final int which;
    public final Context context;

    public HomeContextActionInvoker(Context context, int i) {
        this.which = i;
        this.context = context;
    }

    @Override // K2.a_2
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return HomeScreenKt.openImeSettingsFromGuide(this.context);
            case 1:
                return HomeScreenKt.openInputMethodPickerFromGuide(this.context);
            case 2:
                return HomeScreenKt.openImeSettingsFromCard(this.context);
            // Index 3 and any unmatched index reach openInputMethodPickerFromCard.
            default:
                return HomeScreenKt.openInputMethodPickerFromCard(this.context);
        }
    }
}
