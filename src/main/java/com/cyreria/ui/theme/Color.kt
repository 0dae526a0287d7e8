/*
 * Fixed gray tones for muted backgrounds, borders and secondary text; they are the same in light
 * and dark mode.
 */
package com.cyreria.ui.theme

import androidx.compose.ui.graphics.Color

val muted = Color(0xFFF4F4F5)
val border = Color(0xFFE4E4E7)
val mutedForeground = Color(0xFF71717A)
