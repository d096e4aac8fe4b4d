/*
 * Signs a message with HMAC-SHA256 under a string key and returns the MAC as a hex string, two
 * characters per byte, lowercased with the root locale. Every exception is swallowed, so a failure
 * yields the empty string.
 */
package zone.mobile.fingerprint.api.serialize;

import app.cellular.HexDigits;

import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * =====================================================================
 *  HMAC-SHA256 подпись сообщения ключом, результат — hex-строка
 *  в нижнем регистре (пустая строка при ошибке).
 * =====================================================================
 */
public abstract class HmacSigner {

    public static String hmacSha256Hex(String message, String key) {
        String ret = "";
        try {
            // Both strings become bytes in the platform default charset; a null key or message
            // throws here and ends in the empty result.
            byte[] byteKey = key.getBytes();
            byte[] byteMessage = message.getBytes();

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "HmacSHA256");
            sha256_HMAC.init(keySpec);
            byte[] mac_data = sha256_HMAC.doFinal(byteMessage);

            if (mac_data != null) {
                int length = mac_data.length;
                String hex;
                if (mac_data.length <= 0) {
                    hex = "";
                } else {
                    if (length > mac_data.length) {
                        length = mac_data.length;
                    }
                    // hex-кодирование: два символа на байт
                    StringBuilder builder = new StringBuilder(length * 2);
                    for (int i = 0; i < length; i++) {
                        byte b = mac_data[i];
                        char[] digits = HexDigits.DIGITS;
                        // Masking with 0xff keeps the index in 0..15: for byte 0xFF (-1), 255 >>>
                        // 4 = 15, whereas -1 >>> 4 without the mask lands far past the table.
                        builder.append(digits[(b & 0xff) >>> 4]);
                        builder.append(digits[b & 0xf]);
                    }
                    hex = builder.toString();
                }
                ret = hex.toLowerCase(Locale.ROOT);
            }
        } catch (Exception e) { /* ignore */}
        return ret;
    }
}
