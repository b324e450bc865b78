package com.welneria.internal.util;

import java.io.IOException;

import org.jdom2.JDOMException;

/**
 * A supplier for work that reads or writes XML files and may fail with their exceptions.
 */
@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws IOException, JDOMException;
}
