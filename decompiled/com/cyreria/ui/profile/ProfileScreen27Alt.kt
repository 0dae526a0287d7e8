/*
 * Saves a chosen provider string through updatePreferencesAndClose with the given ApiClient, then
 * finishes with Unit. invoke builds a fresh copy via create and starts it. label records whether
 * the save call has already been issued, so a later resume skips straight to completion.
 */
package com.cyreria.ui.profile

import K2.p_2
import androidx.navigation.r_2
import com.cyreria.network.ApiClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Passes the chosen ASR provider to updatePreferencesAndClose.
@DebugMetadata(
    c = "com.cyreria.ui.profile.ProfileScreenKt\$ProfileScreen\$27\$1\$1\$2\$1\$1\$1",
    f = "ProfileScreen.kt",
    l = [
        935,
    ],
    m = "invokeSuspend",
)
internal class ProfileScreen27Alt(
    private val provider: String,
    private val apiClient: ApiClient,
    continuation: Continuation<Any?>?,
) : SuspendLambda(
        2,
        continuation,
    ),
    p_2 {
    /**
     * Resume state: 0 means the save call has not started, and 1 means it was issued and may have
     * suspended. Any other value is rejected.
     */
    var label = 0

    override fun create(
        obj: Any?,
        continuation: Continuation<*>,
    ): Continuation<Unit> =
        ProfileScreen27Alt(provider, apiClient, continuation as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? = invoke(p1 as CoroutineScope, p2 as Continuation<*>)

    /**
     * Each call runs a new instance from create, so it always starts at label 0 and leaves this
     * object's label untouched.
     */
    fun invoke(
        scope: CoroutineScope,
        continuation: Continuation<*>,
    ): Any? = (create(scope, continuation) as ProfileScreen27Alt).invokeSuspend(Unit)

    override fun invokeSuspend(p0: Any?): Any? {
        val suspended =
            COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException(
                    "call to 'resume' before 'invoke' with coroutine",
                )
            }
            r_2.L0(
                p0,
            )
        } else {
            r_2.L0(
                p0,
            )
            // Set before the call so that, if it suspends, the resumption enters the label-1
            // branch instead of issuing the save a second time.
            label = 1
            if (ProfileScreenKt.`ProfileScreen$updatePreferencesAndClose$default`(
                    apiClient,
                    null,
                    null,
                    provider,
                    this,
                    6,
                    null,
                ) === suspended
            ) {
                return suspended
            }
        }
        return Unit
    }
}
