/*
 * Holds one macOS URL scheme handler of a launcher: the scheme and a role. It persists both as
 * attributes of a urlHandler element, appending a new child in writeTo and reading from the given
 * element in readFrom, and it prints them as a two-row report table.
 */
package com.install4j.config.launcher;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.build.HtmlReportExporter;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.PrintWriter;
import java.util.Objects;

import org.jdom2.Element;

@XsdComplexType
public class UrlHandler extends ProjectNode {
    @XsdElementName
    @XsdDoc("macOS URL scheme handler registered in the launcher's Info.plist (CFBundleURLTypes). \u2192 doc/concepts/launchers.md (URL handlers)")
    public static final String ELEMENT_NAME = "urlHandler";

    @XsdRequired
    @XsdDoc("URL scheme this launcher handles (e.g. 'myapp' for myapp:// URLs).")
    private static final String SCHEME_KEY = "scheme";

    @XsdDoc("Maps to the macOS CFBundleTypeRole key in the launcher's Info.plist.")
    private static final String ROLE_KEY = "role";

    public static final String DEFAULT_SCHEME = "";
    public static final MacRole DEFAULT_ROLE = MacRole.VIEWER;

    private String scheme = DEFAULT_SCHEME;
    private MacRole role = DEFAULT_ROLE;

    public UrlHandler(ProjectFile project) {
        super(project);
    }

    /**
     * The shallow copy is independent because the only fields are a String and an enum; clone
     * below routes here.
     */
    protected UrlHandler copy() {
        try {
            return (UrlHandler) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With expand false the stored text, such as "myapp", comes back unchanged.
     */
    public String getScheme(boolean expand) {
        return expandVariable(scheme, expand);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public MacRole getRole() {
        return role;
    }

    public void setRole(MacRole role) {
        this.role = role;
    }

    @Override
    public void writeTo(Element element) {
        Element xmlElement = new Element(ELEMENT_NAME);
        writeAttribute(xmlElement, SCHEME_KEY, scheme, DEFAULT_SCHEME);
        writeAttribute(xmlElement, ROLE_KEY, role, DEFAULT_ROLE);
        element.addContent(xmlElement);
    }

    @Override
    public void readFrom(Element element) {
        scheme = readAttribute(element, SCHEME_KEY, DEFAULT_SCHEME);
        role = readAttribute(element, ROLE_KEY, DEFAULT_ROLE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UrlHandler that = (UrlHandler) o;
        // Only the scheme and role count, and the classes must match exactly.
        return scheme.equals(that.scheme) && role == that.role;
    }

    @Override
    public int hashCode() {
        return Objects.hash(scheme, role);
    }

    public void writeReport(PrintWriter out) {
        // The role row reuses the label key that FileAssociation formats with its "Role" default;
        // the scheme is shown unexpanded.
        HtmlReportExporter.writeKeyValueTable(out, new String[][] {
                {ConfigMessages.formatMessage("launcher.report.urlHandler.scheme.label", "Scheme"), scheme},
                {ConfigMessages.formatMessageRef("launcher.report.role.label"), role.toString()}
        });
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
