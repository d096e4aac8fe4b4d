/*
 * Holds one cached composable lambda that draws a service image inside a Coil image scope.
 * lambda_1 wraps ServiceImageContent under a fixed key. That object's invoke picks one of two
 * paths by the type of the scope's painter state. One path draws the scope's own painter; the
 * other emits a layout node with a theme-coloured background and draws the ic_contact_l drawable
 * tinted from the theme. Both paths size their image from the same theme value and pass E.g_2.f()
 * into e_2.a.
 */
package ru.evtatia.sdk.auth.ui.compose

import O8.n_2

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.i_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.k1_2
import androidx.compose.runtime.k_2
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.c_2
import androidx.compose.ui.draw.e_2
import androidx.compose.ui.graphics.t0_2
import androidx.compose.ui.h_2
import androidx.compose.ui.node.ComposeUiNode

import coil.compose.AsyncImagePainter
import coil.compose.g_2

import ru.evtatia.sdk.auth.R_2
import ru.evtatia.sdk.auth.acceptTerms.presentation.f_2
import ru.evtatia.sdk.guiCompose.theme.t_2

object `ComposableSingletons$ItemImageRoundIconServicesViewKt` {

    /**
     * The key -1878317959 is the same one passed to k_2.Q inside invoke, and the field always
     * holds the single ServiceImageContent object.
     */
    internal val lambda_1: n_2<g_2, i_2, Int, Unit> = b_2.c(-1878317959, false, ServiceImageContent)

    // Content of the service image: the loaded painter clipped to a circle,
    // otherwise a contact icon on a circular background.
    object ServiceImageContent : n_2<g_2, i_2, Int, Unit> {
        override fun invoke(imageScope: g_2, composer: i_2, changed: Int) {
            // dirty starts as the caller's change bits and gains bit 4 or bit 2, chosen by
            // composer.p(imageScope), only when both bits of mask 6 are clear.
            var dirty = changed
            if (changed and 6 == 0) {
                dirty = dirty or (if (composer.p(imageScope)) 4 else 2)
            }
            // The body is skipped only when dirty masked by 0x13 equals 18 and composer.b() is
            // true. For example, changed = 16 with composer.p false gives dirty = 18, and 18 and
            // 0x13 = 18, so composer.k() runs. With changed = 0, dirty is 2 or 4, so the body
            // always runs.
            if (dirty and 0x13 == 18 && composer.b()) {
                composer.k()
            } else {
                // k_2.Q here and k_2.P at the end both run only when k_2.H() is true, so the two
                // checks must stay in step.
                if (k_2.H()) {
                    k_2.Q(
                        -1878317959, dirty, -1,
                        "ru.evtatia.sdk.auth.ui.compose.ComposableSingletons\$ItemImageRoundIconServicesViewKt.lambda-1.<anonymous> (ItemImageRoundIconServicesView.kt:157)"
                    )
                }
                // Any painter state other than AsyncImagePainter.b_2.d_2 falls through to the icon
                // path.
                if (imageScope.d().z() is AsyncImagePainter.b_2.d_2) {
                    // Each branch opens with composer.q under its own key and ends with
                    // composer.n, so edits inside a branch must keep that pair.
                    composer.q(1268722091)
                    val imageModifier = e_2.a(SizeKt.r(h_2.a, t_2.a.b(composer, t_2.b).p()), E.g_2.f())
                    ImageKt.a(
                        imageScope.d(), null, imageModifier, null, androidx.compose.ui.layout.e_2.a.a(), 0.0f, null,
                        composer, 24624, 104
                    )
                    composer.n()
                } else {
                    composer.q(1269083179)
                    val companionModifier = h_2.a
                    val theme = t_2.a
                    val themeChanged = t_2.b
                    // The background colour comes from the same theme chain as the icon tint
                    // below: it ends in d() here and in j() there.
                    val backgroundModifier = BackgroundKt.b(
                        companionModifier, theme.a(composer, themeChanged).f().f().d(), null, 2, null
                    )
                    val measurePolicy = BoxKt.h(c_2.a.o(), false)
                    val compositeKeyHash = androidx.compose.runtime.g_2.a(composer, 0)
                    val localMap = composer.d()
                    val materializedModifier = ComposedModifierKt.f(composer, backgroundModifier)
                    val nodeCompanion = ComposeUiNode.W7
                    val factory = nodeCompanion.a()
                    // When composer.A() is null, androidx.compose.runtime.g_2.c() is called before
                    // composer.i().
                    if (composer.A() == null) {
                        androidx.compose.runtime.g_2.c()
                    }
                    // composer.i() is paired with composer.g() after the icon is drawn; between
                    // them, composer.y() chooses S(factory) or e().
                    composer.i()
                    if (composer.y()) {
                        composer.S(factory)
                    } else {
                        composer.e()
                    }
                    val updater = k1_2.a(composer)
                    val setCompositeKeyHash = ru.evtatia.sdk.auth.acceptTerms.presentation.e_2.a(
                        nodeCompanion, updater, measurePolicy, updater, localMap
                    )
                    // f_2.a runs only when updater.y() is true or updater.L() differs from
                    // compositeKeyHash.
                    if (updater.y() || updater.L() != compositeKeyHash) {
                        f_2.a(compositeKeyHash, updater, compositeKeyHash, setCompositeKeyHash)
                    }
                    // This runs after the hash step, passing materializedModifier together with
                    // nodeCompanion.f().
                    k1_2.b(updater, materializedModifier, nodeCompanion.f())
                    val iconModifier = e_2.a(SizeKt.r(companionModifier, theme.b(composer, themeChanged).p()), E.g_2.f())
                    val contentScale = androidx.compose.ui.layout.e_2.a.a()
                    // The tint comes from t0_2.a_2.b applied to the theme colour that ends in j().
                    ImageKt.a(
                        a0.e_2.c(R_2.drawable.ic_contact_l, composer, 0), null, iconModifier, null, contentScale, 0.0f,
                        t0_2.a_2.b(t0_2.b, theme.a(composer, themeChanged).f().f().j(), 0, 2, null),
                        composer, 24624, 40
                    )
                    // composer.g() must come before composer.n(), closing the i() call before the
                    // q() call of this branch.
                    composer.g()
                    composer.n()
                }
                if (k_2.H()) {
                    k_2.P()
                }
            }
        }
    }
}
