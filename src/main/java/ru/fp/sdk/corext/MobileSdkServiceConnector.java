package ru.fp.sdk.corext;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import ru.fp.sdk.corext.manifest.MobileSdkService;

/**
 * Binds to and unbinds from MobileSdkService, and exposes the connected instance through
 * serviceState.
 */
public final class MobileSdkServiceConnector {
    public final ContextSource config;
    /**
     * Holds the published service. It starts null and is null again after unbind.
     */
    public final MutableStateFlow serviceState;
    public final BoundServiceConnection connection;

    public MobileSdkServiceConnector(ContextSource contextSource) {
        this.config = contextSource;
        this.serviceState = StateFlowKt.MutableStateFlow(null);
        // A single connection object is reused, so unbindService receives the same instance that
        // bindService was given.
        this.connection = new BoundServiceConnection(this);
    }

    /**
     * Stores the connected service in serviceState after a debug log. Observers see the new value
     * only once the log call has returned.
     */
    public static final void publishService(MobileSdkServiceConnector mobileSdkServiceConnector, MobileSdkService mobileSdkService) {
        MutableStateFlow loggerState = SdkLog.loggerState;
        byte[] firstBytes = {77, 80, -100, 100, -105, 111, 78, -20, -124, -21, 98, -75, -43, 104, 101, 105, 95, -114, -87, 108,
                33, -50, 76, -123, 101, -117, 105, -13, 35, 83, 0, -35, -90, 100, -90, -52, 107, -16, 88, -82};
        // The gaps applied between bytes read from firstBytes, in order.
        Integer[] firstStepValues = new Integer[9];
        Integer four = 4;
        Integer three = 3;
        Integer two = 2;
        firstStepValues[0] = four;
        firstStepValues[1] = four;
        firstStepValues[2] = four;
        firstStepValues[3] = three;
        firstStepValues[4] = four;
        firstStepValues[5] = four;
        firstStepValues[6] = three;
        firstStepValues[7] = two;
        firstStepValues[8] = three;
        List firstSteps = CollectionsKt.listOf(firstStepValues);
        ArrayList firstDecoded = new ArrayList<>();
        int firstPos = 0;
        int firstStep = 0;
        // Rebuilds the text from the byte array, skipping the listed gaps.
        while (firstPos < 40) {
            // The bound of 40 must not exceed the length of firstBytes, or this read throws.
            firstPos = ByteListUtils.appendByte(firstBytes[firstPos], firstDecoded, firstPos, 1);
            if (firstStep < firstSteps.size()) {
                firstPos += ((Number) firstSteps.get(firstStep)).intValue();
                firstStep++;
            }
        }
        String s = new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8);
        byte[] secondBytes = {83, 70, -89, -5, 116, -6, 114, 67, 97, -5, -18, 78, 68, 114, -127, 27, 41, 79, 116, -10, -86, 18,
                105, 122, -27, 4, 110, 102, -68, 103, -105, 39, 74, -31, 32, -116, 123, 103, 77, 51, 94, 111, -48, 120,
                -25, 98, 8, 71, -61, 105, 80, -8, 106, 30, 108, -74, -44, -20, 101, 12, 24, -74, -111, 83, -17, -5, 100,
                -41, 3, 55, -117, 107, -96, 98, 32, -45, 74, -18, 115, -48, 105, -1, 93, 101, 19, 72, 42, 32, 114, -27,
                -92, 118, -79, 6, 105, -120, 106, -103, -87, 99, 84, 32, -69, 29, 101, 127, -36, 46, -90, 35, 72, -63,
                46, 15, 82, 46, -47, -107};
        List secondSteps = CollectionsKt.listOf(new Integer[]{three, three, four, four, three, three,
                two, four, three, two, three, three, four, three, four, two,
                four, two, three, four, four, two, two, four, four, two, four,
                two, two});
        ArrayList secondDecoded = new ArrayList<>();
        int secondStep = 0;
        int secondPos = 0;
        while (secondPos < 118) {
            secondPos = ByteListUtils.appendByte(secondBytes[secondPos], secondDecoded, secondPos, 1);
            if (secondStep < secondSteps.size()) {
                secondPos += ((Number) secondSteps.get(secondStep)).intValue();
                secondStep++;
            }
        }
        SdkLog.logDebug(s, new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8), false);
        // This is the last step. StateFlow notifies collectors only when the new value differs
        // from the current one.
        mobileSdkServiceConnector.serviceState.setValue(mobileSdkService);
    }

    /**
     * Asks the system to bind the service. Failures are logged and never rethrown, except
     * CancellationException.
     */
    public final void bind() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            // A config that is not an AppContextSource throws ClassCastException here. It is
            // caught below and logged like a failed bind.
            Context context = ((AppContextSource) this.config).appContext;
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running.
            // bindService returning false still counts as a successful Result and is not logged.
            result = context.bindService(new Intent(context, MobileSdkService.class), this.connection, 1);
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(th);
        }
        // The log texts are rebuilt on every call, even when nothing ends up being logged.
        byte[] firstBytes = {77, 70, -13, -99, -119, 111, 19, 21, -107, -124, 98, -76, 117, 105, 113, 38, -76, 108, -43, 44, 87,
                -60, 101, 17, 115, 31, 83, -10, 30, 100, 19, -104, 107, 67, 43, 94, -71};
        List firstSteps = CollectionsKt.listOf(new Integer[]{4, 4, 2, 3, 4, 3, 2, 2, 4});
        ArrayList firstDecoded = new ArrayList<>();
        int firstPos = 0;
        int firstStep = 0;
        while (firstPos < 37) {
            firstPos = ByteListUtils.appendByte(firstBytes[firstPos], firstDecoded, firstPos, 1);
            if (firstStep < firstSteps.size()) {
                firstPos += ((Number) firstSteps.get(firstStep)).intValue();
                firstStep++;
            }
        }
        String s = new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8);
        byte[] secondBytes = {102, -107, 6, 97, -4, 8, 105, -51, -98, 24, 108, 36, -31, 115, -59, 101, 62, -2, -16, 100, 36, 81,
                32, 52, 82, 113, -26, 116, 73, -38, 82, 111, 90, 21, -87, 32, -69, 7, 115, 126, -23, -61, 116, -83,
                -100, 97, -97, 121, 114, -8, 11, 116, 53, -22, -61, 32, 105, -79, -24, 115, 24, -109, -11, -74, 101,
                -67, -75, -7, 83, 114, -128, 2, 84, 118, 69, -13, -32, -32, 105, 85, 30, 47, 25, 99, 101, 44, 32, 115,
                101, 114, 118, 105, 99, 101, 32, 119, 105, 108, 108, 32, 110, 111, 116, 32, 98, 101, 32, 97, 118, 97,
                105, 108, 97, 98, 108, 101};
        List secondSteps = CollectionsKt.listOf(new Integer[]{2, 2, 3, 4, 3, 2, 4, 3, 3, 2, 3, 2, 2, 2, 3, 3, 4, 4, 3, 4,
                4});
        ArrayList secondDecoded = new ArrayList<>();
        int secondPos = 0;
        int secondStep = 0;
        while (secondPos < 116) {
            secondPos = ByteListUtils.appendByte(secondBytes[secondPos], secondDecoded, secondPos, 1);
            if (secondStep < secondSteps.size()) {
                secondPos += ((Number) secondSteps.get(secondStep)).intValue();
                secondStep++;
            }
        }
        String s2 = new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8);
        // Only a thrown exception reaches the log.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SdkLog.logException(s, s2, error, false);
        }
    }

    /**
     * Clears serviceState first, so observers drop the service before it is unbound, even if
     * unbinding then fails.
     */
    public final void unbind() {
        this.serviceState.setValue(null);
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            Context context = ((AppContextSource) this.config).appContext;
            // unbindService throws IllegalArgumentException when the connection is not bound. In
            // that case stopService is skipped and the failure is logged.
            context.unbindService(this.connection);
            // Stopping after unbinding ends the service only if nothing else still keeps it
            // started or bound.
            result = context.stopService(new Intent(context, MobileSdkService.class));
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(th);
        }
        byte[] firstBytes = {77, 25, -28, -31, 33, 111, -81, 106, 23, 7, 98, 111, 39, -48, 105, -19, 47, 108, -49, 105, -14, 32,
                101, -32, 93, 83, -113, 96, 44, 100, -100, -102, -91, 107, -28, 18, -41};
        List firstSteps = CollectionsKt.listOf(new Integer[]{4, 4, 3, 2, 4, 2, 3, 3, 3});
        ArrayList firstDecoded = new ArrayList<>();
        int firstPos = 0;
        int firstStep = 0;
        while (firstPos < 37) {
            firstPos = ByteListUtils.appendByte(firstBytes[firstPos], firstDecoded, firstPos, 1);
            if (firstStep < firstSteps.size()) {
                firstPos += ((Number) firstSteps.get(firstStep)).intValue();
                firstStep++;
            }
        }
        String s = new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8);
        byte[] secondBytes = {102, -116, 99, 97, -25, -12, 17, 105, -75, 83, -100, 108, -15, 30, 0, 101, 63, -61, 100, 28, 124,
                -107, 80, 32, 26, 37, 73, 116, 91, -79, -71, 111, -126, 30, 32, -108, -31, 115, -66, -10, 42, 116, 97,
                83, 7, 67, 111, 96, -81, -54, 112, -43, 21, 45, 32, 109, 38, 93, 119, 115, -17, 9, 11, 101, -47, -84,
                80, 26, 114, -79, 7, 118, 84, -105, -64, -112, 105, 50, -114, 36, 34, 99, -24, 127, -26, 101, -65, 57,
                40, 32};
        List secondSteps = CollectionsKt.listOf(new Integer[]{2, 3, 3, 3, 2, 4, 3, 3, 2, 2, 3, 4, 3, 3, 4, 3, 4, 2, 4, 4,
                3, 4});
        ArrayList secondDecoded = new ArrayList<>();
        int secondPos = 0;
        int secondStep = 0;
        // The position starts at 0, and each pass adds the next of 22 listed gaps. After those,
        // only appendByte's return value moves it toward 90.
        while (secondPos < 90) {
            secondPos = ByteListUtils.appendByte(secondBytes[secondPos], secondDecoded, secondPos, 1);
            if (secondStep < secondSteps.size()) {
                secondPos += ((Number) secondSteps.get(secondStep)).intValue();
                secondStep++;
            }
        }
        String s2 = new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8);
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SdkLog.logException(s, s2, error, false);
        }
    }
}
