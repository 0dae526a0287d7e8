/*
 * Draws one fixed label in a RowScope slot with Text defaults, wrapped by lambda13.
 */
package com.cyreria.ui.profile

import lambdas.ScopedContentLambda
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

internal object ProfileScreenLambda5 : ScopedContentLambda {
    override fun invoke(TextButton: RowScope, composer: Composer, changed: Int) {
        // changed = 17 masks to 17, not 16, so even a skipping composer redraws the label.
        if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u5173\u95ed", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }
}
