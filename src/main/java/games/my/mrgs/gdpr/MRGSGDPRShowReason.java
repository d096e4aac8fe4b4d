package games.my.mrgs.gdpr;

/**
 * Why the agreement should be shown: never accepted, a new version, a new publisher, or not at
 * all.
 */
public enum MRGSGDPRShowReason {
    NONE, INITIAL, VERSION_UPDATE, PUBLISHER_UPDATE
}
