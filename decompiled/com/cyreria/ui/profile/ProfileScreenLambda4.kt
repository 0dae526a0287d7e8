/*
 * Draws one fixed label with FontWeight.n as composer-only content, wrapped by lambda12.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

internal object ProfileScreenLambda4 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        // skipToGroupEnd moves the composer past this group without drawing, so the Text from the
        // earlier pass stays as it was.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u97f3\u9891\u7f16\u7801", null, 0L, 0L, null, FontWeight.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
    }
}
