/*
 * Compose body for the password-create top bar: it picks a title string from the captured process
 * type, then draws TitleTopBarDefault with that title and the captured click callback. The body
 * runs only when the skip test fails. Trace events wrap both the whole bar and the title lookup.
 */
package ru.evtatia.sdk.auth.password.create.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import resources.ResourceStringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.api.ProcessType;
import ru.evtatia.sdk.auth.AuthStrings;

public final class PasswordCreateScreenLambda implements Function2 {
    public final ProcessType $processType;

    public final Function0 $onClick;

    public PasswordCreateScreenLambda(ProcessType processType, Function0 function0) {
        this.$processType = processType;
        this.$onClick = function0;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int intValue = ((Number) o1).intValue();
        // The body runs unless two things both hold: the low two bits of intValue equal 2, and
        // composer.b() returns true. For example, intValue 6 gives 6 & 3 = 2, so b() decides;
        // intValue 0 gives 0, so the body always runs.
        if ((intValue & 3) != 2 || !composer.b()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1724515455, intValue, -1, "ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateScreen.<anonymous> (PasswordCreateScreen.kt:105)");
            }
            ProcessType processType = this.$processType;
            // Title chosen by the process type
            composer.q(-300695222);
            if (ComposerKt.H()) {
                // The trace key -300695222 is the same key given to the q call just above.
                ComposerKt.traceEventStart(-300695222, 0, -1, "ru.evtatia.sdk.auth.password.create.presentation.getTitle (PasswordCreateScreen.kt:377)");
            }
            String str;
            // Only CHANGE_PASSWORD selects the change title. Every other value, null included,
            // falls to createPasswordTitle, since == on an enum reference never throws.
            if (processType == ProcessType.CHANGE_PASSWORD) {
                // Each branch makes one q call with its own key and one n call before leaving, so
                // both paths make the same number of calls.
                composer.q(-419049129);
                str = ResourceStringsKt.stringResource(AuthStrings.changePasswordTitle, composer, 0);
                composer.n();
            } else {
                composer.q(-418969769);
                str = ResourceStringsKt.stringResource(AuthStrings.createPasswordTitle, composer, 0);
                composer.n();
            }
            if (ComposerKt.H()) {
                ComposerKt.P();
            }
            // This n pairs with the q(-300695222) made before the branch.
            composer.n();
            TopBarKt.TitleTopBarDefault(str, null, null, null, this.$onClick, null, 0L, 0L, false, composer, 0, 494);
            if (ComposerKt.H()) {
                ComposerKt.P();
            }
        } else {
            // Reached only when the skip test holds, so neither the title lookup nor the bar runs.
            composer.k();
        }
        return Unit.INSTANCE;
    }
}
