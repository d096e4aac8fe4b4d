package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns an object graph (maps, lists, strings, numbers) into bytes and back, for the SDK's stored
 * files and preferences.
 */
public final class MRGSArchive {

    @Nullable
    private final Object object;
    @Nullable
    private final byte[] bytes;

    private MRGSArchive(@Nullable Object object, @Nullable byte[] bytes) {
        this.object = object;
        this.bytes = bytes;
    }

    @NonNull
    public static MRGSArchive fromObject(@Nullable Object object) {
        return new MRGSArchive(object, null);
    }

    @NonNull
    public static MRGSArchive fromBytes(@Nullable byte[] bytes) {
        return new MRGSArchive(null, bytes);
    }

    /**
     * The object read back from bytes, or null when they are absent or not an archive.
     */
    @Nullable
    public static Object decodeBytes(@Nullable byte[] bytes) {
        return fromBytes(bytes).readRootObject();
    }

    /**
     * Throws IllegalArgumentException when the object graph can't be written.
     */
    @NonNull
    public byte[] encode() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream stream = new ObjectOutputStream(out)) {
            stream.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException("Couldn't archive " + object, e);
        }
        return out.toByteArray();
    }

    @Nullable
    public Object readRootObject() {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return stream.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
