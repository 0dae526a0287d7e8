/*
 * Wraps a VocabularyRepository lookup as a zero-argument function: each invoke passes the stored
 * callbacks to P2.a_2.H, then calls b with parameters, qualifier and the class, unchanged.
 */
package com.cyreria.inputmethod

import android.content.ComponentCallbacks
import com.cyreria.data.vocabulary.VocabularyRepository
import kotlin.jvm.internal.Lambda

class VocabularyRepositoryInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: f3.a_2?,
    private val parameters: Function0<*>?
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any =
        P2.a_2.H(callbacks).b(parameters, qualifier, VocabularyRepository::class)
}
