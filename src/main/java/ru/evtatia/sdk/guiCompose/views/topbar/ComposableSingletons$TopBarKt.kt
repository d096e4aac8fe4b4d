/*
 * Holds six shared composable content lambdas that take a RowScope receiver and draw nothing. Each
 * one is built once through composableLambdaInstance with its own integer key, then cast to a
 * plain (RowScope, Composer, Int) -> Unit so callers can pass it as row content. When run, each
 * lambda either skips its group or records a start and end trace event around an empty body, so it
 * adds no UI.
 */
package ru.evtatia.sdk.guiCompose.views.topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared instances of the empty RowScope content lambdas used in TopBar.kt
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$TopBarKt` {

    /**
     * The key given to composableLambdaInstance is reused as the first traceEventStart argument,
     * so the two must stay equal if either is changed; the false argument is the tracked flag.
     */
    internal val lambda_1: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1786016578, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            // Skipping needs the masked bits (i and 0x51) to equal exactly 16 while the composer
            // allows skipping; for example i = 16 gives 16 and 0x51 = 16 and may skip, but i = 17
            // gives 17 and always runs the branch below.
            composer.skipToGroupEnd()
        } else {
            // Tracing is checked again before each event so that no trace calls are made when no
            // trace is running; the changed flags i go in as the second argument.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1786016578, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-1.<anonymous> (TopBar.kt:45)"
                )
            }
            // This closes the event opened above, so start and end stay paired within one run of
            // the lambda.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Same empty body as lambda_1, under its own key and trace label.
     */
    internal val lambda_2: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1753487182, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1753487182, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-2.<anonymous> (TopBar.kt:70)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Same empty body as lambda_1; its key differs from every other lambda in this object.
     */
    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(942456274, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    942456274, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-3.<anonymous> (TopBar.kt:71)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Same skip check on 0x51 and 16 as above, followed by an empty traced body.
     */
    internal val lambda_4: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-869042806, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -869042806, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-4.<anonymous> (TopBar.kt:97)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Same shape as lambda_1; key and label are the only differences.
     */
    internal val lambda_5: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1064096906, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1064096906, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-5.<anonymous> (TopBar.kt:122)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit

    /**
     * Last of the six, also empty; the cast after the block gives the plain function type that
     * callers use.
     */
    internal val lambda_6: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1778871930, false) { _: RowScope, composer: Composer, i: Int ->
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1778871930, i, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-6.<anonymous> (TopBar.kt:123)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (RowScope, Composer, Int) -> Unit
}
