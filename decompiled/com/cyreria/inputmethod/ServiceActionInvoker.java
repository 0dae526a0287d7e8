/*
 * Wraps one of ten static actions on the input method service as a no-argument callback. The
 * constructor stores the service and an index, and each invoke call passes that service to the
 * action the index picks and returns that action's result.
 */
package com.cyreria.inputmethod;

import K2.a_2;

public final class ServiceActionInvoker implements a_2 {
    // Selects which service lambda body runs.
    public final int which;
    /**
     * Every action receives this service, and it stays fixed for the life of the object, so
     * repeated invoke calls all reach the same instance.
     */
    public final CyreRiaInputMethodService service;

    public ServiceActionInvoker(CyreRiaInputMethodService cyreRiaInputMethodService, int i) {
        this.which = i;
        this.service = cyreRiaInputMethodService;
    }

    @Override // K2.a_2
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return CyreRiaInputMethodService.serviceAction0(this.service);
            case 1:
                return CyreRiaInputMethodService.serviceAction1(this.service);
            case 2:
                return CyreRiaInputMethodService.serviceAction2(this.service);
            case 3:
                return CyreRiaInputMethodService.serviceAction3(this.service);
            case 4:
                return CyreRiaInputMethodService.serviceAction4(this.service);
            case 5:
                return CyreRiaInputMethodService.serviceAction5(this.service);
            case 6:
                return CyreRiaInputMethodService.serviceAction6(this.service);
            case 7:
                return CyreRiaInputMethodService.serviceAction7(this.service);
            case 8:
                return CyreRiaInputMethodService.serviceAction8(this.service);
            // Any index outside 0 to 8, including negative or larger values, falls through to
            // serviceAction9, so a bad index never throws here but runs the last action.
            default:
                return CyreRiaInputMethodService.serviceAction9(this.service);
        }
    }
}
