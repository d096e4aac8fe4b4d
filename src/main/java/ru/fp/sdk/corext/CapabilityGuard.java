/*
 * Checks a client configuration and capability requests before they take effect, and logs each
 * refusal as a debug entry. validateRequest runs a fixed series of checks on a ClientConfig and
 * stops at the first one that fails. isAllowed first refuses a capability that is already in the
 * given set. It then refuses the capability when any enabled capability falls in a conflict set
 * picked by a switch. Every refusal goes through reportDenial, which passes the message to
 * LogHub.logDebug. Message texts, and the texts messageFor returns per ErrorKind, are rebuilt on
 * each call by collecting bytes through ByteListUtils.appendByte at positions stepped by a gap
 * list and reading them as UTF-8.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import ru.fp.sdk.corext.global.Capability;
import ru.fp.sdk.corext.global.DeviceKind;
import ru.fp.sdk.corext.global.ErrorKind;

/**
 * Holds the checks. All methods but isAllowed are static, and isAllowed reads only its arguments,
 * passing this along to checkNoConflict.
 */
public final class CapabilityGuard {
    /**
     * Assigned once in the constructor; public and final, so it can be read from outside but never
     * replaced.
     */
    public final ContextSource context;

    /**
     * Stores the given source as is, with no null check.
     */
    public CapabilityGuard(ContextSource context) {
        this.context = context;
    }

