/*
 * Collects connection states and discards each one, so collecting with it has no per-value effect.
 */
package com.cyreria.inputmethod

import com.cyreria.network.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal object ConnectionStateCollector : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) = Unit
}
