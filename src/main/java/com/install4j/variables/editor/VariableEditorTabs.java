/*
 * Tab container holding a Value panel and a Description panel for one variable. It listens to the
 * variable it shows: setConfig moves the listener from the previous variable to the new one and
 * reloads both panels. Any property change refreshes the editor's tree, so names shown there stay
 * current.
 */
package com.install4j.variables.editor;

import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.ConfigEditorTabs;
import com.install4j.config.i.Variable;
import org.jetbrains.annotations.NotNull;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class VariableEditorTabs<C extends Variable, T extends VariableDefinitionTree> extends ConfigEditorTabs<C, T> implements PropertyChangeListener {
    /**
     * Titles are resolved once, when the class loads.
     */
    public static final String valueTabTitle = Messages2.message("variables.value.tab.title", "Value");
    public static final String descriptionTabTitle = Messages2.message("variables.description.tab.title", "Description");

    private ValuePanel valuePanel;
    private DescriptionPanel descriptionPanel;

    protected VariableEditorTabs(VariableEditorPanel<C, T> variableEditorPanel) {
        super(variableEditorPanel);
    }

    abstract protected ValuePanel<C, T> createValuePanel();

    @NotNull abstract protected DescriptionPanel createDescriptionPanel();

    @Override
    protected void createPanels() {
        super.createPanels();
        valuePanel = createValuePanel();
        descriptionPanel = createDescriptionPanel();
    }

    @Override
    protected void addPanels() {
        super.addPanels();
        addTab(valueTabTitle, valuePanel);
        addTab(descriptionTabTitle, descriptionPanel);
    }

    @Override
    public void setConfig(C config) {
        C oldVariable = getConfig();
        // On the first call there is no previous variable, so nothing is unregistered.
        if (oldVariable != null) {
            oldVariable.removeChangeListener(this);
        }
        super.setConfig(config);
        // config must not be null, since a listener is added to it directly.
        config.addChangeListener(this);
        valuePanel.updateData();
        descriptionPanel.updateData();
    }

    @Override
    public void saveState() {
        if (getConfig() != null) {
            // Only the hidden flag is written here; the description panel is not asked to save.
            valuePanel.saveHiddenState();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        getEditor().refreshTree();
    }
}
