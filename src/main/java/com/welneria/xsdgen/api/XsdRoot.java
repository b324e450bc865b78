package com.welneria.xsdgen.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class of a document root element.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface XsdRoot {
    /**
     * Name of the root element.
     */
    String elementName() default "";

    /**
     * File name of the generated schema; empty for the default derived from the element name.
     */
    String schemaFile() default "";

    /**
     * The type is only merged into other schemas; no schema of its own is generated.
     */
    boolean mergeOnly() default false;

    /**
     * Documentation of the root element.
     */
    String documentation() default "";
}
