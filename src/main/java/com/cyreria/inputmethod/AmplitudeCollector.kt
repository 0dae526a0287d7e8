/*
 * Turns each recorded audio chunk into an amplitude, computed on the collecting context, then
 * switches to the main thread to push it to whichever of the service's waveform views currently
 * exist.
 */
package com.cyreria.inputmethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class AmplitudeCollector(
    private val service: CyreRiaInputMethodService
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        val amplitude = service.calculateAmplitude(value)
        withContext(Dispatchers.Main) {
            service.waveformView?.updateAmplitude(amplitude)
            service.editWaveformView?.updateAmplitude(amplitude)
            service.editActionButtonWaveform?.updateAmplitude(amplitude)
            // The ripple ring follows amplitude only while recording, whereas the waveform views
            // are updated in any state.
            if (service.currentState == CyreRiaInputMethodService.State.RECORDING) {
                service.rippleRing?.setAmplitude(amplitude)
            }
        }
    }
}
