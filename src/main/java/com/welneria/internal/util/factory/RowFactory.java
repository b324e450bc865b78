package com.welneria.internal.util.factory;

/**
 * Creates the object that backs a new row.
 */
@FunctionalInterface
public interface RowFactory<T> {
    T create();
}
