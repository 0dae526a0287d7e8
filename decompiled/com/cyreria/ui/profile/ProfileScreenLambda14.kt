/*
 * Draws one fixed label with FontWeight.n as composer-only content; it holds no state, so its one
 * instance serves every call.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

internal object ProfileScreenLambda14 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        // changed = 2 with a skipping composer returns early; changed = 3 always draws.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u6e05\u9664\u6570\u636e", null, 0L, 0L, null, FontWeight.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
    }
}
