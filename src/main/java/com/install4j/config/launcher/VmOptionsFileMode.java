/*
 * Lists how a launcher's vmoptions file is produced: not at all, as a template with explanations
 * for the user, or with literal content. Each constant pairs a localized label returned by
 * toString with the lowercase value used in XML.
 */
package com.install4j.config.launcher;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum VmOptionsFileMode implements XMLEnum {
    NONE (ConfigMessages.formatMessage("vm.options.file.mode.none", "Do not generate a vmoptions file"), "none"),
    @XsdDoc("Ship a vmoptions template alongside the launcher with explanatory comments for the user.")
    TEMPLATE(ConfigMessages.formatMessage("vm.options.file.mode.template", "Copy template file with explanations for user"), "template"),
    @XsdDoc("Ship a vmoptions file with the literal content from `<vmOptionsFileContent>`.")
    CONTENT(ConfigMessages.formatMessage("vm.options.file.mode.content", "Generate with the following contents:"), "content")
    ;

    private final String label;
    private final String xmlValue;

    VmOptionsFileMode(@Nls String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * values() returns a new array on each call, so callers may change it without affecting the
     * enum.
     */
    public VmOptionsFileMode[] getValues() {
        return values();
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
