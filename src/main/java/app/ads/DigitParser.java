/*
 * Reads a leading integer from text and returns 0 on any failure. Only the part before the first
 * space is used, digits from arabicDigits become ASCII by index, and every character other than a
 * digit or a dot is dropped.
 */
package app.ads;

public abstract class DigitParser {
    public static int parseNumber(String number) {
        try {
            String value = new String(number.split(" ")[0]);

            for (int i = 0; i < arabicDigits.length; ++i) {
                value = value.replace(arabicDigits[i], String.valueOf((char)('0' + i)));
            }
            // A dot that survives, as in "12.5", makes parseInt throw, so the result is 0.
            value = value.replaceAll("[^0-9.]", "");
            return Integer.parseInt(value);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    private static final String[] arabicDigits = { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹" };
}
