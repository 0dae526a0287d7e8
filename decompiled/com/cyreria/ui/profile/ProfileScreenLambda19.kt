/*
 * Draws one fixed string with Text defaults as composer-only content.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

internal object ProfileScreenLambda19 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        // changed = 0 gives 0, not 2, so the text is drawn; only values whose low two bits are
        // binary 10 may skip.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }
}
