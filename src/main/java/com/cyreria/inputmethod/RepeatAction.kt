/*
 * Runs the action repeatedly until its coroutine is cancelled, counting each run in the caller's
 * shared repeatCount.
 */
package com.cyreria.inputmethod

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal class RepeatAction(
    private val action: () -> Unit,
    private val repeatCount: Ref.IntRef
) {
    suspend fun run() {
        // 首次触发前稍作延迟
        delay(400)
        while (true) {
            action()
            repeatCount.element++
            // 长按后连续操作：从较慢开始，逐渐加速至稳定速度
            val delayMs = when {
                repeatCount.element < 5 -> 100L
                repeatCount.element < 15 -> 60L
                else -> 50L
            }
            delay(delayMs)
        }
    }
}
