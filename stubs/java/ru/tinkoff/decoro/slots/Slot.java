package ru.tinkoff.decoro.slots;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the decoro input-mask library (not served here): one position of an input mask,
 * with the members that app/mask calls. A slot holds a value, the rules for input and the
 * validators that decide which characters it takes.
 */
public class Slot {

    public static final int RULE_INPUT_MOVES_CURRENT = 1;
    public static final int RULE_INPUT_MOVES_INPUT = 2;
    public static final int RULE_FORBID_INPUT = 4;

    public static final int TAG_DECORATION = 14779;

    private final int rules;
    private final Character value;
    private final SlotValidatorSet validators;
    private final Set<Integer> tags = new HashSet<>();

    public Slot(int rules, Character value, SlotValidatorSet validators) {
        this.rules = rules;
        this.value = value;
        this.validators = validators;
    }

    public Slot withTags(Integer... tags) {
        for (Integer tag : tags) {
            this.tags.add(tag);
        }
        return this;
    }

    public boolean hasTag(Integer tag) {
        return tags.contains(tag);
    }

    public int getRulesFlags() {
        return rules;
    }

    public Character getValue() {
        return value;
    }

    /** A hardcoded slot takes no input; any other takes what its validators accept. */
    public boolean canInsertHere(char c) {
        if ((rules & RULE_FORBID_INPUT) != 0) {
            return false;
        }
        return validators == null || validators.validate(c);
    }
}
