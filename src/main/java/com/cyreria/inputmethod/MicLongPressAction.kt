/*
 * Starts recording after a 200 ms hold; if the coroutine is cancelled during that delay, none of
 * the steps run.
 */
package com.cyreria.inputmethod

import kotlinx.coroutines.delay

internal class MicLongPressAction(
    private val service: CyreRiaInputMethodService
) {
    suspend fun run() {
        delay(200)
        service.isLongPressMode = true
        service.performHapticFeedback()
        service.onStartRecording()
    }
}
