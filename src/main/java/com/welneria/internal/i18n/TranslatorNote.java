package com.welneria.internal.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A note for translators about the message with the given key, read by the tools that extract
 * message bundles.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
@Repeatable(TranslatorNote.List.class)
public @interface TranslatorNote {
    /**
     * The message key the note is about.
     */
    String key();

    /**
     * What translators must keep in mind.
     */
    String comment();

    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
    @interface List {
        TranslatorNote[] value();
    }
}
