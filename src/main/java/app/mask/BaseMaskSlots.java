package app.mask;

import android.text.TextUtils;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.slots.PredefinedSlots;

/**
 * Помогает сформировать список слотов для маски ввода.
 */
public class BaseMaskSlots {

    /**
     * Предназначен для конвертации строкового представления слотов к списку слотов для маски ввода.
     * Символ '_' обозначает placeholder, остальные символы обозначают литеральные слоты.
     *
     * @param rawSlots a String representation of slots.
     * @return an array of created slots out of their String interpretation form @param rawSlots.
     */
    public Slot[] createSlots(CharSequence rawSlots) {
        // Empty input is rejected, so a returned array always holds at least one slot.
        if (TextUtils.isEmpty(rawSlots)) {
            throw new IllegalArgumentException("String representation of the mask's slots is empty");
        }

        // One slot per character, in order: e.g. "+7 ___" gives six slots, three literals then
        // three placeholders.
        Slot[] ans = new Slot[rawSlots.length()];
        for (int i = 0; i < rawSlots.length(); i++) {
            ans[i] = charToSlot(rawSlots.charAt(i));
        }

        return ans;
    }

    public Slot charToSlot(char c) {
        if (c == '_') {
            return emptySlot();
        } else {
            // Every other character, digits included, goes through toLiteralSlot so subclasses can
            // change how it is built.
            return toLiteralSlot(c);
        }
    }

    public Slot toLiteralSlot(char c) {
        return PredefinedSlots.hardcodedSlot(c);
    }

    public Slot emptySlot() {
        return PredefinedSlots.any();
    }
}
