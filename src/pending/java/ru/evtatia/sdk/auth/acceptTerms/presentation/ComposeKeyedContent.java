/*
 * Calls F with key i and then c with i2 and the content lambda, in that order, on a single
 * composer.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public abstract class ComposeKeyedContent {

    public static void keyedContent(int i, Composer composer, int i2, Function2 function2) {
        composer.F(i);
        composer.c(i2, function2);
    }
}
