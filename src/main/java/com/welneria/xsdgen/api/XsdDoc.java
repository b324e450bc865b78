package com.welneria.xsdgen.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.annotation.Repeatable;

/**
 * Schema documentation of the element, attribute or type that the annotated class, constant or
 * method writes. Several products may document the same item differently (see {@link XsdDocs}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Repeatable(XsdDocs.class)
public @interface XsdDoc {
    /**
     * The documentation text.
     */
    String value();

    /**
     * The product whose schema gets this text; empty for all products.
     */
    String product() default "";
}
