package ru.tinkoff.decoro.slots;

/** Stand-in for decoro (not served here): the ready-made slots that app/mask uses. */
public final class PredefinedSlots {

    private PredefinedSlots() {
    }

    /** A literal that stands in the text as given and takes no input. */
    public static Slot hardcodedSlot(char value) {
        return new Slot(Slot.RULE_INPUT_MOVES_INPUT | Slot.RULE_FORBID_INPUT, value, null);
    }

    /** An empty slot that takes any character. */
    public static Slot any() {
        return new Slot(Slot.RULE_INPUT_MOVES_INPUT, null, null);
    }
}
