package ru.tinkoff.decoro.slots;

/** Stand-in for decoro (not served here): the validators that app/mask uses. */
public final class SlotValidators {

    private SlotValidators() {
    }

    public static class DigitValidator implements SlotValidator {
        @Override
        public boolean validate(char value) {
            return Character.isDigit(value);
        }
    }
}
