/*
 * Draws the longest fixed string among these objects with Text defaults, as composer-only content.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

internal object ProfileScreenLambda15 : KeyValueParams {
    override fun invoke(composer: Composer, changed: Int) {
        // The cast to ComposerImpl runs only when the masked bits equal 2, because && stops at the
        // first false test.
        if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd();
            return;
        }
        TextKt.Text("\u786e\u5b9a\u8981\u6e05\u9664\u6240\u6709\u672c\u5730\u6570\u636e\u5417\uff1f\u6b64\u64cd\u4f5c\u65e0\u6cd5\u64a4\u9500\u3002", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }
}
