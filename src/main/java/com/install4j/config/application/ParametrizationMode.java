/*
 * Lists the three ways of choosing externally parametrizable properties. Each constant decides for
 * itself whether a property name is selected, given the configured name list, and carries a
 * localized label and the value stored in XML.
 */
package com.install4j.config.application;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import java.util.List;

import org.jetbrains.annotations.Nls;

public enum ParametrizationMode implements XMLEnum {
    @XsdDoc(value = "All bean properties are exposed for external parametrization.")
    ALL(ConfigMessages.formatMessage("external.parametrization.mode.all", "All properties", new Object[0]), "all") {
        @Override
        public boolean matches(String propertyName, List<String> propertyNames) {
            return true;
        }

        @Override
        public Enum[] getXMLEnums() {
            return super.getModes();
        }
    },

    @XsdDoc(value = "Only the property names listed in the configuration are exposed.")
    INCLUDE(ConfigMessages.formatMessage("external.parametrization.mode.include", "Include selected properties", new Object[0]), "include") {
        @Override
        public boolean matches(String propertyName, List<String> propertyNames) {
            // Uses List.contains, so names must match exactly, including case.
            return propertyNames.contains(propertyName);
        }
        @Override
        public Enum[] getXMLEnums() {
            return super.getModes();
        }
    },

    @XsdDoc(value = "All properties except the listed ones are exposed.")
    EXCLUDE(ConfigMessages.formatMessage("external.parametrization.mode.exclude", "Exclude selected properties", new Object[0]), "exclude") {
        @Override
        public boolean matches(String propertyName, List<String> propertyNames) {
            return !propertyNames.contains(propertyName);
        }
        @Override
        public Enum[] getXMLEnums() {
            return super.getModes();
        }
    },
    ;

    private final String xmlValue;
    private final String displayName;

    ParametrizationMode(@Nls String displayName, String xmlValue) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    abstract public boolean matches(String propertyName, List<String> propertyNames);

    /**
     * False only for ALL, whose matches ignores the list.
     */
    public boolean isFiltered() {
        return this != ALL;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ParametrizationMode[] getModes() {
        return ParametrizationMode.values();
    }

    /**
     * Returns the localized label, not the XML value given by getXMLValue.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Each constant's override also returns getModes, which yields all values in declaration
     * order.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getModes();
    }

}
