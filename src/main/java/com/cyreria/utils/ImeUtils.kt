/*
 * Opens the system input method settings screen or shows the input method picker. Each method
 * catches exceptions and prints them instead of throwing.
 */
package com.cyreria.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

object ImeUtils {
    
    fun openSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun showPicker(context: Context) {
        try {
            // If the service lookup returns null, the cast throws, and the catch below handles it.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showInputMethodPicker()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
