/*
 * Holds one composable lambda, built once at class load from PassportProfileImageLambda.INSTANCE
 * with key 1811639612 and tracking off.
 */
package ru.evtatia.sdk.auth.passport.presentation;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PassportProfileComposables {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(1811639612, false, PassportProfileImageLambda.INSTANCE);
}
