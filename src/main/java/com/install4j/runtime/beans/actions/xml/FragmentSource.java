package com.install4j.runtime.beans.actions.xml;

/**
 * Source of an XML fragment.
 */
public enum FragmentSource {
    DIRECT,
    FILE
}