    /**
     * Returns true only when the config passes every check, in this order: non-blank name,
     * non-blank alias, no FormatItem marked FORMAT_ENCRYPTED, extensions, and a callHandler
     * whenever broadcast or screening is requested. The first failing check logs its own message
     * and returns false, so later checks never run and at most one refusal is logged per call. A
     * null config throws NullPointerException at the first field access.
     */
    public static boolean validateRequest(ClientConfig config) {
        // isBlank treats an empty string and a string of only whitespace alike, so a name of three
        // spaces fails here just as an empty one does.
        if (StringsKt.isBlank(config.name)) {
            byte[] bytes = {99, -24, -16, 2, 117, 65, 78, 14, 115, -123, -80, 116, -57, -17, 111, 8, 91, 32, 109, 117,
                    -126, -88, -44, 101, 57, 44, 126, 114, 4, -38, -64, -15, 32, 91, -128, 105, 105, 121, -25, -7, -83,
                    100, 101, -31, -26, 34, 32, -105, -9, 41, 105, -85, 55, 115, 79, 46, 41, 32, -16, -36, -42, 98, -14,
                    -109, 108, -117, -90, 99, -108, 97, -46, -106, 17, 110, 31, -86, -93, 107, -11, -86, 11};
            // Twenty gaps are consumed one per kept byte. After they run out, the index moves only
            // by what appendByte returns.
            List gaps = CollectionsKt.listOf(new Integer[]{3, 3, 2, 2, 3, 4, 3, 4, 3, 4, 4, 3, 2, 3, 3, 2, 4, 3, 3, 3});
            ArrayList decoded = new ArrayList();
            int index = 0;
            int gap = 0;
            // The loop stops as soon as the index reaches 81 or more, so a gap that jumps past
            // that bound ends decoding rather than reading further.
            while (index < 81) {
                // appendByte gets the current byte, the output list, the index and a step of 1.
                // Its return value becomes the new index, so once the gaps are used up the loop
                // ends only if that value moves forward.
                index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                if (gap < gaps.size()) {
                    // The gap is added on top of the index appendByte returned. A gap of 3
                    // therefore puts the next read three positions beyond wherever appendByte left
                    // the index.
                    index += ((Number) gaps.get(gap)).intValue();
                    gap++;
                }
            }
            // The collected bytes become a string only after the loop ends. The refusal is logged
            // before false is returned.
            reportDenial(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            return false;
        }
        // Same blank rule as for the name; reached only when the name passed.
        if (StringsKt.isBlank(config.alias)) {
            byte[] bytes = {116, -108, -112, 29, -11, 97, 30, -39, 114, -108, 8, 119, 103, -87, -124, 47, -97, 101, 29,
                    -68, 116, -57, 117, 32, -80, -72, 117, 97, -31, -126, 114, 101, 60, -48, 108, 51, -46, 0, -44, 32,
                    -6, -122, -9, 105, 30, -94, 62, 127, 115, -43, -59, 10, 32, -8, -24, 98, -125, 104, 17, 26, 108, 65,
                    92, -19, 44, 97, -30, -82, -47, 110, -98, -45, 107, 48, 78, 100, -100};
            // Nineteen gaps and a bound of 77, decoded with the same steps as the name message.
            List gaps = CollectionsKt.listOf(new Integer[]{4, 2, 3, 4, 2, 2, 2, 3, 3, 4, 3, 4, 3, 2, 4, 4, 3, 2, 4});
            ArrayList decoded = new ArrayList();
            int index = 0;
            int gap = 0;
            while (index < 77) {
                index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                if (gap < gaps.size()) {
                    index += ((Number) gaps.get(gap)).intValue();
                    gap++;
                }
            }
            reportDenial(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            return false;
        }
        // Looks for the first FormatItem whose deviceKinds include FORMAT_ENCRYPTED. The loop
        // breaks at that item, so later items, even ones of an unexpected class, are never
        // inspected.
        Iterator it = config.items.iterator();
        boolean encrypted;
        while (true) {
            // Running out of items without a match, including an empty item list, leaves encrypted
            // false.
            if (!it.hasNext()) {
                encrypted = false;
                break;
            }
            Object item = it.next();
            boolean z;
            // Only a FormatItem can set the flag. ScreeningItem, BroadcastItem and BackgroundItem
            // always count as not encrypted.
            if (item instanceof FormatItem) {
                z = ((FormatItem) item).deviceKinds.contains(DeviceKind.FORMAT_ENCRYPTED);
            } else if (item instanceof ScreeningItem) {
                z = false;
            } else if (item instanceof BroadcastItem) {
                z = false;
            } else if (item instanceof BackgroundItem) {
                z = false;
            } else {
                // An item of any other class throws NoWhenBranchMatchedException instead of
                // yielding false. A new item class must get a branch here, or validation throws
                // when it meets one.
                throw new NoWhenBranchMatchedException();
            }
            // Example: for items [ScreeningItem, FormatItem with FORMAT_ENCRYPTED, anything],
            // encrypted is set at the second item and the third is never looked at.
            if (z) {
                encrypted = true;
                break;
            }
        }
        // A config with an encrypted format is refused here, before extensions or capabilities are
        // considered.
        if (encrypted) {
            byte[] bytes = {111, 42, 109, -92, 110, 116, -25, 17, -113, 101, -4, -81, 13, -27, 32, -40, -14, 106, -52, 111,
                    -7, -5, 37, -58, 114, 24, 114, -90, 32, 87, 5, 74, 109, 121, 44, 106, 97, -101, 86, 110, 105, -115,
                    121, -97, 87, 32, -111, -90, 97, -69, 30, 116, -102, -6, 64, 116, 34, 116, 114, -10, -73, 105, 32,
                    118, -118, -37, 98, -10, 34, -105, 117, 119, 26, -86, 116, -27, 5, 84, 22, 101, -122, 106, 119, 103,
                    115, -24, 14, 32, -82, -8, -18, 114, -115, -112, 124, 101, 6, -50, 109, 113, 127, -19, 117, -78, 63,
                    119, 105, -75, 79, 114, 120, -71, -26, 6, 101, 124, -45, 113, 37, 32, 70, 71, -50, 101, 81, -73, 18,
                    32, 110, -99, 101, -69, 99, -55, 33, 13, 53, 114, -44, 68, 121, 126, 30, 112, -90, -84, 116, 76,
                    -61, 85, 6, 105, 121, 73, -127, 111, -94, -1, -119, 110, 21, -34, 9, 102, 44, 91, -19, 32, 98, 117,
                    116, 32, 110, 111, 32, 112, 117, 98, 108, 105, 99, 32, 107, 101, 121, 32, 105, 115, 32, 115, 101,
                    116};
            // Forty-two gaps with a bound of 192, decoded by the same stepping as the earlier
            // messages.
            List gaps = CollectionsKt.listOf(new Integer[]{3, 4, 4, 4, 4, 3, 3, 3, 2, 2, 2, 2, 2, 3, 2, 2, 4, 3, 3,
                    4, 4, 2, 3, 3, 3, 2, 3, 2, 4, 4, 3, 4, 3, 4, 2, 2, 2, 4, 3, 3, 4, 2});
            ArrayList decoded = new ArrayList();
            int index = 0;
            int gap = 0;
            while (index < 192) {
                index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                if (gap < gaps.size()) {
                    index += ((Number) gaps.get(gap)).intValue();
                    gap++;
                }
            }
            reportDenial(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            return false;
        }
        // No kind of extension is supported yet, so no entry leads to a refusal and this check
        // passes.
        Iterator extensionIterator = config.extensions.iterator();
        // Only the iterator is advanced, so the result is the same for an empty or non-empty
        // extensions list. A null list would still throw at iterator().
        while (extensionIterator.hasNext()) {
            extensionIterator.next();
        }
        // Both flags come from the requested capability set. Either one alone brings in the
        // handler requirement below.
        boolean broadcast = config.capabilities.contains(Capability.CallBroadcastCapability);
        boolean screening = config.capabilities.contains(Capability.CallScreeningCapability);
        // Passes when neither broadcast nor screening is requested, or when a callHandler is set.
        // Example: screening alone with a null handler falls through to the refusal, while
        // screening with any handler returns true.
        if (!broadcast && !screening || config.callHandler != null) {
            return true;
        }
        byte[] bytes = {67, 52, -35, 97, -26, 66, 48, 49, 108, 67, 105, 97, 13, 108, 38, -80, 32, 40, 29, 82, 17, 99, -71,
                -110, 111, -1, -112, 112, 110, 119, 94, 76, -33, 102, 55, -30, 53, 92, 105, -100, 84, 103, 2, -27, 32,
                -15, -91, 18, -93, 105, -95, 74, 115, -75, 44, 60, 32, 37, -14, 114, -28, 65, 101, -61, -67, 113, 37,
                21, 1, -25, 117, 41, 89, 25, 105, 117, 11, 114, 101, -46, 37, -33, 101, 27, 74, 122, 48, 100, -50, -69,
                101, 32, -81, 30, 102, -106, -124, -39, 104, 111, -24, -10, -18, 114, 0, -77, -75, 32, -6, 99, -26, -34,
                67, -6, 15, -96, 97, 77, 60, 108, -74, 115, -27, 44, 108, 28, -101, 66, 19, 54, 80, 114, -95, 26, 93,
                -21, 111, -72, 104, 97, -96, -113, 100, 109, -108, 73, 99, -26, -44, 97, 41, -34, 35, 110, 115, -10, -9,
                11, 11, 116, 65, 17, -53, 67, -128, 103, 97, -58, 61, 23, 97, 112, -51, -74, 55, 97, 9, 82, 98, 74, 20,
                -98, -17, 105, 93, 75, -26, 108, 85, 125, 105, -80, 73, -31, -7, 116, -91, -53, 113, 121, 32, 111, 114,
                32, 67, 97, 108, 108, 83, 99, 114, 101, 101, 110, 105, 110, 103, 67, 97, 112, 97, 98, 105, 108, 105,
                116, 121};
        // Fifty gaps with a bound of 227 for the missing-handler message.
        List gaps = CollectionsKt.listOf(new Integer[]{2, 4, 4, 2, 4, 2, 3, 4, 4, 2, 2, 4, 2, 3, 2, 2, 2, 4, 3, 2,
                4, 4, 3, 2, 4, 3, 3, 4, 3, 2, 4, 2, 3, 4, 2, 2, 3, 2, 4, 4, 3, 2, 4, 3, 2, 4, 3, 2, 4, 3});
        ArrayList decoded = new ArrayList();
        int index = 0;
        int gap = 0;
        while (index < 227) {
            index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
            if (gap < gaps.size()) {
                index += ((Number) gaps.get(gap)).intValue();
                gap++;
            }
        }
        // This is the last check, so reaching it means every earlier check passed and only the
        // handler is missing.
        reportDenial(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
        return false;
    }

    /**
     * Refuses a capability already present in capabilities, then checks it against a conflict set
     * chosen by the switch. Each refusal is logged through reportDenial. The duplicate test runs
     * first, so a capability that is both present and conflicting is reported only as a duplicate.
     * Capabilities with no case in the switch are allowed whenever they are not already present.
     */
    public final boolean isAllowed(Capability capability, Set<? extends Capability> capabilities) {
        // Duplicate request: the logged text is the decoded prefix, then the capability's string
        // form, then the decoded suffix.
        if (capabilities.contains(capability)) {
            byte[] prefixBytes = {99, -96, 31, -9, -124, 97, 53, 85, 112, -59, 51, 83, 62, 97, -5, -79, -12, 98, 15, -29, -20,
                    -68, 105, -49, 99, 97, 108, -127, 97, 105, -35, 45, 116, 43, 91, 25, -65, 121, -71, 98};
            // Prefix and suffix are decoded separately, each with its own index, gap list and
            // bound (40 and 72).
            List prefixGaps = CollectionsKt.listOf(new Integer[]{4, 2, 4, 3, 4, 3, 2, 2, 4, 2});
            ArrayList prefixDecoded = new ArrayList();
            int index = 0;
            int gap = 0;
            while (index < 40) {
                index = ByteListUtils.appendByte(prefixBytes[index], prefixDecoded, index, 1);
                if (gap < prefixGaps.size()) {
                    index += ((Number) prefixGaps.get(gap)).intValue();
                    gap++;
                }
            }
            String prefix = new String(CollectionsKt.toByteArray(prefixDecoded), Charsets.UTF_8);
            byte[] suffixBytes = {32, 41, 60, -91, 98, 105, 30, -43, 29, -55, 115, 26, -1, -105, 32, -39, -105, -4, 97, 118, 76,
                    108, -23, 101, 114, -81, 7, -63, -79, 101, -88, 79, -120, 97, -85, 74, 100, 68, -128, 6, -49, 121,
                    -83, -38, 83, 32, -128, 112, -57, 101, -57, -85, 110, 80, -64, 97, 15, 114, 105, 98, -40, 30, 94,
                    108, 84, 102, 101, -45, -51, 100, -47, 101};
            List suffixGaps = CollectionsKt.listOf(new Integer[]{4, 4, 3, 3, 2, 2, 4, 3, 2, 4, 3, 3, 2, 2, 3, 3, 2, 2, 2});
            ArrayList suffixDecoded = new ArrayList();
            int suffixIndex = 0;
            int suffixGap = 0;
            while (suffixIndex < 72) {
                suffixIndex = ByteListUtils.appendByte(suffixBytes[suffixIndex], suffixDecoded, suffixIndex, 1);
                if (suffixGap < suffixGaps.size()) {
                    suffixIndex += ((Number) suffixGaps.get(suffixGap)).intValue();
                    suffixGap++;
                }
            }
            // String concatenation calls toString on the capability, so the log names whichever
            // constant was passed in.
            reportDenial(prefix + capability + new String(CollectionsKt.toByteArray(suffixDecoded), Charsets.UTF_8));
            return false;
        }

        // The case number comes from the EnumSwitchMaps table indexed by ordinal, not from the
        // ordinal itself. That table decides which Capability reaches which case.
        switch (EnumSwitchMaps.$SwitchMap$ru$fp$sdk$corext$global$Capability[capability.ordinal()]) {
            case 1: {
                // In this case the request is refused if any enabled capability is
                // CallBroadcastCapability or BackgroundCallCapability.
                Set conflicting = kotlin.collections.SetsKt.setOf(new Capability[]{Capability.CallBroadcastCapability,
                        Capability.BackgroundCallCapability});
                byte[] bytes = {67, -58, -3, -26, 97, 62, 51, 95, 108, 81, 127, 95, -91, 108, 31, 43, 66, -7, -97, 114,
                        16, 30, 97, 111, -90, -56, -11, 97, -27, 72, 100, 105, -62, -1, 0, 99, 12, 85, 74, 97, -38,
                        -56, -37, -94, 115, -58, -27, 116, 91, 54, -20, 67, 123, 41, -62, 97, 89, 14, 112, -63, -58,
                        25, -30, 97, 11, 46, 98, -47, -86, -121, 105, 4, -42, 108, -126, 19, 105, -71, 106, -65,
                        116, 114, 56, 121, -116, 53, 32, -83, -98, 111, 49, -112, 114, 110, 120, -74, 7, 32, -42,
                        43, 85, 99, 66, 83, 118, 97, 75, 15, -29, 99, 56, 121, -108, 107, 16, -128, 103, -59, -104,
                        20, 114, 116, 44, 111, -108, 111, -89, 117, 104, -17, -123, 69, 110, -111, -22, 100, -113,
                        -72, -37, 67, 66, 34, 97, -22, 15, -65, -36, 108, 114, -106, 108, -12, -106, 0, 67, 8, 91,
                        -88, -67, 97, -8, -21, 114, 112, 97, 98, 105, 108, 105, 116, 121, 32, 105, 115, 32, 97, 108,
                        114, 101, 97, 100, 121, 32, 101, 110, 97, 98, 108, 101, 100, 46, 32, 89, 111, 117, 32, 99,
                        97, 110, 110, 111, 116, 32, 101, 110, 97, 98, 108, 101, 32, 67, 97, 108, 108, 83, 99, 114,
                        101, 101, 110, 105, 110, 103, 67, 97, 112, 97, 98, 105, 108, 105, 116, 121};
                List gaps = CollectionsKt.listOf(new Integer[]{3, 3, 4, 2, 2, 3, 3, 2, 4, 3, 4, 2, 3, 3, 2, 4, 2,
                        3, 2, 2, 3, 2, 2, 2, 2, 4, 4, 2, 3, 3, 2, 3, 2, 3, 4, 2, 3, 2, 4, 2, 3, 4, 3});
                ArrayList decoded = new ArrayList();
                int index = 0;
                int gap = 0;
                while (index < 233) {
                    index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                    if (gap < gaps.size()) {
                        index += ((Number) gaps.get(gap)).intValue();
                        gap++;
                    }
                }
                // The message is decoded whether or not a conflict exists. checkNoConflict logs it
                // only when it finds a conflicting entry.
                return checkNoConflict(capabilities, this, conflicting, new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            }
            case 2: {
                // Conflict set for this case: CallScreeningCapability or BackgroundCallCapability.
                Set conflicting = kotlin.collections.SetsKt.setOf(new Capability[]{Capability.CallScreeningCapability,
                        Capability.BackgroundCallCapability});
                byte[] bytes = {67, -89, 49, 97, 52, -100, -96, 108, 62, 62, 108, -116, 49, 5, 83, 48, -11, 99, 24, 1,
                        114, -103, 19, 95, 101, -96, -76, -7, 101, 32, 47, 118, 110, -108, -99, 10, 105, 11, -6,
                        -20, -122, 110, 58, 11, 103, 72, 102, -128, 57, 67, 71, 106, 97, 40, 109, 112, 39, 7, 8,
                        -29, 97, 96, 122, 96, 32, 98, 12, 73, -114, 105, -47, 28, 64, 108, -16, 58, -127, 105, -100,
                        -44, 116, 9, 115, 117, 121, 59, 68, -115, 32, -18, 127, 8, 51, 111, -87, -41, 70, -6, 114,
                        1, -87, 58, 32, -36, -95, 66, -21, 109, 96, 78, 97, -103, -92, 6, 99, -18, -68, 127, 107,
                        -94, 106, -62, 40, 103, -124, 92, 106, 71, 114, 82, 95, 111, 117, 110, 100, 67, 97, 108,
                        108, 67, 97, 112, 97, 98, 105, 108, 105, 116, 121, 32, 105, 115, 32, 97, 108, 114, 101, 97,
                        100, 121, 32, 101, 110, 97, 98, 108, 101, 100, 46, 32, 89, 111, 117, 32, 99, 97, 110, 110,
                        111, 116, 32, 101, 110, 97, 98, 108, 101, 32, 67, 97, 108, 108, 66, 114, 111, 97, 100, 99,
                        97, 115, 116, 67, 97, 112, 97, 98, 105, 108, 105, 116, 121};
                List gaps = CollectionsKt.listOf(new Integer[]{2, 3, 2, 3, 2, 2, 3, 3, 3, 3, 4, 2, 4, 2, 2, 4, 4,
                        3, 3, 3, 2, 3, 3, 4, 4, 3, 2, 4, 3, 3, 4, 4, 2});
                ArrayList decoded = new ArrayList();
                int index = 0;
                int gap = 0;
                while (index < 211) {
                    index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                    if (gap < gaps.size()) {
                        index += ((Number) gaps.get(gap)).intValue();
                        gap++;
                    }
                }
                return checkNoConflict(capabilities, this, conflicting, new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            }
            case 3: {
                // Conflict set for this case: CallBroadcastCapability or CallScreeningCapability.
                Set conflicting = kotlin.collections.SetsKt.setOf(new Capability[]{Capability.CallBroadcastCapability,
                        Capability.CallScreeningCapability});
                byte[] bytes = {67, -25, 119, 97, -82, 84, 39, 108, -115, 20, -74, 108, -76, 3, -73, -115, 66, -102,
                        -5, 18, 86, 114, -22, 98, 111, -91, -90, -1, 93, 97, -5, -38, -38, 77, 100, -33, 115, 54,
                        -82, 99, -105, 45, 97, 110, 73, -49, -60, 115, -101, -80, 116, -1, 95, 20, -65, 67, 89, -9,
                        107, 97, 76, -63, 113, -105, 112, 109, 114, -6, -44, 97, -104, 51, 106, 98, 56, -122, -2,
                        105, -125, -77, 108, 89, 18, -85, 105, -23, 84, -108, -23, 116, 101, -113, 22, 41, 121,
                        -122, -36, 43, 32, -116, 16, 111, 123, -78, 8, 114, -86, -10, -111, 26, 32, -28, 52, 2, -94,
                        67, 95, 5, 97, 90, -102, 108, 19, 46, -125, -79, 108, 104, -21, -16, 83, -80, 93, 99, -80,
                        83, 71, 5, 114, 56, -39, -58, 101, 66, -81, -49, 94, 101, 126, 39, -89, -26, 110, -94, -122,
                        -96, 105, 110, 103, 67, 97, 112, 97, 98, 105, 108, 105, 116, 121, 32, 105, 115, 32, 97, 108,
                        114, 101, 97, 100, 121, 32, 101, 110, 97, 98, 108, 101, 100, 46, 32, 89, 111, 117, 32, 99,
                        97, 110, 110, 111, 116, 32, 101, 110, 97, 98, 108, 101, 32, 66, 97, 99, 107, 103, 114, 111,
                        117, 110, 100, 67, 97, 108, 108, 67, 97, 112, 97, 98, 105, 108, 105, 116, 121};
                List gaps = CollectionsKt.listOf(new Integer[]{2, 3, 3, 4, 4, 2, 4, 4, 4, 2, 4, 2, 4, 3, 4, 4, 3,
                        3, 2, 3, 4, 4, 3, 2, 3, 4, 4, 2, 2, 4, 3, 2, 4, 3, 4, 4, 3});
                ArrayList decoded = new ArrayList();
                int index = 0;
                int gap = 0;
                while (index < 232) {
                    index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
                    if (gap < gaps.size()) {
                        index += ((Number) gaps.get(gap)).intValue();
                        gap++;
                    }
                }
                return checkNoConflict(capabilities, this, conflicting, new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            }
            // Any capability whose switch-map entry is not 1, 2 or 3 is allowed with no conflict
            // check.
            default:
                return true;
        }
    }

    /**
     * Decodes the message on every call, even when value passes. Returns false and logs it only
     * when StringsKt.isBlank(value) holds.
     */
    public static boolean checkNotBlank(String value) {
        byte[] bytes = {107, 80, 79, -78, 91, 101, -94, 115, 106, 121, -50, -73, 32, -15, 114, 100, 2, 105, 121, -113, 115,
                97, 84, 48, -20, 32, 81, 101, 6, 5, 98, -125, 10, 108, -45, -10, 127, 102, 97, 110, -74, 113, 110, 20,
                -7, 107, 41, 72, -22, -13};
        List gaps = CollectionsKt.listOf(new Integer[]{4, 3, 2, 4, 2, 4, 4, 2, 4, 3, 2, 4});
        ArrayList decoded = new ArrayList();
        int index = 0;
        int gap = 0;
        while (index < 50) {
            index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
            if (gap < gaps.size()) {
                index += ((Number) gaps.get(gap)).intValue();
                gap++;
            }
        }
        String message = new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8);
        // Whitespace-only values count as blank here too.
        if (StringsKt.isBlank(value)) {
            reportDenial(message);
            return false;
        }
        return true;
    }

    /**
     * Returns false and logs message at the first member of enabled that is also in disabling.
     * Returns true when enabled is empty or shares nothing with disabling. Example: enabled
     * {CallScreeningCapability} against disabling {CallBroadcastCapability,
     * BackgroundCallCapability} gives true; adding BackgroundCallCapability to enabled gives false
     * and one log entry.
     */
    public static final boolean checkNoConflict(Set<? extends Capability> enabled, CapabilityGuard guard, Set<? extends Capability> disabling, String message) {
        // A Set is always a Collection, so this comes down to a non-empty test. An empty set skips
        // the loop and reaches the final true.
        if (!(enabled instanceof Collection) || !enabled.isEmpty()) {
            for (Capability capability : enabled) {
                // The iteration order of enabled decides which conflicting member is met first.
                // Either way, at most one report is made.
                if (disabling.contains(capability)) {
                    reportDenial(message);
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Decodes the first argument for LogHub.logDebug on each call and passes it with message and
     * false. It returns nothing, so callers give their own result after it.
     */
    public static void reportDenial(String message) {
        kotlinx.coroutines.flow.MutableStateFlow logFlow = LogHub.loggerState;
        byte[] bytes = {86, 4, -5, 98, 97, -35, -6, 63, 108, 90, -116, 59, 92, 105, 82, 84, 100, 46, 80, 97, -82, 119, 113,
                11, 116, -73, 48, 105, 109, 36, -56, 124, 111, 82, 55, 110, -31, 13, -49, 121};
        List gaps = CollectionsKt.listOf(new Integer[]{3, 3, 4, 2, 2, 4, 2, 4, 2, 4});
        ArrayList decoded = new ArrayList();
        int index = 0;
        int gap = 0;
        // Ten gaps with a bound of 40, stepped the same way as every other decoder here.
        while (index < 40) {
            index = ByteListUtils.appendByte(bytes[index], decoded, index, 1);
            if (gap < gaps.size()) {
                index += ((Number) gaps.get(gap)).intValue();
                gap++;
            }
        }
        LogHub.logDebug(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8), message, false);
    }

    /**
     * Maps an ErrorKind to a fixed text rebuilt from bytes on each call. A kind routed to none of
     * the three cases throws NoWhenBranchMatchedException, and a null errorKind throws
     * NullPointerException at ordinal().
     */
    public static String messageFor(ErrorKind errorKind) {
        // As in isAllowed, the case numbers come from the EnumSwitchMaps table for ErrorKind, not
        // from the ordinal directly.
        switch (EnumSwitchMaps.$SwitchMap$ru$fp$sdk$corext$global$ErrorKind[errorKind.ordinal()]) {
            case 1: {
                byte[] bArr = {115, -11, -2, 33, 44, 100, 115, 100, 107, -26, -43, 8, 5, 32, 9, 32, -27, 77, 105, -11,
                        79, -109, 115, -64, -117, 32, -41, -47, 115, 10, 16, -48, 6, 116, 26, 8, 111, -68, -125, 66,
                        112, -55, -56, -79, 112, -69, -106, -86, 2, 105, -62, 5, 101, -37, 110, 75, 4, -71, 103, 26,
                        -22, -32};
                List gaps = CollectionsKt.listOf(new Integer[]{4, 2, 4, 4, 3, 2, 2, 4, 2, 3, 3, 4, 4, 3, 3});

                ArrayList decoded = new ArrayList();
                int gap = 0;
                int i = 0;
                // Every kept byte is followed by a run of filler bytes whose length comes from the gap list
                while (i < 62) {
                    // The next index is appendByte's return plus the next of the 15 gaps, until
                    // the gaps are used up and the bound of 62 is reached.
                    i = ByteListUtils.appendByte(bArr[i], decoded, i, 1);
                    if (gap < gaps.size()) {
                        i += ((Number) gaps.get(gap)).intValue();
                        gap += 1;
                    }
                }
                // A new String is built on each call, so callers get a fresh instance every time.
                return new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8);
            }
            // Second case: 18 gaps and a bound of 74, with the same stepping.
            case 2: {
                byte[] bArr2 = {115, 84, -21, -5, 100, 15, 110, -61, -55, 107, 43, -99, 21, -83, 32, -31, -32, 3, -29,
                        105, -61, 104, 115, 114, -123, 32, 55, 57, 97, -100, 124, -57, 108, 30, -114, 40, 26, 114,
                        -18, -15, 101, 106, -120, -16, -52, 97, 10, -99, 101, 24, 100, -10, 76, -16, 121, 94, 102,
                        62, -63, 32, 33, 27, 114, 3, 42, 105, 120, 117, -68, -53, 101, 110, -51, -53};
                List gaps2 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 4, 2, 2, 2, 3, 4, 2, 4, 4, 3, 4, 2, 4, 3, 2});

                ArrayList decoded2 = new ArrayList();
                int gap2 = 0;
                int i2 = 0;
                while (i2 < 74) {
                    i2 = ByteListUtils.appendByte(bArr2[i2], decoded2, i2, 1);
                    if (gap2 < gaps2.size()) {
                        i2 += ((Number) gaps2.get(gap2)).intValue();
                        gap2 += 1;
                    }
                }
                return new String(CollectionsKt.toByteArray(decoded2), Charsets.UTF_8);
            }
            // Third case: 17 gaps and a bound of 61, with the same stepping.
            case 3: {
                byte[] bArr4 = {115, -78, 112, 35, 61, 100, 110, -122, 107, -111, 63, -90, 32, 12, 37, 22, 105, -85,
                        -7, -16, 115, 115, -68, -73, 32, 120, -76, 110, -34, -105, 41, 35, 111, -58, 104, 87, 116,
                        -77, -15, -14, 32, -74, -93, 97, 59, 52, 99, 23, -105, 116, 79, 80, 105, 87, -64, 118, 20,
                        109, 101, -105, 89};
                List gaps3 = CollectionsKt.listOf(new Integer[]{4, 2, 3, 3, 4, 2, 2, 4, 3, 3, 2, 2, 2, 2, 2, 2, 2});

                ArrayList decoded3 = new ArrayList();
                int gap3 = 0;
                int i3 = 0;
                while (i3 < 61) {
                    i3 = ByteListUtils.appendByte(bArr4[i3], decoded3, i3, 1);
                    if (gap3 < gaps3.size()) {
                        i3 += ((Number) gaps3.get(gap3)).intValue();
                        gap3 += 1;
                    }
                }
                return new String(CollectionsKt.toByteArray(decoded3), Charsets.UTF_8);
            }
            default:
                // Reached for any ErrorKind whose switch-map entry is not 1, 2 or 3, so a new kind
                // needs a case here or this method throws for it.
                throw new NoWhenBranchMatchedException();
        }
    }
}
