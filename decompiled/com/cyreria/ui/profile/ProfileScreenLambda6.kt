/*
 * Draws one fixed label with FontWeight.n as composer-only content, wrapped by lambda14.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

internal object ProfileScreenLambda6 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        // changed = 1 masks to 1, not 2, so the label is drawn whatever the composer's skipping
        // state.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u5f55\u97f3\u6a21\u5f0f", null, 0L, 0L, null, FontWeight.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
    }
}
