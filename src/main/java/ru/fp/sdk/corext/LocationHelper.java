package ru.fp.sdk.corext;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Static helpers that turn a platform Location into a ConfigSnapshot and register a listener for a
 * provider's updates.
 */
public abstract class LocationHelper {

    /**
     * Copies a Location into a ConfigSnapshot. Optional fields become null when the fix does not
     * report them, so null means "absent" and never stands for zero.
     */
    public static ConfigSnapshot toSnapshot(Location location) {
        String locationProvider = location.getProvider();
        long time = location.getTime();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float accuracy = location.getAccuracy();
        // Each value is read only when its has-check passes, because the getter returns 0 for an
        // unset value. This keeps "not reported" distinct from a real 0.
        Double altitude = location.hasAltitude() ? Double.valueOf(location.getAltitude()) : null;
        Float speed = location.hasSpeed() ? Float.valueOf(location.getSpeed()) : null;
        Float bearing = location.hasBearing() ? Float.valueOf(location.getBearing()) : null;
        Float secondBearing = location.hasBearingAccuracy() ? Float.valueOf(location.getBearingAccuracyDegrees()) : null;
        int sdkInt = Build.VERSION.SDK_INT;
        Float verticalAccuracy = location.hasVerticalAccuracy() ? Float.valueOf(location.getVerticalAccuracyMeters()) : null;
        Float speedAccuracy = location.hasSpeedAccuracy() ? Float.valueOf(location.getSpeedAccuracyMetersPerSecond()) : null;
        Object mockResult;
        try {
            Result.Companion companion = Result.Companion;
            // isMock exists from API 31 onwards. Older releases only have isFromMockProvider,
            // hence the SDK_INT branch.
            mockResult = (sdkInt >= 31 ? location.isMock() : location.isFromMockProvider());
        } catch (CancellationException e) {
            // CancellationException is rethrown so that coroutine cancellation still propagates.
            // Any other failure becomes a failed Result.
            throw e;
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            mockResult = ResultKt.createFailure(e);
        }
        // A failed Result turns into null, so the snapshot reports the mock flag as unknown rather
        // than false.
        Boolean isMock = (Boolean) (((mockResult) instanceof Result.Failure) ? null : mockResult);
        Double mslAltitude;
        try {
            // MSL altitude and its accuracy exist only from API 34. Below that, or on any failure,
            // each of them stays null.
            mslAltitude = Build.VERSION.SDK_INT >= 34 && location.hasMslAltitude()
                    ? Double.valueOf(location.getMslAltitudeMeters()) : null;
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            Object failure = ResultKt.createFailure(e);
            mslAltitude = (Double) (((failure) instanceof Result.Failure) ? null : failure);
        }
        Float mslAltitudeAccuracy;
        try {
            mslAltitudeAccuracy = Build.VERSION.SDK_INT >= 34 && location.hasMslAltitudeAccuracy()
                    ? Float.valueOf(location.getMslAltitudeAccuracyMeters()) : null;
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            Object failure = ResultKt.createFailure(e);
            mslAltitudeAccuracy = (Float) (((failure) instanceof Result.Failure) ? null : failure);
        }
        // The argument order differs from the order the values were read: both accuracies come
        // before secondBearing. Keep it aligned with the ConfigSnapshot constructor.
        return new ConfigSnapshot(locationProvider, time, latitude, longitude, accuracy, altitude, speed, bearing,
                verticalAccuracy, speedAccuracy, secondBearing, isMock, mslAltitude, mslAltitudeAccuracy);
    }

