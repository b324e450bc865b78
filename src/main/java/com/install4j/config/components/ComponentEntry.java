package com.install4j.config.components;

import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.ConfigMessages;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.launcher2.ProjectFile;

import java.io.PrintWriter;
import java.util.List;

import org.jdom2.Element;

/**
 * An entry of the installation component tree: a file component or a component folder. Both have
 * a name, an optional description and the two flags that control how the description is shown in
 * the installer's component selector.
 */
public abstract class ComponentEntry extends CustomizableConfigItem {
    private static final String DESCRIPTION_ELEMENT = "description";
    private static final String DISPLAY_DESCRIPTION_ATTR = "displayDescription";
    private static final String HIDE_HELP_BUTTON_ATTR = "hideHelpButton";

    private String description = "";
    private boolean displayDescription;
    private boolean hideHelpButton;

    protected ComponentEntry(ProjectFile projectFile, String nodeName) {
        super(projectFile, nodeName);
    }

    /**
     * The name shown in the component tree and in the installer.
     */
    public String getDisplayName(boolean resolveVariables) {
        return getName(resolveVariables);
    }

    @Override
    public String toString() {
        return getDisplayName(false);
    }

    /**
     * Writes the report rows of this entry, one table row per property, into an open HTML table.
     */
    public void writeProperties(PrintWriter writer) {
        writeRow(writer, ConfigMessages.formatMessage("component.report.name", "Name"), getDisplayName(false));
        writeRow(writer, ConfigMessages.formatMessage("component.report.id", "ID"), getDisplayedId());
        if (!description.isEmpty()) {
            writeRow(writer, ConfigMessages.formatMessage("component.report.description", "Description"), description);
        }
    }

    protected static void writeRow(PrintWriter writer, String label, String value) {
        writer.print("<tr><td>" + label + "</td><td>" + HtmlUtil.escape(value) + "</td></tr>\n");
    }

    public String getDescription(boolean resolveVariables) {
        return expandVariable(description, resolveVariables);
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION_ELEMENT, this.description, description);
        this.description = description;
    }

    /**
     * Whether the description is expanded automatically in the component selector.
     */
    public boolean displayDescription() {
        return displayDescription;
    }

    public void displayDescription(boolean displayDescription) {
        firePropertyChange(DISPLAY_DESCRIPTION_ATTR, this.displayDescription, displayDescription);
        this.displayDescription = displayDescription;
    }

    /**
     * Whether the help button that shows the description is hidden.
     */
    public boolean hideHelpButton() {
        return hideHelpButton;
    }

    public void hideHelpButton(boolean hideHelpButton) {
        firePropertyChange(HIDE_HELP_BUTTON_ATTR, this.hideHelpButton, hideHelpButton);
        this.hideHelpButton = hideHelpButton;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, DISPLAY_DESCRIPTION_ATTR, displayDescription, false);
        writeAttribute(element, HIDE_HELP_BUTTON_ATTR, hideHelpButton, false);
        if (!description.isEmpty()) {
            element.addContent(new Element(DESCRIPTION_ELEMENT).setText(description));
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        displayDescription = readAttribute(element, DISPLAY_DESCRIPTION_ATTR, displayDescription);
        hideHelpButton = readAttribute(element, HIDE_HELP_BUTTON_ATTR, hideHelpButton);
        Element descriptionElement = element.getChild(DESCRIPTION_ELEMENT);
        if (descriptionElement != null) {
            description = descriptionElement.getText();
        }
    }

    /**
     * A copy with a new id, made by {@link #duplicate()} so that subclasses copy their own lists.
     */
    @Override
    protected Object clone() {
        return duplicate();
    }

    /**
     * Writes the entries in list order as children of the element; folders write their children
     * inside their own element.
     */
    public static void writeComponents(Element element, List<ComponentEntry> components) {
        for (ComponentEntry component : components) {
            component.writeTo(element);
        }
    }

    /**
     * Reads the file components and folders among the children of the element and appends them to
     * the list. Other children are skipped.
     */
    public static void readComponents(Element element, List<ComponentEntry> components, ProjectFile projectFile) {
        for (Element child : element.getChildren()) {
            ComponentEntry component;
            if (FileComponent.ELEMENT_NAME.equals(child.getName())) {
                component = new FileComponent(projectFile);
            } else if (ComponentGroup.ELEMENT_NAME.equals(child.getName())) {
                component = new ComponentGroup(projectFile);
            } else {
                continue;
            }
            component.readFrom(child);
            components.add(component);
        }
    }
}
