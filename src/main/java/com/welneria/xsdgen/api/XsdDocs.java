/*
 * The container annotation Java uses when XsdDoc is repeated on one element; value holds the
 * repeated entries.
 */
package com.welneria.xsdgen.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds one {@link XsdDoc} per product.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface XsdDocs {
    XsdDoc[] value();
}
