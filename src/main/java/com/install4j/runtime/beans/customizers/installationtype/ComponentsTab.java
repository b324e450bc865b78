/*
 * Tab that edits which installation components an installation type selects: all of them, the
 * default ones, or a specific set checked in a component tree, plus whether the user may customize
 * the selection. initConfig rebuilds the tree from the project's current components, pre-checks
 * the config's saved ids and selects the matching radio button. synchronizeConfig reads the
 * controls back into the same config object and reports whether any value differed. The tree is
 * enabled only while the specific choice is selected, and this is re-evaluated whenever one of the
 * three radio buttons fires.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.util.Modifiable;
import com.install4j.c.e.g.a.variables.ComponentTreeModel;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ComponentsTab extends AbstractInstallationTypeTab implements Modifiable, ActionListener {
    private JRadioButton rdoSelectionAll;
    private JRadioButton rdoSelectionDefault;
    private JRadioButton rdoSelectionSpecific;
    /**
     * The selection type button group.
     */
    private ButtonGroup bgrSelection;
    /**
     * Backs the check tree, with this tab passed as its Modifiable; synchronizeConfig reads the
     * checked component ids from it.
     */
    private ComponentTreeModel treeModel;
    private CheckTree chkTree;
    private ScrollPane scpTree;
    private JCheckBox chkUserCanCustomize;

    public ComponentsTab(InstallationTypeDialog dialog) {
        super(dialog);
    }

    /**
     * Only the three selection radio buttons register this listener, so their events just refresh
     * the tree's enabled state.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == rdoSelectionAll || source == rdoSelectionDefault || source == rdoSelectionSpecific) {
            checkEnabled();
        }
    }

    public void modified() {
    }

    @Override
    public void initConfig() {
        InstallationTypeConfig config = getConfig();

        // The tree is rebuilt from the project's component list each time a config is loaded, so
        // it matches the project as it is now, with this config's stored ids checked.
        List components = getFrame().getConfig().getFileSettings().getComponents();
        treeModel.reloadComponents(components, getSelectedComponentIds());

        ComponentsSelectionType componentsSelectionType = config.getComponentsSelectionType();
        if (componentsSelectionType == ComponentsSelectionType.ALL) {
            rdoSelectionAll.setSelected(true);
        } else if (componentsSelectionType == ComponentsSelectionType.DEFAULT) {
            rdoSelectionDefault.setSelected(true);
        } else {
            rdoSelectionSpecific.setSelected(true);
        }
        chkUserCanCustomize.setSelected(config.isUserCanCustomize());
        
        // This is needed here because setSelected does not fire the radio buttons' action
        // listener, so the tree's enabled state would otherwise stay stale.
        checkEnabled();
    }

    private List<String> getSelectedComponentIds() {
        InstallationTypeConfig config = getConfig();
        return config.getSelectedComponentIds();
    }

    @Override
    public boolean synchronizeConfig() {
        InstallationTypeConfig config = getConfig();
        ComponentsSelectionType componentsSelectionType;
        if (rdoSelectionAll.isSelected()) {
            componentsSelectionType = ComponentsSelectionType.ALL;
        } else if (rdoSelectionDefault.isSelected()) {
            componentsSelectionType = ComponentsSelectionType.DEFAULT;
        } else {
            componentsSelectionType = ComponentsSelectionType.SPECIFIC;
        }
        // The checked ids are read and stored even when ALL or DEFAULT is chosen, so the specific
        // selection is kept in the config.
        List componentIds = treeModel.getSelectedIds();

        // The comparison runs before the setters below, otherwise it could never report a change.
        // List equality is order-sensitive, so the same ids in a different order count as changed.
        boolean changed = componentsSelectionType != config.getComponentsSelectionType()
                || !config.getSelectedComponentIds().equals(componentIds)
                || config.isUserCanCustomize() != chkUserCanCustomize.isSelected();

        config.setComponentsSelectionType(componentsSelectionType);
        config.setSelectedComponentIds(componentIds);
        config.setUserCanCustomize(chkUserCanCustomize.isSelected());
        return changed;
    }

    protected void setupControls() {
        super.setupControls();
        this.rdoSelectionAll = new JRadioButton(BeanMessages.message("components.tab.selection.all.label", "All installation components"));
        this.rdoSelectionDefault = new JRadioButton(BeanMessages.message("components.tab.selection.default.label", "Default installation components"));
        this.rdoSelectionSpecific = new JRadioButton(BeanMessages.message("components.tab.selection.specific.label", "Specific installation components:"));
        this.bgrSelection = new ButtonGroup();
        this.bgrSelection.add(this.rdoSelectionAll);
        this.bgrSelection.add(this.rdoSelectionDefault);
        this.bgrSelection.add(this.rdoSelectionSpecific);

        this.treeModel = new ComponentTreeModel(this);
        this.chkTree = new CheckTree(treeModel);
        treeModel.setTree(chkTree);
        
        this.chkTree.setRootVisible(false);
        this.chkTree.setShowsRootHandles(true);
        this.scpTree = new ScrollPane(chkTree);
        this.chkUserCanCustomize = new JCheckBox(BeanMessages.message("components.tab.user.can.customize.label", "User can customize component selection in \"Installation Components\" screen"));
    }

    protected void setupComponent() {
        super.setupComponent();
        // Single column; the fourth row (the tree's scroll pane) takes all spare height, and the
        // other rows stay at preferred size.
        this.setLayout(new MigLayout("wrap", "[grow]", "[][][][grow][]"));
        add(rdoSelectionAll);
        add(rdoSelectionDefault);
        add(rdoSelectionSpecific);
        add(scpTree, "grow");
        add(chkUserCanCustomize);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        this.rdoSelectionAll.addActionListener(this);
        this.rdoSelectionDefault.addActionListener(this);
        this.rdoSelectionSpecific.addActionListener(this);
    }

    private void checkEnabled() {
        // Only the tree is toggled; the user-customize checkbox stays editable for every selection
        // type.
        chkTree.setEnabled(rdoSelectionSpecific.isSelected());
    }
}
