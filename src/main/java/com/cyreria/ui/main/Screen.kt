/*
 * Declares the four tabs as singleton objects, each pairing a navigation route string with the
 * string resource used as its label.
 */
package com.cyreria.ui.main

import com.cyreria.AppResources

sealed class Screen(val route: String, val titleRes: Int) {
    object Home : Screen("home", AppResources.string.tab_home)
    object History : Screen("history", AppResources.string.tab_history)
    object Vocabulary : Screen("vocabulary", AppResources.string.tab_vocabulary)
    object Profile : Screen("profile", AppResources.string.tab_profile)
}
