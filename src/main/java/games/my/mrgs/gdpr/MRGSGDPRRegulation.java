/*
 * The three regulation kinds. getAll builds a new array on each call, in declaration order, so
 * callers may change the array freely.
 */
package games.my.mrgs.gdpr;

public enum MRGSGDPRRegulation {
    NONE, GDPR, PIPA;

    public static MRGSGDPRRegulation[] getAll() {
        return new MRGSGDPRRegulation[] {
                NONE,
                GDPR,
                PIPA
        };
    }
}
