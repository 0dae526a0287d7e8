/*
 * Draws one fixed label in a RowScope slot, tinted with the theme's error colour and given
 * FontWeight.l.
 */
package com.cyreria.ui.profile

import lambdas.ScopedContentLambda
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

internal object ProfileScreenLambda1 : ScopedContentLambda {
    override fun invoke(TextButton: RowScope, composer: Composer, changed: Int) {
        // Masking with 17 keeps bits 0 and 4, so changed = 16 gives 16 and may skip, while 17 or 0
        // gives another value and always draws.
        if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        val it = "\u6e05\u9664";
        val color5 = (composer as ComposerImpl).consume(ColorSchemeKt.LocalColorScheme).error;
        TextKt.Text(it, null, color5, 0L, null, FontWeight.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034);
    }
}
