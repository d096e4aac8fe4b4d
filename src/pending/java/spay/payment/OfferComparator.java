/*
 * Comparator over Offer objects that passes the second offer's sortKey to v8.b_2.d before the
 * first offer's.
 */
package spay.payment;

import java.util.Comparator;

public final class OfferComparator implements Comparator {
    // Descending order by sort key
    @Override
    public final int compare(Object first, Object second) {
        return v8.b_2.d(((Offer) second).sortKey, ((Offer) first).sortKey);
    }
}
