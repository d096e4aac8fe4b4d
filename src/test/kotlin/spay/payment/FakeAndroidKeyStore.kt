/*
 * Registers a JCA provider named "AndroidKeyStore" with two services, a KeyStore and an AES
 * KeyGenerator, both backed by one in-memory map in the companion. A key generated with a
 * KeyGenParameterSpec is stored under that spec's alias, so code that generates a key and later
 * loads it by alias gets the same key back. install must run before anything looks up the
 * "AndroidKeyStore" KeyStore or this key generator. Nothing here empties the map on its own, so
 * keys last across tests in the same JVM unless deleted.
 */
package spay.payment

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Test stand-in for the device's "AndroidKeyStore" (Robolectric has none): AES keys held in memory. */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
    init {
        // JCA maps each service name to a class name and creates the class by reflection, so both
        // nested classes need no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Only a KeyGenParameterSpec is accepted, and any other spec throws
            // ClassCastException; the spec's key size is ignored.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        /**
         * Always makes a random 32-byte (256-bit) AES key and stores it under the alias, replacing
         * any earlier key with that alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Load and store do nothing, so keys exist only in memory for the life of the process.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        /**
         * Only secret-key entries exist, so every certificate query returns null or false.
         */
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * The key object itself is stored; the password and chain are ignored.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    }

    companion object {
        /**
         * A plain HashMap shared by every Store and Generator instance, without synchronization.
         */
        val keys = HashMap<String, Key>()

        fun install() {
            // The lookup by name makes repeated install calls add the provider only once.
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
        }
    }
}
