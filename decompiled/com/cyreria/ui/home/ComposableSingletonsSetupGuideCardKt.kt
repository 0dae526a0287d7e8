package com.cyreria.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.b_2
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.cyreria.AppResources
import icons.EnableImeIcon
import icons.MicIcon
import icons.SwitchImeIcon
import resources.StringResources

/**
 * Each of the three lambdas is created once when this object initializes and is shared by every
 * reader.
 */
object `ComposableSingletons$SetupGuideCardKt` {
    internal val lambda_1: Function3<RowScope, Composer, Int, Any?> = ComposableLambdaImpl(-203316108, false, `ComposableSingletons$SetupGuideCardKt`::grantMicButtonContent)

    internal val lambda_2: Function3<RowScope, Composer, Int, Any?> = ComposableLambdaImpl(1376356971, false, `ComposableSingletons$SetupGuideCardKt`::enableImeButtonContent)

    internal val lambda_3: Function3<RowScope, Composer, Int, Any?> = ComposableLambdaImpl(818372908, false, `ComposableSingletons$SetupGuideCardKt`::switchImeButtonContent)

    /**
     * All three button contents have the same shape: an icon, the following call, then text. Only
     * the icon and the string differ.
     */
    @JvmStatic
    private fun grantMicButtonContent(button: RowScope, composer: Composer?, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            // Within 0x11 only the 0x10 bit may be set for a skip, so changed = 16 can skip and
            // changed = 17 cannot. The cast needs a non-null ComposerImpl.
            composer.skipToGroupEnd()
            // Returning here keeps the icon and text from being emitted into the skipped group.
            return
        }
        // The icon has no content description, so accessibility services rely on the text that
        // follows it. It comes first because children appear in call order.
        IconKt.a(
            MicIcon.vector(), // imageVector
            null, // contentDescription
            SizeKt.j(Modifier.Companion, 18), // modifier
            0L, // tint
            composer,
            432,
            8, // defaults mask
        )
        b_2.e(composer, SizeKt.m(Modifier.Companion, 8))
        // The style is read from LocalTypography by consuming it through the composer, which
        // records the read so that a new typography triggers recomposition. This cast runs on
        // every pass that is not skipped, so the composer must be a ComposerImpl here too.
        TextKt.b(
            StringResources.stringResource(composer, AppResources.string.home_setup_grant_mic), // text
            null, // modifier
            0L, // color
            0L, // fontSize
            null, // fontStyle
            FontWeight.l, // fontWeight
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
            ((composer as ComposerImpl).consume(TypographyKt.LocalTypography) as Typography).k, // style
            composer,
            196608,
            0,
            65502, // defaults mask
        )
    }

    /**
     * Same shape as grantMicButtonContent, with the enable-IME icon and string.
     */
    @JvmStatic
    private fun enableImeButtonContent(button: RowScope, composer: Composer?, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd()
            return
        }
        IconKt.a(
            EnableImeIcon.vector(), // imageVector
            null, // contentDescription
            SizeKt.j(Modifier.Companion, 18), // modifier
            0L, // tint
            composer,
            432,
            8, // defaults mask
        )
        b_2.e(composer, SizeKt.m(Modifier.Companion, 8))
        TextKt.b(
            StringResources.stringResource(composer, AppResources.string.enable_ime), // text
            null, // modifier
            0L, // color
            0L, // fontSize
            null, // fontStyle
            FontWeight.l, // fontWeight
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
            ((composer as ComposerImpl).consume(TypographyKt.LocalTypography) as Typography).k, // style
            composer,
            196608,
            0,
            65502, // defaults mask
        )
    }

    /**
     * Same shape again, with the switch-IME icon and string.
     */
    @JvmStatic
    private fun switchImeButtonContent(button: RowScope, composer: Composer?, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd()
            return
        }
        IconKt.a(
            SwitchImeIcon.vector(), // imageVector
            null, // contentDescription
            SizeKt.j(Modifier.Companion, 18), // modifier
            0L, // tint
            composer,
            432,
            8, // defaults mask
        )
        b_2.e(composer, SizeKt.m(Modifier.Companion, 8))
        TextKt.b(
            StringResources.stringResource(composer, AppResources.string.switch_ime), // text
            null, // modifier
            0L, // color
            0L, // fontSize
            null, // fontStyle
            FontWeight.l, // fontWeight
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
            ((composer as ComposerImpl).consume(TypographyKt.LocalTypography) as Typography).k, // style
            composer,
            196608,
            0,
            65502, // defaults mask
        )
    }
}