    /**
     * Registers locationListener for provider. If the provider is disabled, the call is only
     * logged and the listener receives nothing. Otherwise the last known fix, if any, is delivered
     * first on the calling thread. Later updates arrive on the SensorThreads looper.
     */
    public static void requestUpdates(LocationManager locationManager, String provider, long minTimeMs, LocationListener locationListener) {
        boolean providerEnabled = locationManager.isProviderEnabled(provider);
        Integer two = 2;
        Integer four = 4;
        Integer three = 3;
        // This check comes before anything else, so nothing is ever registered for a disabled
        // provider. The method returns right after logging.
        if (!providerEnabled) {
            MutableStateFlow loggerState = SdkLog.loggerState;
            byte[] firstBytes = {76, -127, -113, -98, -8, 111, 39, -82, 87, -21, 99, 42, -102, 97, -97, -5, 116, 29, -64, 27,
                    105, 20, -4, 111, -118, 91, -82, 110, 94, 89, 76, 80, -70, 111, 114, 43, -44, -47, 111, -50, -12,
                    118, 80, -24, 105, -108, 85, 110, -68, 100, -6, -52, -79, 101, -5, 93, 41, 104, 114, -20, 23, 107,
                    21};
            // These are the gaps added after each byte that is read. Once the list runs out, only
            // appendByte's return value moves the position forward.
            List firstSteps = CollectionsKt.listOf(new Integer[]{four, four, two, two, three, two,
                    three, three, two, three, two, two, four, three, four, four});
            ArrayList firstDecoded = new ArrayList<>();
            int firstPos = 0;
            int firstStep = 0;
            // Rebuilds the text from the byte array, skipping the listed gaps.
            while (firstPos < 63) {
                // The loop bound, 63 here, must not exceed the array length, or this read throws
                // ArrayIndexOutOfBoundsException.
                firstPos = ByteListUtils.appendByte(firstBytes[firstPos], firstDecoded, firstPos, 1);
                if (firstStep < firstSteps.size()) {
                    firstPos += ((Number) firstSteps.get(firstStep)).intValue();
                    firstStep++;
                }
            }
            String s = new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            byte[] secondBytes = {76, -62, 64, 3, 111, 14, 32, -124, 99, 46, -105, 97, 2, -55, 116, 3, 83, 119, 105, 5, -56, 16,
                    111, -43, -3, -63, 44, 110, -109, -53, -105, 54, 32, 86, -41, -15, 17, 112, -124, 110, -113, 114,
                    -88, -51, 111, -75, 49, 118, 118, -11, 109, 105, -83, 8, 1, 10, 100, -32, 38, 101, 66, -93, 17, 114,
                    22, -17, 32, -26, 70, -27, 39, -94, -54, 97, 57};
            List secondSteps = CollectionsKt.listOf(new Integer[]{three, three, two, two, three,
                    three, four, four, four, three, two, three, two, four, two,
                    three, two, three, four});
            ArrayList secondDecoded = new ArrayList<>();
            int secondPos = 0;
            int secondStep = 0;
            while (secondPos < 75) {
                secondPos = ByteListUtils.appendByte(secondBytes[secondPos], secondDecoded, secondPos, 1);
                if (secondStep < secondSteps.size()) {
                    secondPos += ((Number) secondSteps.get(secondStep)).intValue();
                    secondStep++;
                }
            }
            // The message is built as the second text, then the provider name, then the third
            // text. The first text is passed separately as the first argument.
            StringBuilder sb2 = sb.append(new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8)).append(provider);
            byte[] thirdBytes = {39, 25, 121, 69, -80, 32, -35, 42, 105, 56, 23, -73, 115, -97, -22, 32, 81, -89, -123, 93,
                    100, 100, 87, 20, 105, -66, 39, 122, -4, 115, -52, -10, 54, 97, 42, 51, 98, -3, -77, 16, -74, 108,
                    -55, -52, -31, 101, 67, -83, -123, 100, 24, -20, 1, -55};
            List thirdSteps = CollectionsKt.listOf(new Integer[]{four, two, three, two, four,
                    three, four, three, two, four, three, three, four});
            ArrayList thirdDecoded = new ArrayList<>();
            int thirdPos = 0;
            int thirdStep = 0;
            while (thirdPos < 54) {
                thirdPos = ByteListUtils.appendByte(thirdBytes[thirdPos], thirdDecoded, thirdPos, 1);
                if (thirdStep < thirdSteps.size()) {
                    thirdPos += ((Number) thirdSteps.get(thirdStep)).intValue();
                    thirdStep++;
                }
            }
            SdkLog.logNotice(s, sb2.append(new String(CollectionsKt.toByteArray(thirdDecoded), Charsets.UTF_8)).toString(), false);
            return;
        }
        MutableStateFlow loggerState = SdkLog.loggerState;
        byte[] firstBytes = {76, 33, -60, -91, 97, 111, -69, 15, 99, -44, -46, -106, 97, 54, -27, 114, 116, 123, -73, -21, -13,
                105, 101, 7, 52, 111, 63, 67, 110, 94, 62, 121, 80, -67, 36, -15, 114, 85, -85, 52, 111, -84, 13, 118,
                37, 12, 53, 116, 105, 39, 30, 100, 68, 97, -112, 101, -48, -59, 87, 114, -39, -70, 0};
        List firstSteps = CollectionsKt.listOf(new Integer[]{four, two, three, three, four, three,
                two, three, three, three, two, four, two, three, three, three});
        ArrayList firstDecoded = new ArrayList<>();
        int firstPos = 0;
        int firstStep = 0;
        while (firstPos < 63) {
            firstPos = ByteListUtils.appendByte(firstBytes[firstPos], firstDecoded, firstPos, 1);
            if (firstStep < firstSteps.size()) {
                firstPos += ((Number) firstSteps.get(firstStep)).intValue();
                firstStep++;
            }
        }
        String s2 = new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        byte[] secondBytes = {83, 74, -36, -45, 116, -1, 68, 103, 108, 97, -31, -76, 114, 70, -120, 116, 46, -34, 39, -62, 32,
                13, 45, 55, -13, 108, -126, 14, 37, -7, 105, -112, 18, 115, 33, 15, 102, 3, 116, -47, 124, 101, 102,
                -46, -114, 110, 76, -82, -82, 93, 105, 80, 125, 110, 64, 19, 103, 44, -101, 32, -101, 110, 108, -15, 32,
                10, -22, 111, 29, -67, -30, 62, 99, 24, -5, 51, 76, 97, -6, -75, -79, 116, 79, 112, 105, 94, 85, 111, 8,
                -84, 110, 75, 125, 119, -115, 32, 34, -4, -100, 66, 112, 48, -125, -46, -25, 114, 86, 100, 39, 111, 124,
                52, 126, 118, 102, 124, -116, 61, 105, 7, -105, 100, 74, 10, -38, 101, -104, 55, 114, 55, 81, -97, -83,
                32, 20, 104, -49, 39, 33, 29, 96, -27};
        List secondSteps = CollectionsKt.listOf(new Integer[]{three, four, two, two, four, four,
                four, two, four, two, three, four, two, two, two, two, four,
                four, four, three, two, two, two, four, four, four, three,
                three, four, two, three, two, four, three, four});
        ArrayList secondDecoded = new ArrayList<>();
        int secondPos = 0;
        int secondStep = 0;
        while (secondPos < 142) {
            secondPos = ByteListUtils.appendByte(secondBytes[secondPos], secondDecoded, secondPos, 1);
            if (secondStep < secondSteps.size()) {
                secondPos += ((Number) secondSteps.get(secondStep)).intValue();
                secondStep++;
            }
        }
        StringBuilder sb2 = sb.append(new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8)).append(provider);
        byte[] thirdBytes = {39, -128, 0, -80};
        // There is a single gap of 3. Byte 0 is read, then 3 is added to appendByte's result
        // before the bound of 4 is checked again.
        List thirdSteps = CollectionsKt.listOf(three);
        ArrayList thirdDecoded = new ArrayList<>();
        int thirdPos = 0;
        int thirdStep = 0;
        while (thirdPos < 4) {
            thirdPos = ByteListUtils.appendByte(thirdBytes[thirdPos], thirdDecoded, thirdPos, 1);
            if (thirdStep < thirdSteps.size()) {
                thirdPos += ((Number) thirdSteps.get(thirdStep)).intValue();
                thirdStep++;
            }
        }
        SdkLog.logNotice(s2, sb2.append(new String(CollectionsKt.toByteArray(thirdDecoded), Charsets.UTF_8)).toString(), false);
        // Passing the cached fix first gives the listener a value immediately, rather than only
        // after the first fresh update.
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
        if (lastKnownLocation != null) {
            locationListener.onLocationChanged(lastKnownLocation);
            Unit unit = Unit.INSTANCE;
        }
        // Updates are spaced at least minTimeMs apart and require 500 metres of movement.
        // Callbacks run on the SensorThreads handler's looper, not on the caller's thread.
        locationManager.requestLocationUpdates(provider, minTimeMs, 500.0f, locationListener, ((Handler) SensorThreads.handler.getValue()).getLooper());
    }
}
