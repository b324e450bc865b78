/*
 * Holds the display options of a component selector form component and creates its center widget.
 * The options are bold, italic or smaller description text, vertical fill and a script for
 * selection changes. The widget is a tree with a hidden, empty root inside a scroll pane, so it
 * starts with no visible rows.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Bean for the component selector component, with the properties that ComponentSelectorComponentBeanInfo describes.
 */
public class ComponentSelectorComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private ScriptProperty selectionChangedScript;
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription;
    /**
     * Unlike the three description flags, which default to false, vertical fill defaults to true.
     */
    private boolean fillVertical = true;

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    public boolean isBoldDescription() {
        return boldDescription;
    }

    public void setBoldDescription(boolean boldDescription) {
        this.boldDescription = boldDescription;
    }

    public boolean isItalicDescription() {
        return italicDescription;
    }

    public void setItalicDescription(boolean italicDescription) {
        this.italicDescription = italicDescription;
    }

    public boolean isSmallerDescription() {
        return smallerDescription;
    }

    public void setSmallerDescription(boolean smallerDescription) {
        this.smallerDescription = smallerDescription;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    @Override
    public JComponent createCenterComponent() {
        JTree tree = new JTree(new DefaultMutableTreeNode());
        // With the root hidden, its children appear as the top rows; since the root has no
        // children yet, the tree shows nothing.
        tree.setRootVisible(false);
        // The scroll pane lets a tall tree scroll inside the form instead of making the form
        // taller.
        return new JScrollPane(tree);
    }
}
