/*
 * Receives an object's fields one at a time, each tagged with its FieldDescriptor, with separate
 * methods for boolean, int, long and double values. Every method returns a context, so calls can
 * be chained.
 */
package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {
    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;

    @NonNull
    ObjectEncoderContext addBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;

    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;

    @NonNull
    ObjectEncoderContext addDouble(@NonNull FieldDescriptor field, double value) throws IOException;
}
