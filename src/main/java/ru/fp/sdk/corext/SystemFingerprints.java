/*
 * Builds two device fingerprints: one from the system feature list and one from the shared library
 * list that the PackageManager reports. Each result is a DeviceFingerprint holding display names,
 * a hex digest of the raw names and a hex digest of name-plus-version strings. Every string the
 * code needs is rebuilt at runtime by walking a padded byte array with a gap list; this covers
 * digest algorithm names, log tags and messages, and the prefix-to-alias pairs. The static
 * initializer fills featureAliases and libraryAliases once at class load, and each collector
 * passes every raw name through applyAliases against its map before storing it. Each collector
 * returns null when its list is empty or when any step throws, and it logs the throwable in the
 * second case.
 */
package ru.fp.sdk.corext;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.SharedLibraryInfo;

import crypto.ByteSplitter;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;

/**
 * Declared abstract, yet every member is static, so callers reach it through the class name and no
 * instance is created anywhere in this class.
 */
public abstract class SystemFingerprints {

    /**
     * Prefix-to-replacement map for system feature names, filled in the static block from ten
     * Pairs returned by ByteSplitter.split. It is built with Kotlin mapOf, which keeps insertion
     * order, and applyAliases depends on that order. If two Pairs shared a key, only the later
     * value would survive, leaving fewer than ten entries. The map is raw-typed, and applyAliases
     * casts both key and value to String, so each Pair must carry two Strings or lookups throw
     * ClassCastException.
     */
    public static final Map featureAliases;
    /**
     * Prefix-to-replacement map for shared library names, built from six Pairs in the static block
     * under the same ordering, duplicate-key and String-cast rules as featureAliases.
     */
    public static final Map libraryAliases;

    static {
        // Each string is rebuilt from its byte array, skipping the listed gaps after every kept byte.
        byte[] bytes0 = {97, -120, 36, 110, -64, -27, 100, 67, 23, 97, 127, 114, -37, 80, -27, -12, 111, 117, -27, 105, -80,
                7, 61, -109, 100, 72, 121, 46, -97, -40, 104, -27, 21, 57, 99, 97, -43, -78, 114, -51, -40, 100, 43,
                -125, -60, 119, -75, 57, 97, -40, 121, 114, 76, 34, -30, 101, 89, 36, 79, -102, 46, -104, 80, 30, 99,
                -43, 14, 97, 77, -57, 109, 36, 18, 101, -43, 42, 5, 32, 114, 65, -93, 97, -101, -39, 2, -73, 46, -57, 2,
                -24, 57, 99, -81, 100, 97, -13, -34, -20, -76, 112, -122, -34, -86, 97, -20, 66, -92, 98, -11, -127,
                -42, 105, 101, -122, -34, 108, 40, -45, 105, -109, 108, 116, 62, 64, -125, -46, 121, -31, -112, 61};
        List gaps0 = CollectionsKt.listOf(new Integer[]{2, 2, 4, 4, 2, 4, 2, 2, 4, 2, 2, 3, 2, 2, 3, 4, 3, 2, 2,
                2, 4, 2, 4, 4, 2, 4, 3, 3, 3, 3, 2, 2, 4, 3});
        // Receives the kept bytes in walk order; the list is converted to a byte array only after
        // the loop ends.
        ArrayList collected0 = new ArrayList<>();
        int pos0 = 0;
        int gapIndex0 = 0;
        // Reading bytes0[pos0] needs pos0 below 130 to stay inside the array. Any exception thrown
        // in this block, here or in ByteAppender or ByteSplitter, surfaces as
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        while (pos0 < 130) {
            // ByteAppender.append gets the current byte, the target list and the current index,
            // and its return value replaces pos0 before the gap is added. The next index read is
            // therefore whatever append returns plus the next gap.
            pos0 = ByteAppender.append(bytes0[pos0], collected0, pos0);
            // Once every gap has been consumed, the walk moves forward only by what append
            // returns, so the bytes left before the bound are visited at append's own step with no
            // extra skipping.
            if (gapIndex0 < gaps0.size()) {
                pos0 += ((Number) gaps0.get(gapIndex0)).intValue();
                gapIndex0++;
            }
        }
        // Decoded as UTF-8. A multi-byte character survives only if all of its bytes were kept and
        // kept in sequence; otherwise the decoder substitutes replacement characters rather than
        // throwing.
        String featureKey0 = new String(CollectionsKt.toByteArray(collected0), Charsets.UTF_8);
        byte[] bytes1 = {97, 93, -68, 46, 52, 58, 63, 61, 104, 76, -20, 46, 54, -114, 99, 109, -32, -116, 46, -53, 35, 80,
                118, 99, 33, 9};
        List gaps1 = CollectionsKt.listOf(new Integer[]{2, 4, 2, 2, 3, 4, 2});
        ArrayList collected1 = new ArrayList<>();
        int pos1 = 0;
        int gapIndex1 = 0;
        while (pos1 < 26) {
            pos1 = ByteAppender.append(bytes1[pos1], collected1, pos1);
            if (gapIndex1 < gaps1.size()) {
                pos1 += ((Number) gaps1.get(gapIndex1)).intValue();
                gapIndex1++;
            }
        }
        // The decoded key and the second decoded string go to ByteSplitter.split in that order,
        // and the Pair it returns becomes the first entry of featureAliases.
        Pair featureAlias0 = ByteSplitter.split(featureKey0, new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8));

