/*
 * Encrypts and decrypts with keystore key material. generateKeyPair creates a key pair under an
 * alias, with a certificate valid from now for ten years. cipherWithKeyPair looks that alias up in
 * a given KeyStore, generating the pair when it is absent, then runs a Cipher with the public key
 * to encrypt or the private key to decrypt. cipherWithSecretKey does the same with the raw bytes
 * of a SecretKey. Algorithm, provider, subject-prefix and transformation names are decoded from
 * byte tables at call time, and any exception escapes unwrapped through sneakyThrow.
 */
package ru.fp.sdk.corext;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class KeystoreCrypto {
    /**
     * Decodes the algorithm and provider names, then initializes a KeyPairGenerator with a
     * KeyPairGeneratorSpec for the alias and generates a pair. The returned pair is discarded,
     * because cipherWithKeyPair reads the result back from the KeyStore by alias.
     */
    public static void generateKeyPair(Context context, String alias) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        // Each string below is decoded from a byte table with a list of skip steps
        byte[] algorithmBytes = {82, 11, 24, -36, 83, 47, -59, -23, -61, 65, -12, 124, 122, -84};
        List algorithmSteps = CollectionsKt.listOf(new Integer[]{3, 4, 4});
        ArrayList algorithmDecoded = new ArrayList<>();
        int i = 0;
        int step = 0;
        // appendByte takes the byte at i and returns the next index. While steps remain in
        // algorithmSteps, the next one is added on top. The loop stops once i reaches 14.
        while (i < 14) {
            i = ByteAppender.appendByte(algorithmBytes[i], algorithmDecoded, i, 1);
            if (step < algorithmSteps.size()) {
                i += ((Number) algorithmSteps.get(step)).intValue();
                step++;
            }
        }
        String algorithm = new String(CollectionsKt.toByteArray(algorithmDecoded), Charsets.UTF_8);
        byte[] providerBytes = {65, -98, 76, 110, -62, 116, 100, 89, 75, 7, -39, 114, -126, -117, -97, 63, 111, 111, 10,
                31, 105, -20, -83, 74, 100, 31, -8, 27, 75, 103, 29, -119, 101, 16, 106, 121, 102, 127, -31, 83, -119,
                -12, 67, -67, 116, -36, 107, 69, 75, 111, -89, 12, -14, 114, 25, -119, 32, 63, 101, 58, -79};
        List providerSteps = CollectionsKt.listOf(new Integer[]{2, 2, 4, 4, 3, 3, 3, 3, 2, 3, 4, 4, 3, 4, 2});
        ArrayList providerDecoded = new ArrayList<>();
        int j = 0;
        int providerStep = 0;
        while (j < 61) {
            j = ByteAppender.appendByte(providerBytes[j], providerDecoded, j, 1);
            if (providerStep < providerSteps.size()) {
                j += ((Number) providerSteps.get(providerStep)).intValue();
                providerStep++;
            }
        }
        // getInstance throws NoSuchAlgorithmException or NoSuchProviderException if the decoded
        // names are unavailable on the device.
        KeyPairGenerator instance = KeyPairGenerator.getInstance(algorithm,
                new String(CollectionsKt.toByteArray(providerDecoded), Charsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        byte[] subjectBytes = {67, 125, -50, 78, 69, -3, -29, 22, 61, 78, 98, -113, 118};
        List subjectSteps = CollectionsKt.listOf(new Integer[]{2, 4, 4});
        ArrayList subjectDecoded = new ArrayList<>();
        int k = 0;
        int subjectStep = 0;
        while (k < 13) {
            k = ByteAppender.appendByte(subjectBytes[k], subjectDecoded, k, 1);
            if (subjectStep < subjectSteps.size()) {
                k += ((Number) subjectSteps.get(subjectStep)).intValue();
                subjectStep++;
            }
        }
        // The alias is appended as is, so the result must still be a valid X.500 name; otherwise
        // the X500Principal constructor throws IllegalArgumentException.
        String subject = builder.append(new String(CollectionsKt.toByteArray(subjectDecoded), Charsets.UTF_8))
                .append(alias).toString();
        X500Principal principal = new X500Principal(subject);
        Calendar start = new GregorianCalendar();
        GregorianCalendar end = new GregorianCalendar();
        // Field 1 is Calendar.YEAR, so the certificate's validity ends ten years after the current
        // time.
        end.add(1, 10);
        // The serial number is fixed at 1 for every generated certificate.
        instance.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(alias).setSubject(principal)
                .setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime())
                .build());
        instance.generateKeyPair();
    }

    /**
     * Encrypts or decrypts data with the key pair stored under alias in store, creating the pair
     * on demand. In encrypt mode the existing entry is deleted first, so the encryption uses a
     * freshly generated pair. Decryption uses whatever pair is stored under the alias at that
     * moment.
     */
    public static byte[] cipherWithKeyPair(Context context, String alias, KeyStore store, byte[] data,
            boolean encrypt) {
        try {
            KeyStoreLock lock = KeyStoreLock.INSTANCE;
            if (encrypt) {
                // A failure to delete is caught and discarded, so encryption carries on with
                // whatever entry remains.
                try {
                    Result.Companion companion = Result.Companion;
                    store.deleteEntry(alias);
                } catch (Throwable e) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(e);
                }
            }
            // This first lookup runs without the lock; the synchronized block below is entered
            // only when it finds nothing.
            boolean containsAlias = store.containsAlias(alias);
            KeyStore.Entry entry = null;
            KeyStore.Entry found;
            if (!containsAlias) {
                found = null;
            } else {
                found = store.getEntry(alias, null);
            }
            lookup: {
                if (found == null) {
                    // Double-checked creation of the key pair under a shared lock
                    synchronized (lock) {
                        if (!store.containsAlias(alias)) {
                            found = null;
                        } else {
                            found = store.getEntry(alias, null);
                        }
                        if (found == null) {
                            // Only a caller that still finds no entry after taking the lock
                            // generates a pair. The entry is then reread from store, so store must
                            // reflect keys created by generateKeyPair.
                            generateKeyPair(context, alias);
                            if (!store.containsAlias(alias)) {
                                found = null;
                            } else {
                                found = store.getEntry(alias, null);
                            }
                            if (found == null) {
                                // Leaving the labelled block skips the assignment below, so entry
                                // stays null and the check after it throws.
                                break lookup;
                            }
                        }
                    }
                }
                entry = found;
            }
            // The cast throws ClassCastException if the alias holds some other kind of entry, such
            // as a secret key.
            KeyStore.PrivateKeyEntry privateEntry = (KeyStore.PrivateKeyEntry) entry;
            // A null entry means no readable pair exists even after generation, and the method
            // ends with IllegalStateException.
            if (privateEntry == null) {
                String message;
                if (!CollectionsKt.emptyList().isEmpty()) {
                    ArrayList list = new ArrayList<>();
                    message = new String(CollectionsKt.toByteArray(list), Charsets.UTF_8);
                } else {
                    message = "";
                }
                throw new IllegalStateException(message.toString());
            }
            byte[] transformationBytes = {82, 97, -123, -17, 83, 58, 56, 46, -94, 65, -21, -27, 47, -57, -89, 69, 22,
                    81, 58, -85, 67, 106, 119, 66, -70, 9, -120, -60, 47, -31, -5, 80, -17, 50, 75, -126, 92, -58, 124,
                    67, -14, 118, 118, 83, 9, -57, 49, 22, -7, -14, 15, 80, -90, 41, 107, 23, 97, 57, 95, -59, 100,
                    -110, -112, -39, -20, 100, -21, -7, 105, 61, -73, -118, 110, 41, -13, 38, 103, 1, -33, -25};
            List steps = CollectionsKt.listOf(new Integer[]{3, 4, 2, 2, 4, 2, 4, 2, 2, 4, 3, 2, 4, 4, 3, 4, 2, 3,
                    3, 3});
            ArrayList decoded = new ArrayList<>();
            int i = 0;
            int step = 0;
            // Decodes the cipher transformation from the 80-byte table, using the same
            // index-and-step scan with its own step list.
            while (i < 80) {
                i = ByteAppender.appendByte(transformationBytes[i], decoded, i, 1);
                if (step < steps.size()) {
                    i += ((Number) steps.get(step)).intValue();
                    step++;
                }
            }
            Cipher instance = Cipher.getInstance(new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8));
            Pair pair;
            // The pair carries both the mode and its matching key into init: 1 is
            // Cipher.ENCRYPT_MODE with the certificate's public key, and 2 is DECRYPT_MODE with
            // the private key.
            if (encrypt) {
                pair = TuplesKt.to(1, privateEntry.getCertificate().getPublicKey());
            } else {
                pair = TuplesKt.to(2, privateEntry.getPrivateKey());
            }
            instance.init(((Number) pair.getFirst()).intValue(), (Key) pair.getSecond());
            // doFinal processes all of data in one call. Any failure from getInstance, init or
            // doFinal reaches the catch below.
            return instance.doFinal(data);
        } catch (Throwable thrown) {
            // Checked exceptions leave undeclared and unwrapped, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs a Cipher over data with a SecretKeySpec rebuilt from the key's encoded bytes under a
     * decoded algorithm name, and the flag picks encryption or decryption. A key that cannot
     * export its material returns null from getEncoded, and SecretKeySpec then throws
     * IllegalArgumentException.
     */
    public static byte[] cipherWithSecretKey(byte[] data, SecretKey key, boolean encrypt) {
        try {
            byte[] encoded = key.getEncoded();
            byte[] algorithmBytes = {65, 65, 11, -47, 69, 95, 102, 83, -98, 38, 18, -85};
            List algorithmSteps = CollectionsKt.listOf(new Integer[]{3, 2, 4});
            ArrayList algorithmDecoded = new ArrayList<>();
            int i = 0;
            // i is declared here but used only by the second decoding loop; j drives the first.
            int j = 0;
            int algorithmStep = 0;
            while (j < 12) {
                j = ByteAppender.appendByte(algorithmBytes[j], algorithmDecoded, j, 1);
                if (algorithmStep < algorithmSteps.size()) {
                    j += ((Number) algorithmSteps.get(algorithmStep)).intValue();
                    algorithmStep++;
                }
            }
            String algorithm = new String(CollectionsKt.toByteArray(algorithmDecoded), Charsets.UTF_8);
            SecretKeySpec spec = new SecretKeySpec(encoded, algorithm);
            byte[] transformationBytes = {65, 15, 22, 69, -57, -108, 16, 83, -54, 124, 77};
            List transformationSteps = CollectionsKt.listOf(new Integer[]{2, 3, 3});
            ArrayList transformationDecoded = new ArrayList<>();
            int transformationStep = 0;
            while (i < 11) {
                i = ByteAppender.appendByte(transformationBytes[i], transformationDecoded, i, 1);
                if (transformationStep < transformationSteps.size()) {
                    i += ((Number) transformationSteps.get(transformationStep)).intValue();
                    transformationStep++;
                }
            }
            Cipher instance = Cipher.getInstance(
                    new String(CollectionsKt.toByteArray(transformationDecoded), Charsets.UTF_8));
            // Mode 1 is Cipher.ENCRYPT_MODE and 2 is DECRYPT_MODE. init receives only the key,
            // with no algorithm parameters.
            if (encrypt) {
                instance.init(1, spec);
            } else {
                instance.init(2, spec);
            }
            return instance.doFinal(data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type exists only so callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
