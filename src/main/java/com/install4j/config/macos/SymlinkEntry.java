/*
 * Models a symbolic link placed among the top-level entries; it holds only a target path on top of
 * what TopLevelEntry stores.
 */
package com.install4j.config.macos;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

@XsdComplexType
public class SymlinkEntry extends TopLevelEntry {
    @XsdElementName
    @XsdDoc("Symbolic link placed at the top level of the DMG. Commonly used to add an /Applications shortcut so users can drag-and-drop the .app to install.")
    public static final String ELEMENT_NAME = "symlink";

    @XsdDoc("Target path of the symbolic link (e.g. '/Applications').")
    @XsdRequired
    public static final String TARGET_KEY = "target";

    /**
     * Stored as typed; getTarget with resolve true passes it through expandVariable.
     */
    private String target = "";

    public SymlinkEntry(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }

    public String getTarget(boolean resolve) {
        return expandVariable(target, resolve);
    }

    public void setTarget(String target) {
        firePropertyChange(TARGET_KEY, this.target, target);
        this.target = target;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, TARGET_KEY, target);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        target = readAttribute(element, TARGET_KEY, target);
    }

    @Override
    public String toString() {
        return super.toString() + " {[" + ConfigMessages.formatMessage("top.level.symlink.entry.target.verbose",
                "target {0}", new Object[]{StyledLabelUtil.escape(target)}) + getIconVerbose() + "]:f:(128,128,128)}";
    }
}
