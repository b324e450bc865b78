package com.install4j.config.components;

import com.install4j.config.ConfigItem;
import com.install4j.config.ConfigMessages;
import com.install4j.config.FileSettings;
import com.install4j.config.files.Includes;
import com.install4j.launcher2.ProjectFile;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An installation component: a selection of files from the distribution tree that the user can
 * select or deselect in the installer. Selecting it also selects the components it depends on.
 */
public class FileComponent extends ComponentEntry {
    public static final String ELEMENT_NAME = "component";
    private static final String SELECTED_ATTR = "selected";
    private static final String CHANGEABLE_ATTR = "changeable";
    private static final String HIDDEN_ATTR = "hidden";
    private static final String DOWNLOADABLE_ATTR = "downloadable";
    private static final String INCLUDE_ELEMENT = "include";
    private static final String DEPENDENCIES_ELEMENT = "dependencies";
    private static final String DEPENDENCY_ELEMENT = "component";
    private static final String DEPENDENCY_ID_ATTR = "id";

    private boolean selected = true;
    private boolean changeable = true;
    private boolean hidden;
    private boolean downloadable;
    private Includes includes = new Includes();
    private List<String> dependencyIds = new ArrayList<>();

    public FileComponent(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
        initDefaultName(ConfigMessages.formatMessage("components.new.name", "New component"));
    }

    public boolean selected() {
        return selected;
    }

    public void selected(boolean selected) {
        firePropertyChange(SELECTED_ATTR, this.selected, selected);
        this.selected = selected;
    }

    public boolean changeable() {
        return changeable;
    }

    public void changeable(boolean changeable) {
        firePropertyChange(CHANGEABLE_ATTR, this.changeable, changeable);
        this.changeable = changeable;
    }

    public boolean hidden() {
        return hidden;
    }

    public void hidden(boolean hidden) {
        firePropertyChange(HIDDEN_ATTR, this.hidden, hidden);
        this.hidden = hidden;
    }

    /**
     * Whether the component is put into a separate data file for installers whose data files are
     * downloadable.
     */
    public boolean downloadable() {
        return downloadable;
    }

    public void downloadable(boolean downloadable) {
        firePropertyChange(DOWNLOADABLE_ATTR, this.downloadable, downloadable);
        this.downloadable = downloadable;
    }

    /**
     * True if the component's files go into the installer's own data: every component that is not
     * downloadable.
     */
    public boolean isIncludedByDefault() {
        return !downloadable;
    }

    /**
     * Writes the report rows of this component: the common properties, the installer flags and the
     * ids of the components it depends on.
     */
    public void writeFileProperties(PrintWriter writer, FileSettings fileSettings) {
        writeProperties(writer);
        writeRow(writer, ConfigMessages.formatMessage("component.report.selected", "Initially selected"), String.valueOf(selected));
        writeRow(writer, ConfigMessages.formatMessage("component.report.changeable", "Changeable"), String.valueOf(changeable));
        writeRow(writer, ConfigMessages.formatMessage("component.report.hidden", "Hidden"), String.valueOf(hidden));
        writeRow(writer, ConfigMessages.formatMessage("component.report.downloadable", "Downloadable"), String.valueOf(downloadable));
        if (!dependencyIds.isEmpty()) {
            writeRow(writer, ConfigMessages.formatMessage("component.report.dependencies", "Dependencies"), String.join(", ", dependencyIds));
        }
    }

    /**
     * The files of the distribution tree that belong to this component.
     */
    public Includes getIncludes() {
        return includes;
    }

    /**
     * Ids of the components this one depends on. The live list: callers change it in place.
     */
    public List<String> getDependencyIds() {
        return dependencyIds;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, SELECTED_ATTR, selected, true);
        writeAttribute(element, CHANGEABLE_ATTR, changeable, true);
        writeAttribute(element, HIDDEN_ATTR, hidden, false);
        writeAttribute(element, DOWNLOADABLE_ATTR, downloadable, false);
        Element includeElement = new Element(INCLUDE_ELEMENT);
        includes.writeTo(includeElement);
        element.addContent(includeElement);
        if (!dependencyIds.isEmpty()) {
            Element dependenciesElement = new Element(DEPENDENCIES_ELEMENT);
            for (String id : dependencyIds) {
                dependenciesElement.addContent(new Element(DEPENDENCY_ELEMENT).setAttribute(DEPENDENCY_ID_ATTR, id));
            }
            element.addContent(dependenciesElement);
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        selected = readAttribute(element, SELECTED_ATTR, selected);
        changeable = readAttribute(element, CHANGEABLE_ATTR, changeable);
        hidden = readAttribute(element, HIDDEN_ATTR, hidden);
        downloadable = readAttribute(element, DOWNLOADABLE_ATTR, downloadable);
        Element includeElement = element.getChild(INCLUDE_ELEMENT);
        if (includeElement != null) {
            includes.readFrom(includeElement, getRoot());
        }
        dependencyIds.clear();
        Element dependenciesElement = element.getChild(DEPENDENCIES_ELEMENT);
        if (dependenciesElement != null) {
            for (Element dependency : dependenciesElement.getChildren(DEPENDENCY_ELEMENT)) {
                String id = dependency.getAttributeValue(DEPENDENCY_ID_ATTR);
                if (id != null) {
                    dependencyIds.add(id);
                }
            }
        }
    }

    /**
     * A copy with a new id and its own includes and dependency list.
     */
    @Override
    protected ConfigItem duplicate() {
        FileComponent copy = (FileComponent)super.duplicate();
        copy.includes = includes.clone();
        copy.dependencyIds = new ArrayList<>(dependencyIds);
        return copy;
    }
}
