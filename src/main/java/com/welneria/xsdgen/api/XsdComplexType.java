package com.welneria.xsdgen.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose XML element is described by a complex type of the schema.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface XsdComplexType {
    /**
     * The type is written inline in the element that uses it, without a name of its own.
     */
    boolean inline() default false;

    /**
     * The type is abstract: only its subtypes appear in documents.
     */
    boolean isAbstract() default false;

    /**
     * The name of the element that holds the type, if it differs from the default name.
     */
    String elementName() default "";

    /**
     * The name of the type in the schema, if it differs from the default name.
     */
    String name() default "";
}
