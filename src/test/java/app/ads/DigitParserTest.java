package app.ads;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Numbers as the store shows them, in Latin or Eastern Arabic digits, read for the engine. */
public class DigitParserTest {
    @Test
    public void readsTheFirstNumberInEitherDigitsAndZeroOtherwise() {
        assertEquals(1234, DigitParser.parseNumber("1,234 pts"));
        assertEquals(1250, DigitParser.parseNumber("۱۲۵۰ امتیاز"));
        assertEquals(0, DigitParser.parseNumber("1.5"));
        assertEquals(0, DigitParser.parseNumber("free"));
    }
}
