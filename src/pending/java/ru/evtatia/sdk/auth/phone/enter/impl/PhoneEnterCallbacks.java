package ru.evtatia.sdk.auth.phone.enter.impl;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.auth.api.model.CountryCallingCode;
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterInteraction;

/**
 * validatePhone takes a Continuation last and returns Object, the shape a suspending call has when
 * seen from Java.
 */
public interface PhoneEnterCallbacks {
    Object submitPhone(PhoneEnterInteraction phoneEnterInteraction, CountryCallingCode countryCallingCode, SendPhoneConfirmationLambda sendPhoneConfirmationLambda);

    Object validatePhone(String phone, Continuation continuation);
}
