/*
 * Value object pairing a field name with properties keyed by class. Equality and hashing use both
 * parts, so the same name with different properties gives unequal descriptors.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final Map<Class<?>, Object> properties;
    public final String name;

    public FieldDescriptor(String str, Map<Class<?>, Object> map) {
        this.name = str;
        this.properties = map;
    }

    /**
     * Uses an immutable empty map, so two descriptors made this way are equal whenever their names
     * match.
     */
    public static FieldDescriptor ofName(String str) {
        return new FieldDescriptor(str, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        if (!this.name.equals(that.name) || !this.properties.equals(that.properties)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines name.hashCode() * 31 with the properties' hash, matching the fields equals
        // compares. A null name throws here and in equals.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        Map<Class<?>, Object> map = this.properties;
        // Prints only the map values, not their class keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + map.values() + "}";
    }
}
