/*
 * Declares three operations for the phone-confirm step, each pairing an input value with its own
 * continuation type and returning a plain Object.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl;

import ru.evtatia.sdk.auth.phone.confirm.CodeValid;
import ru.evtatia.sdk.auth.phone.confirm.Forgot;
import ru.evtatia.sdk.auth.phone.confirm.Retry;

public interface PhoneConfirmCallbacks {
    Object changePhone(Forgot forgot, ChangePhoneContinuation continuation);

    Object confirmPhone(CodeValid codeValid, ConfirmPhoneContinuation continuation);

    Object recoverPassword(Retry retry, RecoverPasswordContinuation continuation);
}
