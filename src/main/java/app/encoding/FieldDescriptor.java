/*
 * Describes one named field together with annotation instances keyed by their annotation type, so
 * an encoder can look up per-field metadata. A descriptor comes from of, which attaches no
 * annotations, or from Builder, which collects annotations and freezes them into an unmodifiable
 * copy in build. Equality and hashing cover both the name and the annotations, so two descriptors
 * with the same name but different annotations are not equal.
 */
package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @NonNull
    public static Builder builder(@NonNull String name) {
        return new Builder(name);
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Nullable
    public <T extends Annotation> T getAnnotation(@NonNull Class<T> clazz) {
        // The cast is unchecked; Builder stores each annotation under its own annotationType, so
        // for built descriptors the key matches the type, and an absent key gives null.
        return (T) this.properties.get(clazz);
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        if (!this.name.equals(fieldDescriptor.name) || !this.properties.equals(fieldDescriptor.properties)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    public String toString() {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    public static final class Builder {
        public Map<Class<?>, Object> properties = null;
        public final String name;

        public Builder(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            // Copies the map so later addAnnotation calls on this builder cannot change a
            // descriptor already built; with no annotations added, an empty map is used.
            return new FieldDescriptor(this.name, this.properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(this.properties)));
        }

        @NonNull
        public <T extends Annotation> Builder addAnnotation(@NonNull T annotation) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            // A second annotation of the same type replaces the first one.
            this.properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
