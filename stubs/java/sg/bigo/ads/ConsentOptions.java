package sg.bigo.ads;

/**
 * Stand-in (see BigoAdSdk): the privacy regulations a consent is given for.
 */
public enum ConsentOptions {
    GDPR, CCPA
}
