/*
 * Editing panel behind the form components dialog. It keeps the top-level list of form component
 * configs, turns it into table rows with FormComponentRows and back again with toConfigs, and
 * validates it including group members. It owns the design-time form environment, which refresh
 * pushes into every bean of the tree. One lazily created properties panel is shared by every
 * selected config. Its modified flag is set only through modified and cleared by resetModified.
 */
package com.install4j.formcomponents;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.welneria.internal.gui.lazy.LazyValue;
import com.welneria.internal.util.factory.RowFactory;
import com.install4j.api.beans.Bean;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ChangeTrackingPanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupBeanBase;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormComponentsPanel extends ChangeTrackingPanel {
    private static final String HELP_ID = "install4j.beans.formComponents";
    /**
     * Holds top-level configs only, since group members live inside their group configs.
     * setConfigs may store null, which is what reset passes.
     */
    private List<BeanConfig2> configs = new ArrayList<>();
    /**
     * The dialog reads this flag for hasChanges and for the cancel confirmation.
     */
    private boolean modifiedFlag;
    private DesignTimeFormEnvironment environment;
    private FormComponentsDialog dialog;
    private LazyValue<FormComponentProperties> nodeHolder;

    public FormComponentsPanel(ProjectFrame owner, FormComponentsDialog dialog) {
        super(owner);
        this.dialog = dialog;
        initializePanel();
    }

    @Override
    protected boolean hasCommentSupport() {
        return false;
    }

    public FormComponentProperties getCurrent() {
        return nodeHolder.get();
    }

    public DesignTimeFormEnvironment getEnvironment() {
        return environment;
    }

    public FormComponentsDialog getDialog() {
        return dialog;
    }

    @Override
    protected void setupEnvironment() {
        super.setupEnvironment();
        environment = new DesignTimeFormEnvironment(this);
    }

    @Override
    public String getHelpTopic() {
        return HELP_ID;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages2.message("formComponents.title", "Form Components");
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    protected BeanSelector createTableModel() {
        return new FormComponentSelector(this);
    }

    @Override
    protected String getNoSelectionMessage() {
        return Messages2.message("formComponents.noSelection.message", "Please select a form component");
    }

    @Override
    protected boolean isUseTabs() {
        return false;
    }

    @Override
    public String getBeanId() {
        // Requires the dialog's selection set by open; after reset it is null.
        return dialog.getSelection().getId();
    }

    @Override
    public boolean validateAll() {
        // The configs are synced with the rows and checked first, the members of groups too; if
        // they fail, the superclass validation is skipped.
        syncConfigs();
        return isComplete(configs) && super.validateAll();
    }

    @Override
    public boolean isComplete(BeanConfig2 config) {
        // A group is complete only if it passes the superclass check and all its members do,
        // recursively.
        return super.isComplete(config) && (!(config instanceof BeanGroupConfig) || isComplete(((BeanGroupConfig<?>)config).getBeanConfigs()));
    }

    @Override
    public List<ConfigTableRow> buildRows() {
        // Rows are built fresh from the configs on every call, with group members nested under
        // their group rows.
        List<ConfigTableRow> rows = new ArrayList<>();
        for (BeanConfig2 config : configs) {
            FormComponentRows.addRow(null, config, rows);
        }
        return rows;
    }

    @Override
    public void saveRows(List<ConfigTableRow> rows) {
        configs = toConfigs(rows);
    }

    /**
     * Reverses buildRows. Reference rows are kept as they are, and group rows get their member
     * list replaced by their converted child rows. Any other config type raises
     * IllegalStateException. The group config object is reused, so its members change in place.
     */
    private List<BeanConfig2> toConfigs(List<ConfigTableRow> rows) {
        List<BeanConfig2> res = new ArrayList<>();
        for (ConfigTableRow row : rows) {
            BeanConfig2 config = row.getConfig();
            if (config instanceof ReferenceConfig) {
                res.add(config);
            } else if (config instanceof BeanGroupConfig) {
                BeanGroupConfig groupConfig = (BeanGroupConfig) config;
                groupConfig.setBeanConfigs(toConfigs(TreeRowUtil.childRows(row)));
                res.add(groupConfig);
            } else {
                throw new IllegalStateException(config.toString());
            }
        }
        return res;
    }

    @Override
    protected BeanHolder getPanelFor(BeanConfig2 config) {
        // Every config gets the same registered properties panel; the config argument does not
        // choose a different one.
        return getRegistry().register(nodeHolder);
    }

    public FormComponentContainerProperties getTreeModel() {
        return (FormComponentContainerProperties) super.getModel();
    }

    @Override
    protected void initPanels() {
        super.initPanels();
        // The properties panel is created on the first get, so getCurrent builds it on demand.
        nodeHolder = getRegistry().create(() -> new FormComponentProperties(this));
    }

    @Override
    protected RowFactory<GroupBeanBase> createRowFactory() {
        return () -> new FormComponentContainerProperties(this);
    }

    @Override
    public List<BeanConfig2> getResultConfigs() {
        // Syncing first makes the returned list reflect the current table rows.
        syncConfigs();
        return collectConfigs();
    }

    @Override
    public void expandAllRows() {
        super.expandAllRows();
        // The design-time environment is applied to all beans before every row of the selector's
        // table is expanded.
        refresh();
        getSelector().getTable().expandAll();
    }

    public void refresh() {
        applyEnvironment(configs);
    }

    /**
     * Works depth first: each bean that takes a form environment gets this panel's environment,
     * then group members are handled the same way.
     */
    private void applyEnvironment(List<BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            Bean bean = config.getOrInstantiateBean();
            if (bean instanceof FormEnvironmentContainer) {
                ((FormEnvironmentContainer)bean).setFormEnvironment(environment);
            }
            if (config instanceof BeanGroupConfig) {
                applyEnvironment(((BeanGroupConfig) config).getBeanConfigs());
            }
        }
    }

    @Override
    public void modified() {
        modifiedFlag = true;
    }

    public void resetModified() {
        modifiedFlag = false;
    }

    public boolean isModified() {
        return modifiedFlag;
    }

    @Override
    public void clearSelection() {
        // Intentionally left empty.
    }

    public void setConfigs(List<BeanConfig2> configs) {
        this.configs = configs;
        // Passing null empties the selector and removes its editor components. A non-null list is
        // only stored, and a rebuild is needed to show it, as open does.
        if (configs == null) {
            BeanSelector selector = getSelector();
            selector.setElements(Collections.<ConfigTableRow>emptyList());
            selector.removeEditorComponents();
        }
    }

    @Override
    protected boolean allowsEmpty() {
        return false;
    }

    @Override
    public GroupBeanBase getModel() {
        return getTreeModel();
    }
}
