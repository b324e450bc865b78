package com.install4j.undo;

/**
 * Reads the stored value of a bound component. The flag is passed on to the config getters that
 * take one (whether compiler variables are replaced); getters without one ignore it.
 */
@FunctionalInterface
public interface ValueSource<T> {
    T get(boolean replaceVariables);

    static <T> ValueSource<T> ofPrimitive(BooleanProperty<T> getter) {
        return replaceVariables -> getter.get();
    }
}
