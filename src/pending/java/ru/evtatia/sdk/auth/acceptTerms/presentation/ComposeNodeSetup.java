/*
 * Passes measurePolicy with companion.e() to j1_2.b on the first composer, then localMap with
 * companion.g() on the second, and returns companion.b(). The two composers may be different
 * objects.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.j1_2;
import androidx.compose.ui.layout.A_2;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

public abstract class ComposeNodeSetup {

    public static Function2 createNodeSetter(ComposeUiNode.Companion companion, Composer composer, A_2 measurePolicy, Composer composer2, androidx.compose.runtime.r_2 localMap) {
        j1_2.b(composer, measurePolicy, companion.e());
        j1_2.b(composer2, localMap, companion.g());
        return companion.b();
    }
}
