package com.welneria.internal.util;

/**
 * A constant that recognizes the stored values that stand for it.
 */
public interface ValueMatcher {
    boolean matches(String value);
}
