/*
 * Forwards every lifecycle event to HomeScreenSetupWatcher.onLifecycleEvent along with the shared
 * refresh timestamp, the context and three Compose states, and adds no logic of its own.
 */
package com.cyreria.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

class HomeRefreshObserver(
    val lastRefreshTime: Ref.LongRef,
    val context: Context,
    val hasMicPermission: MutableState<Boolean>,
    val isImeEnabled: MutableState<Boolean>,
    val isImeSelected: MutableState<Boolean>
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // 200L is a fixed argument passed alongside lastRefreshTime on every call.
        HomeScreenSetupWatcher.onLifecycleEvent(lastRefreshTime, 200L, context, hasMicPermission, isImeEnabled, isImeSelected,
            source, event)
    }
}
