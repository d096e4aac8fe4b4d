package io.didomi.sdk.models;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in (see io.didomi.sdk.Didomi): the user's choice as enabled and disabled purpose and
 * vendor ids, by consent and by legitimate interest; "global" joins both.
 */
public final class UserStatus {
    private final Purposes purposes;
    private final Vendors vendors;

    public UserStatus(Purposes purposes, Vendors vendors) {
        this.purposes = purposes;
        this.vendors = vendors;
    }

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    public static final class Ids {
        private final Set<String> enabled;
        private final Set<String> disabled;

        public Ids(Set<String> enabled, Set<String> disabled) {
            this.enabled = Collections.unmodifiableSet(new HashSet<>(enabled));
            this.disabled = Collections.unmodifiableSet(new HashSet<>(disabled));
        }

        public Set<String> getEnabled() {
            return enabled;
        }

        public Set<String> getDisabled() {
            return disabled;
        }
    }

    public static class Purposes {
        private final Ids consent;
        private final Ids legitimateInterest;

        public Purposes(Ids consent, Ids legitimateInterest) {
            this.consent = consent;
            this.legitimateInterest = legitimateInterest;
        }

        public Ids getConsent() {
            return consent;
        }

        public Ids getLegitimateInterest() {
            return legitimateInterest;
        }

        public Ids getGlobal() {
            Set<String> enabled = new HashSet<>(consent.getEnabled());
            enabled.addAll(legitimateInterest.getEnabled());
            Set<String> disabled = new HashSet<>(consent.getDisabled());
            disabled.addAll(legitimateInterest.getDisabled());
            enabled.removeAll(disabled);
            return new Ids(enabled, disabled);
        }
    }

    public static final class Vendors extends Purposes {
        public Vendors(Ids consent, Ids legitimateInterest) {
            super(consent, legitimateInterest);
        }
    }
}
