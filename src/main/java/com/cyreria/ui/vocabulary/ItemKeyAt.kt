package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyEntry

/**
 * Maps an item at the given index to a key for lazy list identity.
 *
 * @property key the key mapping function.
 * @property items the list of items.
 */
internal class ItemKeyAt(
    private val key: Function1<VocabularyEntry, Any>,
    private val items: List<VocabularyEntry>,
) : Function1<Int, Any> {
    /**
     * Index must be within items; keys must be unique, or the lazy list throws.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
