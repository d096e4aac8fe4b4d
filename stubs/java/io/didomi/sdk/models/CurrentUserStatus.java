package io.didomi.sdk.models;

import java.util.Set;

/**
 * Stand-in (see io.didomi.sdk.Didomi): the purposes and vendors the user enabled.
 */
public final class CurrentUserStatus {
    private final Set<String> purposes;
    private final Set<String> vendors;

    public CurrentUserStatus(Set<String> purposes, Set<String> vendors) {
        this.purposes = purposes;
        this.vendors = vendors;
    }

    public Set<String> getPurposes() {
        return purposes;
    }

    public Set<String> getVendors() {
        return vendors;
    }
}
