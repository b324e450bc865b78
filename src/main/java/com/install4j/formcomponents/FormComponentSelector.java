/*
 * Drives the tree table of form components inside the editing panel. It creates group beans and
 * their configs, renders reference rows with an icon renderer and group rows with a label
 * renderer, and builds the add menu. New groups and tabbed panes are inserted at the current
 * form-component row or at the root. A single tab is only accepted under a tabbed pane row.
 * Inserted beans are bound to the panel's design-time form environment, and each modification is
 * also passed on to that environment.
 */
package com.install4j.formcomponents;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.treetable.CellRendererPanel;
import com.install4j.AppUi;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.bean.selector.action.CreateGroupAction;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;
import com.install4j.build.wizard.bean.formcomponents.groups.VerticalGroupAction;
import com.install4j.build.wizard.bean.formcomponents.groups.HorizontalGroupAction;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;
import com.install4j.runtime.beans.groups.FormComponentGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;
import com.install4j.runtime.beans.groups.TabGroup;
import com.install4j.runtime.beans.groups.TabbedPaneGroup;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.jidesoft.grid.ExpandableRow;

import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class FormComponentSelector extends BeanSelector {

    /**
     * Owning panel, which supplies the form environment and the dialog, and through the dialog the
     * form page.
     */
    private FormComponentsPanel panel;
    private FormComponentIconRenderer componentPane;
    /**
     * Both renderers stay null until setupControls runs, so rowFor, getEditorRows and
     * applyIconSize depend on it having run.
     */
    private List<CellRendererPanel> panes;
    private FormComponentLabelRenderer groupPane;

    public FormComponentSelector(FormComponentsPanel panel) {
        super(panel);
        this.panel = panel;
        initSelector();
    }

    @Override
    protected DisplaySettings getDisplaySettings() {
        return ConfigDefaults.getInstance().getDisplaySettings();
    }

    @Override
    protected void applyIconSize(boolean editable) {
        componentPane.setLargeIcons(editable);
        groupPane.setLargeIcons(editable);
    }

    @Override
    protected Group createGroup(BeanType beanType, Object groupType) {
        // Only horizontal and vertical group types are built here. Any other value, null included,
        // raises an IllegalArgumentException carrying its string form. Tabbed panes and tabs are
        // created directly by addTabbedPane and addSingleTab.
        if (groupType == GroupType.HORIZONTAL) {
            return new HorizontalFormComponentGroup();
        } else if (groupType == GroupType.VERTICAL) {
            return new VerticalFormComponentGroup();
        } else {
            throw new IllegalArgumentException(String.valueOf(groupType));
        }
    }

    @Override
    protected BaseTreeTransferHandler<?> createTransferHandler() {
        return new FormComponentTransferHandler(this);
    }

    @Override
    protected void addGroupActions(List<CreateGroupAction> createGroupActions) {
        createGroupActions.add(new VerticalGroupAction(this));
        createGroupActions.add(new HorizontalGroupAction(this));
    }

    @Override
    public CellRendererPanel rowFor(Object o) {
        // Reference configs use the icon renderer and group configs use the label renderer. Any
        // other object is rejected with an exception.
        if (o instanceof ReferenceConfig) return (componentPane);
        else if (o instanceof BeanGroupConfig) return (groupPane);
        else throw new IllegalArgumentException();
    }

    @Override
    public List<CellRendererPanel> getEditorRows() {
        return panes;
    }


    @Override
    protected void beforeInsert(BeanConfig2 newConfig) {
        super.beforeInsert(newConfig);
        // After the superclass step, a bean that takes a form environment is bound to the panel's
        // design-time environment before it is inserted.
        if (newConfig.getOrInstantiateBean() instanceof FormEnvironmentContainer) {
            ((FormEnvironmentContainer)newConfig.getOrInstantiateBean()).setFormEnvironment(panel.getEnvironment());
        }
    }

    @Override
    protected boolean isAddable(Bean bean) {
        return false;
    }

    @Override
    protected BeanCollector createCollector(BeanType beanType, InstallerMode mode) {
        // The collector list view is titled with the form page's title, reached through the
        // panel's dialog and its holder.
        String formName = formPanel().getTitle();
        return new FormComponentListView(getOwner(), formName);
    }

    private FormComponentsCustomizerPanel formPanel() {
        return panel.getDialog().getHolder().getFormPanel();
    }

    @Override
    protected BeanConfig2 createElement(Bean bean, ExpandableRowHolder context) {
        return new ReferenceConfig(getProjectFrame().getConfig(), (FormComponent) bean);
    }

    @Override
    public void modified() {
        super.modified();
        // Besides the superclass handling, each change is also forwarded to the design-time
        // environment.
        panel.getEnvironment().modified();
    }

    @Override
    protected BeanGroupConfig createGroupElement(Group group) {
        return new GroupConfig(getOwner().getFrame().getConfig(), (FormComponentGroup) group);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // Both renderers start from the stored large-icon setting, and applyIconSize later
        // switches them together.
        boolean largeIcons = getDisplaySettings().isLargeIcons();
        componentPane = new FormComponentIconRenderer(largeIcons, this);
        groupPane = new FormComponentLabelRenderer(largeIcons, this);
        panes = Arrays.asList(componentPane, groupPane);
    }

    @Override
    protected void buildAddPopupMenu(JPopupMenu menu) {
        menu.add(createAddMenuItem(BeanType.FORM_COMPONENT));
        menu.add(createSearchMenuItem(BeanType.FORM_COMPONENT));
        JMenu groups = new KeyMasks(Messages2.messageRef("applications.selector.menu.groups"));
        groups.add(Messages2.message("formComponents.selector.menu.addVerticalGroup", "Add Vertical Group")).addActionListener(event -> addGroup(GroupType.VERTICAL));
        groups.add(Messages2.message("formComponents.selector.menu.addHorizontalGroup", "Add Horizontal Group")).addActionListener(event -> addGroup(GroupType.HORIZONTAL));
        menu.add(groups);
        // The tabbed-pane submenu appears only when the panel has a dialog and that dialog's form
        // page is editable. The null check must come first because formPanel goes through the
        // dialog.
        if (panel.getDialog() != null && formPanel().isEditable()) {
            JMenu tabbedPanes = new KeyMasks(Messages2.message("formComponents.selector.menu.tabbedPanes", "Tabbed Panes"));
            tabbedPanes.add(Messages2.message("formComponents.selector.menu.addTabbedPane", "Add Tabbed Pane")).addActionListener(event -> addTabbedPane());
            tabbedPanes.add(Messages2.message("formComponents.selector.menu.addSingleTab", "Add Single Tab For Tabbed Pane")).addActionListener(event -> addSingleTab());
            menu.add(tabbedPanes);
        }
    }

    @Override
    public ExpandableRow getParentRow(BeanType beanType) {
        // When the insertion row holds a tabbed pane, its parent row is returned instead, so the
        // new element lands beside the tabbed pane rather than directly inside it.
        ExpandableRow insertionRow = getInsertionRow();
        if (isTabbedPaneRow(insertionRow)) {
            insertionRow = (ExpandableRow)insertionRow.getParent();
        }
        return insertionRow;
    }

    @Override
    public boolean validatePlacement(BeanConfig2 config, ExpandableRow parent) {
        if (!super.validatePlacement(config, parent)) return false;
        // After the superclass checks pass, a single tab is valid only directly under a tabbed
        // pane row. Otherwise the user is warned and the placement is refused.
        if (config.getOrInstantiateBean() instanceof TabGroup && !isTabbedPaneRow(parent)) {
            showSingleTabWarning();
            return false;
        }
        return true;
    }

    @Override
    public InstallerMode getInstallerMode(ExpandableRow parent) {
        // The mode comes from the dialog's selection whatever the parent row is.
        return panel.getDialog().getSelectedInstallerMode();
    }

    @Override
    protected boolean allowsDrop() {
        return true;
    }

    private void addGroup(GroupType groupType) {
        addGroupNode((FormComponentGroup) createGroup(BeanType.FORM_COMPONENT, groupType));
    }

    private void addTabbedPane() {
        addGroupNode(new TabbedPaneGroup());
    }

    private void addSingleTab() {
        GroupConfig config = new GroupConfig(getOwner().getFrame().getConfig(), new TabGroup());
        ExpandableRow insertionRow = getInsertionRow();
        // This walks up through ConfigTableRow ancestors until one holds a tabbed pane. It stops
        // at the first row that is not a ConfigTableRow, where the warning is shown. Example:
        // starting from a text field inside a tab inside a tabbed pane, it climbs two levels and
        // inserts the new tab into the tabbed pane.
        while (insertionRow instanceof ConfigTableRow && !isTabbedPaneRow(insertionRow)) {
            insertionRow = (ExpandableRow) insertionRow.getParent();
        }
        if (isTabbedPaneRow(insertionRow)) {
            insertElementAt(config, true, insertionRow);
        } else {
            showSingleTabWarning();
        }
    }

    private void showSingleTabWarning() {
        AppUi.showMessage(getOwnerWindow(), Messages2.message("formComponents.selector.singleTabWarning.message", "A single tab can only be added to a tabbed pane."), null, JOptionPane.WARNING_MESSAGE);
    }

    private boolean isTabbedPaneRow(ExpandableRow row) {
        // True only for table rows whose config's bean is a tabbed pane group. Null rows and rows
        // that are not ConfigTableRows give false.
        return row instanceof ConfigTableRow && ((ConfigTableRow)row).getConfig().getOrInstantiateBean() instanceof TabbedPaneGroup;
    }

    private void addGroupNode(FormComponentGroup group) {
        GroupConfig config = new GroupConfig(getOwner().getFrame().getConfig(), group);
        ExpandableRow insertionRow = getInsertionRow();
        // Nothing is inserted when neither a form-component row nor a root row is available.
        if (insertionRow != null) {
            insertElementAt(config, true, insertionRow);
        }
    }

    private ExpandableRow getInsertionRow() {
        // Uses the row that findRowOfType returns for form components, and falls back to the root
        // row when that is null.
        ExpandableRow insertionRow = findRowOfType(BeanType.FORM_COMPONENT);
        if (insertionRow == null) {
            insertionRow = getRootRow();
        }
        return insertionRow;
    }

    @Override
    public ViewActivatorProvider getViewActivatorProvider() {
        return ViewActivator::noop;
    }
}
