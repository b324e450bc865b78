/*
 * Extends the shared JRE bundle configuration with a source URL for the project-wide defaults,
 * stored under the jreBundles element name given to the base class. The two hook overrides put the
 * source as an attribute directly on the element they receive, not in a child element.
 */
package com.install4j.config.options;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.jre.JreBundle;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The JRE bundle settings of the General Settings section: the JDK provider and release that
 * media files bundle by default, and the URL the JRE bundles are listed at.
 */
@XsdComplexType
public class JreBundleSettings extends JreBundle {
    @XsdElementName
    @XsdDoc("Default JRE bundle settings for all media files. \u2192 doc/concepts/jreBundles.md")
    private static final String ELEMENT_NAME = "jreBundles";
    @XsdDoc("URL of the JRE bundle listing. Empty means the built-in location.")
    private static final String SOURCE_ATTR = "source";

    /**
     * Starts as EMPTY, the same value writeExtraElements passes as the default.
     */
    private String source = EMPTY;

    public JreBundleSettings(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }

    @NotNull
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        firePropertyChange(SOURCE_ATTR, this.source, source);
        this.source = source;
    }

    /**
     * Fixed at true for the project-wide settings.
     */
    @Override
    protected boolean supportsProviderChoice() {
        return true;
    }

    @Override
    protected void writeExtraElements(Element element) {
        writeAttribute(element, SOURCE_ATTR, source, EMPTY);
    }

    @Override
    protected void readExtraElements(Element jreBundlesElement) {
        source = readAttribute(jreBundlesElement, SOURCE_ATTR, source);
    }
}
