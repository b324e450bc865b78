package com.install4j.beancatalog;

import com.welneria.internal.gui.BeanRegistry;
import com.welneria.internal.gui.MessageLabel;
import com.welneria.internal.gui.TabbedPane;
import com.welneria.internal.gui.lazy.LazyValue;
import com.welneria.internal.util.factory.RowFactory;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.gui.dialogs.path.PathNavigable;
import com.install4j.ui.sections.WizardStep;
import com.install4j.undo.ChangeTarget;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the bean editors: a tree of bean rows on the left (the {@link BeanSelector}) and, on the
 * right, the property panel of the selected bean, or a message when nothing or several rows are
 * selected. The rows are built from the configuration by {@link #buildRows()} and written back by
 * {@link #saveRows(List)} whenever the tree changes. Further steps can be registered with
 * {@link #addPanel(Function)}; they are then shown as tabs next to the editor.
 */
public abstract class BasePanel extends WizardStep implements TextEditorOwner {
    private static final String CARD_MESSAGE = "message";
    private static final String CARD_PANEL = "panel";

    private Object lastRegistered;
    /**
     * Remembers the panel registered last, which is the one a subclass wants shown.
     */
    private final BeanRegistry registry = new BeanRegistry() {
        @Override
        public <T> T register(@NotNull LazyValue<T> value) {
            T panel = super.register(value);
            lastRegistered = panel;
            return panel;
        }
    };
    private final List<WizardStep> extraPanels = new ArrayList<>();
    private BeanSelector selector;
    private GroupBeanBase groupPanel;
    private JPanel detailPanel;
    private JSplitPane splitPane;
    private CardLayout detailLayout;
    private JPanel panelHolder;
    private MessageLabel messageLabel;
    private Component shownPanel;
    private BeanHolder<?> beanHolder;
    private boolean panelsInitialized;

    public BasePanel(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    // region hooks

    /**
     * The id under which the editor is known, for example in search results.
     */
    public abstract String getBeanId();

    /**
     * The text shown in the header above the editor.
     */
    @Nls
    public String getDescription() {
        return null;
    }

    /**
     * A second title line; none by default.
     */
    @Nls
    public String getSubtitle() {
        return null;
    }

    protected abstract BeanSelector createTableModel();

    @Nls
    protected abstract String getNoSelectionMessage();

    /**
     * The rows of the tree, built from the configuration.
     */
    protected abstract List<ConfigTableRow> buildRows();

    /**
     * Writes the beans of the top-level rows, in row order, back into the configuration.
     */
    protected abstract void saveRows(List<ConfigTableRow> rows);

    /**
     * The property panel for a bean. Groups are shown with {@link #getModel()}.
     */
    protected abstract BeanHolder getPanelFor(BeanConfig2 bean);

    /**
     * Shows a panel of the subclass's own for a bean that has no property panel, such as a link.
     *
     * @return true if the bean was handled
     */
    protected boolean handleRemoval(BeanConfig2 bean) {
        return false;
    }

    /**
     * Declares the lazily created panels in {@link #getRegistry()}. Called once before the first
     * panel is shown.
     */
    protected void initPanels() {
        groupPanel = createRowFactory().create();
    }

    /**
     * Creates the property panel of groups.
     */
    protected RowFactory<GroupBeanBase> createRowFactory() {
        return () -> new TypedBeanPanel(this);
    }

    /**
     * Prepares what the panels need before the tree and the panels are created.
     */
    protected void setupEnvironment() {
    }

    /**
     * Whether several rows may be selected at once.
     */
    protected boolean isMultipleSelectionAllowed() {
        return true;
    }

    /**
     * Whether the editor may be left without any bean.
     */
    protected boolean allowsEmpty() {
        return true;
    }

    /**
     * Called when the editor is shown or hidden.
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * The variable names that scripts of the edited beans can use; none by default.
     */
    protected List<String> getNames() {
        return Collections.emptyList();
    }

    /**
     * The parameters that scripts of the edited beans receive; none by default.
     */
    public List<ScriptParameter> getParameters() {
        return Collections.emptyList();
    }

    /**
     * Registers further steps with {@link #addPanel(Function)}.
     */
    protected void registerPanels() {
    }

    /**
     * Whether the registered steps are shown as tabs next to the editor.
     */
    protected boolean isUseTabs() {
        return !extraPanels.isEmpty();
    }

    /**
     * Whether the editor offers comments on its beans.
     */
    protected boolean hasCommentSupport() {
        return true;
    }
    // endregion

    public BeanRegistry getRegistry() {
        return registry;
    }

    public BeanSelector getSelector() {
        return selector;
    }

    /**
     * The property panel of groups.
     */
    public GroupBeanBase getModel() {
        initPanelsOnce();
        return groupPanel;
    }

    public ChangeTarget getChangeTarget() {
        return getFrame();
    }

    public InstallerGui getInstallerGui() {
        return getProjectConfig().getInstallerGui();
    }

    public Window getDialogOwner() {
        return SwingUtilities.getWindowAncestor(this);
    }

    /**
     * The property panel that is shown at the moment, null while a message or another panel is
     * shown.
     */
    @Nullable
    public BeanHolder getBeanHolder() {
        return beanHolder;
    }

    /**
     * Adds a step that is created with the "stacked" flag and shown next to the editor.
     */
    protected void addPanel(@NotNull Function<Boolean, ? extends WizardStep> factory) {
        extraPanels.add(factory.apply(true));
    }

    public List<WizardStep> getPanels() {
        return Collections.unmodifiableList(extraPanels);
    }

    private void initPanelsOnce() {
        if (!panelsInitialized) {
            panelsInitialized = true;
            initPanels();
        }
    }

    @Override
    public String getHeaderText() {
        return getDescription();
    }

    @Override
    public String getViewTitle() {
        String subtitle = getSubtitle();
        return subtitle == null ? getTitle() : getTitle() + " - " + subtitle;
    }

    /**
     * Builds the editor at once instead of on first display.
     */
    protected void initializePanel() {
        lateInit();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        setupEnvironment();
        registerPanels();
        initPanelsOnce();
        selector = createTableModel();
        if (!isMultipleSelectionAllowed()) {
            selector.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        messageLabel = new MessageLabel("");
        panelHolder = new JPanel(new BorderLayout());
        panelHolder.setOpaque(false);
        detailLayout = new CardLayout();
        detailPanel = new JPanel(detailLayout);
        detailPanel.setOpaque(false);
        JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.setOpaque(false);
        messagePanel.add(messageLabel, BorderLayout.CENTER);
        detailPanel.add(messagePanel, CARD_MESSAGE);
        detailPanel.add(panelHolder, CARD_PANEL);
        for (WizardStep panel : extraPanels) {
            panel.lateInit();
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selector, detailPanel);
        splitPane.setOpaque(false);
        splitPane.setBorder(null);
        splitPane.setResizeWeight(0.3);
        if (isUseTabs()) {
            TabbedPane tabbedPane = new TabbedPane();
            tabbedPane.addTab(getTitle(), splitPane);
            for (WizardStep panel : extraPanels) {
                tabbedPane.addTab(panel.getTitle(), panel);
            }
            add(tabbedPane, BorderLayout.CENTER);
        } else {
            add(splitPane, BorderLayout.CENTER);
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                onVisibilityChanged(isShowing());
            }
        });
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        rebuild();
    }

    /**
     * Builds the rows anew from the configuration and shows the "no selection" message.
     */
    public void rebuild() {
        if (selector == null) {
            return;
        }
        beanHolder = null;
        selector.setElements(buildRows());
        refreshPanels();
        showNoSelection();
    }

    /**
     * Builds the rows anew.
     */
    public void reset() {
        rebuild();
    }

    public void expandAllRows() {
        if (selector != null) {
            selector.getTable().expandAll();
        }
    }

    public void clearSelection() {
        if (selector != null) {
            selector.getTable().clearSelection();
        }
    }

    /**
     * The id of the single selected bean, null if not exactly one row is selected.
     */
    @Nullable
    public String getSelectedId() {
        if (selector == null || selector.getSelectedIndices().length != 1) {
            return null;
        }
        ConfigTableRow row = selector.getSelectedRow();
        return row == null ? null : row.getConfig().getId();
    }

    /**
     * Writes the rows into the configuration.
     */
    public void syncConfigs() {
        if (selector != null) {
            saveRows(selector.getElements());
        }
    }

    /**
     * The beans of the top-level rows, as the editor's result.
     */
    protected List<BeanConfig2> collectConfigs() {
        return getBeanList();
    }

    /**
     * The edited beans after the rows have been written into the configuration.
     */
    public List<BeanConfig2> getResultConfigs() {
        syncConfigs();
        return collectConfigs();
    }

    /**
     * Called after the rows have been built anew; panels keep no stale beans.
     */
    public void refreshPanels() {
        for (Object panel : registry.getCreated()) {
            if (panel instanceof BeanHolder<?> holder) {
                holder.release();
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (isInitialized()) {
            rebuild();
        }
        for (WizardStep panel : extraPanels) {
            panel.refresh();
        }
    }

    @Override
    public void reload() {
        super.reload();
        for (WizardStep panel : extraPanels) {
            panel.reload();
        }
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        commitPendingEdits();
        for (WizardStep panel : extraPanels) {
            panel.stopEditing();
        }
    }

    /**
     * Ends the edits still open in the tree and in the shown property panel.
     */
    public void commitPendingEdits() {
        if (selector != null) {
            selector.stopCellEditing();
        }
        if (beanHolder != null) {
            beanHolder.stopEditing();
        }
    }

    @Override
    public void commit() {
        super.commit();
        syncConfigs();
        for (WizardStep panel : extraPanels) {
            panel.commit();
        }
    }

    /**
     * Writes the tree back into the configuration and marks the project as modified.
     */
    @Override
    public void modified() {
        syncConfigs();
        super.modified();
    }

    @Override
    public boolean validateInput() {
        lateInit();
        if (!validateAll()) {
            return false;
        }
        for (WizardStep panel : extraPanels) {
            if (!panel.validateInput()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether all beans of the editor are complete. The first incomplete bean is selected and its
     * problem shown.
     */
    public boolean validateAll() {
        if (!allowsEmpty() && getBeanTree().isEmpty()) {
            showValidationError(Messages2.message("bean.panel.empty.error", "Please add at least one element."), selector);
            return false;
        }
        return true;
    }

    /**
     * Whether each enabled bean of the list is complete.
     */
    public boolean isComplete(List<? extends BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            if (config.isEnabled() && !isComplete(config)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the bean can be created and passes the validator of its bean info. Otherwise the
     * bean is selected and the problem is shown.
     */
    public boolean isComplete(BeanConfig2 config) {
        if (config.getInstantiationException() != null) {
            showInvalid(config, Messages2.message("bean.panel.instantiation.error", "The {0,comment:bean type name} \"{1,comment:bean name}\" could not be instantiated.",
                    config.getConfigType().getLabel(false), config.toString()));
            return false;
        }
        BeanInfo beanInfo = config.getBeanInfo();
        if (beanInfo instanceof BeanValidator) {
            try {
                ((BeanValidator)beanInfo).validateBean(config.getOrInstantiateBean());
            } catch (BeanValidationException e) {
                showInvalid(config, e.getMessage());
                return false;
            }
        }
        return true;
    }

    private void showInvalid(BeanConfig2 config, @Nls String message) {
        lateInit();
        selector.selectElement(config);
        showValidationError(message, null);
    }

    // region what the right-hand side shows

    public void showNoSelection() {
        showMessage(getNoSelectionMessage());
    }

    public void showMultipleSelection() {
        showMessage(Messages2.message("bean.panel.multipleSelection.message", "Multiple elements are selected"));
    }

    private void showMessage(@Nls String message) {
        beanHolder = null;
        messageLabel.setText(message);
        detailLayout.show(detailPanel, CARD_MESSAGE);
    }

    /**
     * Shows the property panel of the bean, or the panel the subclass shows for it.
     */
    public void showElement(BeanConfig2 bean) {
        initPanelsOnce();
        if (bean.getInstantiationException() != null) {
            ErrorPanel errorPanel = new ErrorPanel();
            errorPanel.showError(bean);
            showPanel(errorPanel, null);
            return;
        }
        if (!bean.isEnabled()) {
            DisabledPanel disabledPanel = new DisabledPanel();
            disabledPanel.showDisabledMessage(bean.getConfigType());
            showPanel(disabledPanel, null);
            return;
        }
        lastRegistered = null;
        if (handleRemoval(bean)) {
            // The subclass registered the panel it wants to show.
            if (lastRegistered instanceof Component) {
                showPanel((Component)lastRegistered, null);
            }
            return;
        }
        BeanHolder holder = bean instanceof BeanGroupConfig ? getModel() : getPanelFor(bean);
        holder.initBean(bean);
        showPanel(holder, holder);
    }

    private void showPanel(Component panel, BeanHolder<?> holder) {
        beanHolder = holder;
        if (shownPanel != panel) {
            panelHolder.removeAll();
            panelHolder.add(panel, BorderLayout.CENTER);
            shownPanel = panel;
        }
        detailLayout.show(detailPanel, CARD_PANEL);
        // the divider, placed while the narrower message showed, makes room for the panel's minimum width
        splitPane.setDividerLocation(Math.min(splitPane.getDividerLocation(), splitPane.getMaximumDividerLocation()));
        panelHolder.revalidate();
        panelHolder.repaint();
    }
    // endregion

    /**
     * The vertical scroll position of the bean tree, so that undo can return to it.
     */
    public ScrollSupport getScrollSupport() {
        return new ScrollSupport() {
            @Override
            public int getScrollPosition() {
                javax.swing.JScrollPane scrollPane = getTreeScrollPane();
                return scrollPane == null ? 0 : scrollPane.getVerticalScrollBar().getValue();
            }

            @Override
            public void setScrollPosition(int position) {
                javax.swing.JScrollPane scrollPane = getTreeScrollPane();
                if (scrollPane != null) {
                    scrollPane.getVerticalScrollBar().setValue(position);
                }
            }
        };
    }

    @Nullable
    private javax.swing.JScrollPane getTreeScrollPane() {
        return selector == null ? null : (javax.swing.JScrollPane)javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, selector.getTable());
    }

    /**
     * Reads and sets a scroll position.
     */
    public interface ScrollSupport {
        int getScrollPosition();

        void setScrollPosition(int position);
    }

    /**
     * Hands the path elements that the tree did not consume on to the shown panel.
     */
    public void navigateToElements(List<PathElement> elements) {
        if (!elements.isEmpty() && beanHolder instanceof PathNavigable) {
            ((PathNavigable)beanHolder).addElements(elements);
        }
    }

    /**
     * Repaints tree and panel after the "show ids" option has changed.
     */
    public void refreshIdDisplay() {
        if (selector != null) {
            selector.getTable().repaint();
        }
        if (shownPanel != null) {
            shownPanel.repaint();
        }
    }

    /**
     * The beans of the top-level rows.
     */
    public List<BeanConfig2> getBeanList() {
        List<BeanConfig2> beans = new ArrayList<>();
        if (selector != null) {
            for (ConfigTableRow row : selector.getElements()) {
                beans.add(row.getConfig());
            }
        }
        return beans;
    }

    /**
     * The top-level rows with their children.
     */
    public List<ConfigTableRow> getBeanTree() {
        return selector == null ? Collections.emptyList() : selector.getElements();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (selector != null) {
            selector.setEnabled(enabled);
        }
    }

}
