package com.cyreria.ui.vocabulary

import com.cyreria.data.vocabulary.VocabularyEntry

/**
 * Default content type function for lazy list items; returns null for every item.
 */
internal object DefaultContentType : Function1<VocabularyEntry, Void?> {
    /**
     * Null content type places every entry in one shared reuse group.
     */
    override fun invoke(it: VocabularyEntry): Void? = null
}
