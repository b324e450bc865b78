/*
 * Edits a tree of bean configs in which each entry is either a bean of type T or a group holding
 * further entries. buildRows turns the stored list into table rows through BeanTreeBuilder, and
 * saveRows walks the edited rows recursively to rebuild the list and hand it back through
 * setBeanConfigs. The bean holder and the message panel are lazy values from the registry, created
 * in initPanels, so initPanels must run before getBeanHolder, getPanelFor or handleRemoval is
 * used. Subclasses supply the config list, the bean class, the element type and the panels.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.welneria.internal.annotations.Html;
import com.welneria.internal.gui.BeanRegistry;
import com.welneria.internal.gui.lazy.LazyValue;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupBeanBase;
import com.install4j.beancatalog.TypedBeanPanel;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;

import java.util.ArrayList;
import java.util.List;

public abstract class BeanGroupEditor<T extends BeanConfig> extends BasePanel {
    /**
     * Stays null until initPanels runs, so getBeanHolder throws a NullPointerException if it is
     * called earlier.
     */
    private LazyValue<BeanHolder<T>> panelCache;
    private LazyValue<MessagePanel> messagePanelCache;

    public BeanGroupEditor(ProjectFrame projectFrame, boolean b) {
        super(projectFrame, b);
    }

    protected abstract List<BeanConfig2> getBeanConfigs();

    protected abstract void setBeanConfigs(List<BeanConfig2> beanConfigs);

    protected abstract Class<T> getBeanType();

    protected abstract BeanHolder<T> createBeanHolder();

    protected abstract DefaultBeanPanel createDefaultBeanPanel();

    public abstract BeanType getElementType();

    @Html
    protected String getGroupMessage() {
        return Messages2.html("defaultBeans.group.message", "Style groups allow you to group styles for organizational purposes");
    }

    public BeanHolder<T> getBeanHolder() {
        return panelCache.get();
    }

    @Override
    public boolean validateAll() {
        // Disabled configs are skipped; the first enabled config that isComplete rejects returns
        // false before the superclass checks run.
        for (BeanConfig2 beanConfig : getBeanConfigs()) {
            if (beanConfig.isEnabled() && !isComplete(beanConfig)) {
                return false;
            }
        }
        return super.validateAll();
    }

    @Override
    protected List<ConfigTableRow> buildRows() {
        List<ConfigTableRow> rows = new ArrayList<>();
        for (BeanConfig2 beanConfig : getBeanConfigs()) {
            // A null parent row makes BeanTreeBuilder append each top-level config to rows, while
            // the children of a group are attached under the group's row rather than added to the
            // list.
            BeanTreeBuilder.addNodeToList(null, beanConfig, rows);
        }
        return rows;
    }

    @Override
    protected void saveRows(List<ConfigTableRow> rows) {
        setBeanConfigs(toBeanConfigs(rows));
    }

    /**
     * Works recursively: a row of type T keeps its config, a group row has its children replaced
     * by its converted child rows, and anything else throws IllegalStateException with the
     * config's text. Example: rows [group G containing bean B] give G.setBeanConfigs([B]) and the
     * result [G].
     */
    private List<BeanConfig2> toBeanConfigs(List<ConfigTableRow> rows) {
        List configs = new ArrayList();
        for (ConfigTableRow row : rows) {
            BeanConfig2 config = row.getConfig();
            Class<T> beanType = getBeanType();
            if (beanType.isInstance(config)) {
                configs.add(config);
                continue;
            }
            if (config instanceof BeanGroupConfig) {
                BeanGroupConfig group = (BeanGroupConfig)config;
                group.setBeanConfigs(toBeanConfigs(TreeRowUtil.childRows(row)));
                configs.add(group);
                continue;
            }
            throw new IllegalStateException(config.toString());
        }
        return configs;
    }

    @Override
    protected BeanHolder getPanelFor(BeanConfig2 beanConfig) {
        if (getBeanType().isInstance(beanConfig)) {
            return getRegistry().register(panelCache);
        }
        throw new IllegalArgumentException();
    }

    public TypedBeanPanel getGroupTableModel() {
        // Uses super.getModel rather than getModel, because getModel is overridden to return this
        // method's result and would otherwise recurse without end; a model that is not a
        // TypedBeanPanel causes a ClassCastException.
        return (TypedBeanPanel)super.getModel();
    }

    @Override
    protected boolean handleRemoval(BeanConfig2 newConfig) {
        // A group shows the message panel instead of a bean editor and reports the removal as
        // handled.
        if(newConfig instanceof BeanGroupConfig) {
            getRegistry().register(messagePanelCache);
            return true;
        }
        return super.handleRemoval(newConfig);
    }

    @Override
    protected void initPanels() {
        // The superclass runs first, because the registry used below comes from it; the suppliers
        // run only when each lazy value is first read.
        super.initPanels();
        BeanRegistry factory = this.getRegistry();
        this.panelCache = factory.create(this::createBeanHolder);
        this.messagePanelCache = factory.create(() -> new MessagePanel(getGroupMessage()));
    }

    @Override
    public void refreshPanels() {
        super.refreshPanels();
        // After a refresh every group is expanded, so nested beans stay visible.
        getSelector().getTable().expandAll();
    }

    @Override
    public GroupBeanBase getModel() {
        return getGroupTableModel();
    }

    @Override
    protected BeanSelector createTableModel() {
        // The table model is the panel built by createDefaultBeanPanel.
        return createDefaultBeanPanel();
    }
}
