/*
 * Tests how a mask string becomes input slots: literal characters become fixed slots that take no
 * input, digits become digit-only slots whose rule flags depend on whether they follow a literal,
 * and '_' becomes an empty slot that takes input. For "+7 (9__)" the slots are '+', '7', space,
 * '(', '9', '_', '_', ')', eight in all.
 */
package app.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.tinkoff.decoro.slots.Slot;

@RunWith(RobolectricTestRunner.class)
public class DigitMaskSlotsTest {

    @Test
    public void phoneMaskKeepsLiteralsAndTakesDigits() {
        Slot[] slots = new DigitMaskSlots().createSlots("+7 (9__)");

        assertEquals(8, slots.length);
        // literals stand as given and take no input; all but '+' are decoration
        assertEquals(Character.valueOf('+'), slots[0].getValue());
        assertFalse(slots[0].canInsertHere('1'));
        assertFalse(slots[0].hasTag(Slot.TAG_DECORATION));
        assertEquals(Character.valueOf('('), slots[3].getValue());
        assertTrue(slots[3].hasTag(Slot.TAG_DECORATION));
        // digits of the mask become digit slots: the first after a literal moves the cursor too
        assertEquals(Character.valueOf('7'), slots[1].getValue());
        assertTrue(slots[1].canInsertHere('5'));
        assertFalse(slots[1].canInsertHere('x'));
        // The '7' after '+' and the '9' after '(' both start a digit run after a literal, and both
        // carry rule flags 3.
        assertEquals(3, slots[1].getRulesFlags());
        assertEquals(3, slots[4].getRulesFlags());
        // placeholders are empty and take input
        assertNull(slots[5].getValue());
        assertTrue(slots[5].canInsertHere('0'));
    }

    @Test
    public void digitRunTakesTheSecondRuleAfterItsFirstDigit() {
        Slot[] slots = new DigitMaskSlots().createSlots("12-3");

        // In "12-3", '1' starts a run (3), '2' continues it (2), and '3' after the '-' literal
        // starts a new run (3).
        assertEquals(3, slots[0].getRulesFlags());
        assertEquals(2, slots[1].getRulesFlags());
        assertEquals(3, slots[3].getRulesFlags());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyMaskIsRejected() {
        // The base slot maker rejects an empty mask with IllegalArgumentException.
        new BaseMaskSlots().createSlots("");
    }
}
