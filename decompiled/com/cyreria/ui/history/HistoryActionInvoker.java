/*
 * A no-argument callback for the history screen that applies one of four state changes to a single
 * stored J value. The changes are clearing the search, dismissing a dialog, and showing or hiding
 * the clear dialog.
 */
package com.cyreria.ui.history;

import K2.a_2;

import androidx.compose.runtime.J;

public final class HistoryActionInvoker implements a_2 {
    // Selects which lambda body runs.
    public final int which;
    public final J state;

    public HistoryActionInvoker(J state, int i) {
        this.which = i;
        this.state = state;
    }

    @Override // K2.a_2
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return HistoryScreenKt$HistoryScreen$1$3.clearSearch(this.state);
            case 1:
                return HistoryScreenKt$HistoryScreen$4.dismissDialog(this.state);
            case 2:
                return HistoryScreenKt.showClearDialog(this.state);
            // Index 3 and any unmatched index call hideClearDialog.
            default:
                return HistoryScreenKt.hideClearDialog(this.state);
        }
    }
}
