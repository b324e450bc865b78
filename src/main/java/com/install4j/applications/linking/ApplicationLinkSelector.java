/*
 * Drives a tree table of installer applications, their screens, actions, groups and link rows.
 * setupActions and setupControls build the link actions, popup items, link toolbar button and one
 * cell renderer per row kind, and rowFor picks a renderer by element class. findRow chooses the
 * parent row for new elements from the selection, and warns and returns null when none fits.
 * copyLink stores a row id in copiedLinkId, and pasteLink or pasteLinkTo turns it into a
 * LinkConfig row under that parent. On removal, appendDeleteMessage counts nested screens, actions
 * and links for the warning, and onBeforeRemove deletes links that point into the removed rows
 * before the superclass removes them.
 */
package com.install4j.applications.linking;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.treetable.CellRendererPanel;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.util.BeanUtil;
import com.install4j.AppUi;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.template.ApplicationTemplate;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.actioncreator.ActionCreationAdvisor;
import com.install4j.actioncreator.ActionIconProvider;
import com.install4j.actioncreator.ActionRegistryDialog;
import com.install4j.applications.ui.actions.CopyLinkAction;
import com.install4j.applications.ui.actions.PasteLinkAction;
import com.install4j.c.e.e.c.link.LinkSelectionDialog;
import com.install4j.c.e.e.c.template.TemplateEntry;
import com.install4j.c.e.e.c.template.TemplateSelectionDialog;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.beancatalog.GroupRowRenderer;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;
import com.install4j.gui.screen.AssociatedActionScreenCreator;
import com.install4j.gui.screen.ScreenRegistryPanel;
import com.install4j.gui.screen.StartupScreenRenderer;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.ControlFlowGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ApplicationLinkSelector extends BeanSelector {
    /**
     * Shared by every instance and used only as the icon of linkButton.
     */
    private static final Icon linkIcon = AppUi.loadToolbarIcon("link.svg");

    /**
     * Component name given to linkButton in setupControls, and public so it can be referenced
     * outside this class.
     */
    public static final String linkActionsButtonName = "linkActionsButton";
    /**
     * The five renderer fields are created in setupControls with the current large-icon setting,
     * returned by rowFor for their element kind, and resized together by applyIconSize.
     */
    private ApplicationGroupRenderer applicationHandler;
    private StartupScreenRenderer screenHandler;
    private ActionIconProvider actionHandler;
    private GroupRowRenderer groupHandler;
    private LinkCellRenderer linkHandler;
    /**
     * Fixed-size list from Arrays.asList holding the five renderers, returned by getEditorRows,
     * and null until setupControls has run.
     */
    private List<CellRendererPanel> handlers;
    /**
     * createElement hands Action beans to actionHelper and Screen beans to screenHelper.
     */
    private ActionCreationAdvisor actionHelper;
    private AssociatedActionScreenCreator screenHelper;
    /**
     * These four popup items are shown or hidden in pairs by beforeShowPopupMenu, depending on the
     * selected type.
     */
    private JMenuItem addActionItem;
    private JMenuItem addActionGroupItem;
    private JMenuItem addScreenItem;
    private JMenuItem addScreenGroupItem;
    /**
     * Icon-only drop-down whose menu holds the copy and paste link items, and enabled in
     * checkEnabledStatus when either of them is enabled.
     */
    private ActionButton linkButton;
    /**
     * linkAction holds the CopyLinkAction and copyLinkAction holds the PasteLinkAction.
     */
    private CopyLinkAction linkAction;
    private PasteLinkAction copyLinkAction;
    /**
     * Id of the row stored by copyLink; null means nothing has been copied, which disables paste,
     * and pasteLink resets it to null when that row no longer exists.
     */
    private String copiedLinkId = null;
    /**
     * Created on the first addNewApplication call and reused afterwards.
     */
    private TemplateSelectionDialog linkDialog;
    private LinkSelectionDialog linkResolver;
    /**
     * addGroupMenu is assigned in buildAddPopupMenu, and screenGroupMenu is assigned in
     * setupPopupMenu only when screens are supported, so either may stay null.
     */
    private AddLinkMenu addGroupMenu;
    private AddLinkMenu screenGroupMenu;

    public ApplicationLinkSelector(BasePanel owner) {
        super(owner);
        initSelector();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The two link menus are cleared only inside this branch, that is, only when
        // getLinkResolver has created the dialog.
        if (linkResolver != null) {
            linkResolver.dispose();
            if (screenGroupMenu != null) {
                screenGroupMenu.clearMenu();
            }
            if (addGroupMenu != null) {
                addGroupMenu.clearMenu();
            }
        }
    }

    @Override
    protected DisplaySettings getDisplaySettings() {
        return ConfigDefaults.getInstance().getJreSettings();
    }

    @Override
    protected void applyIconSize(boolean useLargeIcons) {
        // Forwards the same flag to each of the five renderers, so all row kinds switch icon size
        // together.
        applicationHandler.setLargeIcons(useLargeIcons);
        screenHandler.setLargeIcons(useLargeIcons);
        actionHandler.setLargeIcons(useLargeIcons);
        groupHandler.setLargeIcons(useLargeIcons);
        linkHandler.setLargeIcons(useLargeIcons);
    }

    @Override
    protected Group createGroup(BeanType type, Object installTarget) {
        ControlFlowGroup group;
        switch (type) {
            case ACTION:
                group = new ActionGroup();
                break;
            case SCREEN:
                group = new ScreenGroup();
                break;
            default:
                throw new AssertionError();
        }
        return group;
    }

    @Override
    protected BaseTreeTransferHandler<?> createTransferHandler() {
        return new ScreenTreeTransferHandler(this);
    }

    @Override
    public CellRendererPanel rowFor(Object element) {
        if (element instanceof ApplicationConfig) {
            return applicationHandler;
        }

        if (element instanceof ScreenConfig) {
            return screenHandler;
        }

        if (element instanceof ActionBean) {
            return actionHandler;
        }

        if (element instanceof BeanGroupConfig) {
            return groupHandler;
        }

        if (element instanceof LinkConfig) {
            return linkHandler;
        }

        final String name = element == null ? "null" : element.getClass().getName();
        throw new IllegalArgumentException(name);
    }

    @Override
    public List<CellRendererPanel> getEditorRows() {
        return handlers;
    }

    @Override
    protected void setupActions() {
        super.setupActions();
        // setupControls puts these two actions into the link button menu, so they must exist
        // before it runs.
        linkAction = new CopyLinkAction(this);
        copyLinkAction = new PasteLinkAction(this);
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // Each bean type gets an add item and a search item, and both carry their own icon.
        addActionItem = createAddMenuItem(BeanType.ACTION);
        addActionItem.setIcon(AppIcons.ADD);

        addActionGroupItem = createSearchMenuItem(BeanType.ACTION);
        addActionGroupItem.setIcon(BorderUtil.SEARCH);

        addScreenItem = createAddMenuItem(BeanType.SCREEN);
        addScreenItem.setIcon(AppIcons.ADD);

        addScreenGroupItem = createSearchMenuItem(BeanType.SCREEN);
        addScreenGroupItem.setIcon(BorderUtil.SEARCH);
        {
            // Builds the link drop-down: a popup with the copy and paste items, attached to a
            // button that has no text and only linkIcon.
            ActionPopupMenu actions = new ActionPopupMenu();
            actions.add(createMenuItem(linkAction));
            actions.add(createMenuItem(copyLinkAction));
            linkButton = new ActionButton(null, linkIcon, actions);
            linkButton.setToolTipText(Messages2.message("applications.selector.linkButton.tooltip", "Create links to screens, actions and groups"));
            linkButton.setName(linkActionsButtonName);
        }

        actionHelper = createActionHelper();
        screenHelper = new AssociatedActionScreenCreator(this);

        // Renderers take their starting icon size from the JRE display settings, and later changes
        // arrive through applyIconSize.
        boolean useLargeIcons = getDisplaySettings().isLargeIcons();

        applicationHandler = new ApplicationGroupRenderer(useLargeIcons, this);
        screenHandler = new StartupScreenRenderer(useLargeIcons, this);
        actionHandler = new ActionIconProvider(useLargeIcons, this);
        groupHandler = new GroupRowRenderer(useLargeIcons, this);
        linkHandler = new LinkCellRenderer(useLargeIcons, this);
        handlers = Arrays.asList(applicationHandler, screenHandler, actionHandler, groupHandler, linkHandler);
    }

    protected ActionCreationAdvisor createActionHelper() {
        return new ActionCreationAdvisor(this);
    }

    @Override
    protected void setupAccelerators() {
        super.setupAccelerators();
        // Shortcuts for both link actions are registered only when isAcceleratorsEnabled returns
        // true, which this class always does; subclasses can override it.
        if (isAcceleratorsEnabled()) {
            addAccelerator(linkAction);
            addAccelerator(copyLinkAction);
        }
    }

    protected boolean isAcceleratorsEnabled() {
        return true;
    }

    @Override
    protected void setupPopupMenu(PopupMenuBuilder popupMenu) {
        super.setupPopupMenu(popupMenu);
        // The action items are always added, while the screen items, the screen AddLinkMenu and
        // the two link actions are added only when isTypeSupported(SCREEN) holds.
        popupMenu.add(addActionItem, PopupMenuBuilder.FIRST_SECTION);
        popupMenu.add(addActionGroupItem, PopupMenuBuilder.FIRST_SECTION);
        if (isTypeSupported(BeanType.SCREEN)) {
            popupMenu.add(addScreenItem, PopupMenuBuilder.FIRST_SECTION);
            popupMenu.add(addScreenGroupItem, PopupMenuBuilder.FIRST_SECTION);
            popupMenu.add(screenGroupMenu = new AddLinkMenu(this), PopupMenuBuilder.FIRST_SECTION);

            popupMenu.addSeparator(PopupMenuBuilder.FIRST_SECTION);
            popupMenu.add(linkAction, PopupMenuBuilder.THIRD_SECTION);
            popupMenu.add(copyLinkAction, PopupMenuBuilder.THIRD_SECTION);
        }
    }

    /**
     * The argument is ignored, and every type is reported as supported.
     */
    protected boolean isTypeSupported(BeanType actionScreen) {
        return true;
    }

    @Override
    protected void beforeShowPopupMenu() {
        // Hides all four add and search items first, then shows only the pair matching the single
        // selected type: one selected action row shows the action pair, and one screen row shows
        // the screen pair. When getSingleSelectedType returns null, or returns any other type, all
        // four stay hidden.
        refreshIconSize(false);
        setScreenItemsVisible(false);

        BeanType type = getSingleSelectedType();

        if (type != null) {
            switch (type) {
                case ACTION:
                    refreshIconSize(true);
                    break;

                case SCREEN:
                    setScreenItemsVisible(true);
                    break;

                default:
                    break;
            }
        }
        // Runs last, after the visibility changes above, so the separator check sees the final
        // state of the items.
        createIconSizeMenu();
    }

    // Shows the first separator only if an item above it is visible
    private void createIconSizeMenu() {
        // sep collects whether any item before the first separator is visible; for example, two
        // hidden add items followed by a separator leave that separator hidden. Separators after
        // the first one are left untouched.
        JPopupMenu popupMenu = getPopupMenu();
        boolean sep = false;
        for (int i = 0, n = popupMenu.getComponentCount(); i < n; ++i) {
            final Component comp = popupMenu.getComponent(i);
            if (comp instanceof JPopupMenu.Separator) {
                comp.setVisible(sep);
                break;
            }
            sep |= comp.isVisible();
        }
    }

    private void refreshIconSize(boolean visible) {
        // Toggles the action add item and the action search item together.
        addActionItem.setVisible(visible);
        addActionGroupItem.setVisible(visible);
    }

    private void setScreenItemsVisible(boolean visible) {
        addScreenItem.setVisible(visible);
        addScreenGroupItem.setVisible(visible);
    }

    @Override
    protected void appendDeleteMessage(StringBuffer buf, int[] deletedRows, BeanType type) {
        // For each deleted row, counts actions and screens in the subtrees of its direct children,
        // not in the row itself, and counts links to the row or any descendant. Links are only
        // counted here, because deleteLinks is false.
        super.appendDeleteMessage(buf, deletedRows, type);
        int screenCount = 0;
        int actionCount = 0;
        int linkCount = 0;
        for (int deletedRow : deletedRows) {
            final ConfigTableRow row = getRowAt(deletedRow);
            for (ConfigTableRow child : TreeRowUtil.childRows(row)) {
                actionCount += ScreenTreeUtil.countActions(child);
                screenCount += ScreenTreeUtil.countScreens(child);
            }
            linkCount += countLinks(row, false);
        }
        appendDeleteWarning(buf, screenCount, actionCount, linkCount);
    }

    int countLinks(ConfigTableRow row, boolean deleteLinks) {
        // A null row counts as 0. Otherwise it sums the links to this row's id and, recursively,
        // to every descendant's id; for example, a group with two children, with one link to the
        // group and one to a child, gives 2. When deleteLinks is true, each counted link is also
        // removed.
        if (row == null) {
            return 0;
        }
        final String id = row.getConfig().getId();
        int linkCount = countLinksTo(id, deleteLinks);

        for (ConfigTableRow child : TreeRowUtil.childRows(row)) {
            linkCount += countLinks(child, deleteLinks);
        }

        return linkCount;
    }

    private int countLinksTo(String id, boolean deleteLinks) {
        // Each call scans the whole table from the root, so countLinks costs one full scan per row
        // in the subtree.
        return countLinksInRow(getTableModel().getRoot(), id, deleteLinks);
    }

    private int countLinksInRow(ExpandableRow row, String id, boolean deleteLinks) {
        if (row == null) {
            return 0;
        }
        if (row instanceof ConfigTableRow) {
            BeanConfig2 config = ((ConfigTableRow) row).getConfig();
            // Only links whose merged project id is empty are matched, so links into merged
            // projects neither count nor get deleted. A matching link returns 1 at once, and its
            // own children are not searched.
            if (config instanceof LinkConfig && ((LinkConfig) config).getTargetId().equals(id) && ((LinkConfig) config).getMergedProjectId().isEmpty()) {
                if (deleteLinks) {
                    getTableModel().removeRow(row);
                }
                return 1;
            }
        }
        int linkCount = 0;
        // Walks the children from last to first, so removing a matched child does not shift the
        // indices of children still to be visited.
        for (int i = row.getChildrenCount() - 1; i >= 0; i--) {
            ExpandableRow child = (ExpandableRow) row.getChildAt(i);
            linkCount += countLinksInRow(child, id, deleteLinks);
        }
        return linkCount;
    }

    private void appendDeleteWarning(StringBuffer buf, int screenCount, int actionCount, int linkCount) {

        // With no extra screens, actions or links, the delete message stays as the superclass
        // wrote it.
        if (screenCount == 0 && actionCount == 0 && linkCount == 0) {
            return;
        }

        // Adds a blank line and a heading, then one line per nonzero count, in the order links,
        // screens, actions. Each count is passed twice: once for display and once for the choice
        // pattern, so 1 gives "broken link" and 3 gives "broken links".
        buf.append("\n\n").append(Messages2.message("applications.selector.remove.attention", "Attention: The following elements will be deleted as well:")).append('\n');

        if (linkCount > 0) {
            appendLine(buf, Messages2.message("applications.selector.remove.brokenLinks.line", "* {0,comment:broken link count} {1,choice,1#broken link|1<broken links}", linkCount, linkCount));
        }

        if (screenCount > 0) {
            appendLine(buf, Messages2.message("applications.selector.remove.associatedScreens.line", "* {0,comment:associated screen count} {1,choice,1#associated screen|1<associated screens}", screenCount, screenCount));
        }


        if (actionCount > 0) {
            appendLine(buf, Messages2.message("applications.selector.remove.associatedActions.line", "* {0,comment:associated action count} {1,choice,1#associated action|1<associated actions}", actionCount, actionCount));
        }
    }

    private void appendLine(StringBuffer buf, String text) {
        buf.append('\n').append(text);
    }

    @Override
    protected int getDefaultInsertIndex(BeanConfig2 beanConfig, ExpandableRow containerRow) {
        // Applies only to configs whose content type is ACTION and whose bean passes isAddable;
        // other configs use the superclass index. In INSTALL or CUSTOM mode such an action goes
        // first, at index 0, and in UNINSTALL mode it goes last, so a container with 3 children
        // gives 3. Any other mode throws AssertionError.
        if (beanConfig.getContentType() == BeanType.ACTION && isAddable(beanConfig.getOrInstantiateBean())) {
            InstallerMode installerMode = getInstallerMode(containerRow);
            switch (installerMode) {
                case INSTALL:
                case CUSTOM:
                    return 0;
                case UNINSTALL:
                    return containerRow.getChildrenCount();
            }
            throw new AssertionError(installerMode);
        }
        return super.getDefaultInsertIndex(beanConfig, containerRow);
    }

    @Override
    protected boolean isAddable(Bean bean) {
        // True for the installation and uninstallation screen beans and for the install and
        // uninstall files action beans.
        return bean instanceof InstallationScreen || bean instanceof UninstallationScreen || bean instanceof InstallFilesAction || bean instanceof UninstallFilesAction;
    }

    @Override
    protected BeanCollector createCollector(BeanType type, InstallerMode installerMode) {
        BeanCollector rowModel;

        switch (type) {
            case ACTION:
                // ACTION uses an ActionRegistryDialog limited by getRequiredClasses, SCREEN uses a
                // ScreenRegistryPanel, and any other type throws AssertionError.
                rowModel = new ActionRegistryDialog(getOwner(), installerMode, getRequiredClasses(type));
                break;

            case SCREEN:
                rowModel = new ScreenRegistryPanel(getOwner(), installerMode);
                break;
            default:
                throw new AssertionError(type);
        }
        return rowModel;
    }

    @Override
    protected BeanConfig2 createElement(Bean bean, ExpandableRowHolder placementProvider) {
        // A null bean fails both instanceof tests and then throws NullPointerException at
        // bean.getClass(), not AssertionError.
        if (bean instanceof Action) {
            return actionHelper.createElement(bean, placementProvider);
        } else if (bean instanceof Screen) {
            return screenHelper.createElement(bean, placementProvider);
        } else {
            throw new AssertionError(bean.getClass());
        }
    }

    @Override
    protected void buildAddPopupMenu(JPopupMenu menu) {
        // Builds the menu as add items for action, screen and application (the application item
        // runs addNewApplication), then a separator, a search submenu, a Groups submenu, and
        // finally an AddLinkMenu stored in addGroupMenu with its icon removed.
        menu.add(createAddMenuItem(BeanType.ACTION));
        menu.add(createAddMenuItem(BeanType.SCREEN));
        menu.add(createAddMenuItem(BeanType.APPLICATION, e -> addNewApplication()));

        menu.addSeparator();

        JMenu searchMenu = new KeyMasks(CustomCodePanel.label);
        searchMenu.add(createSearchMenuItem(BeanType.ACTION));
        searchMenu.add(createSearchMenuItem(BeanType.SCREEN));
        menu.add(searchMenu);

        JMenu groupMenu = new KeyMasks(Messages2.message("applications.selector.menu.groups", "Groups"));
        groupMenu.add(createAddActionGroupItem());
        // JMenu.add(String) returns the created item, so the listener is attached straight to it;
        // the action group item comes from createAddActionGroupItem instead, which subclasses can
        // override.
        groupMenu.add(Messages2.message("applications.selector.menu.addScreenGroup", "Add Screen Group")).addActionListener(e -> addScreenGroup());
        menu.add(groupMenu);

        menu.add(addGroupMenu = new AddLinkMenu(this));
        addGroupMenu.setIcon(null);
    }

    protected Component createAddActionGroupItem() {
        JMenuItem item = new JMenuItem(Messages2.message("applications.selector.menu.addActionGroup", "Add Action Group"));
        item.addActionListener(e -> addActionGroup());
        return item;
    }

    @Override
    public ExpandableRow getParentRow(BeanType type) {
        // Same as findRow with group false, so any warning shown is worded for a single element.
        return findRow(type, false);
    }

    /**
     * ACTION and SCREEN delegate to helpers that may show a warning and return null, while
     * APPLICATION always returns the table root without a dialog. The group flag only changes the
     * wording of those warnings, and any other type throws AssertionError.
     */
    public ExpandableRow findRow(BeanType type, boolean group) {
        final ExpandableRow parentRow;
        switch (type) {
            case ACTION:
                parentRow = placementMessage(group);
                break;
            case SCREEN:
                parentRow = findScreenParentRow(group);
                break;
            case APPLICATION:
                parentRow = getTableModel().getRoot();
                break;
            default:
                throw new AssertionError(type);
        }
        return parentRow;
    }

    private ExpandableRow findScreenParentRow(boolean group) {
        // First tries findRowOfType(SCREEN), then falls back to findRowForType(APPLICATION); if
        // both give null, it warns and returns null, and callers must then skip the insert.
        ExpandableRow parentRow = findRowOfType(BeanType.SCREEN);
        if (parentRow == null) {
            parentRow = findRowForType(BeanType.APPLICATION);
        }
        if (parentRow == null) {
            AppUi.showInfo(this, Messages2.message("applications.selector.selectApplication.title", "Select installer application first"), group ?
                    Messages2.message("applications.selector.selectApplication.group.message", "Please select an installer application to which the screen group should be added.") :
                    Messages2.message("applications.selector.selectApplication.message", "Please select an installer application to which the screen should be added."),
                    JOptionPane.WARNING_MESSAGE);
        }
        return parentRow;
    }

    protected ExpandableRow placementMessage(boolean group) {
        // First tries findRowOfType(ACTION), then falls back to findRowForType(SCREEN), which is
        // rejected when it is a group row; when nothing remains, it shows a warning built by
        // getSelectActionMessage.
        ExpandableRow parentRow = findRowOfType(BeanType.ACTION);
        if (parentRow == null) {
            parentRow = findRowForType(BeanType.SCREEN);
            // actions cannot be attached to a screen group
            if (parentRow != null && ((ConfigTableRow) parentRow).getConfig() instanceof BeanGroupConfig) {
                parentRow = null;
            }
        }
        if (parentRow == null) {
            AppUi.showInfo(this, Messages2.message("applications.selector.selectScreen.title", "Select screen first"), getSelectActionMessage(group), JOptionPane.WARNING_MESSAGE);
        }
        return parentRow;
    }

    private String getSelectActionMessage(boolean group) {
        String baseMessage = group ?
                Messages2.message("applications.selector.selectScreen.group.message", "Please select a screen to which the action group should be added.") :
                Messages2.message("applications.selector.selectScreen.message", "Please select a screen to which the action should be added.");

        // The fixed note is appended after a blank line to both the single and the group message.
        return baseMessage + "\n\n" + Messages2.message("applications.selector.selectScreen.note", "Note: Actions are executed when the user click on the \"Next\" button of a screen.\nAny screen can have associated actions.");
    }

    @Override
    public boolean validatePlacement(BeanConfig2 config, ExpandableRow parentRow) {
        BeanType type = config.getContentType();
        if (type == BeanType.APPLICATION) {
            return true;
        }
        if (!super.validatePlacement(config, parentRow)) {
            return false;
        }
        if (type == BeanType.ACTION && !allowsMultiple(config)) {
            final ConfigTableRow app = (ConfigTableRow) findAncestorForType((ConfigTableRow) parentRow, BeanType.APPLICATION);
            ConfigTableRow otherRow = findRowForClass(config.getOrInstantiateBean().getClass(), app, false);
            if (otherRow != null) {
                final ConfigTableRow screenRow = (ConfigTableRow) findAncestorForType(otherRow, BeanType.SCREEN);
                AppUi.showInfo(getOwnerWindow(), Messages2.message("applications.selector.actionCannotBeAdded.title", "Action cannot be added"),
                        Messages2.message("applications.selector.actionCannotBeAdded.message", "The action  \"{0,comment:bean display name}\" can only by added once for all screens.\n\n" +
                                "It is already present on the \"{1,comment:screen display name}\" screen.", getElementDisplayName(config), getElementDisplayName(screenRow.getConfig())),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    private void addNewApplication() {
        // The template dialog is reused, and cancelling it (a null entry) adds nothing.
        if (linkDialog == null) {
            linkDialog = new TemplateSelectionDialog(getOwner());
        }
        TemplateEntry entry = linkDialog.showAndGetSelection();
        if (entry == null) {
            return;
        }
        final ApplicationTemplate installerLoader = entry.getLoader();
        ExpandableRow row = getParentRow(BeanType.APPLICATION);
        // New applications start in CUSTOM mode with the chosen template's loader; when the entry
        // carries a project, both the config and its bean properties are copied from it, and the
        // entry name is applied only when a loader is present.
        final ApplicationConfig applicationConfig = new ApplicationConfig(getProjectConfig().getRoot(), InstallerMode.CUSTOM, installerLoader);
        final ApplicationConfig project = entry.getProject();
        if (project != null) {
            applicationConfig.copyFrom(project);
            BeanUtil.copyProperties(project.getOrInstantiateBean(), applicationConfig.getOrInstantiateBean());
        }
        if (installerLoader != null) {
            applicationConfig.setName(entry.getName());
        }
        // Inserted under the table root, after which ScreenTreeUtil.addApplication fills the new
        // row.
        final ConfigTableRow insertedRow = insertElementAt(applicationConfig, true, row);
        ScreenTreeUtil.addApplication(insertedRow, applicationConfig);
    }

    @Override
    public InstallerMode getInstallerMode(ExpandableRow row) {
        // Rows that are not ConfigTableRow, such as the root, count as CUSTOM. Otherwise the mode
        // is read from the id of the nearest application ancestor, and a row without one throws
        // AssertionError.
        if (!(row instanceof ConfigTableRow)) {
            return InstallerMode.CUSTOM;
        }
        ConfigTableRow configRow = (ConfigTableRow) row;
        ConfigTableRow appRow = (ConfigTableRow) findAncestorForType(configRow, BeanType.APPLICATION);
        if (appRow == null) {
            throw new AssertionError();
        }
        return InstallerMode.fromKey(appRow.getConfig().getId());
    }

    @Override
    protected boolean isTypeSelected(BeanType type) {
        // Application rows never count as a selected type, even when the superclass says they do.
        return super.isTypeSelected(type) && type != BeanType.APPLICATION;
    }

    @Override
    protected ConfigTableRow insertElement(BeanConfig2 config, ExpandableRow parentRow, int index2) {
        final ConfigTableRow row = super.insertElement(config, parentRow, index2);
        // After a screen is inserted, ScreenTreeUtil.addGroupChildren adds the child rows for that
        // screen.
        if (config instanceof ScreenConfig) {
            ScreenTreeUtil.addGroupChildren(row, (ScreenConfig) config, null);
        }
        return row;
    }

    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        int[] selectedRows = getSelectedIndices();
        // Copy needs exactly one selected row that checkJavaVersion accepts, and paste needs a
        // stored copiedLinkId. Both also require the selector to be enabled, and linkButton is
        // enabled if either holds.
        boolean isSingleSelection = isEnabled() && selectedRows.length == 1 && checkJavaVersion(getRowAt(selectedRows[0]).getConfig());
        boolean isPaste = isEnabled() && copiedLinkId != null;
        linkAction.setEnabled(isSingleSelection);
        copyLinkAction.setEnabled(isPaste);
        linkButton.setEnabled(isSingleSelection || isPaste);
    }

    // Only screens, actions and their groups can be link targets, links themselves cannot
    private boolean checkJavaVersion(BeanConfig2 beanConfig) {
        // An application row, for example, has a type other than ACTION or SCREEN, so it is
        // rejected as well.
        boolean isLinkSupported = true;
        if (beanConfig instanceof LinkConfig) {
            isLinkSupported = false;
        } else {
            BeanType type = beanConfig.getContentType();
            if (type != BeanType.ACTION && type != BeanType.SCREEN) {
                isLinkSupported = false;
            }
        }
        return isLinkSupported;
    }

    private void addActionGroup() {
        // The group config is built before a parent is chosen; when placementMessage returns null
        // after its warning, the config is dropped and nothing is inserted.
        GroupConfig groupConfig = new GroupConfig(getOwner().getFrame().getConfig(), createGroup(BeanType.ACTION, null));
        ExpandableRow parentRow = placementMessage(true);
        if (parentRow != null) {
            insertElementAt(groupConfig, true, parentRow);
        }
    }

    private void addScreenGroup() {
        GroupConfig groupConfig = new GroupConfig(getOwner().getFrame().getConfig(), createGroup(BeanType.SCREEN, null));
        ExpandableRow parentRow = findScreenParentRow(true);
        if (parentRow != null) {
            insertElementAt(groupConfig, true, parentRow);
        }
    }

    public void copyLink() {
        // Finishes any active cell edit first. It reads index 0 without checking the selection
        // size, relying on the copy action being enabled only for a single selection, and then
        // refreshes the enabled states so paste becomes available.
        getOwner().stopEditing();
        ConfigTableRow row = getRowAt(getSelectedIndices()[0]);
        copiedLinkId = row.getConfig().getId();
        checkEnabledStatus();
    }

    public void pasteLink() {
        getOwner().stopEditing();
        // If the copied row has been deleted since copyLink, it shows an error, forgets the id and
        // disables paste; otherwise the link is placed through isInLoopGroup.
        ConfigTableRow configTableRow = findRowByName(copiedLinkId);
        if (configTableRow == null) {
            AppUi.showInfo(this, Messages2.message("applications.selector.copiedLinkDeleted.message", "The copied link has been deleted."), null, JOptionPane.ERROR_MESSAGE);
            copiedLinkId = null;
            checkEnabledStatus();
        } else {
            isInLoopGroup(configTableRow);
        }
    }

    public void pasteLinkTo(BeanConfig2 targetConfig, MergedProject mergedProject) {
        getOwner().stopEditing();
        // Without a merged project, the target must be a row of this table, found by its id, and
        // goes through the recursion check; with a merged project, a link carrying that project's
        // id is added directly by addLinkRow, with no recursion check.
        if (mergedProject == null) {
            isInLoopGroup(findRowByName(targetConfig.getId()));
        } else {
            addLinkRow(targetConfig, mergedProject);
        }
    }

    private void isInLoopGroup(ConfigTableRow row) {
        BeanConfig2 config = row.getConfig();
        // The parent is chosen as for a new element of the target's type, with group wording for
        // group targets. The recursion check runs even when parentRow is null, and in that case
        // nothing is inserted.
        ExpandableRow parentRow = findRow(config.getContentType(), config instanceof BeanGroupConfig);
        if (ScreenTreeUtil.referencesRow(row, parentRow)) {
            AppUi.showInfo(this, Messages2.message("applications.selector.recursiveLink.message", "This action would lead to a recursive link."), null, JOptionPane.ERROR_MESSAGE);
        } else {
            if (parentRow != null) {
                // The link gets an empty merged project id, the kind that countLinksInRow counts
                // and deletes when its target is removed.
                insertElementAt(new LinkConfig(getProjectConfig().getRoot(), config, ""), true, parentRow);
            }
        }
    }

    private void addLinkRow(BeanConfig2 targetConfig, MergedProject mergedProject) {
        // Uses the same parent choice as a local link, but stores the merged project id, so
        // countLinksInRow ignores this link when counting or deleting.
        ExpandableRow parentRow = this.findRow(targetConfig.getContentType(), targetConfig instanceof BeanGroupConfig);
        if (parentRow != null) {
            insertElementAt(new LinkConfig(getProjectConfig().getRoot(), targetConfig, mergedProject.getId()), true, parentRow);
        }
    }

    @Override
    protected void onBeforeRemove() {
        super.onBeforeRemove();
        // All selected rows are resolved before any link is deleted, because deleting link rows
        // changes row positions and later index lookups would hit the wrong rows.
        int[] selectedRows = getSelectedIndices();
        ConfigTableRow[] selectedTableRows = new ConfigTableRow[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
            selectedTableRows[i] = getRowAt(selectedRows[i]);
        }
        for (ConfigTableRow selectedTableRow : selectedTableRows) {
            countLinks(selectedTableRow, true);
        }
    }

    /**
     * Package-private YES/NO prompt; ungroupSelected goes on unless the answer is NO.
     */
    ConfirmChoice confirmBrokenLinks(int linkCount) {
        return AppUi.showChoice(this, Messages2.message("applications.selector.brokenLinks.title", "Broken links detected"),
                Messages2.message("applications.selector.brokenLinks.message", "{0,comment:broken link count} {1,choice,1#broken link|1<broken links} will be deleted. Do you wish to continue?", linkCount, linkCount),
                ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    public List<SelectorTablePanel.RemovedRow<ConfigTableRow>> removeSelectedRows() {
        // Links into the selected rows are deleted before the superclass removes the rows
        // themselves.
        onBeforeRemove();
        return super.removeSelectedRows();
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);
        if (isTypeSupported(BeanType.SCREEN)) {
            // The link button is placed only when screens are supported, which matches the popup
            // menu.
            toolbar.add(linkButton, thirdSlot);
        }
    }

    @Override
    protected boolean canToggle(BeanConfig2 beanConfig2) {
        // A screen config whose bean is a StartupScreen can never be toggled; all other configs
        // follow the superclass.
        return super.canToggle(beanConfig2) && (!(beanConfig2 instanceof ScreenConfig) || !(beanConfig2.getOrInstantiateBean() instanceof StartupScreen));
    }

    @Override
    public void ungroupSelected() {
        // Ungrouping works only on a single selection. Only links to the group row's own id are
        // counted, not links to its children. If there are any, the user confirms, those links are
        // deleted, and then the superclass ungroups.
        int[] selectedIndices = getSelectedIndices();
        if (selectedIndices.length != 1) {
            return;
        }
        BeanConfig2 beanConfig2 = getRowAt(selectedIndices[0]).getConfig();
        String id = beanConfig2.getId();
        int linkCount = countLinksTo(id, false);
        if (linkCount > 0) {
            if (confirmBrokenLinks(linkCount) == ConfirmChoice.NO) {
                return;
            }
            countLinksTo(id, true);
        }
        super.ungroupSelected();
    }

    public LinkSelectionDialog getLinkResolver() {
        // Created on first use with the owner's dialog parent, and disposed in dispose.
        if (linkResolver == null) {
            linkResolver = new LinkSelectionDialog(getOwner().getDialogOwner(), this);
        }
        return linkResolver;
    }
}
