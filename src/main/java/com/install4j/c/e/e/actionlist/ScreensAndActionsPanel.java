/*
 * Edits the action list of one screen, and the actions field is its source of truth. syncConfigs
 * runs before validation, before results are returned and on each modification. Rows are built
 * from the top-level actions, and saveRows rebuilds the list from the rows. The two detail panels
 * are created lazily in initPanels and registered on demand: the property panel for any selected
 * bean, and the link panel for links the superclass does not handle. setActions must be given a
 * list before buildRows runs.
 */
package com.install4j.c.e.e.actionlist;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.applications.linking.LinkPanel;
import com.install4j.applications.linking.ScreenTreeUtil;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ChangeTrackingPanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupBeanBase;
import com.install4j.ide.views.beans.common.TreeRowUtil;
import com.install4j.beancatalog.TypedBeanPanel;
import com.install4j.bean.property.editor.ActionListEditorContext;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.welneria.internal.gui.lazy.LazyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor panel for the action list of one screen: rows are built from and saved back to the
 * actions field, also on each edit, which sets a local dirty flag that clearDirty resets.
 */
public class ScreensAndActionsPanel extends ChangeTrackingPanel {

    /**
     * Null until setActions is called, and set back to null by setActions(null). buildRows
     * iterates this list directly, so it fails while the field is null.
     */
    private List<BeanConfig2> actions;
    private boolean dirty;
    /**
     * Supplies the edit context, which provides names and parameters, and the screen config node
     * whose id is reported as the selected id.
     */
    private ActionListDialog provider;
    /**
     * Both lazy values are created in initPanels and stay null before that, so getPanelFor and
     * handleRemoval depend on initPanels having run.
     */
    private LazyValue<ActionListPropertyPanel> holder;
    private LazyValue<LinkPanel> linkPanel;

    public ScreensAndActionsPanel(ProjectFrame parentScreen, ActionListDialog provider) {
        super(parentScreen);
        this.provider = provider;
    }

    public ActionListEditorContext getConfig() {
        return provider.getEditContext();
    }

    @Override
    public String getBeanId() {
        return "install4j.beans.screensAndActions";
    }

    @Override
    public String getTitle() {
        // No title or description is shown for this panel.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    protected BeanSelector createTableModel() {
        return new ActionListTreePanel(this);
    }

    @Override
    protected String getNoSelectionMessage() {
        return Messages2.message("actions.noSelection.message", "Please select an action");
    }

    @Override
    protected boolean isMultipleSelectionAllowed() {
        return false;
    }

    @Override
    public String getSelectedId() {
        // The selected id is the id of the provider's screen node, or null when the provider has
        // no node.
        ScreenConfig configNode = provider.getConfigNode();
        if (configNode != null) return configNode.getId();
        return null;
    }

    @Override
    public boolean validateAll() {
        // The actions are synced with the rows and checked first, the members of groups too, and
        // the && short-circuits, so super.validate is not run at all when the actions fail.
        syncConfigs();
        return isComplete(actions) && super.validateAll();
    }

    @Override
    public boolean isComplete(BeanConfig2 config) {
        // A non-group config only needs the superclass check. A group also needs every config it
        // contains to be complete.
        return super.isComplete(config) && (!(config instanceof BeanGroupConfig) || isComplete(((BeanGroupConfig<?>)config).getBeanConfigs()));
    }

    @Override
    public List<ConfigTableRow> buildRows() {
        // Each top-level action, link or group becomes one row with a null parent.
        List<ConfigTableRow> linkedList = new ArrayList<>();
        for (BeanConfig2 bean : actions) {
            linkedList.add(ScreenTreeUtil.addRow(null, bean));
        }
        return linkedList;
    }

    @Override
    public void saveRows(List<ConfigTableRow> rows) {
        // Replaces the field with a newly built list, so callers that hold the old list no longer
        // see the current actions.
        actions = convertItems(rows);
    }

    /**
     * Walks the rows recursively: groups keep their own object and get their children rebuilt from
     * their child rows, to any depth. Any row whose config is neither an action, a link nor a group
     * aborts the whole save with IllegalStateException.
     */
    private List<BeanConfig2> convertItems(List<ConfigTableRow> rows) {
        List<BeanConfig2> result = new ArrayList<>();
        for (ConfigTableRow row : rows) {
            BeanConfig2 config = row.getConfig();
            if (config instanceof ActionBean || config instanceof LinkConfig) {
                result.add(config);
            } else if (config instanceof BeanGroupConfig) {
                BeanGroupConfig groupConfig = (BeanGroupConfig) config;
                groupConfig.setBeanConfigs(convertItems(TreeRowUtil.childRows(row)));
                result.add(groupConfig);
            } else {
                throw new IllegalStateException(config.toString());
            }
        }
        return result;
    }

    @Override
    protected boolean handleRemoval(BeanConfig2 bean) {
        // A link shows where it points, as in the screens and actions tree.
        boolean handled = super.handleRemoval(bean);
        if (!handled && bean instanceof LinkConfig) {
            linkPanel.get().setLink((LinkConfig) bean);
            getRegistry().register(linkPanel);
            return true;
        }
        return handled;
    }

    @Override
    protected BeanHolder getPanelFor(BeanConfig2 bean) {
        // The bean is not used: every bean gets the same lazily created action property panel,
        // registered again on each call.
        return getRegistry().register(holder);
    }

    public ActionListTreePanel getTreePanel() {
        return (ActionListTreePanel) getSelector();
    }

    public TypedBeanPanel getTypedModel() {
        return (TypedBeanPanel) super.getModel();
    }

    @Override
    protected void initPanels() {
        super.initPanels();
        holder = getRegistry().create(() -> new ActionListPropertyPanel(this));
        linkPanel = getRegistry().create(() -> new LinkPanel(getTreePanel()));
    }

    @Override
    public List<BeanConfig2> getResultConfigs() {
        syncConfigs();
        // Returns the actions list object itself after syncing, so changes the caller makes to it
        // change this panel's state.
        return actions;
    }

    @Override
    public void expandAllRows() {
        super.expandAllRows();
        // Besides the superclass expansion, the selector's table expands all of its rows.
        getSelector().getTable().expandAll();
    }

    @Override
    public void modified() {
        // Syncs first so the actions match the rows, then raises the flag. The flag stays raised
        // until clearDirty is called, whatever later edits happen.
        syncConfigs();
        dirty = true;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public boolean isModified() {
        return dirty;
    }

    public void setActions(List<BeanConfig2> actions) {
        this.actions = actions;
        // A null list also empties the selector and removes its editor components. A non-null list
        // is only stored, and no rows are rebuilt here.
        if (actions == null) {
            BeanSelector selector = getSelector();
            selector.setElements(Collections.emptyList());
            selector.removeEditorComponents();
        }
    }

    @Override
    protected List<String> getNames() {
        return getConfig().getNames();
    }

    @Override
    public List<ScriptParameter> getParameters() {
        return getConfig().getParameters();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public GroupBeanBase getModel() {
        // Returns the model cast to TypedBeanPanel, which throws ClassCastException if the
        // superclass model is of another type.
        return getTypedModel();
    }
}
