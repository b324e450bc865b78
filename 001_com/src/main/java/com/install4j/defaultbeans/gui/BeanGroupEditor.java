package com.install4j.defaultbeans.gui;

import com.welneria.internal.annotations.Html;
import com.welneria.internal.gui.BeanRegistry;
import com.welneria.internal.gui.lazy.LazyValue;
import com.install4j.build.Messages;
import com.install4j.build.ProjectFrame;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupBeanBase;
import com.install4j.build.editor.beans.catalog.RowUtils;
import com.install4j.beancatalog.TypedBeanPanel;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor for a list of beans of one type, possibly in groups. It keeps the table rows and the
 * stored config list in step.
 */
public abstract class BeanGroupEditor<T extends BeanConfig> extends BasePanel {
    private LazyValue<BeanHolder<T>> panelCache;
    private LazyValue<MessagePanel> messagePanelCache;

    public BeanGroupEditor(ProjectFrame projectFrame, boolean b) {
        super(projectFrame, b);
    }

    protected abstract List<BeanConfig> getBeanConfigs();

    protected abstract void setBeanConfigs(List<BeanConfig> beanConfigs);

    protected abstract Class<T> getBeanType();

    protected abstract BeanHolder<T> createHolder();

    protected abstract DefaultBeanPanel createDefaultBeanPanel();

    protected abstract BeanType getElementType();

    @Html
    protected String getGroupMessage() {
        return Messages.html("defaultBeans.group.message", "Style groups allow you to group styles for organizational purposes");
    }

    public BeanHolder<T> getBeanHolder() {
        return panelCache.get();
    }

    /**
     * Disabled beans never make the content invalid.
     */
    @Override
    public boolean isContentValid() {
        for (BeanConfig beanConfig : getBeanConfigs()) {
            if (beanConfig.isEnabled() && !isValidBean(beanConfig)) {
                return false;
            }
        }
        return super.isContentValid();
    }

    @Override
    protected List<ConfigTableRow> createRows() {
        List<ConfigTableRow> rows = new ArrayList<>();
        for (BeanConfig beanConfig : getBeanConfigs()) {
            BeanTreeBuilder.addNodeToList(null, beanConfig, rows);
        }
        return rows;
    }

    @Override
    protected void applyRows(List<ConfigTableRow> rows) {
        setBeanConfigs(toBeanConfigs(rows));
    }

    /**
     * Rebuilds the stored configs from the rows, in row order. Beans of the editor's type are kept
     * as they are. Groups get their member list replaced from their child rows, recursively. Any
     * other config throws. The list is raw because it mixes beans and groups.
     */
    private List<BeanConfig> toBeanConfigs(List<ConfigTableRow> rows) {
        List configs = new ArrayList();
        for (ConfigTableRow row : rows) {
            BeanConfig config = row.getConfig();
            Class<T> beanType = getBeanType();
            if (beanType.isInstance(config)) {
                configs.add(config);
                continue;
            }
            if (config instanceof BeanGroupConfig) {
                BeanGroupConfig group = (BeanGroupConfig)config;
                group.setBeanConfigs(toBeanConfigs(RowUtils.getChildRows(row)));
                configs.add(group);
                continue;
            }
            throw new IllegalStateException(config.toString());
        }
        return configs;
    }

    /**
     * Only beans of the editor's type get a holder, all sharing panelCache. Groups are handled in
     * onBeanAdded, and anything else throws.
     */
    @Override
    protected BeanHolder holderFor(BeanConfig beanConfig) {
        if (getBeanType().isInstance(beanConfig)) {
            return getRegistry().register(panelCache);
        }
        throw new IllegalArgumentException();
    }

    public TypedBeanPanel getGroupTableModel() {
        return (TypedBeanPanel)super.getGroupBase();
    }

    /**
     * A new group shows the shared message panel and skips the base handling.
     */
    @Override
    protected boolean onBeanAdded(BeanConfig newConfig) {
        if(newConfig instanceof BeanGroupConfig) {
            getRegistry().register(messagePanelCache);
            return true;
        }
        return super.onBeanAdded(newConfig);
    }

    @Override
    protected void initialize() {
        super.initialize();
        BeanRegistry factory = this.getRegistry();
        this.panelCache = factory.create(this::createHolder);
        this.messagePanelCache = factory.create(() -> new MessagePanel(getGroupMessage()));
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Expands every group after a refresh so nested beans stay visible.
        getTableView().getTable().expandAll();
    }

    @Override
    public GroupBeanBase getGroupBase() {
        return getGroupTableModel();
    }

    @Override
    protected BeanSelector createSelector() {
        return createDefaultBeanPanel();
    }
}
