package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyEntry

/**
 * Maps an item at the given index to a content type for lazy list optimization.
 *
 * @property contentType the content type mapping function.
 * @property items the list of items.
 */
internal class ItemContentTypeAt(
    private val contentType: Function1<VocabularyEntry, Any?>,
    private val items: List<VocabularyEntry>,
) : Function1<Int, Any?> {
    /**
     * Uses positions in the captured list, which must match the list the lazy list renders.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
