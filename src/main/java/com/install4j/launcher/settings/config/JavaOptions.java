/*
 * Holds one VersionSpecificSettings child and keeps it inside a nested element named
 * VERSION_SPECIFICS. writeTo fills a fresh element and passes it to addChildIfNotEmpty; readFrom
 * fills the existing settings object only when that element exists.
 */
package com.install4j.launcher.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.ide.config.beans.VersionSpecificSettings;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;


import org.jdom2.Element;

/**
 * Java options of a launcher that depend on the Java version found at runtime: the version-specific
 * VM parameters, stored under a <versionSpecifics> element.
 */
@XsdComplexType
public class JavaOptions extends ProjectNode {
    public static final String VERSION_SPECIFICS = "versionSpecifics";

    private VersionSpecificSettings versionSpecifics;

    public JavaOptions(ProjectFile projectFile) {
        super(projectFile);
        versionSpecifics = new VersionSpecificSettings(projectFile);
    }

    public VersionSpecificSettings getVersionSpecifics() {
        return versionSpecifics;
    }

    public void setVersionSpecifics(VersionSpecificSettings versionSpecifics) {
        // Listeners receive the old and the new settings object as the change values.
        firePropertyChange(VERSION_SPECIFICS, this.versionSpecifics, versionSpecifics);
        this.versionSpecifics = versionSpecifics;
    }

    @Override
    public void writeTo(Element element) {
        Element e = new Element(VERSION_SPECIFICS);
        versionSpecifics.writeTo(e);
        addChildIfNotEmpty(e, element);
    }

    @Override
    public void readFrom(Element element) {
        // Without the element, the settings stay as the constructor made them.
        Element e = element.getChild(VERSION_SPECIFICS);
        if (e != null) {
            versionSpecifics.readFrom(e);
        }
    }
}
