/*
 * Table panel that lists beans of type T and groups for a BeanGroupEditor, with actions to add
 * beans and groups, mark a default bean, reset all beans and remove rows. Renderers are built in
 * setupControls and actions in setupActions, and the toolbar, popup, accelerator and enable-state
 * code reads those fields, so both setup methods must run first. The default bean id is owned by
 * the subclass through getDefaultBeanId and setDefaultBean; changing it or resetting the list
 * records an undo edit on the editor's change target. Removal is refused while any selected row is
 * or contains the default bean.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.treetable.CellRendererPanel;
import com.install4j.launcher.Dialogs;
import com.install4j.api.beans.Bean;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;
import com.install4j.editor.actions.ResetAction;
import com.install4j.editor.actions.SetDefaultAction;
import com.install4j.editor.undo2.ListChangeEdit;
import com.install4j.editor.undo2.ValueChangeEdit;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.undo.ChangeTarget;
import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

public abstract class DefaultBeanPanel<T extends BeanConfig> extends BeanSelector {
    /**
     * Set as component names on the add menu items through nameMenuItem.
     */
    public static final String ADD_BEAN_MENU_ITEM = "addBeanMenuItem";
    public static final String ADD_GROUP_MENU_ITEM = "addGroupMenuItem";

    private DefaultBeanLabelRenderer beanRenderer;
    private BeanNameRenderer groupRenderer;
    private List<CellRendererPanel> renderers;
    private SetDefaultAction addBeanAction;
    private ResetAction selectionAction;

    public DefaultBeanPanel(BeanGroupEditor<T> parent) {
        super(parent);
        initSelector();
    }

    public BeanGroupEditor<T> getEditor() {
        // Unchecked cast of the owner passed to the constructor.
        return (BeanGroupEditor<T>) super.getOwner();
    }

    @NotNull
    protected abstract DefaultBeanLabelRenderer createBeanRenderer(boolean largeIcons);

    @NotNull
    protected abstract String getGroupActionName();

    @NotNull
    protected abstract String getBeanActionName();

    @NotNull
    @Override
    protected abstract String getAddActionName();

    @NotNull
    protected abstract T createBean();

    @NotNull
    protected abstract String getDefaultBeanId();

    protected abstract void setDefaultBean(String id);

    protected abstract T getBeanById(String id);

    @NotNull
    protected abstract String getConfirmTitle();

    @NotNull
    protected abstract String getConfirmMessage();

    protected abstract void clearBeans();

    public abstract void restoreBeans(List<BeanConfig> configs, String defaultBeanId);

    @NotNull
    protected abstract String getChangeBeanName();

    @NotNull
    protected abstract String getAddBeanActionName();

    @NotNull
    protected abstract String getRemoveMessage();

    @Override
    protected void applyIconSize(boolean largeIcons) {
        beanRenderer.setLargeIcons(largeIcons);
        groupRenderer.setLargeIcons(largeIcons);
    }

    @Override
    protected BaseTreeTransferHandler<?> createTransferHandler() {
        return new DefaultBeanNodeFactory(this);
    }

    @Override
    public InstallerMode getInstallerMode(ExpandableRow expandableRow) {
        // Every row is reported as applying to any installer mode.
        return InstallerMode.ANY;
    }

    @Override
    public CellRendererPanel rowFor(Object bean) {
        Class<T> beanType = getEditor().getBeanType();
        // Tested before the group check, so a config that is both a T and a group gets the bean
        // renderer; anything else, including null, throws with the class name or "null".
        if (beanType.isInstance(bean)) {
            return beanRenderer;
        } else if (bean instanceof BeanGroupConfig) {
            return groupRenderer;
        } else {
            throw new IllegalArgumentException(bean == null ? "null" : bean.getClass().getName());
        }
    }

    @Override
    public List<CellRendererPanel> getEditorRows() {
        return renderers;
    }

    @Override
    protected void setupActions() {
        super.setupActions();
        // These fields are read by setupAccelerators, buildToolbar, setupPopupMenu and
        // checkEnabledStatus, so this method must run before those.
        addBeanAction = new SetDefaultAction(this, getAddBeanActionName());
        selectionAction = new ResetAction(this, getBeanActionName(), getGroupActionName());
    }

    @Override
    protected void setupAccelerators() {
        super.setupAccelerators();
        addAccelerator(addBeanAction);
    }

    /**
     * The renderers are created here and not in a field initializer. applyIconSize, rowFor
     * and getRenderers rely on them existing.
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        boolean largeIcons = getDisplaySettings().isLargeIcons();
        beanRenderer = createBeanRenderer(largeIcons);
        groupRenderer = new BeanNameRenderer(largeIcons);
        renderers = Arrays.asList(beanRenderer, groupRenderer);
    }

    @Override
    protected void buildToolbar(Toolbar tb) {
        super.buildToolbar(tb);
        tb.addAt(addBeanAction, secondSlot - 5);
        tb.addAt(selectionAction, secondSlot - 5);
    }

    @Override
    protected void setupPopupMenu(PopupMenuBuilder builder) {
        // Added to the add section before the superclass adds its own entries.
        builder.addAction(addBeanAction, PopupMenuBuilder.ADD_SECTION);
        super.setupPopupMenu(builder);
    }

    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        // Enabled only while isSelectionEditable holds, and updated each time the enable state is
        // checked.
        addBeanAction.setEnabled(isSelectionEditable());
    }

    /**
     * True only if the panel is enabled, exactly one row is selected, its config is a T and
     * isBeanSupported accepts it. Example: selecting a group, or two beans, gives false.
     */
    private boolean isSelectionEditable() {
        int[] selected = getSelectedIndices();
        if (!isEnabled() || selected.length != 1) {
            return false;
        }
        ConfigTableRow selRow = getRowAt(selected[0]);
        BeanConfig2 config = selRow.getConfig();
        Class<T> beanType = getEditor().getBeanType();
        if (!beanType.isInstance(config)) {
            return false;
        }

        return isBeanSupported(beanType.cast(config));
    }

    /**
     * Hook for subclasses; by default every bean is accepted.
     */
    protected boolean isBeanSupported(T beanConfig) {
        return true;
    }

    @Override
    protected BeanCollector createCollector(BeanType beanType, InstallerMode installerMode) {
        return null;
    }

    @Override
    protected void buildAddPopupMenu(JPopupMenu popup) {
        // Builds the add popup as the add-bean item, a separator and the add-group item, each
        // named with its constant.
        addBeanMenu(popup);
        popup.addSeparator();
        JMenuItem addGroup = popup.add(Messages2.message("defaultBeans.addGroup.action", "Add Group"));
        nameMenuItem(addGroup, ADD_GROUP_MENU_ITEM).addActionListener(e -> addGroup());
    }

    protected void addBeanMenu(JPopupMenu popup) {
        JMenuItem addBean = popup.add(getAddActionName());
        nameMenuItem(addBean, ADD_BEAN_MENU_ITEM).addActionListener(e -> addBean());
    }

    /**
     * An action that adds a new group to the beans.
     */
    protected javax.swing.Action createAddGroupAction(BeanType type) {
        return new javax.swing.AbstractAction(Messages2.message("defaultBeans.addGroup.action", "Add Group")) {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                addGroup();
            }
        };
    }

    /**
     * Returns the same item, so the name is set and a listener attached in one expression.
     */
    private AbstractButton nameMenuItem(JMenuItem item, String name) {
        item.setName(name);
        return item;
    }

    private void addGroup() {
        // The group is wrapped with the frame's config and placed under the element type's parent
        // row; the null check guards the case where getRootRow also returns null.
        GroupConfig groupConfig = new GroupConfig(getEditor().getFrame().getConfig(), createGroup(getElementType(), null));
        ExpandableRow row = getParentRow(getElementType());
        if (row != null)
            insertElementAt(groupConfig, true, row);
    }

    @Override
    public ExpandableRow getParentRow(BeanType beanType) {
        // falls back to the root row when no row of the editor's element type exists
        ExpandableRow row = findRowOfType(getElementType());
        if (row == null) {
            row = getRootRow();
        }
        return row;
    }

    @Override
    protected void doRemove() {
        // If any selected row is, or holds somewhere below it, the default bean, a message is
        // shown and nothing is removed.
        if (getSelectedRows().stream().anyMatch(this::containsDefaultBean)) {
            Dialogs.showMessage(getOwnerWindow(), getRemoveMessage(), null, 2);
        } else
            super.doRemove();
    }

    /**
     * Depth first: true if the row's id equals the default id, or if any descendant's does.
     * Objects.equals allows a null id on either side. Example: group G holding default bean D
     * returns true through the recursion, so G cannot be removed.
     */
    private boolean containsDefaultBean(ConfigTableRow row) {
        if (Objects.equals(this.getDefaultBeanId(), row.getConfig().getId())) {
            return true;
        } else {
            for (ConfigTableRow child : TreeRowUtil.childRows(row)) {
                if (containsDefaultBean(child)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected boolean isAddable(Bean bean) {
        return false;
    }

    private void addBean() {
        String name = promptNewBeanName();
        // No bean is created when the prompt returns null; otherwise the name is set before
        // insertion under the parent row.
        if (name != null) {
            ExpandableRow row = getParentRow(getElementType());
            BeanConfig bean = createBean();
            bean.setName(name);
            insertElementAt(bean, true, row);
        }
    }

    private String promptNewBeanName() {
        return new TextFieldBuilder(AppWindows.getActiveWindow()).setHeader(Messages2.message("defaultBeans.newBeanName.header", "Enter a name for the new {0,comment:bean type}", getElementType())).setTitle(Messages2.message("defaultBeans.newBeanName.title", "Enter Name")).setValidator((text, component) -> {
            // Names that are empty after trimming are rejected with a message; any other text is
            // accepted.
            if (text.trim().isEmpty()) {
                Dialogs.showMessage(component, Messages2.messageRef("files.selector.name.empty.message"), null, 2);
                return false;
            } else {
                return true;
            }
        }).build();
    }

    public void makeSelectedDefault() {
        // With several rows selected, the row at the highest selected index becomes the default,
        // whatever its config type.
        changeDefaultBean(getRowAt(getMaxSelectionIndex()).getConfig().getId());
    }

    public void changeDefaultBean(String newId) {
        // The old id and the autosave flag are read before setDefaultBean, so the undo edit can
        // restore the previous default.
        String oldDefaultBean = getDefaultBeanId();
        boolean autosaving = getProjectFrame().isAutoSaving();
        setDefaultBean(newId);
        ChangeTarget changeTarget = getEditor().getChangeTarget();
        // getBeanById must find the new id, because its name goes into the undo text.
        changeTarget.getUndoManager().addEdit(new ValueChangeEdit(Messages2.message("defaultBeans.undo.changedDefault", "Changed default {0,comment:bean type} to {1,comment:default bean display name}", getElementType(), getBeanById(newId).getName(false)), oldDefaultBean, newId, getViewActivatorProvider().createViewActivator(), this, changeTarget, autosaving));
        // Rows are redrawn so the bold label moves to the new default.
        refreshRows();
    }

    public void confirmResetBeans() {
        // The default choice is cancel; beans are reset only when the user confirms.
        if (Dialogs.showChoice(this, getConfirmTitle(), getConfirmMessage(), ConfirmOption.CANCEL, ConfirmOption.CANCEL, 3).isConfirmed()) {
            resetBeans();
        }
    }

    public void resetBeans() {
        // Syncing comes first so the snapshot holds the current edits; the copy keeps the old list
        // for the undo edit after clearBeans and rebuild.
        getEditor().syncConfigs();
        String oldDefaultId = getDefaultBeanId();
        List<BeanConfig2> previousBeans = new ArrayList<>(getEditor().getBeanConfigs());
        clearBeans();
        removeEditorComponents();
        BasePanel editor = getEditor();
        editor.rebuild();
        ChangeTarget changeTarget = editor.getChangeTarget();
        changeTarget.getUndoManager().addEdit(new ListChangeEdit(previousBeans, oldDefaultId, getViewActivatorProvider().createViewActivator(), this, changeTarget, getChangeBeanName()));
        // The change is flagged only after the undo edit is recorded.
        modified();
    }

    private BeanType getElementType() {
        return getEditor().getElementType();
    }

    @Override
    public BasePanel getOwner() {
        return getEditor();
    }
}
