/*
 * Collects six telephony values from a TelephonyManager into one DeviceInfo and tolerates any
 * lookup that throws. read performs six lookups in a fixed order, each with the same pattern. The
 * raw value or a kotlin Result.Failure is held in an Object. A failure triggers a notice through
 * LogHub.logNotice, with a tag and message rebuilt from byte tables. The holder is then unwrapped
 * to a String or null. CancellationException is the only throwable that escapes; any other becomes
 * a null field.
 */
package ru.fp.sdk.corext;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class TelephonyInfoReader {
    /**
     * Never returns null. A DeviceInfo field is null either when its lookup threw or when the
     * manager returned null; only the logged notice tells the two apart.
     */
    public static DeviceInfo read(TelephonyManager manager) {
        Object networkOperatorResult;
        Object subscriberIdResult;
        Object simSerialResult;
        Object groupIdResult;
        Object uaProfUrlResult;
        Object userAgentResult;
        try {
            Result.Companion companion = Result.Companion;
            // On success the plain String is stored, not a wrapper. kotlin's inline Result
            // represents success as the bare value, so the later instanceof Result.Failure test is
            // enough to tell the outcomes apart.
            networkOperatorResult = (manager.getNetworkOperator());
        } catch (CancellationException e) {
            // Rethrown rather than captured, so a cancelled coroutine calling read stops instead
            // of getting a partly filled DeviceInfo.
            throw e;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            // Any other throwable is captured as a Result.Failure and the method moves on to the
            // next lookup. On Android this includes a SecurityException when the caller lacks the
            // permission the call needs.
            networkOperatorResult = ResultKt.createFailure(th);
        }
        // Equivalent to exceptionOrNull() != null. A notice is logged only for a call that threw,
        // never for a successful call that returned null.
        if (((networkOperatorResult) instanceof Result.Failure ? ((Result.Failure) (networkOperatorResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            // Rebuild the log tag and message from the stored byte tables
            byte[] tagBytes = {84, 117, 3, -23, -36, 101, 81, 120, 26, 108, 36, 28, 52, -10, 101, -42, 120, 112, 31, 101, 104,
                    -114, 117, 87, 67, 111, 100, 52, 36, 110, 36, -73, 121, 87, -115, 74, 45, 80, 76, 48, 54, -121, 114,
                    -45, 72, -112, 111, 127, -55, -118, 118, 80, 125, -75, -28, 105, 35, 81, -102, 100, 12, -108, 101,
                    -27, -51, -57, 114, 97, -99, -68, -85};
            // Step sizes added to the read position after each append. These 17 values sum to 54.
            // Once they run out, the position moves only by what ByteAppender.append returns, so
            // that return alone must carry the loop past its bound.
            List tagSteps = CollectionsKt.listOf(new Integer[]{4, 3, 4, 2, 2, 4, 3, 2, 4, 4, 3, 3, 4, 3, 2, 3, 4});
            ArrayList tagBuffer = new ArrayList<>();
            int tagStep = 0;
            int tagPos = 0;
            // 71 is the length of tagBytes, so the bound keeps every index read inside the array.
            while (tagPos < 71) {
                // append receives the current byte, the buffer to collect into and the current
                // position. Its return value becomes the new position before the next step is
                // added.
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    // Only the first 17 iterations add a step; tagStep stops growing after that,
                    // so it never reads past the end of the list.
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            // The collected bytes are decoded as UTF-8, so a multi-byte character comes out intact
            // only if all of its bytes were collected in order.
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, -41, 125, 115, 97, 26, 121, 71, -103, 105, 6, -33, 108, 121, -38, 101, -47, 0, 100, 19,
                    -94, -107, 32, -125, -79, 15, 116, -89, 29, 61, 111, -116, 91, -97, 97, 32, 2, -114, 103, 53, 12,
                    -102, 101, -105, 117, 116, 121, -100, 49, -29, 32, 97, -120, -62, -62, 110, -69, -23, 101, -4, 50,
                    66, 116, -52, -31, -114, 119, 109, 51, 51, -12, 111, 109, -72, 114, -124, -60, -110, 107, 29, 58,
                    79, -13, -120, 0, 112, 106, -53, -13, 101, -123, 78, -128, 114, -64, -4, 124, 97, 47, -122, -120,
                    118, 116, -43, -91, -47, 111, -30, -74, 123, 114, 114, -72, 76};
            List messageSteps = CollectionsKt.listOf(new Integer[]{3, 4, 2, 2, 2, 3, 3, 3, 4, 2, 3, 2, 4, 4, 2, 3, 3, 4, 2,
                    3, 2, 3, 3, 3, 3, 4, 3, 3, 3});
            ArrayList messageBuffer = new ArrayList<>();
            int messagePos = 0;
            int messageStep = 0;
            // Same walk as the tag loop, over messageBytes, with its own 29-entry step list and a
            // bound of 114.
            while (messagePos < 114) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            // file=true passes through logNotice to AppLogger.logWarning. With no logger
            // installed, the rebuilt strings are built and then dropped.
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // A failure maps to null. A success keeps whatever the manager returned, which may itself
        // be null.
        String str = (String) (((networkOperatorResult) instanceof Result.Failure) ? null : networkOperatorResult);
        try {
            // Runs even if the operator lookup failed, because each failure is held in its own
            // holder rather than thrown.
            subscriberIdResult = (manager.getSubscriberId());
        } catch (CancellationException e2) {
            throw e2;
        } catch (Throwable th2) {
            Result.Companion companion3 = Result.Companion;
            subscriberIdResult = ResultKt.createFailure(th2);
        }
        // Same failure test as for the operator value. This case uses its own byte tables and step
        // lists, so each lookup logs its own tag and message.
        if (((subscriberIdResult) instanceof Result.Failure ? ((Result.Failure) (subscriberIdResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            byte[] tagBytes = {84, 16, 86, 101, -122, -95, 108, 36, 12, -82, 116, 101, -22, 78, 119, 38, 112, 64, 87, 104,
                    -75, 42, -101, 88, 111, 30, -87, 110, 5, -20, -92, 121, 118, -94, 77, 80, 115, 122, 113, 114, 29,
                    -89, 8, 111, 113, 90, -82, 118, 84, -48, 105, -127, -121, -62, -126, 100, -92, -103, 101, -87, -57,
                    114, -115, 52, 124, 48};
            List tagSteps = CollectionsKt.listOf(new Integer[]{2, 2, 4, 4, 2, 4, 2, 3, 3, 3, 3, 3, 2, 4, 2, 2, 4});
            ArrayList tagBuffer = new ArrayList<>();
            int tagPos = 0;
            int tagStep = 0;
            // Bound 66 limits the indices read. As before, the position moves by append's return
            // plus the next of the 17 steps.
            while (tagPos < 66) {
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            // Decoded the same way as the first tag, from this block's own buffer.
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, -14, 18, 97, 26, -8, 65, -39, 105, -49, 108, -57, 108, 88, -3, 126, 101, -39, -50, 100,
                    82, -65, 32, 31, 83, 57, 116, 105, 36, 107, 111, 42, -52, -105, 32, -87, 11, -53, 103, 43, 119, 101,
                    -17, 80, 28, -19, 116, -101, 67, 99, -4, 32, 91, 60, 100, 115, -98, 81, -31, 117, 84, -102, 64, -44,
                    98, -122, -40, -23, 16, 115, 37, -114, 99, 68, -46, 77, 114, -12, 104, 105, -87, 70, 75, 98, -14,
                    41, 101, 81, 100, 114, -70, 62, -91, 73, 43, -24, 44, -35, 100, -91, 18, -125, -76};
            List messageSteps = CollectionsKt.listOf(new Integer[]{2, 4, 3, 3, 2, 2, 3, 3, 3, 3, 2, 4, 4, 3, 3, 4, 4, 2, 3,
                    2, 3, 2, 2, 3, 4, 4});
            ArrayList messageBuffer = new ArrayList<>();
            int messagePos = 0;
            int messageStep = 0;
            // The message walk uses a bound of 103 and 26 steps, after which only append's return
            // moves the position.
            while (messagePos < 103) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            // Logged before the value is unwrapped, so the notice comes before the next telephony
            // call.
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // Becomes the second DeviceInfo argument.
        String str2 = (String) (((subscriberIdResult) instanceof Result.Failure) ? null : subscriberIdResult);
        try {
            // Third lookup, using the same capture, log and unwrap pattern as the two before it.
            simSerialResult = (manager.getSimSerialNumber());
        } catch (CancellationException e3) {
            throw e3;
        } catch (Throwable th3) {
            Result.Companion companion4 = Result.Companion;
            simSerialResult = ResultKt.createFailure(th3);
        }
        // Logs only when the SIM serial call threw; a null serial from a successful call passes
        // silently.
        if (((simSerialResult) instanceof Result.Failure ? ((Result.Failure) (simSerialResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            byte[] tagBytes = {84, -123, 52, -75, 101, 28, -80, 108, -24, 117, 15, -20, 101, -33, -81, -65, -10, 112, 45, 1,
                    107, 87, 104, -22, -13, -105, 69, 111, -115, -29, 110, -101, 87, 121, -107, -67, 80, -67, -3, 52,
                    -83, 114, -115, -35, 111, -20, -23, 118, 29, -68, 105, 4, -69, -63, 78, 100, -75, -82, 93, 101,
                    -110, -91, 45, 20, 114, -42, -27, -96, -50};
            List tagSteps = CollectionsKt.listOf(new Integer[]{3, 2, 4, 4, 4, 4, 2, 2, 2, 4, 2, 2, 2, 4, 3, 4, 4});
            ArrayList tagBuffer = new ArrayList<>();
            int tagPos = 0;
            int tagStep = 0;
            // Bound 69 for this tag walk; its 17 steps sum to 52.
            while (tagPos < 69) {
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, 77, 106, 64, -11, 97, 86, -32, 80, 105, 2, -2, 108, 11, -87, -83, -77, 101, -34, 122,
                    -101, -24, 100, 42, -81, -66, 68, 32, -63, 113, 116, 119, 19, 111, -23, 45, 107, -36, 32, -126, 19,
                    -69, -95, 103, 59, 80, 101, 37, 101, -60, 104, -95, 112, 116, -44, -126, 32, 7, -83, -108, -85, 115,
                    -22, 109, 77, 105, -43, 86, 109, 120, -44, 92, 83, -63, 21, 114, 101, -61, 22, 114, -2, -34, 82,
                    -75, 105, -125, 98, 98, 35, 97, 64, 25, 13, -113, 108, -79, 82, 111, 78, -10, -11, -104, 117, -70,
                    55, 109, -112, 13, 98, -53, 14, -125, 71, 101, 114};
            List messageSteps = CollectionsKt.listOf(new Integer[]{4, 3, 2, 4, 4, 4, 2, 2, 4, 4, 4, 4, 2, 4, 3, 2, 3, 3, 2,
                    4, 4, 4, 3, 3, 2, 2, 4});
            ArrayList messageBuffer = new ArrayList<>();
            int messagePos = 0;
            int messageStep = 0;
            // Bound 115 with 27 steps for this message.
            while (messagePos < 115) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            // Same logNotice route and file=true flag as the other lookups.
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // Becomes the third DeviceInfo argument.
        String str3 = (String) (((simSerialResult) instanceof Result.Failure) ? null : simSerialResult);
        try {
            // Fourth lookup, the group identifier level 1 value, wrapped the same way.
            groupIdResult = (manager.getGroupIdLevel1());
        } catch (CancellationException e4) {
            throw e4;
        } catch (Throwable th4) {
            Result.Companion companion5 = Result.Companion;
            groupIdResult = ResultKt.createFailure(th4);
        }
        // Logs only when getGroupIdLevel1 threw.
        if (((groupIdResult) instanceof Result.Failure ? ((Result.Failure) (groupIdResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            byte[] tagBytes = {84, -60, -18, 101, -94, 15, 108, 13, -27, 46, -71, 101, 115, -4, 112, 75, 26, 11, 77, 104, 53,
                    4, 21, -71, 111, 59, -36, 110, -88, 26, -34, 121, 72, 53, -67, 80, 87, 26, 94, 114, -114, 67, 33,
                    111, -24, 115, -25, 29, 118, -46, -64, 71, -32, 105, 23, 69, 105, 100, -119, -117, -100, -30, 101,
                    -79, 54, 91, -18, 114, -9, -72, 32, -109};
            List tagSteps = CollectionsKt.listOf(new Integer[]{2, 2, 4, 2, 4, 4, 2, 3, 3, 3, 3, 4, 4, 3, 4, 4, 4});
            ArrayList tagBuffer = new ArrayList<>();
            int tagPos = 0;
            int tagStep = 0;
            // Bound 72 for this tag walk, with 17 steps as in every tag list.
            while (tagPos < 72) {
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, -23, -25, -53, -19, 97, -110, 47, 105, 66, -48, 108, -78, -76, 101, 30, 57, 23, -41, 100,
                    -54, 42, -114, 32, 20, 66, 116, 66, 13, 111, -54, 10, -49, -22, 32, 20, -27, 67, 103, 35, 29, 40,
                    101, 102, -60, -96, 118, 116, -23, 73, -63, 32, 40, -86, -70, 50, 103, 67, -18, -20, 114, -80, 93,
                    -59, 111, -12, -100, 117, 114, -49, 125, 112, -115, 64, -53, 73, -4, 16, 48, 100, -126, -107, -99,
                    -76, 76, -66, -72, 101, 27, 105, -62, 37, 118, 39, -75, 82, 101, 64, -101, 108, 49};
            List messageSteps = CollectionsKt.listOf(new Integer[]{4, 2, 2, 2, 4, 3, 2, 2, 4, 3, 3, 4, 3, 4, 3, 3, 2, 3, 3,
                    3, 4, 2, 4, 3, 2});
            ArrayList messageBuffer = new ArrayList<>();
            int messagePos = 0;
            int messageStep = 0;
            // Bound 101 with 25 steps for this message.
            while (messagePos < 101) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // Becomes the fourth DeviceInfo argument.
        String str4 = (String) (((groupIdResult) instanceof Result.Failure) ? null : groupIdResult);
        try {
            // Fifth lookup, the MMS user agent profile URL.
            uaProfUrlResult = (manager.getMmsUAProfUrl());
        } catch (CancellationException e5) {
            throw e5;
        } catch (Throwable th5) {
            Result.Companion companion6 = Result.Companion;
            uaProfUrlResult = ResultKt.createFailure(th5);
        }
        // Logs only when getMmsUAProfUrl threw.
        if (((uaProfUrlResult) instanceof Result.Failure ? ((Result.Failure) (uaProfUrlResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            byte[] tagBytes = {84, -50, -68, -90, 101, -36, 87, -83, 108, -100, 27, 101, 116, 1, 89, -2, 112, 72, 123, 56,
                    -17, 104, 59, -17, 123, 111, -83, 26, 117, -35, 110, 57, -101, -98, -73, 121, -2, 116, 80, -79, -12,
                    114, -109, 7, -40, -11, 111, -73, 58, -112, 71, 118, 101, 45, 105, -26, 34, -9, -110, 100, 56, -2,
                    9, -80, 101, 54, 15, 113, 114, -27, 63};
            List tagSteps = CollectionsKt.listOf(new Integer[]{3, 3, 2, 4, 4, 3, 4, 4, 2, 2, 4, 4, 2, 4, 4, 3, 2});
            ArrayList tagBuffer = new ArrayList<>();
            int tagPos = 0;
            int tagStep = 0;
            // Bound 71 with a 17-step list whose entries differ from the first block's.
            while (tagPos < 71) {
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, 127, -119, 97, -75, 65, 105, 89, 67, 99, 108, -80, 24, -57, 52, 101, 11, 94, 58, 107,
                    100, 68, 3, 52, 70, 32, -68, 69, 49, 48, 116, 101, -3, -65, 40, 111, 45, -29, 32, 13, 109, -38, 127,
                    103, -39, -57, 51, 101, -126, 37, 116, -87, -105, 10, -17, 32, -121, -74, 108, 109, -118, 103, 21,
                    109, -44, 48, -4, -29, 115, -107, 36, -66, 79, 85, 126, -49, 65, -25, -33, 80, 109, 53, 114, 64,
                    106, 68, 111, -41, 89, 102, -119, -64, 85, -105, 102, -116, 114, -76, 60, 108, -124, 2};
            List messageSteps = CollectionsKt.listOf(new Integer[]{2, 2, 3, 4, 4, 4, 4, 4, 2, 4, 3, 2, 4, 3, 3, 4, 4, 2, 2,
                    2, 3, 2, 2, 3, 2, 2});
            ArrayList messageBuffer = new ArrayList<>();
            int messagePos = 0;
            int messageStep = 0;
            // Bound 102 with 26 steps for this message.
            while (messagePos < 102) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // Becomes the fifth DeviceInfo argument.
        String str5 = (String) (((uaProfUrlResult) instanceof Result.Failure) ? null : uaProfUrlResult);
        try {
            // Sixth and last lookup. Its holder is unwrapped inside the return statement rather
            // than into a local.
            userAgentResult = (manager.getMmsUserAgent());
        } catch (CancellationException e6) {
            throw e6;
        } catch (Throwable th6) {
            Result.Companion companion7 = Result.Companion;
            userAgentResult = ResultKt.createFailure(th6);
        }
        // Logs only when getMmsUserAgent threw.
        if (((userAgentResult) instanceof Result.Failure ? ((Result.Failure) (userAgentResult)).exception : null) != null) {
            MutableStateFlow state = LogHub.loggerState;
            byte[] tagBytes = {84, -128, 120, -35, 101, -88, 1, 108, 9, -92, 101, -17, 117, -11, 112, -54, 11, -7, 104, 67,
                    95, 111, -22, -48, 40, 110, 31, -59, 121, 56, -47, 42, 80, -66, 102, -86, 114, -76, 69, 111, -19,
                    65, 118, 75, 102, 7, -69, 105, 26, 11, -76, -90, 100, 117, -54, -79, 101, 64, 121, 124, -117, 114,
                    -109, -102, -96, -51};
            List tagSteps = CollectionsKt.listOf(new Integer[]{3, 2, 2, 3, 3, 2, 3, 2, 3, 3, 2, 2, 4, 4, 3, 4, 4});
            ArrayList tagBuffer = new ArrayList<>();
            int tagPos = 0;
            int tagStep = 0;
            // Bound 66 for this tag walk.
            while (tagPos < 66) {
                tagPos = ByteAppender.append(tagBytes[tagPos], tagBuffer, tagPos);
                if (tagStep < tagSteps.size()) {
                    tagPos += ((Number) tagSteps.get(tagStep)).intValue();
                    tagStep++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(tagBuffer), Charsets.UTF_8);
            byte[] messageBytes = {102, 1, -79, -109, -5, 97, 62, -49, 11, -106, 105, 22, 47, -54, -90, 108, -73, 21, -63, 58,
                    101, 52, -56, 86, -88, 100, -36, 30, -109, 97, 32, -27, 75, -76, 116, 93, 59, 16, 76, 111, -61, 72,
                    101, 32, -83, 88, 16, 103, -114, -62, 86, 101, -119, 40, 7, 116, 111, -7, -115, 32, -7, 4, 109, 95,
                    95, 58, 27, 109, -22, -15, -31, 115, -50, -67, 32, -21, 85, 53, -58, 115, -57, 64, -88, -28, 101,
                    74, 107, 72, 114, 94, -113, -38, -93, 65, 70, 6, -37, 103, -97, 79, -32, 101, 121, -98, 117, -115,
                    110, 29, -72, 33, 116, 108, -65};
            List messageSteps = CollectionsKt.listOf(new Integer[]{4, 4, 4, 4, 4, 4, 3, 4, 3, 3, 3, 3, 3, 2, 4, 3, 4, 2, 4,
                    3, 4, 3, 3, 4, 3, 2});
            ArrayList messageBuffer = new ArrayList<>();
            // messageStep and messagePos are declared in the reverse order of the earlier blocks,
            // which has no effect since both start at 0.
            int messageStep = 0;
            int messagePos = 0;
            // Bound 113 with 26 steps for this message.
            while (messagePos < 113) {
                messagePos = ByteAppender.append(messageBytes[messagePos], messageBuffer, messagePos);
                if (messageStep < messageSteps.size()) {
                    messagePos += ((Number) messageSteps.get(messageStep)).intValue();
                    messageStep++;
                }
            }
            // The last notice. Like the others it is sent only when this block's lookup threw.
            LogHub.logNotice(tag, new String(CollectionsKt.toByteArray(messageBuffer), Charsets.UTF_8), true);
        }
        // Arguments follow lookup order: operator, subscriber ID, SIM serial, group ID level 1, UA
        // profile URL, user agent. Reordering the lookups or this argument list changes which
        // DeviceInfo parameter receives each value. The final unwrap maps a failure to null, like
        // the others.
        return new DeviceInfo(str, str2, str3, str4, str5, (String) (((userAgentResult) instanceof Result.Failure) ? null : userAgentResult));
    }
}
