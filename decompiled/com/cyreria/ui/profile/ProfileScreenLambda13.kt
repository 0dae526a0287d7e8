/*
 * Draws one fixed label, beginning with ASR, with FontWeight.n as composer-only content.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

internal object ProfileScreenLambda13 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        // 131038 is 131070 less 32, which clears bit 5, and it appears in every call here whose
        // sixth argument is a FontWeight while the colour stays 0L.
        TextKt.Text("ASR \u63d0\u4f9b\u5546", null, 0L, 0L, null, FontWeight.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
    }
}
