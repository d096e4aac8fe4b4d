package ru.tinkoff.decoro.slots;

import java.util.Arrays;
import java.util.HashSet;

/** Stand-in for decoro (not served here): a character passes when any validator of the set takes it. */
public class SlotValidatorSet extends HashSet<SlotValidator> implements SlotValidator {

    public static SlotValidatorSet setOf(SlotValidator... validators) {
        SlotValidatorSet set = new SlotValidatorSet();
        set.addAll(Arrays.asList(validators));
        return set;
    }

    @Override
    public boolean validate(char value) {
        if (isEmpty()) {
            return true;
        }
        for (SlotValidator validator : this) {
            if (validator.validate(value)) {
                return true;
            }
        }
        return false;
    }
}
