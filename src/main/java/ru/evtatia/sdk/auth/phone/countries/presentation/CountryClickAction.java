/*
 * Binds one country to a selection callback, so that a click handler taking no arguments can
 * report which country was chosen. Invoking it passes the stored country to the callback and
 * returns Unit.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.evtatia.sdk.auth.api.model.CountryCallingCode;

public final class CountryClickAction implements Function0 {
    public final Function1 onCountrySelected;
    public final CountryCallingCode country;

    public CountryClickAction(Function1 onCountrySelected, CountryCallingCode country) {
        this.onCountrySelected = onCountrySelected;
        this.country = country;
    }

    @Override
    public final Object invoke() {
        this.onCountrySelected.invoke(this.country);
        return Unit.INSTANCE;
    }
}
