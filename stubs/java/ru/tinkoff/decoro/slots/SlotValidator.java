package ru.tinkoff.decoro.slots;

/** Stand-in for decoro (not served here): decides whether a slot takes a character. */
public interface SlotValidator {
    boolean validate(char value);
}
