package com.cyreria.data.vocabulary

/**
 * 词汇上下文
 */
data class VocabularyContext(
    val names: List<String> = emptyList(),        // 人名
    val terms: List<String> = emptyList(),        // 术语
    val corrections: Map<String, String> = emptyMap(),  // 纠正映射
    val abbreviations: Map<String, String> = emptyMap() // 缩写扩展
)
