package com.install4j.api.beaninfo;

/**
 * Maps the values of an enumeration class to the labels and icons shown in the IDE. A mapper applies to the
 * properties of its enumeration class whose context (see {@link Install4JPropertyDescriptor#setContext(String)})
 * equals the mapper's context; properties without a context have the context {@link #DEFAULT_CONTEXT}.
 */
public interface EnumerationMapper {

    String DEFAULT_CONTEXT = "defaultEnumContext";

    Class getEnumerationClass();

    EnumerationMapEntry[] getEnumerationMapEntries();

    String getContext();
}
