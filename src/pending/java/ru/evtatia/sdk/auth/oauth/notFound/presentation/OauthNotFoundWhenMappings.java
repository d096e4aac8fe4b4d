/*
 * Builds a lookup table from OauthServiceProvider ordinals to the numbers 1, 2 and 3 for SBER, VK
 * and ESIA.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation;

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider;

public abstract class OauthNotFoundWhenMappings {
    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$account$socialAccount$model$OauthServiceProvider;

    // Maps provider ordinals to switch case numbers, skipping constants missing at runtime.
    static {
        // The table is sized to the runtime constant count, so every unlisted ordinal keeps 0,
        // which matches none of 1 to 3.
        int[] mappings = new int[OauthServiceProvider.values().length];
        try {
            // A missing constant throws NoSuchFieldError here, which leaves its slot at 0 while
            // later entries still load.
            mappings[OauthServiceProvider.SBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mappings[OauthServiceProvider.VK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mappings[OauthServiceProvider.ESIA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ru$evtatia$sdk$auth$api$account$socialAccount$model$OauthServiceProvider = mappings;
    }
}
