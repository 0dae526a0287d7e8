/*
 * Bundles four integer statistics (today, total, vocab, avg) into one value.
 */
package com.cyreria.ui.home

internal data class StatsResult(val today: Int, val total: Int, val vocab: Int, val avg: Int)
