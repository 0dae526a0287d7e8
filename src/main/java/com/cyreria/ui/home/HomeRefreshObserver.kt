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
    val statsState: MutableState<StatsData?>,
    val vocabState: MutableState<List<VocabItem>>,
    val errorState: MutableState<String?>
) : LifecycleEventObserver {

    /**
     * Every lifecycle event goes to onLifecycleEvent with 200L as its second argument. LongRef is
     * a shared mutable box, so writes to lastRefreshTime persist across events.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        onLifecycleEvent(lastRefreshTime, 200L, context, statsState, vocabState, errorState,
            source, event)
    }
}
