/*
 * Holds one URL handler entry of an MSIX package, a launcher id paired with a URL pattern, and
 * moves both to and from XML. Both values start empty, and each setter fires a change named after
 * its XML attribute before storing. writeTo appends a new urlHandler element to the parent it
 * receives. readFrom reads the attributes of the handler element itself.
 */
package com.install4j.config.media.msix;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;

/**
 * A URL handler of an MSIX package. A pattern with a scheme only (for example "myapp") registers
 * a protocol; an http or https URL registers a web link handled by the launcher.
 */
@XsdComplexType
public final class UrlHandler extends ProjectNode implements AssociationEntry, Cloneable {
    @XsdElementName
    @XsdDoc("URL handler of the MSIX package: a protocol or a web link that starts a launcher.")
    public static final String ELEMENT_NAME = "urlHandler";
    @XsdDoc("Id of the launcher that handles the URL.")
    private static final String LAUNCHER_ID_ATTR = "launcherId";
    @XsdDoc("Protocol name or http(s) URL pattern. May contain compiler variables.")
    private static final String URL_PATTERN_ATTR = "urlPattern";

    /**
     * Empty until set; the empty string is also the default that writeTo passes to writeAttribute,
     * matching this initial value.
     */
    private String launcherId = "";
    private String urlPattern = "";

    public UrlHandler(ProjectFile root) {
        super(root);
    }

    @Override
    public String getLauncherId() {
        return launcherId;
    }

    @Override
    public void setLauncherId(String launcherId) {
        firePropertyChange(LAUNCHER_ID_ATTR, this.launcherId, launcherId);
        this.launcherId = launcherId;
    }

    /**
     * The stored pattern stays unexpanded; pass true to have expandVariable resolve compiler
     * variables in the returned string.
     */
    public String getUrlPattern(boolean expand) {
        return expandVariable(urlPattern, expand);
    }

    public void setUrlPattern(String urlPattern) {
        firePropertyChange(URL_PATTERN_ATTR, this.urlPattern, urlPattern);
        this.urlPattern = urlPattern;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, LAUNCHER_ID_ATTR, launcherId, "");
        writeAttribute(element, URL_PATTERN_ATTR, urlPattern, "");
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        // Each read passes the current field value as the fallback argument.
        launcherId = readAttribute(element, LAUNCHER_ID_ATTR, launcherId);
        urlPattern = readAttribute(element, URL_PATTERN_ATTR, urlPattern);
    }
}
