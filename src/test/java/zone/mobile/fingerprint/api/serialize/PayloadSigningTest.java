/*
 * One test: sorts object keys recursively, normalises arrays, serialises with JsonNormalizer's
 * Gson, then checks HmacSigner's output against a fixed digest.
 */
package zone.mobile.fingerprint.api.serialize;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

public class PayloadSigningTest {

    @Test
    public void normalisesKeysAndArraysThenSignsWithHmacSha256() {
        JsonObject raw = JsonNormalizer.createGson().fromJson(
                "{\"b\":[3,1,3],\"A\":{\"d\":\"<x>\",\"c\":[[2,1],[1,2]]}}", JsonObject.class);
        String normalised = JsonNormalizer.createGson().toJson(
                JsonNormalizer.normalizeElement(JsonNormalizer.sortKeysRecursively(raw)));
        // "A" sorts before "b" because uppercase comes first by char code. [3,1,3] becomes [1,3],
        // sorted and deduplicated, and [[2,1],[1,2]] collapses to [[1,2]]. "<x>" stays unescaped.
        assertEquals("{\"A\":{\"c\":[[1,2]],\"d\":\"<x>\"},\"b\":[1,3]}", normalised);

        // The expected digest is 64 lowercase hex characters, the 32 bytes of SHA-256.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                HmacSigner.hmacSha256Hex("The quick brown fox jumps over the lazy dog", "key"));
    }
}