        byte[] bytes2 = {97, 0, -4, 110, 85, -98, -104, 100, -8, 57, 114, 45, -28, 78, 111, -123, -4, 96, 105, 94, -60, 3,
                100, -54, 0, 111, 120, 46, 96, -75, -85, 104, -27, -3, 47, 93, 97, -122, -94, -13, -83, 114, -92, 45,
                26, -11, 100, -127, -28, 119, 76, 91, -103, 97, -61, -90, 114, 32, -103, 25, 114, 101, -24, -23, 40, 46,
                49, -121, 56, 30, 99, -11, 1, 97, 82, 33, -15, 91, 109, -27, -13, -50, -15, 101, 84, 43, 81, -89, 114,
                57, 105, -41, 0, 97, 35, -30, 117};
        List gaps2 = CollectionsKt.listOf(new Integer[]{2, 3, 2, 3, 3, 3, 4, 3, 4, 4, 4, 2, 3, 2, 4, 3, 4, 2, 4,
                4, 4, 4, 3});
        ArrayList collected2 = new ArrayList<>();
        int pos2 = 0;
        int gapIndex2 = 0;
        // Same walk as above with its own array, gap list and bound; each of the twenty feature
        // walks and twelve library walks in this block uses fresh local variables, so none shares
        // state with another.
        while (pos2 < 97) {
            pos2 = ByteAppender.append(bytes2[pos2], collected2, pos2);
            if (gapIndex2 < gaps2.size()) {
                pos2 += ((Number) gaps2.get(gapIndex2)).intValue();
                gapIndex2++;
            }
        }
        String featureKey1 = new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8);
        byte[] bytes3 = {97, 33, 10, 44, 123, 46, -114, 3, 104, -128, -90, 121, 37, 46, 51, -61, 99, 104, -123, -118, 4};
        List gaps3 = CollectionsKt.listOf(new Integer[]{4, 2, 4, 2, 4});
        ArrayList collected3 = new ArrayList<>();
        int pos3 = 0;
        int gapIndex3 = 0;
        while (pos3 < 21) {
            pos3 = ByteAppender.append(bytes3[pos3], collected3, pos3);
            if (gapIndex3 < gaps3.size()) {
                pos3 += ((Number) gaps3.get(gapIndex3)).intValue();
                gapIndex3++;
            }
        }
        // Second feature Pair; its position in the array decides its place in featureAliases
        // iteration order, which matters whenever two keys could both prefix the same name.
        Pair featureAlias1 = ByteSplitter.split(featureKey1, new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8));

        byte[] bytes4 = {97, 16, -68, 37, 110, -92, -72, 124, 100, -65, -91, 114, -6, -8, 111, -59, -91, -55, -61, 105,
                -61, 59, -11, -100, 100, -127, 29, 60, 54, 46, -60, 1, 98, 104, -13, -46, -93, 97, -37, -107, 114, -108,
                77, 87, 111, 100, 117, -84, 84, 8, 119, 107, -103, 97, -55, -90, 17, 114, -29, -68, -7, 101, -45, 86,
                124, -99, 46, -125, -123, -42, -64, 108, 43, -59, 49, 111, -30, -48, 99, -119, -37, 97, -77, -82, -70,
                39, 116, -123, -96, 127, -99, 105, -12, 22, 111, -121, -126, 110, 41, -73, 115, 75};
        List gaps4 = CollectionsKt.listOf(new Integer[]{3, 3, 2, 2, 4, 4, 4, 3, 3, 2, 4, 4, 2, 3, 3, 4, 4, 3, 2,
                2, 4, 4, 2, 2, 4});
        ArrayList collected4 = new ArrayList<>();
        int pos4 = 0;
        int gapIndex4 = 0;
        while (pos4 < 102) {
            pos4 = ByteAppender.append(bytes4[pos4], collected4, pos4);
            if (gapIndex4 < gaps4.size()) {
                pos4 += ((Number) gaps4.get(gapIndex4)).intValue();
                gapIndex4++;
            }
        }
        String featureKey2 = new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8);
        byte[] bytes5 = {97, 66, 53, 43, 46, 56, -100, 104, -96, 96, -32, 46, 105, -40, -1, 108, 53, 45};
        List gaps5 = CollectionsKt.listOf(new Integer[]{3, 2, 3, 3, 2});
        ArrayList collected5 = new ArrayList<>();
        int pos5 = 0;
        int gapIndex5 = 0;
        while (pos5 < 18) {
            pos5 = ByteAppender.append(bytes5[pos5], collected5, pos5);
            if (gapIndex5 < gaps5.size()) {
                pos5 += ((Number) gaps5.get(gapIndex5)).intValue();
                gapIndex5++;
            }
        }
        Pair featureAlias2 = ByteSplitter.split(featureKey2, new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8));

        byte[] bytes6 = {97, -33, -32, 60, 110, -112, -58, 85, 97, 100, -107, -86, -96, 45, 114, -18, -45, 111, -91, 122,
                91, 105, 74, -126, 100, -51, 98, 46, -117, 49, -87, 104, -7, -97, 97, -75, 46, 114, -22, 110, 105, 27,
                100, 67, 127, 119, -99, 73, 97, -21, 6, 114, -13, -82, 101, -18, 69, 46, -24, -90, -28, -119, 115, 87,
                12, 101, -107, -3, -97, 110, 75, 63, 75, 43, 115, -54, 63, 111, -4, 91, -82, -25, 114, -2, -33, -46,
                -96};
        List gaps6 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 2, 3, 2, 2, 3, 2, 2, 4, 2, 2, 2, 2, 2, 4, 2, 3,
                4, 2, 4, 4});
        ArrayList collected6 = new ArrayList<>();
        int pos6 = 0;
        int gapIndex6 = 0;
        while (pos6 < 87) {
            pos6 = ByteAppender.append(bytes6[pos6], collected6, pos6);
            if (gapIndex6 < gaps6.size()) {
                pos6 += ((Number) gaps6.get(gapIndex6)).intValue();
                gapIndex6++;
            }
        }
        String featureKey3 = new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8);
        byte[] bytes7 = {97, -20, 11, 46, 73, 103, 56, 51, 104, -25, -53, 46, -22, -104, 43, -10, 115, 81, 25, -13, -66};
        List gaps7 = CollectionsKt.listOf(new Integer[]{2, 4, 2, 4, 4});
        ArrayList collected7 = new ArrayList<>();
        int pos7 = 0;
        int gapIndex7 = 0;
        while (pos7 < 21) {
            pos7 = ByteAppender.append(bytes7[pos7], collected7, pos7);
            if (gapIndex7 < gaps7.size()) {
                pos7 += ((Number) gaps7.get(gapIndex7)).intValue();
                gapIndex7++;
            }
        }
        Pair featureAlias3 = ByteSplitter.split(featureKey3, new String(CollectionsKt.toByteArray(collected7), Charsets.UTF_8));

        byte[] bytes8 = {97, -68, -21, -96, 110, -16, -17, 100, -81, 62, -105, 99, 114, -26, 72, 111, 88, -23, -60, 57,
                105, 125, -25, 100, -30, -89, 46, -44, 103, 104, -84, -79, -97, 97, -48, -90, 114, 48, -89, 40, -26,
                100, -13, -45, 99, -9, 119, 4, 64, 44, -78, 97, -89, 51, 114, 12, 123, 101, -124, 62, 18, 46, 97, 85,
                -97, 65, 116, 120, -119, 98, 72, 111, -17, -110, 117, -46, -50, -71, -20, 99, -126, 65, 104, 106, 41,
                29, 8, 115, -50, -29, -90, 99, -100, -21, -70, -79, 114, -112, -96, 101, 101, 110};
        List gaps8 = CollectionsKt.listOf(new Integer[]{3, 2, 4, 2, 4, 2, 2, 2, 3, 2, 4, 4, 4, 2, 2, 3, 4, 4, 2,
                4, 2, 4, 3, 4, 2});
        ArrayList collected8 = new ArrayList<>();
        int pos8 = 0;
        int gapIndex8 = 0;
        while (pos8 < 102) {
            pos8 = ByteAppender.append(bytes8[pos8], collected8, pos8);
            if (gapIndex8 < gaps8.size()) {
                pos8 += ((Number) gaps8.get(gapIndex8)).intValue();
                gapIndex8++;
            }
        }
        String featureKey4 = new String(CollectionsKt.toByteArray(collected8), Charsets.UTF_8);
        byte[] bytes9 = {97, -68, 68, 80, 46, 44, -127, -60, 126, 104, -12, -54, 46, 7, 106, 116, 98, 21, 107, 88};
        List gaps9 = CollectionsKt.listOf(new Integer[]{3, 4, 2, 2, 4});
        ArrayList collected9 = new ArrayList<>();
        int pos9 = 0;
        int gapIndex9 = 0;
        while (pos9 < 20) {
            pos9 = ByteAppender.append(bytes9[pos9], collected9, pos9);
            if (gapIndex9 < gaps9.size()) {
                pos9 += ((Number) gaps9.get(gapIndex9)).intValue();
                gapIndex9++;
            }
        }
        // Fifth feature Pair, built with the same key-then-second-string argument order as the
        // others.
        Pair featureAlias4 = ByteSplitter.split(featureKey4, new String(CollectionsKt.toByteArray(collected9), Charsets.UTF_8));

        byte[] bytes10 = {97, -71, 103, -103, 76, 110, 100, -77, 91, 100, 92, 19, 46, 114, -57, 15, 111, -18, -19, 105, 54,
                -70, 100, -54, 32, 25, 114, 46, 5, 73, 104, 104, -89, 97, 24, 30, 36, 114, -13, -125, -114, -92, 100,
                -91, 15, 119, 80, 106, 97, -65, 124, 27, 114, 113, -30, 101, -79, -32, 79, -97, 46, 116, 11, -24, 118,
                81, -86, 117, -109, -88, 108, 15, -88, 107, 24, 108, 7, 97, -5, 23, 75, 110, -33, 81};
        List gaps10 = CollectionsKt.listOf(new Integer[]{4, 3, 3, 2, 2, 2, 4, 2, 2, 3, 4, 2, 2, 3, 2, 4, 3, 2, 2,
                2, 3, 3, 2});
        ArrayList collected10 = new ArrayList<>();
        int pos10 = 0;
        int gapIndex10 = 0;
        while (pos10 < 84) {
            pos10 = ByteAppender.append(bytes10[pos10], collected10, pos10);
            if (gapIndex10 < gaps10.size()) {
                pos10 += ((Number) gaps10.get(gapIndex10)).intValue();
                gapIndex10++;
            }
        }
        String featureKey5 = new String(CollectionsKt.toByteArray(collected10), Charsets.UTF_8);
        byte[] bytes11 = {97, -79, -6, 8, 46, 20, 127, -65, -29, 104, 28, 54, 24, 46, -114, 17, -106, 118, -124, 61};
        List gaps11 = CollectionsKt.listOf(new Integer[]{3, 4, 3, 3, 2});
        ArrayList collected11 = new ArrayList<>();
        int pos11 = 0;
        int gapIndex11 = 0;
        while (pos11 < 20) {
            pos11 = ByteAppender.append(bytes11[pos11], collected11, pos11);
            if (gapIndex11 < gaps11.size()) {
                pos11 += ((Number) gaps11.get(gapIndex11)).intValue();
                gapIndex11++;
            }
        }
        Pair featureAlias5 = ByteSplitter.split(featureKey5, new String(CollectionsKt.toByteArray(collected11), Charsets.UTF_8));

        byte[] bytes12 = {97, -102, -25, 31, 110, 100, -9, 52, 8, 100, 92, 43, 24, 11, 114, -113, 4, 113, 111, 92, 62, 48,
                -67, 105, -98, 43, 62, -87, 100, -13, -26, -64, 46, -63, -91, 108, 104, 12, -126, 97, -53, -17, -115,
                -115, 114, 119, -127, 100, -17, 17, 118, -108, 119, -50, 32, 97, -31, -10, 115, 40, 114, -111, 41, -11,
                -12, 101, -55, 98};
        List gaps12 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 3, 4, 4, 3, 3, 2, 4, 2, 4, 2, 4, 4, 2});
        ArrayList collected12 = new ArrayList<>();
        int pos12 = 0;
        int gapIndex12 = 0;
        while (pos12 < 68) {
            pos12 = ByteAppender.append(bytes12[pos12], collected12, pos12);
            if (gapIndex12 < gaps12.size()) {
                pos12 += ((Number) gaps12.get(gapIndex12)).intValue();
                gapIndex12++;
            }
        }
        String featureKey6 = new String(CollectionsKt.toByteArray(collected12), Charsets.UTF_8);
        byte[] bytes13 = {97, 51, -15, -89, 46, -118, -33, -4, -23, 104, 5, 61, -101, -11};
        List gaps13 = CollectionsKt.listOf(new Integer[]{3, 4, 4});
        ArrayList collected13 = new ArrayList<>();
        int pos13 = 0;
        int gapIndex13 = 0;
        while (pos13 < 14) {
            pos13 = ByteAppender.append(bytes13[pos13], collected13, pos13);
            if (gapIndex13 < gaps13.size()) {
                pos13 += ((Number) gaps13.get(gapIndex13)).intValue();
                gapIndex13++;
            }
        }
        Pair featureAlias6 = ByteSplitter.split(featureKey6, new String(CollectionsKt.toByteArray(collected13), Charsets.UTF_8));

        byte[] bytes14 = {97, -106, -111, 110, -49, -80, -31, 37, 100, -84, 11, 114, -27, -96, -66, 111, -44, -41, 121,
                105, -111, -54, -71, 100, -67, -121, 63, 119, 46, -62, 10, 115, 9, -12, 113, 28, 111, -22, 57, 102, -20,
                -1, 73, 116, -19, -43, -120, -69, 119, -66, -122, 44, 97, -89, 2, 72, 114, 42, 55, 55, -4, 101, 65,
                -127};
        List gaps14 = CollectionsKt.listOf(new Integer[]{2, 4, 2, 3, 3, 3, 4, 2, 4, 2, 3, 4, 3, 3, 4, 2});
        ArrayList collected14 = new ArrayList<>();
        int pos14 = 0;
        int gapIndex14 = 0;
        while (pos14 < 64) {
            pos14 = ByteAppender.append(bytes14[pos14], collected14, pos14);
            if (gapIndex14 < gaps14.size()) {
                pos14 += ((Number) gaps14.get(gapIndex14)).intValue();
                gapIndex14++;
            }
        }
        String featureKey7 = new String(CollectionsKt.toByteArray(collected14), Charsets.UTF_8);
        byte[] bytes15 = {97, -53, 25, 81, 30, 46, -120, -71, 115, 10, 20, -101};
        List gaps15 = CollectionsKt.listOf(new Integer[]{4, 2, 3});
        ArrayList collected15 = new ArrayList<>();
        int pos15 = 0;
        int gapIndex15 = 0;
        while (pos15 < 12) {
            pos15 = ByteAppender.append(bytes15[pos15], collected15, pos15);
            if (gapIndex15 < gaps15.size()) {
                pos15 += ((Number) gaps15.get(gapIndex15)).intValue();
                gapIndex15++;
            }
        }
        Pair featureAlias7 = ByteSplitter.split(featureKey7, new String(CollectionsKt.toByteArray(collected15), Charsets.UTF_8));

        // Unlike the earlier feature arrays, this one opens with a different first byte, so the
        // key it yields does not share the leading character of the previous eight keys.
        byte[] bytes16 = {99, -93, -40, 93, 111, -21, 27, 10, 109, -90, -74, -11, 46, -67, -62, 103, -45, -61, 70, -100,
                111, 47, 31, -70, 111, 60, 33, 0, -38, 103, -113, 35, 108, -46, -11, -38, -74, 101, 121, 127, 30, 126,
                46, 65, 73, 97, 116, -66, 17, 110, -48, 72, -64, 24, 100, 120, 60, 114, 7, 94, -56, 111, 124, 56, 105,
                -9, -24, -26, 100, -23, -13, -58, 46, -76, -49, -108, -125, 102, 31, -6, -8, -77, 101, 117, -13, 105,
                97, 89, -101, -22, 111, 116, 106, 58, 59, 117, -4, 67, -19, 7, 114, -106, 69, 101, -19, -54};
        List gaps16 = CollectionsKt.listOf(new Integer[]{3, 3, 3, 2, 4, 3, 4, 2, 4, 4, 2, 3, 4, 2, 3, 2, 3, 3, 4,
                4, 3, 4, 3, 4, 2, 2});
        ArrayList collected16 = new ArrayList<>();
        int pos16 = 0;
        int gapIndex16 = 0;
        while (pos16 < 106) {
            pos16 = ByteAppender.append(bytes16[pos16], collected16, pos16);
            if (gapIndex16 < gaps16.size()) {
                pos16 += ((Number) gaps16.get(gapIndex16)).intValue();
                gapIndex16++;
            }
        }
        String featureKey8 = new String(CollectionsKt.toByteArray(collected16), Charsets.UTF_8);
        byte[] bytes17 = {99, 42, 61, 46, 7, 47, 103, 66, -67, -82, 46, -76, -68, 18, 23, 97, 71, 56, 46, 88, 0, 102, -84,
                39};
        List gaps17 = CollectionsKt.listOf(new Integer[]{2, 2, 3, 4, 2, 2, 2});
        ArrayList collected17 = new ArrayList<>();
        int pos17 = 0;
        int gapIndex17 = 0;
        while (pos17 < 24) {
            pos17 = ByteAppender.append(bytes17[pos17], collected17, pos17);
            if (gapIndex17 < gaps17.size()) {
                pos17 += ((Number) gaps17.get(gapIndex17)).intValue();
                gapIndex17++;
            }
        }
        Pair featureAlias8 = ByteSplitter.split(featureKey8, new String(CollectionsKt.toByteArray(collected17), Charsets.UTF_8));

        byte[] bytes18 = {99, 53, -105, 111, 101, 58, 109, 62, -103, 19, 46, 49, -108, -24, 91, 103, -57, 59, -29, 111,
                -118, 66, 10, 9, 111, 34, -124, -61, 103, -126, 10, -7, 108, 10, -48, 109, 44, 101, -32, 5, 75, 46, 88,
                -71, -9, -40, 97, -46, 14, 110, -101, 127, -106, 100, 78, 80, -22, 114, -12, -122, 54, 60, 111, -35,
                -51, -41, -43, 105, -50, 18, 100, 38, 22, -111};
        List gaps18 = CollectionsKt.listOf(new Integer[]{2, 2, 3, 4, 3, 4, 3, 3, 4, 3, 4, 2, 3, 3, 4, 4, 2, 3});
        ArrayList collected18 = new ArrayList<>();
        int pos18 = 0;
        int gapIndex18 = 0;
        while (pos18 < 74) {
            pos18 = ByteAppender.append(bytes18[pos18], collected18, pos18);
            if (gapIndex18 < gaps18.size()) {
                pos18 += ((Number) gaps18.get(gapIndex18)).intValue();
                gapIndex18++;
            }
        }
        String featureKey9 = new String(CollectionsKt.toByteArray(collected18), Charsets.UTF_8);
        byte[] bytes19 = {99, 11, -108, 70, 16, 46, -12, 16, -1, 103, -124, -125, 46, -73, 60, 97, -106, -94};
        List gaps19 = CollectionsKt.listOf(new Integer[]{4, 3, 2, 2, 2});
        ArrayList collected19 = new ArrayList<>();
        int pos19 = 0;
        int gapIndex19 = 0;
        while (pos19 < 18) {
            pos19 = ByteAppender.append(bytes19[pos19], collected19, pos19);
            if (gapIndex19 < gaps19.size()) {
                pos19 += ((Number) gaps19.get(gapIndex19)).intValue();
                gapIndex19++;
            }
        }
        // Sized for exactly ten Pairs. Every slot is filled before mapOf reads the array, and that
        // is required, because mapOf destructures each element and a null slot would throw during
        // class initialization.
        Pair[] pairArr = new Pair[10];
        // The tenth Pair is built after the array is allocated; only the order of the slot
        // assignments below affects the map.
        Pair featureAlias9 = ByteSplitter.split(featureKey9, new String(CollectionsKt.toByteArray(collected19), Charsets.UTF_8));
        pairArr[0] = featureAlias0;
        pairArr[1] = featureAlias1;
        pairArr[2] = featureAlias2;
        pairArr[3] = featureAlias3;
        pairArr[4] = featureAlias4;
        pairArr[5] = featureAlias5;
        pairArr[6] = featureAlias6;
        pairArr[7] = featureAlias7;
        pairArr[8] = featureAlias8;
        pairArr[9] = featureAlias9;
        // Slot order becomes iteration order: index 0 is tested first in applyAliases and index 9
        // last.
        featureAliases = MapsKt.mapOf(pairArr);

        // Library walks follow, using the same scheme but feeding libraryAliases instead.
        byte[] bytes20 = {99, 23, 117, 42, -80, 111, 125, 78, 13, -54, 109, -3, -2, -125, -52, 46, 105, -67, 106, -115, 97,
                -15, 111, -4, -57, 110, 115, 83, 66, 124, 100, 78, -22, 119, -121, 114, 59, 96, 111, -47, -31, 85, -2,
                105, 32, -119, 100, -49, -105, -68};
        List gaps20 = CollectionsKt.listOf(new Integer[]{4, 4, 4, 4, 4, 4, 4, 2, 4, 2, 3});
        ArrayList collected20 = new ArrayList<>();
        int pos20 = 0;
        int gapIndex20 = 0;
        while (pos20 < 50) {
            pos20 = ByteAppender.append(bytes20[pos20], collected20, pos20);
            if (gapIndex20 < gaps20.size()) {
                pos20 += ((Number) gaps20.get(gapIndex20)).intValue();
                gapIndex20++;
            }
        }
        String libraryKey0 = new String(CollectionsKt.toByteArray(collected20), Charsets.UTF_8);
        byte[] bytes21 = {99, -49, -73, 46, -107, -119, -104, 77, 97, -48, 2};
        List gaps21 = CollectionsKt.listOf(new Integer[]{2, 4, 2});
        ArrayList collected21 = new ArrayList<>();
        int pos21 = 0;
        int gapIndex21 = 0;
        while (pos21 < 11) {
            pos21 = ByteAppender.append(bytes21[pos21], collected21, pos21);
            if (gapIndex21 < gaps21.size()) {
                pos21 += ((Number) gaps21.get(gapIndex21)).intValue();
                gapIndex21++;
            }
        }
        // First library Pair, taken from the decoded key and the short string from bytes21.
        Pair libraryAlias0 = ByteSplitter.split(libraryKey0, new String(CollectionsKt.toByteArray(collected21), Charsets.UTF_8));

        byte[] bytes22 = {99, -6, -73, -87, 22, 111, -127, 15, 109, 92, 64, 46, -117, -24, -29, 13, 103, 15, -11, 111,
                -100, 44, 111, 63, 33, 83, 103, -83, -101, -97, 108, 90, 54, -72, -103, 101, -46, -102};
        List gaps22 = CollectionsKt.listOf(new Integer[]{4, 2, 2, 4, 2, 2, 3, 3, 4, 2});
        ArrayList collected22 = new ArrayList<>();
        int pos22 = 0;
        int gapIndex22 = 0;
        while (pos22 < 38) {
            pos22 = ByteAppender.append(bytes22[pos22], collected22, pos22);
            if (gapIndex22 < gaps22.size()) {
                pos22 += ((Number) gaps22.get(gapIndex22)).intValue();
                gapIndex22++;
            }
        }
        String libraryKey1 = new String(CollectionsKt.toByteArray(collected22), Charsets.UTF_8);
        byte[] bytes23 = {99, 28, 83, 46, -109, -64, 64, 103, -126, 40, 77, -22};
        List gaps23 = CollectionsKt.listOf(new Integer[]{2, 3, 4});
        ArrayList collected23 = new ArrayList<>();
        int pos23 = 0;
        int gapIndex23 = 0;
        while (pos23 < 12) {
            pos23 = ByteAppender.append(bytes23[pos23], collected23, pos23);
            if (gapIndex23 < gaps23.size()) {
                pos23 += ((Number) gaps23.get(gapIndex23)).intValue();
                gapIndex23++;
            }
        }
        Pair libraryAlias1 = ByteSplitter.split(libraryKey1, new String(CollectionsKt.toByteArray(collected23), Charsets.UTF_8));

        byte[] bytes24 = {99, 1, 45, 91, -75, 111, -54, 120, 90, 98, 109, -41, 87, -15, -119};
        List gaps24 = CollectionsKt.listOf(new Integer[]{4, 4, 4});
        ArrayList collected24 = new ArrayList<>();
        int pos24 = 0;
        int gapIndex24 = 0;
        while (pos24 < 15) {
            pos24 = ByteAppender.append(bytes24[pos24], collected24, pos24);
            if (gapIndex24 < gaps24.size()) {
                pos24 += ((Number) gaps24.get(gapIndex24)).intValue();
                gapIndex24++;
            }
        }
        String libraryKey2 = new String(CollectionsKt.toByteArray(collected24), Charsets.UTF_8);
        // A four-byte array with a single gap of 3 keeps the byte at index 0 and then adds 3 to
        // append's return. If append returns 1, the position lands exactly on the bound 4 and the
        // walk ends after one kept byte.
        byte[] bytes25 = {99, -14, 62, 124};
        // A single-element listOf, unlike the array form used elsewhere, but it produces the same
        // kind of gap list.
        List gaps25 = CollectionsKt.listOf(3);
        ArrayList collected25 = new ArrayList<>();
        int pos25 = 0;
        int gapIndex25 = 0;
        while (pos25 < 4) {
            pos25 = ByteAppender.append(bytes25[pos25], collected25, pos25);
            if (gapIndex25 < gaps25.size()) {
                pos25 += ((Number) gaps25.get(gapIndex25)).intValue();
                gapIndex25++;
            }
        }
        // Third library Pair, pairing the key from bytes24 with the one-byte string from bytes25.
        Pair libraryAlias2 = ByteSplitter.split(libraryKey2, new String(CollectionsKt.toByteArray(collected25), Charsets.UTF_8));

        byte[] bytes26 = {97, 7, -35, 43, -25, 110, -5, -28, 28, 100, -44, -35, -6, 114, -49, -110, -46, 111, -37, -95,
                105, 117, 119, 100, -39, -1, 105, 46, -53, -74, 7, -63, 116, 90, 73, 101, -28, -103, 115, -105, 103, 57,
                100, 116, 9, -36};
        List gaps26 = CollectionsKt.listOf(new Integer[]{4, 3, 3, 3, 2, 2, 3, 4, 2, 2, 4, 2});
        ArrayList collected26 = new ArrayList<>();
        int pos26 = 0;
        int gapIndex26 = 0;
        while (pos26 < 46) {
            pos26 = ByteAppender.append(bytes26[pos26], collected26, pos26);
            if (gapIndex26 < gaps26.size()) {
                pos26 += ((Number) gaps26.get(gapIndex26)).intValue();
                gapIndex26++;
            }
        }
        String libraryKey3 = new String(CollectionsKt.toByteArray(collected26), Charsets.UTF_8);
        byte[] bytes27 = {97, 14, 8, -35, 46, -115, -128, 116, -111, -66};
        List gaps27 = CollectionsKt.listOf(new Integer[]{3, 2, 2});
        ArrayList collected27 = new ArrayList<>();
        int pos27 = 0;
        int gapIndex27 = 0;
        while (pos27 < 10) {
            pos27 = ByteAppender.append(bytes27[pos27], collected27, pos27);
            if (gapIndex27 < gaps27.size()) {
                pos27 += ((Number) gaps27.get(gapIndex27)).intValue();
                gapIndex27++;
            }
        }
        // Fourth library Pair.
        Pair libraryAlias3 = ByteSplitter.split(libraryKey3, new String(CollectionsKt.toByteArray(collected27), Charsets.UTF_8));

        byte[] bytes28 = {97, 92, -15, 110, -31, 58, 100, -36, -29, 14, 114, -55, 86, 111, -46, -110, 105, 52, 59, 100, 98,
                -53, -97, -45};
        List gaps28 = CollectionsKt.listOf(new Integer[]{2, 2, 3, 2, 2, 2, 4});
        ArrayList collected28 = new ArrayList<>();
        int pos28 = 0;
        int gapIndex28 = 0;
        while (pos28 < 24) {
            pos28 = ByteAppender.append(bytes28[pos28], collected28, pos28);
            if (gapIndex28 < gaps28.size()) {
                pos28 += ((Number) gaps28.get(gapIndex28)).intValue();
                gapIndex28++;
            }
        }
        String libraryKey4 = new String(CollectionsKt.toByteArray(collected28), Charsets.UTF_8);
        byte[] bytes29 = {97, 122, 33, -40};
        List gaps29 = CollectionsKt.listOf(3);
        ArrayList collected29 = new ArrayList<>();
        int pos29 = 0;
        int gapIndex29 = 0;
        while (pos29 < 4) {
            pos29 = ByteAppender.append(bytes29[pos29], collected29, pos29);
            if (gapIndex29 < gaps29.size()) {
                pos29 += ((Number) gaps29.get(gapIndex29)).intValue();
                gapIndex29++;
            }
        }
        // Fifth library Pair, whose second string again comes from a four-byte array with one gap
        // of 3.
        Pair libraryAlias4 = ByteSplitter.split(libraryKey4, new String(CollectionsKt.toByteArray(collected29), Charsets.UTF_8));

        // Source of the sixth library key; its second string comes from bytes31 below.
        byte[] bytes30 = {111, 49, -97, 24, 114, -21, -83, 31, 103, 90, -46, 97};
        List gaps30 = CollectionsKt.listOf(new Integer[]{3, 3, 3});
        ArrayList collected30 = new ArrayList<>();
        int pos30 = 0;
        int gapIndex30 = 0;
        while (pos30 < 12) {
            pos30 = ByteAppender.append(bytes30[pos30], collected30, pos30);
            if (gapIndex30 < gaps30.size()) {
                pos30 += ((Number) gaps30.get(gapIndex30)).intValue();
                gapIndex30++;
            }
        }
        String libraryKey5 = new String(CollectionsKt.toByteArray(collected30), Charsets.UTF_8);
        byte[] bytes31 = {111, -46, 88, -54};
        List gaps31 = CollectionsKt.listOf(3);
        ArrayList collected31 = new ArrayList<>();
        int pos31 = 0;
        int gapIndex31 = 0;
        while (pos31 < 4) {
            pos31 = ByteAppender.append(bytes31[pos31], collected31, pos31);
            if (gapIndex31 < gaps31.size()) {
                pos31 += ((Number) gaps31.get(gapIndex31)).intValue();
                gapIndex31++;
            }
        }

        // Six slots, all filled below before mapOf reads them, with the same null-slot rule as the
        // feature array.
        Pair[] pairArr2 = new Pair[6];
        pairArr2[0] = libraryAlias0;
        pairArr2[1] = libraryAlias1;
        pairArr2[2] = libraryAlias2;
        pairArr2[3] = libraryAlias3;
        pairArr2[4] = libraryAlias4;
        // The sixth Pair is split inline rather than through a named local, and it still lands
        // last in iteration order.
        pairArr2[5] = ByteSplitter.split(
                libraryKey5,
                new String(CollectionsKt.toByteArray(collected31), Charsets.UTF_8)
        );
        // libraryAliases is assigned only here, once per class load; later calls read the same
        // map.
        libraryAliases = MapsKt.mapOf(pairArr2);
    }

    /**
     * Rewrites name by replacing the first matching prefix with its mapped value and keeping the
     * rest of the name. The map is scanned in its iteration order and the first key that name
     * starts with wins, so a shorter key placed before a longer one that shares its start hides
     * the longer one. For example, with entries "ab." to "x" and then "ab.c" to "y", the name
     * "ab.cd" becomes "xcd", never "yd". An empty map, or a name that no key prefixes, returns
     * name itself.
     */
    public static String applyAliases(Map map, String name) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            // The third argument false makes the comparison case-sensitive, so a key differing
            // from the name only in letter case does not match.
            if (StringsKt.startsWith(name, key, false)) {
                // Drops exactly key.length() characters from the front and puts the mapped value
                // in their place: key "ab." with value "x" turns "ab.cd" into "x" plus "cd",
                // giving "xcd".
                return (String) entry.getValue() + name.substring(key.length());
            }
        }
        return name;
    }

    /**
     * Builds a DeviceFingerprint from PackageManager.getSystemAvailableFeatures: aliased feature
     * names, a hex digest over the raw names, and a hex digest over each name joined with its
     * version, which also takes in the GL ES version string of unnamed entries. It returns null
     * when the feature array is empty. Any other throwable except CancellationException is wrapped
     * as a Result failure, logged through Logger4.logException and also turned into null. On
     * success it logs one warning before returning.
     */
    public static DeviceFingerprint collectFeatureFingerprint(Context context) {
        Object obj;
        try {
            FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
            // An empty array returns null straight out of the try block, before any digest is
            // created or anything is logged. To a caller this looks the same as the null returned
            // after a failure.
            if (systemAvailableFeatures.length == 0) {
                return null;
            }
            // Collects display names in the order the feature array lists them, with one possible
            // extra entry appended after the loop.
            ArrayList names = new ArrayList();
            byte[] bytes0 = {83, -110, -34, -20, 72, 3, -59, -73, 65, 83, -38, 45, -97, 60, 121, 50, 81, 23, 13, -83, 53,
                    101, 75, 54, -65, 109, -62, -6};
            List gaps0 = CollectionsKt.listOf(new Integer[]{3, 3, 2, 3, 4, 2, 4});
            ArrayList collected0 = new ArrayList<>();
            int pos0 = 0;
            int gapIndex0 = 0;
            // Unlike the static block, this walk is inline: keep the byte, step one, then add the
            // next gap. With 28 bytes and gaps {3,3,2,3,4,2,4} it keeps indices 0, 4, 8, 11, 15,
            // 20 and 23, then steps from 24 by 4 to exactly 28 and stops, giving seven bytes.
            while (pos0 < 28) {
                collected0.add(Byte.valueOf(bytes0[pos0]));
                pos0++;
                if (gapIndex0 < gaps0.size()) {
                    pos0 += ((Number) gaps0.get(gapIndex0)).intValue();
                    gapIndex0++;
                }
            }
            // MessageDigest.getInstance throws NoSuchAlgorithmException when the decoded name
            // matches no installed provider algorithm. The Throwable catch below turns that into a
            // logged failure and a null result.
            MessageDigest nameDigest = MessageDigest.getInstance(new String(CollectionsKt.toByteArray(collected0), Charsets.UTF_8));
            byte[] bytes1 = {83, -116, -43, 72, -125, 84, -108, 65, -95, 17, 37, -67, 45, 4, -67, 43, 50, 66, 56, -73, -87,
                    53, -104, 85, 54, -114, -34, -38};
            List gaps1 = CollectionsKt.listOf(new Integer[]{2, 3, 4, 3, 4, 2, 3});
            ArrayList collected1 = new ArrayList<>();
            int pos1 = 0;
            int gapIndex1 = 0;
            // With 28 bytes and gaps {2,3,4,3,4,2,3} this walk keeps indices 0, 3, 7, 12, 16, 21
            // and 24, then moves from 25 by 3 to 28 and stops, giving eight bytes.
            while (pos1 < 28) {
                collected1.add(Byte.valueOf(bytes1[pos1]));
                pos1++;
                if (gapIndex1 < gaps1.size()) {
                    pos1 += ((Number) gaps1.get(gapIndex1)).intValue();
                    gapIndex1++;
                }
            }
            // A second, separate digest instance, so name bytes and name-plus-version bytes
            // accumulate independently and neither stream alters the other's result.
            MessageDigest versionDigest = MessageDigest.getInstance(new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8));
            // A feature without a name describes the OpenGL ES version.
            boolean hasGlEsEntry = false;
            // Both digests take bytes in array order, so the same features reported in a different
            // order give different hex values. The names list keeps the same order.
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                String name = featureInfo.name;
                if (name != null) {
                    if (versionDigest != null) {
                        int version = featureInfo.version;
                        // The digest receives the raw name; the aliased form goes only into the
                        // names list. Changing the alias maps therefore leaves both hex values
                        // unchanged.
                        nameDigest.update(name.getBytes(Charsets.UTF_8));
                        // The int version is appended in decimal with no separator: a name "x"
                        // with version 3 contributes the bytes of "x3".
                        versionDigest.update((name + version).getBytes(Charsets.UTF_8));
                    } else {
                        nameDigest.update(name.getBytes(Charsets.UTF_8));
                    }
                    // Stores the name after alias rewriting, or unchanged when no prefix in
                    // featureAliases matches.
                    names.add(applyAliases(featureAliases, name));
                } else {
                    if (versionDigest != null) {
                        // For an entry without a name, only the version digest sees data, namely
                        // the string from getGlEsVersion. The names list gets nothing for this
                        // entry inside the loop.
                        versionDigest.update(featureInfo.getGlEsVersion().getBytes(Charsets.UTF_8));
                    }
                    // Only records that at least one unnamed entry was seen; how many there were
                    // makes no difference to the names list.
                    hasGlEsEntry = true;
                }
            }
            // When at least one unnamed entry occurred, a single fixed decoded string is appended
            // after all feature names. Two unnamed entries still add exactly one.
            if (hasGlEsEntry) {
                byte[] bytes2 = {103, -103, 11, 32, 108, 60, -18, 53, 5, 95, -48, 120, 101, 65, 71, -93, 115, -30, -104,
                        -56, 95, 50, 19, -126, 118, -63, 121, -127, 101, -68, 75, -44, -63, 114, 68, 68, 36, -127, 115,
                        -102, -67, -58, 105, 86, 74, 111, 59, 73, 110, 120, 52};
                List gaps2 = CollectionsKt.listOf(new Integer[]{3, 4, 2, 3, 3, 3, 3, 4, 4, 3, 2, 2, 2});
                ArrayList collected2 = new ArrayList<>();
                int pos2 = 0;
                int gapIndex2 = 0;
                // Inline walk over 51 bytes with thirteen gaps, using the same keep, step and skip
                // rule as the digest-name walks above.
                while (pos2 < 51) {
                    collected2.add(Byte.valueOf(bytes2[pos2]));
                    pos2++;
                    if (gapIndex2 < gaps2.size()) {
                        pos2 += ((Number) gaps2.get(gapIndex2)).intValue();
                        gapIndex2++;
                    }
                }
                names.add(new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8));
            }
            byte[] bytes3 = {83, -47, -116, 56, 121, 52, 45, -30, 115, -95, 4, -56, 41, 116, -49, -33, -11, 101, -83, 56,
                    120, -6, 109, 50, 118, 80, 70, 42, -98, -17, 114, -33, 9, -51, -46, 111, 69, -122, 118, 79, -119,
                    74, 105, -37, -51, -105, 100, -73, 59, -42, -25, 101, 87, -73, -100, 114, -75, -93, -15};
            List gaps3 = CollectionsKt.listOf(new Integer[]{3, 3, 4, 3, 4, 2, 4, 4, 2, 3, 3, 4, 3, 3});
            ArrayList collected3 = new ArrayList<>();
            int pos3 = 0;
            int gapIndex3 = 0;
            while (pos3 < 59) {
                collected3.add(Byte.valueOf(bytes3[pos3]));
                pos3++;
                if (gapIndex3 < gaps3.size()) {
                    pos3 += ((Number) gaps3.get(gapIndex3)).intValue();
                    gapIndex3++;
                }
            }
            // Tag for the warning logged just below, decoded on each successful pass through the
            // try block.
            String tag = new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8);
            byte[] bytes4 = {97, 121, -47, -18, -75, 118, -66, 73, 97, -25, -111, 105, 101, 42, 27, -94, 108, -97, 49, 97,
                    -29, 97, -116, 110, 98, 84, -114, -1, 108, 90, 116, -2, -52, 101, 49, -97, 32, 8, -60, -18, 72, 102,
                    85, 115, -15, 101, 106, 7, -10, 3, 97, -128, -61, -125, 116, 7, -11, -45, 85, 117, -62, 66, 114,
                    -76, -27, 101, -53, 46, 30, 115, 49, -14, -93, 32, -28, -4, 121, 127, 100, 123, -77, 97, 56, 19,
                    116, 123, -107, 39, 84, 97, 21, 52, 53, -43, 32, -19, 50, 104, -96, -110, 12, 7, 97, 49, 66, 60, 97,
                    115, -25, -41, 32, -72, -66, 106, -124, 99, 7, -75, -64, 104, -31, -56, -105, 87, 97, -72, 36, 51,
                    -76, 110, 89, -113, 64, 103, -79, -38, 74, 101, -45, -8, -28, -44, 100, -14, -55, -8, 36};
            List gaps4 = CollectionsKt.listOf(new Integer[]{4, 2, 2, 4, 2, 4, 3, 4, 2, 4, 3, 4, 3, 4, 2, 2, 3, 3, 4,
                    2, 2, 4, 4, 2, 4, 4, 2, 4, 3, 4, 4, 3, 3, 4, 4});
            ArrayList collected4 = new ArrayList<>();
            int pos4 = 0;
            int gapIndex4 = 0;
            // Inline walk over 147 bytes with thirty-five gaps, producing the warning message
            // text.
            while (pos4 < 147) {
                collected4.add(Byte.valueOf(bytes4[pos4]));
                pos4++;
                if (gapIndex4 < gaps4.size()) {
                    pos4 += ((Number) gaps4.get(gapIndex4)).intValue();
                    gapIndex4++;
                }
            }
            // Logged on each pass that reaches this point, so each non-empty feature list produces
            // one warning per call before the result is built.
            Logger4.logWarning(tag, new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8));

            // digest() finishes each hash and resets its instance. Each digest is finished exactly
            // once, and HexUtils.toHex turns the raw bytes into the hex strings stored in the
            // fingerprint.
            obj = (new DeviceFingerprint(names, HexUtils.toHex(nameDigest.digest()),
                    versionDigest == null ? null : HexUtils.toHex(versionDigest.digest())));
        } catch (CancellationException e) {
            // CancellationException is rethrown instead of being wrapped, so a coroutine that
            // cancels this call still sees cancellation rather than a logged failure and a null
            // result.
            throw e;
        } catch (Throwable t) {
            // Any other throwable, Errors included, is stored as a Kotlin Result failure in obj,
            // so the code below can tell a failure from a DeviceFingerprint by type.
            obj = ResultKt.createFailure(t);
        }

        // The error tag and message are decoded after the try block on every path that reaches
        // here, success included, although they are used only when obj holds a failure.
        byte[] bytes5 = {83, 82, -103, 121, -56, 89, -103, 115, -43, -77, 116, 100, 18, 101, -12, 1, 127, 109, 110, -87, 80,
                104, -30, 114, 52, -38, 111, -88, 84, 108, 118, -82, 53, 125, -58, 105, 37, -119, -42, 77, 100, 95,
                -124, -67, 101, -34, 62, 114, 111, -125};
        List gaps5 = CollectionsKt.listOf(new Integer[]{2, 3, 2, 2, 3, 2, 2, 2, 3, 4, 4, 3, 2, 2});
        ArrayList collected5 = new ArrayList<>();
        int pos5 = 0;
        int gapIndex5 = 0;
        // Uses ByteAppender.append like the static block, so how far each step moves depends on
        // its return value plus the gap.
        while (pos5 < 50) {
            pos5 = ByteAppender.append(bytes5[pos5], collected5, pos5);
            if (gapIndex5 < gaps5.size()) {
                pos5 += ((Number) gaps5.get(gapIndex5)).intValue();
                gapIndex5++;
            }
        }
        String errorTag = new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8);
        byte[] bytes6 = {102, -111, 94, 97, 50, -75, 74, 21, 105, -31, -46, 119, 108, 115, 36, -59, 101, -78, 106, 69, 100,
                -36, 41, 31, -60, 32, 46, 60, 116, 18, -124, -110, 111, 6, -58, 84, 32, 45, -35, 111, 52, 103, 40, -5,
                126, 101, 6, 121, 27, -60, 116, 103, -94, 32, 122, 54, -83, 97, 59, 3, 118, 3, -70, 9, 97, 17, 74, -126,
                105, 110, -115, -22, -19, 108, -82, -122, 34, -58, 97, 39, -79, -4, 98, -113, 71, 108, -120, -68, 29,
                101, 48, 24, 114, -5, 32, -34, -42, 92, 14, 102, 1, 99, -24, 101, -44, 83, -11, 97, 91, -17, 116, 29,
                39, -53, 117, 108, -117, -88, 114, 123, 90, 110, 123, 101, 61, 68, 83, 115, 33, -57, 32, 100, 97, 116,
                97};
        List gaps6 = CollectionsKt.listOf(new Integer[]{2, 4, 3, 3, 3, 4, 2, 3, 3, 4, 3, 4, 2, 3, 2, 3, 3, 4, 4, 3,
                2, 3, 4, 4, 3, 3, 2, 3, 3, 4, 3, 2});
        ArrayList collected6 = new ArrayList<>();
        int pos6 = 0;
        int gapIndex6 = 0;
        while (pos6 < 135) {
            pos6 = ByteAppender.append(bytes6[pos6], collected6, pos6);
            if (gapIndex6 < gaps6.size()) {
                pos6 += ((Number) gaps6.get(gapIndex6)).intValue();
                gapIndex6++;
            }
        }
        String errorMessage = new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8);
        // Pulls the exception out of obj only when obj is a Result.Failure; a DeviceFingerprint
        // yields null here and skips the logging.
        if (((obj) instanceof Result.Failure ? ((Result.Failure) (obj)).exception : null) != null) {
            // Passes the decoded tag, the decoded message, the caught throwable and the literal
            // false to Logger4.logException.
            Logger4.logException(errorTag, errorMessage, ((Result.Failure) (obj)).exception, false);
        }
        // A failure becomes null, so callers see the same null as for an empty feature array;
        // anything else is the DeviceFingerprint built in the try block.
        return (DeviceFingerprint) (((obj) instanceof Result.Failure) ? null : obj);
    }

    /**
     * Builds a DeviceFingerprint from PackageManager.getSharedLibraries with flag 0, using the
     * same pieces as the feature collector but with libraryAliases. Every library contributes to
     * both digests, and there is no unnamed-entry case. It returns null on an empty list or on any
     * throwable other than CancellationException, logging the throwable in the second case. On
     * success it logs one warning first.
     */
    public static DeviceFingerprint collectLibraryFingerprint(Context context) {
        Object obj;
        try {
            ArrayList names = new ArrayList();
            byte[] bytes0 = {83, 87, -7, 72, -62, -53, -19, -56, 65, -96, -42, 59, 45, -42, -13, 50, -50, -55, -25, 53, 56,
                    5, 54, -59, -13, -17};
            List gaps0 = CollectionsKt.listOf(new Integer[]{2, 4, 3, 2, 3, 2, 3});
            ArrayList collected0 = new ArrayList<>();
            int pos0 = 0;
            int gapIndex0 = 0;
            // With 26 bytes and gaps {2,4,3,2,3,2,3} this walk keeps indices 0, 3, 8, 12, 15, 19
            // and 22, then moves from 23 by 3 to 26 and stops, giving seven bytes.
            while (pos0 < 26) {
                collected0.add(Byte.valueOf(bytes0[pos0]));
                pos0++;
                if (gapIndex0 < gaps0.size()) {
                    pos0 += ((Number) gaps0.get(gapIndex0)).intValue();
                    gapIndex0++;
                }
            }
            // The name digest is created before the library list is fetched, so an unknown
            // algorithm name fails the call, with logging, even on a device whose list would be
            // empty.
            MessageDigest nameDigest = MessageDigest.getInstance(new String(CollectionsKt.toByteArray(collected0), Charsets.UTF_8));
            // getSharedLibraries exists from API level 26. On older releases the missing method
            // surfaces as a throwable, which the catch below converts into a logged failure and a
            // null result.
            List<SharedLibraryInfo> sharedLibraries = context.getPackageManager().getSharedLibraries(0);
            // An empty list returns null from inside the try block, skipping the warning and the
            // error logging alike.
            if (sharedLibraries.isEmpty()) {
                return null;
            }
            byte[] bytes1 = {83, 7, -10, 72, -28, -48, -119, 65, 105, 114, -47, -57, 45, -128, -92, 89, 50, -69, 76, -47,
                    -41, 53, 3, 123, 108, 54, 61, 37, -13};
            List gaps1 = CollectionsKt.listOf(new Integer[]{2, 3, 4, 3, 4, 3, 3});
            ArrayList collected1 = new ArrayList<>();
            int pos1 = 0;
            int gapIndex1 = 0;
            // With 29 bytes and gaps {2,3,4,3,4,3,3} this walk keeps indices 0, 3, 7, 12, 16, 21
            // and 25, then moves from 26 by 3 to 29 and stops.
            while (pos1 < 29) {
                collected1.add(Byte.valueOf(bytes1[pos1]));
                pos1++;
                if (gapIndex1 < gaps1.size()) {
                    pos1 += ((Number) gaps1.get(gapIndex1)).intValue();
                    gapIndex1++;
                }
            }
            MessageDigest versionDigest = MessageDigest.getInstance(new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8));
            // Libraries are hashed in the order the list returns them, so a reordered list gives
            // different digests. The names list follows the same order.
            for (SharedLibraryInfo sharedLibraryInfo : sharedLibraries) {
                String name = sharedLibraryInfo.getName();
                int version = sharedLibraryInfo.getVersion();
                // The raw library name goes into the name digest, and the alias-rewritten form
                // never reaches either digest.
                nameDigest.update(name.getBytes(Charsets.UTF_8));
                // Name and int version are joined with no separator, in decimal; a library "y" at
                // version 12 contributes "y12".
                versionDigest.update((name + version).getBytes(Charsets.UTF_8));
                // Stores the name after rewriting with libraryAliases, or the name unchanged when
                // no prefix matches.
                names.add(applyAliases(libraryAliases, name));
            }

            byte[] bytes2 = {83, 45, 97, 121, 76, 110, 119, 115, -113, -49, -90, 122, 116, -16, 127, 101, 119, -22, -115,
                    19, 109, 118, 64, 76, 80, -99, 35, 114, 88, 116, 111, 74, 90, 42, 118, -36, -61, 105, 7, -63, 59,
                    100, 0, 68, 122, 49, 101, -84, -15, 114, -45, 47, 11, 99};
            List gaps2 = CollectionsKt.listOf(new Integer[]{2, 3, 4, 2, 4, 3, 2, 2, 3, 2, 3, 4, 2, 4});
            ArrayList collected2 = new ArrayList<>();
            int pos2 = 0;
            int gapIndex2 = 0;
            // Inline walk over 54 bytes with fourteen gaps, yielding the warning tag.
            while (pos2 < 54) {
                collected2.add(Byte.valueOf(bytes2[pos2]));
                pos2++;
                if (gapIndex2 < gaps2.size()) {
                    pos2 += ((Number) gaps2.get(gapIndex2)).intValue();
                    gapIndex2++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8);
            byte[] bytes3 = {115, 66, 94, 104, 8, 56, 97, 35, -22, 114, 63, 99, 12, 46, 101, 77, -99, 22, -95, 100, 80,
                    -18, -104, -14, 32, -78, -117, 108, 45, 68, 52, -46, 105, -112, -20, -58, 45, 98, -95, -64, 114,
                    115, -44, 97, 108, -123, 114, -35, -26, 122, 105, -80, -14, 101, -116, -115, 115, -102, -1, 41, 32,
                    -98, 119, 100, -116, -76, 97, -38, -34, 30, 85, 116, 47, -100, 37, 27, 97, -33, 47, 22, 32, 109,
                    -35, 104, -30, 109, 97, 23, 43, 97, -90, 115, 23, -70, -104, -56, 32, -59, 121, 99, 33, 83, -49,
                    108, 104, 116, 103, 30, -59, 97, 79, 19, 110, -55, -36, 103, 112, -106, -18, 107, 101, 86, -89, 100,
                    36, -47, 76, -24};
            List gaps3 = CollectionsKt.listOf(new Integer[]{2, 2, 2, 4, 4, 4, 2, 4, 4, 2, 2, 2, 3, 2, 2, 3, 2, 2, 4,
                    4, 3, 2, 2, 4, 4, 2, 4, 4, 2, 2, 4, 2, 4});
            ArrayList collected3 = new ArrayList<>();
            int pos3 = 0;
            int gapIndex3 = 0;
            // Inline walk over 128 bytes with thirty-three gaps, yielding the warning message.
            while (pos3 < 128) {
                collected3.add(Byte.valueOf(bytes3[pos3]));
                pos3++;
                if (gapIndex3 < gaps3.size()) {
                    pos3 += ((Number) gaps3.get(gapIndex3)).intValue();
                    gapIndex3++;
                }
            }
            // One warning per call whose library list is non-empty, logged before the result is
            // built.
            Logger4.logWarning(tag, new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8));

            // Each digest is finished once here; digest() also resets its instance, and the hex
            // strings are stored alongside the aliased names.
            obj = (new DeviceFingerprint(
                    names,
                    HexUtils.toHex(nameDigest.digest()),
                    versionDigest == null ? null : HexUtils.toHex(versionDigest.digest())
            ));
        } catch (CancellationException e) {
            // Rethrown untouched so coroutine cancellation propagates instead of being logged and
            // turned into null.
            throw e;
        } catch (Throwable t) {
            // Wraps any other throwable, including errors such as a missing platform method, as a
            // Result failure for the check below.
            obj = ResultKt.createFailure(t);
        }

        // The error tag and message are rebuilt on every path that gets past the try block,
        // whether or not a failure occurred.
        byte[] bytes4 = {83, -116, -82, 121, -118, -99, 115, -121, -73, 112, 116, 100, -45, 56, -41, 101, 106, 72, -78, 109,
                -47, 30, 20, 80, 8, -1, 48, 77, 114, 45, 53, -21, 111, -53, -25, 118, 1, -44, 105, 12, 46, 100, -23,
                -111, -36, -65, 101, 47, 108, -50, -71, 114, -100, 95};
        List gaps4 = CollectionsKt.listOf(new Integer[]{2, 2, 3, 4, 3, 3, 4, 3, 2, 2, 2, 4, 4, 2});
        ArrayList collected4 = new ArrayList<>();
        int pos4 = 0;
        int gapIndex4 = 0;
        while (pos4 < 54) {
            pos4 = ByteAppender.append(bytes4[pos4], collected4, pos4);
            if (gapIndex4 < gaps4.size()) {
                pos4 += ((Number) gaps4.get(gapIndex4)).intValue();
                gapIndex4++;
            }
        }
        String errorTag = new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8);
        byte[] bytes5 = {102, -95, -60, -97, 97, -59, -66, 108, -26, 105, 73, -126, 108, -98, -2, 72, -77, 101, 115, -7,
                100, -2, 21, 3, 32, -110, -58, 116, 87, 84, 52, 111, 84, 76, 108, 104, 32, -48, -15, 103, 50, -54, -47,
                101, -19, -42, 116, -112, 83, 32, -96, 1, -40, 92, 115, 85, 0, -117, 104, -99, 11, 25, 97, 118, 93, -8,
                114, 53, -127, -22, 101, 80, 111, -67, 100, 6, -87, 89, 32, 6, 82, 108, 24, -86, 5, -46, 105, -76, 4,
                -80, 5, 98, -76, -47, -25, -88, 114, 123, -30, 97, 36, -96, -127, 114, -21, -28, 31, -43, 105, -59, -9,
                101, -89, -28, 115, 0, 93, 21, 32, 32, 62, 51, -81, 100, 125, 104, 97, -53, 83, -127, 6, 116, -29, 93,
                80, 41, 97, 12, 51, 62};
        List gaps5 = CollectionsKt.listOf(new Integer[]{3, 4, 2, 4, 2, 3, 2, 3, 4, 2, 3, 2, 2, 4, 3, 3, 3, 3, 3, 3,
                2, 4, 4, 4, 2, 3, 4, 2, 2, 3, 4, 2, 4, 4, 3});
        ArrayList collected5 = new ArrayList<>();
        int pos5 = 0;
        int gapIndex5 = 0;
        while (pos5 < 140) {
            pos5 = ByteAppender.append(bytes5[pos5], collected5, pos5);
            if (gapIndex5 < gaps5.size()) {
                pos5 += ((Number) gaps5.get(gapIndex5)).intValue();
                gapIndex5++;
            }
        }
        String errorMessage = new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8);
        // Non-null only when obj is a Result.Failure carrying an exception; a successful
        // fingerprint skips the logging.
        if (((obj) instanceof Result.Failure ? ((Result.Failure) (obj)).exception : null) != null) {
            // Reports the failure with the decoded tag and message, the caught throwable and the
            // literal false, just as the feature collector does.
            Logger4.logException(errorTag, errorMessage, ((Result.Failure) (obj)).exception, false);
        }
        // Failure maps to null, the same value as an empty library list, so callers cannot tell
        // the two cases apart from the return value.
        return (DeviceFingerprint) (((obj) instanceof Result.Failure) ? null : obj);
    }
}
