/*
 * Holds one shared composable lambda, built once at class initialization around
 * ItemImageRoundIconServicesLambda.INSTANCE.
 */
package ru.evtatia.sdk.auth.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeLambdas {

    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(-1878317959, false, ItemImageRoundIconServicesLambda.INSTANCE);
}
