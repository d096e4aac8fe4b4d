package app.mask;

import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.slots.SlotValidatorSet;
import ru.tinkoff.decoro.slots.SlotValidators;
import ru.tinkoff.decoro.slots.PredefinedSlots;

/**
 * Помогает сформировать список слотов для маски ввода цифр.
 */
public class DigitMaskSlots extends BaseMaskSlots {

    public int state;

    @Override
    public Slot[] createSlots(CharSequence rawSlots) {
        // Reset on every call, so a mask that starts with a digit gives that digit state 3, as if
        // it followed a literal.
        state = 3;
        return super.createSlots(rawSlots);
    }

    @Override
    public Slot toLiteralSlot(char c) {
        if (!Character.isDigit(c)) {
            // после литерала следующий цифровой слот создаётся с состоянием 3, остальные — с 2
            state = 3;
            Slot slot = PredefinedSlots.hardcodedSlot(c);
            // Every literal except '+' is tagged as decoration; '+' is returned as built.
            return c != '+' ? slot.withTags(Slot.TAG_DECORATION) : slot;
        } else {
            // Only the first digit of a run takes 3; later digits in the same run take 2.
            final int s = state;
            final Slot slot = new Slot(s, c, SlotValidatorSet.setOf(new SlotValidators.DigitValidator()));
            state = 2;
            return slot;
        }
    }
}
