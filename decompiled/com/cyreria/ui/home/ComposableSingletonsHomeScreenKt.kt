package com.cyreria.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.unit.TextUnitKt
import com.cyreria.AppResources
import resources.StringResources

/**
 * Each lambda here is created once when this object initializes, so every reader of lambda_1 or
 * lambda_2 gets the same instance.
 */
object `ComposableSingletons$HomeScreenKt` {
    internal val lambda_1: Function3<RowScope, Composer, Int, Any?> = ComposableLambdaImpl(1069610203, false, `ComposableSingletons$HomeScreenKt`::enableImeButtonContent)

    internal val lambda_2: Function3<RowScope, Composer, Int, Any?> = ComposableLambdaImpl(440191129, false, `ComposableSingletons$HomeScreenKt`::switchImeButtonContent)

    @JvmStatic
    private fun enableImeButtonContent(button: RowScope, composer: Composer?, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            // The 0x11 mask keeps two bits, and skipping needs only the 0x10 bit set: changed = 16
            // gives 16 and may skip, while changed = 17 gives 17 and always recomposes.
            composer.skipToGroupEnd()
            // Without this return, the text below would still be emitted after the group had been
            // skipped.
            return
        }
        TextKt.b(
            StringResources.stringResource(composer, AppResources.string.enable_ime), // text
            null, // modifier
            0L, // color
            TextUnitKt.r(14), // fontSize
            null, // fontStyle
            null, // fontWeight
            null, // fontFamily
            0L, // letterSpacing
            null, // textDecoration
            null, // textAlign
            0L, // lineHeight
            0, // overflow
            false, // softWrap
            0, // maxLines
            0, // minLines
            null, // onTextLayout
            null, // style
            composer,
            3072,
            0,
            131062, // defaults mask
        )
    }

    @JvmStatic
    private fun switchImeButtonContent(outlinedButton: RowScope, composer: Composer?, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Same as enableImeButtonContent apart from the string shown.
        TextKt.b(
            StringResources.stringResource(composer, AppResources.string.switch_ime), // text
            null, // modifier
            0L, // color
            TextUnitKt.r(14), // fontSize
            null, // fontStyle
            null, // fontWeight
            null, // fontFamily
            0L, // letterSpacing
            null, // textDecoration
            null, // textAlign
            0L, // lineHeight
            0, // overflow
            false, // softWrap
            0, // maxLines
            0, // minLines
            null, // onTextLayout
            null, // style
            composer,
            3072,
            0,
            131062, // defaults mask
        )
    }
}
