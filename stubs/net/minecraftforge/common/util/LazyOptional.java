// Stand-in for Forge: a capability that an object may or may not have.
package net.minecraftforge.common.util;

import java.util.Optional;

/**
 * Holds the value itself, while Forge's of takes a supplier.
 */
public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    /** Present when value is not null. */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value);
    }
}
