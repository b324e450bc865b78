package com.install4j.api.beaninfo;

/**
 * Maps the values of an enumeration class to the labels and icons shown in the IDE.
 */
public interface EnumerationMapper {

    Class getEnumerationClass();

    EnumerationMapEntry[] getEnumerationMapEntries();
}
