package ru.evtatia.sdk.auth.socialAccounts.esia;

/**
 * Stateless singleton, reached through INSTANCE, that serves as both an EsiaState and an
 * EsiaEffect.
 */
public final class OpenState implements EsiaState, EsiaEffect {
    public static final OpenState INSTANCE = new OpenState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OpenState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is constant, which agrees with equals treating all OpenState objects as equal.
        return -851620638;
    }

    @Override
    public final String toString() {
        return "Open";
    }
}
