/*
 * Holds a single composable lambda wrapping SelectAccountItemContent.instance. It is created once
 * when the class loads, so every user shares that same instance.
 */
package ru.evtatia.sdk.auth.select.presentation;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SelectAccountComposables
{

    public static final ComposableLambda accountItemLambda;

    static 
    {
        accountItemLambda = ComposableLambdaKt.composableLambdaInstance(-279932028, false, SelectAccountItemContent.instance);
    }
}
