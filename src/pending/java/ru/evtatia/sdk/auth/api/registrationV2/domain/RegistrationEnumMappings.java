/*
 * Builds, once when the class loads, int tables that turn registration enum ordinals into small
 * switch case numbers. Each table is sized by its enum's values() length and filled by ordinal
 * with codes counting up from 1. Any constant that is not listed keeps Java's default 0, which
 * matches no case. Each store sits in its own try, so a named constant absent from the enum at run
 * time leaves its slot at 0 instead of failing class initialization.
 */
package ru.evtatia.sdk.auth.api.registrationV2.domain;

import ru.evtatia.sdk.auth.api.AuthOrigin;
import ru.evtatia.sdk.auth.api.registrationV2.api.model.ApiOrigin;
import ru.evtatia.sdk.auth.api.registrationV2.api.model.BindSocialAccountFailResult;
import ru.evtatia.sdk.auth.api.registrationV2.api.model.OauthServiceProvider;
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationProcessFailure;

/** Ordinal lookup tables used by switches over enum values. */
public abstract class RegistrationEnumMappings {
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$AuthOrigin;
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$domain$RegistrationStage;
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$ApiOrigin;
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$OauthServiceProvider;
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$BindSocialAccountFailResult$Reason;

    static {
        // Example: if CHECKOUT had ordinal 1, originMap[1] would become 2, and a switch over
        // CHECKOUT would go to its second case.
        int[] originMap = new int[AuthOrigin.values().length];
        try {
            originMap[AuthOrigin.WALLET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            originMap[AuthOrigin.CHECKOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            originMap[AuthOrigin.CORPORATE_BANKING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$AuthOrigin = originMap;
        // Here positions 0 and 1 are written directly rather than through ordinal(), giving codes
        // 1 and 2 to the first two stages. Any later stage stays 0.
        int[] stageMap = new int[RegistrationStage.values().length];
        try {
            stageMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading IDENTIFIER throws NoSuchFieldError if that constant is absent, which skips
            // the store and leaves position 1 at 0.
            RegistrationStage stage = RegistrationStage.IDENTIFIER;
            stageMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        // Codes 1 to 5 go to the five listed RegistrationProcessFailure.Error constants by
        // ordinal, and any other error stays 0.
        int[] failureMap = new int[RegistrationProcessFailure.Error.values().length];
        try {
            failureMap[RegistrationProcessFailure.Error.REGISTRATION_FORBIDDEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            failureMap[RegistrationProcessFailure.Error.PROCESS_EXPIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            failureMap[RegistrationProcessFailure.Error.EMAIL_ALREADY_TAKEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            failureMap[RegistrationProcessFailure.Error.PHONE_NUMBER_LIMIT_REACHED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            failureMap[RegistrationProcessFailure.Error.AUTHORIZATION_ISSUE_LIMIT_EXCEEDED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$domain$RegistrationStage = stageMap;
        // Uses the same codes for WALLET, CHECKOUT and CORPORATE_BANKING as the AuthOrigin table,
        // but indexed by ApiOrigin ordinals, because the two enums' ordinals need not match.
        int[] apiOriginMap = new int[ApiOrigin.values().length];
        try {
            apiOriginMap[ApiOrigin.WALLET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            apiOriginMap[ApiOrigin.CHECKOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            apiOriginMap[ApiOrigin.CORPORATE_BANKING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$ApiOrigin = apiOriginMap;
        // The four OAuth providers get codes 1 to 4 in the order listed.
        int[] providerMap = new int[OauthServiceProvider.values().length];
        try {
            providerMap[OauthServiceProvider.APPLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            providerMap[OauthServiceProvider.SBER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            providerMap[OauthServiceProvider.VK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            providerMap[OauthServiceProvider.ESIA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$OauthServiceProvider = providerMap;
        // Only SOCIAL_ACCOUNT_ALREADY_BOUND gets a code, so every other reason reads 0.
        int[] reasonMap = new int[BindSocialAccountFailResult.Reason.values().length];
        try {
            reasonMap[BindSocialAccountFailResult.Reason.SOCIAL_ACCOUNT_ALREADY_BOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$registrationV2$api$model$BindSocialAccountFailResult$Reason = reasonMap;
    }
}
