/*
 * Compares two card-list tools by their amount data, with the arguments taken in reverse order.
 */
package spay.payment;

import java.util.Comparator;

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody;

/**
 * Orders payment tools by amount, largest first.
 */
public final class PaymentToolAmountComparator implements Comparator {
    @Override
    public final int compare(Object tool, Object tool2) {
        // The second tool is read first. For amounts 500 and 200, compareValues(200, 500) is
        // negative, so the 500 tool sorts first. Missing amount data counts as null, which
        // compareValues ranks lowest, so such tools sort after any tool that has an amount.
        ListOfCardsResponseBody.PaymentToolInfo.Tool.AmountData amountData = ((ListOfCardsResponseBody.PaymentToolInfo.Tool) tool2)
                .getAmountData();
        Long l = amountData != null ? Long.valueOf(amountData.getAmount()) : null;
        ListOfCardsResponseBody.PaymentToolInfo.Tool.AmountData amountData2 = ((ListOfCardsResponseBody.PaymentToolInfo.Tool) tool)
                .getAmountData();
        return kotlin.comparisons.ComparisonsKt.compareValues(l, amountData2 != null ? Long.valueOf(amountData2.getAmount()) : null);
    }
}
