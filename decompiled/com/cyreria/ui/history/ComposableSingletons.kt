/*
 * Holds ten fixed composable lambdas for the history screen, each built once as a
 * ComposableLambdaImpl with its own integer key and kept in a val of a singleton object, so
 * callers pass the same instance on every recomposition. Five take a RowScope and five take only
 * the Composer, and all of them start with the same guard on changed and H(). They emit Chinese
 * labels, a search hint, a clear-history confirmation and icons, with colors and styles read from
 * the Composer's ColorScheme and Typography or from ColorKt. Only lambda_9 keeps state of its own,
 * a copy icon stored in iconCache.a.
 */
package com.cyreria.ui.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.e0_2
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.E0_2
import androidx.compose.material3.Typography
import androidx.compose.material3.a0_2
import androidx.compose.material3.k3
import androidx.compose.material3.q3
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Q
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.m_2
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.cyreria.ui.theme.ColorKt

import v.B_2
import v.h_2
import v.j_2 as iconCache
import v.l_2 as iconVector

/**
 * The object's vals are initialized once, when the object is first loaded, so every reader gets
 * the same lambda instance.
 */
internal object `ComposableSingletons$HistoryScreenKt` {
    /**
     * Row content for a clear action: an icon sized with e0_2.j(Modifier, 18f), then b_2.e given
     * e0_2.m(Modifier, 4f), then the label 清空 (clear). The icon and the label use one ColorScheme
     * color.
     */
    internal val lambda_1: (RowScope, Composer, Int) -> Any? = ComposableLambdaImpl(-329882282, false) content@{ rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 0x10 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        E0_2.a(iconVector.a(), null, e0_2.j(Modifier, 18f), ((composer as ComposerImpl).m(a0_2.a_3) as ColorScheme).w, composer, 432, 0)
        b_2.e(composer, e0_2.m(Modifier, 4f))
        k3.b("清空", null, ((composer as ComposerImpl).m(a0_2.a_3) as ColorScheme).w, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
    }

    internal val lambda_2: (Composer, Int) -> Any? = ComposableLambdaImpl(1187120797, false) content@{ composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // Hint text 搜索历史记录... (search history records...), colored with
        // ColorKt.getMutedForeground().
        k3.b("搜索历史记录...", null, ColorKt.getMutedForeground(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
    }

    internal val lambda_3: (Composer, Int) -> Any? = ComposableLambdaImpl(324816636, false) content@{ composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // The icon from B_2.a() gets a null content description and no modifier.
        E0_2.a(B_2.a(), null, null, ColorKt.getMutedForeground(), composer, 48, 4)
    }

    internal val lambda_4: (Composer, Int) -> Any? = ComposableLambdaImpl(351064675, false) content@{ composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // Unlike lambda_3, this icon passes the description string 清除 (clear).
        E0_2.a(h_2.a(), "清除", null, ColorKt.getMutedForeground(), composer, 48, 4)
    }

    internal val lambda_5: (RowScope, Composer, Int) -> Any? = ComposableLambdaImpl(1875362660, false) content@{ rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 0x10 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // Label 删除 (delete) with a FontWeight constant. The extra weight argument goes with flags
        // 196614 and 131034 instead of the 6 and 131066 used by the plain-colored labels.
        k3.b("删除", null, ((composer as ComposerImpl).m(a0_2.a_3) as ColorScheme).w, 0L, null, FontWeight.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034)
    }

    internal val lambda_6: (RowScope, Composer, Int) -> Any? = ComposableLambdaImpl(1542719522, false) content@{ rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 0x10 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // The label 取消 (cancel) passes 0L as its color, unlike the ColorScheme-colored labels
        // above.
        k3.b("取消", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
    }

    internal val lambda_7: (Composer, Int) -> Any? = ComposableLambdaImpl(-314771587, false) content@{ composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // Title 清空历史 (clear history), set with a different FontWeight constant from lambda_5.
        k3.b("清空历史", null, 0L, 0L, null, FontWeight.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038)
    }

    internal val lambda_8: (Composer, Int) -> Any? = ComposableLambdaImpl(1666390492, false) content@{ composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // Confirmation message asking whether to clear all history and warning that the action
        // cannot be undone.
        k3.b("确定要清空所有历史记录吗？此操作无法撤销。", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
    }

    internal val lambda_9: (RowScope, Composer, Int) -> Any? = ComposableLambdaImpl(-1508103572, false) content@{ rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 0x10 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // The copy icon is built on first use and cached afterwards.
        var contentCopy = iconCache.a
        if (contentCopy == null) {
            // The builder is named Filled.ContentCopy and declares a 24 by 24 size and viewport.
            // The fill is a SolidColor of m_2.b.
            val builder = ImageVector.Builder("Filled.ContentCopy", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96, null)
            val fill = SolidColor(m_2.b, null)
            val pathBuilder = PathBuilder()
            // Three subpaths follow, each ended by pathBuilder.a(). The first starts at (16, 1),
            // the second at (19, 5) and the third at (19, 21).
            pathBuilder.h(16.0f, 1.0f)
            pathBuilder.f(4.0f, 1.0f)
            pathBuilder.c(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            pathBuilder.l(14.0f)
            pathBuilder.e(2.0f)
            pathBuilder.f(4.0f, 3.0f)
            pathBuilder.e(12.0f)
            pathBuilder.f(16.0f, 1.0f)
            pathBuilder.a()
            pathBuilder.h(19.0f, 5.0f)
            pathBuilder.f(8.0f, 5.0f)
            pathBuilder.c(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            pathBuilder.l(14.0f)
            pathBuilder.c(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            pathBuilder.e(11.0f)
            pathBuilder.c(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            pathBuilder.f(21.0f, 7.0f)
            pathBuilder.c(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            pathBuilder.a()
            pathBuilder.h(19.0f, 21.0f)
            pathBuilder.f(8.0f, 21.0f)
            pathBuilder.f(8.0f, 7.0f)
            pathBuilder.e(11.0f)
            pathBuilder.l(14.0f)
            pathBuilder.a()
            // The path list, the fill and Q.b are added to the builder before builder.b() produces
            // the vector.
            ImageVector.Builder.a(builder, pathBuilder.a, fill, Q.b)
            contentCopy = builder.b()
            // Once this is stored, later runs find iconCache.a non-null and skip the whole build.
            iconCache.a = contentCopy
        }
        // The icon passes 0L as its color and the description 复制 (copy), sized like the icons in
        // lambda_1 and lambda_10.
        E0_2.a(contentCopy, "复制", e0_2.j(Modifier, 18f), 0L, composer, 432, 8)
        b_2.e(composer, e0_2.m(Modifier, 4f))
        // The label takes its style from the Typography; its flag value 65534 differs from the
        // 131070 used by unstyled labels.
        k3.b("复制", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((composer as ComposerImpl).m(q3.a_3) as Typography).n, composer, 6, 0, 65534)
    }

    internal val lambda_10: (RowScope, Composer, Int) -> Any? = ComposableLambdaImpl(309997461, false) content@{ rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 0x10 && (composer as ComposerImpl).H()) {
            composer.V()
            return@content
        }
        // The icon and color are the same as in lambda_1, but this call adds the content
        // description 删除 (delete).
        E0_2.a(iconVector.a(), "删除", e0_2.j(Modifier, 18f), ((composer as ComposerImpl).m(a0_2.a_3) as ColorScheme).w, composer, 432, 0)
        b_2.e(composer, e0_2.m(Modifier, 4f))
        // The style is read into a local first. The label then takes both this style and the same
        // ColorScheme color as the icon.
        val style: TextStyle = ((composer as ComposerImpl).m(q3.a_3) as Typography).n
        k3.b("删除", null, ((composer as ComposerImpl).m(a0_2.a_3) as ColorScheme).w, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 6, 0, 65530)
    }
}
