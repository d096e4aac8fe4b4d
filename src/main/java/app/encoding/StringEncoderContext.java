/*
 * Chainable sink for string and boolean values; each call returns a context for the next.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface StringEncoderContext {
    @NonNull
    StringEncoderContext writeString(@NonNull String arg) throws IOException;

    @NonNull
    StringEncoderContext writeBoolean(boolean arg) throws IOException;
}
