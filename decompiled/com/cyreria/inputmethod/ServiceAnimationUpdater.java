/*
 * Routes each frame update from a ValueAnimator to one of three update handlers on the input
 * method service. The handler is chosen by the index given at construction, and both the stored
 * service and the animator are passed through.
 */
package com.cyreria.inputmethod;

import android.animation.ValueAnimator;

public final class ServiceAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    // Selects which animation update handler runs.
    public final int which;
    public final CyreRiaInputMethodService service;

    public ServiceAnimationUpdater(CyreRiaInputMethodService cyreRiaInputMethodService, int i) {
        this.which = i;
        this.service = cyreRiaInputMethodService;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.which) {
            case 0:
                CyreRiaInputMethodService.onAnimationUpdate0(this.service, valueAnimator);
                break;
            case 1:
                CyreRiaInputMethodService.onAnimationUpdate1(this.service, valueAnimator);
                break;
            // Every index other than 0 and 1 lands here, so 2 and any out-of-range value both run
            // onAnimationUpdate2.
            default:
                CyreRiaInputMethodService.onAnimationUpdate2(this.service, valueAnimator);
                break;
        }
    }
}
