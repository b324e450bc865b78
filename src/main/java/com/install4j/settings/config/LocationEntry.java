/*
 * Adds a fail-on-error flag to a custom code entry whose path serves as its location. The flag
 * defaults to true and is announced to listeners when set. It also takes part in equality, and is
 * written as an attribute after the inherited location and read back after it.
 */
package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * A class path entry that points to a file or directory. The location is the path of the
 * custom code entry, so the path editors of the launcher wizard edit it like any other entry.
 */
@XsdComplexType(isAbstract = true)
public abstract class LocationEntry extends CustomCodeEntry implements FailOnErrorOption {
    @XsdDoc("Whether a missing file or another error with this entry fails the launch instead of skipping the entry.")
    private static final String FAIL_ON_ERROR_ATTRIBUTE = "failOnError";

    private static final boolean DEFAULT_FAIL_ON_ERROR = true;
    private boolean failOnError = DEFAULT_FAIL_ON_ERROR;

    protected LocationEntry(ProjectFile projectFile, String elementName) {
        super(projectFile, elementName);
    }

    /**
     * Returns the stored path, with variables expanded when resolve is true.
     */
    public String getLocation(boolean resolve) {
        return getPath(resolve);
    }

    public void setLocation(String location) {
        setPath(location);
    }

    @Override
    public boolean isFailOnError() {
        return failOnError;
    }

    @Override
    public void setFailOnError(boolean failOnError) {
        firePropertyChange(FAIL_ON_ERROR_ATTRIBUTE, this.failOnError, failOnError);
        this.failOnError = failOnError;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after super.equals has confirmed that both objects share one class.
        return super.equals(o) && failOnError == ((LocationEntry) o).failOnError;
    }

    @Override
    public int hashCode() {
        // Leaving the flag out still gives equal entries equal hashes, because equal entries also
        // match in the superclass.
        return super.hashCode();
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, FAIL_ON_ERROR_ATTRIBUTE, failOnError, DEFAULT_FAIL_ON_ERROR);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // A missing attribute keeps the current value, which is true unless it was set before
        // loading.
        failOnError = readAttribute(element, FAIL_ON_ERROR_ATTRIBUTE, failOnError);
    }
}
