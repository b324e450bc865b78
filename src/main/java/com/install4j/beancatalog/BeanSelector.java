/*
 * Provides the abstract tree-table editor for an ordered, nestable list of bean configurations,
 * and leaves element creation, bean collectors, display settings, groups and the transfer handler
 * to subclasses. New beans come in through addBean, addBeanOfType or addCustomBean, and each of
 * these ends in addRowOfElement, which validates the placement, chooses an index, inserts a
 * ConfigTableRow and records an undoable step. Moving rows up or down first runs placement checks
 * based on installed-files flags and sequence-validator barriers, then hands the move to the
 * superclass. Grouping, comments, enabling and renaming each push their own edit to the owner's
 * change target. The setup hooks that build controls, accelerators, the toolbar and the popup read
 * the action fields and transferHandler, so setupActions must already have run when they do.
 */
package com.install4j.beancatalog;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTable;
import com.welneria.internal.gui.selector.table.SelectorTableModel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.welneria.internal.gui.treetable.CellRendererPanel;
import com.welneria.internal.gui.treetable.QuickSearchSupport;
import com.welneria.internal.gui.quicksearch.QuickSearchAction;
import com.welneria.internal.gui.treetable.quicksearch.QuickSearchRendererInfo;
import com.welneria.internal.gui.treetable.quicksearch.SearchDirection;
import com.welneria.internal.classpath.ThemeResource;
import com.welneria.internal.text.ListFormatter;
import com.welneria.internal.util.DescriptorUtil;
import com.welneria.internal.util.TextUtils;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.undo.ChangeTarget;
import com.install4j.base.undo.UndoableSelector;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.IdDisplayListener;
import com.install4j.config.Install4JConfig;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ElevationType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.application.StyledConfig;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.actions.ShowIdsAction;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.ide.gui.dialogs.path.BeanPathElement;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.gui.dialogs.path.PathNavigable;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.bean.selector.action.AddCommentsAction;
import com.install4j.bean.selector.action.CopyBeanNameAction;
import com.install4j.bean.selector.action.CreateGroupAction;
import com.install4j.bean.selector.action.DissolveGroupAction;
import com.install4j.bean.selector.action.RemoveCommentsAction;
import com.install4j.bean.selector.action.RenameAction;
import com.install4j.bean.selector.action.SearchIdAction;
import com.install4j.bean.selector.action.SearchTextAction;
import com.install4j.bean.selector.action.ShowNextCommentAction;
import com.install4j.bean.selector.action.ShowPreviousCommentAction;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;
import com.install4j.ide.gui.sections.beans.search.BeanSearchDialog;
import com.install4j.ide.gui.sections.beans.search.SearchDialog;
import com.install4j.search.TextSearchDialog;
import com.install4j.undo2.BeanNameCommentChange;
import com.install4j.undo2.InsertRowsChange;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.undo2.ReorderRowChange;
import com.install4j.undo2.ReplaceRowChange;
import com.install4j.undo2.RestoreRowChange;
import com.install4j.c.e.e.customcode.InsertAfterClassDialog;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.formcomponents.FormComponentHost;
import com.install4j.applications.linking.ScreenTreeUtil;
import com.install4j.runtime.beans.groups.ControlFlowGroup;
import com.install4j.runtime.beans.groups.Group;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for bean selection components with support for icon size, groups, comments,
 * placement checks and helper methods.
 */
public abstract class BeanSelector extends UndoableSelector
        implements QuickSearchSupport, PathNavigable, NameAndIdDialog.NameAndIdValidator, IdVisibility, IdDisplayListener {

    /**
     * Component name that setupComponent gives to the selector, so the selector can be found by
     * name.
     */
    public static final String SELECTOR_NAME = "beanSelector";
    public static final String SEARCH_BUTTON_NAME = "searchButton";
    /**
     * Scaled 200 by 300 size that setupComponent uses as both the preferred and the minimum size,
     * so layouts that honour minimum sizes never make the selector smaller than this.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(BorderUtil.scale(200), BorderUtil.scale(300));
    private static final Icon groupsIcon = AppUi.loadToolbarIcon("group_actions.svg");
    private static final Icon commentsIcon = AppUi.loadToolbarIcon("comment.svg");
    /**
     * Matcher handed to RowNavigator by navigateComment; it accepts exactly the rows whose config
     * reports isCommented.
     */
    private static final RowNavigator.Matcher commentFinder = row -> row.getConfig().isCommented();

    /**
     * Group keys passed to Toolbar in buildToolbar; subclasses can add their own entries under the
     * same keys, and the separator at secondSlot - 10, which is 190, uses a key just below the
     * second group's 200.
     */
    protected static final Integer firstSlot = 100;
    protected static final Integer secondSlot = 200;
    protected static final Integer thirdSlot = 300;
    protected static final Integer fourthSlot = 400;
    protected static final Integer fifthSlot = 500;
    
    public static final String COMMENTS_BUTTON_NAME = "commentsButton";
    public static final String GROUPS_BUTTON_NAME = "groupsButton";
    
    /**
     * Panel that hosts this selector. It supplies the project frame, the change target for undo
     * and the bean holder that edits the selected element, and it receives the modified and
     * selection notifications.
     */
    private BasePanel owner;

    /**
     * Custom-code class dialogs, at most one for each installer-mode and bean-type pair.
     * getSelectorDialog builds them on first use and keeps them for the life of the selector.
     */
    private Map<BeanKind, InsertAfterClassDialog> dialogCache = new HashMap<>();
    /**
     * Bean collectors for each installer-mode and bean-type pair. getBeanCollector disposes and
     * replaces an entry once its required classes stop matching getRequiredClasses.
     */
    private Map<BeanKind, BeanCollector> collectorCache = new HashMap<>();

    private RenameAction renameAction;

    private QuickSearchAction searchTreeAction;

    private SearchIdAction searchIdAction;

    private SearchTextAction searchTextAction;

    /**
     * Stays null unless supportsGroups returned true when setupActions ran. Every later use is
     * guarded by supportsGroups, so that method must give the same answer for the whole life of
     * the selector.
     */
    private List<CreateGroupAction> groupActions;
    private DissolveGroupAction dissolveGroupAction;

    private AddCommentsAction addCommentsAction;
    private RemoveCommentsAction removeCommentsAction;
    private ShowNextCommentAction showNextCommentAction;
    private ShowPreviousCommentAction showPreviousCommentAction;
    private CopyBeanNameAction copyBeanNameAction;

    /**
     * Action button that holds the search actions.
     */
    private ActionButton searchButton;
    /**
     * Action button that holds the group / ungroup actions.
     */
    private ActionButton groupsButton;
    /**
     * Action button that holds the add/remove comment actions.
     */
    private ActionButton commentsButton;

    /**
     * This stack keeps track of which bean classes are currently being processed.
     */
    private Stack<Class<? extends Bean>> beanClassStack = new Stack<>();
    
    /**
     * Filled in by setupControls with the renderer of column 0 only, so quick search matches text
     * in the first column; it is null until then.
     */
    private QuickSearchRendererInfo[] quickSearchRenderers;
    /**
     * Built by the subclass in setupActions. It supplies cut, copy and paste, and its read-only
     * flag makes selectRow and isReadOnly refuse changes.
     */
    private BaseTreeTransferHandler<?> transferHandler;

    /**
     * Both search dialogs are created on first use by showSearchDialog or showFilterDialog and are
     * reused after that; dispose releases whichever ones exist.
     */
    private BeanSearchDialog searchDialog;
    private TextSearchDialog textSearchDialog;

    /**
     * Creates a bean selector.
     * @param owner the owning panel
     */
    protected BeanSelector(BasePanel owner) {
        // owner must be non-null, because its change target is read for the superclass before the
        // field is assigned.
        super(owner, owner.getChangeTarget());
        this.owner = owner;
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        // Column specs come from the BeanSelectorColumn enum constants, in their declared order.
        return BeanSelectorColumn.values();
    }

    @Override
    public void startQuickSearchFromAction() {
        getTable().startQuickSearchFromAction();
    }

    public abstract CellRendererPanel rowFor(Object object);

    public abstract List<CellRendererPanel> getEditorRows();

    /**
     * Creates an instance of BeanConfig2 for the specified element within the specified parent row.
     */
    protected abstract BeanConfig2 createElement(Bean bean, ExpandableRowHolder parent);

    /**
     *  Returns whether the specified bean is the file installation bean. Beans that require installed
     *  files cannot be placed before it.
     */
    protected abstract boolean isAddable(Bean bean);

    /**
     * Creates a bean collector for the specified bean type and installer mode
     */
    protected abstract BeanCollector createCollector(BeanType type, InstallerMode mode);

    /**
     * Returns the display settings used for this component.
     */
    protected abstract DisplaySettings getDisplaySettings();

    /**
     * This method will be called to adjust all existing elements to use the
     * specified icon size.
     */
    protected abstract void applyIconSize(boolean large);

    /**
     * Creates a group of the specified type.
     */
    protected abstract Group createGroup(BeanType type, Object id);

    /**
     * Called once, from setupActions. The handler it returns is installed on the display component
     * in setupAccelerators and is also used by the toolbar, the popup menu and selectRow.
     */
    protected abstract BaseTreeTransferHandler<?> createTransferHandler();

    /**
     * Selects the deepest row that matches the leading bean elements of the specified path and passes
     * the remaining elements on to the owner.
     */
    @Override
    public void addElements(List<PathElement> elements) {
        // parent holds the deepest row matched so far. Each bean path element is looked up among
        // the descendants of that row, or among those of the root for the first element.
        ConfigTableRow parent = null;
        for (ListIterator iterator = elements.listIterator(); iterator.hasNext(); ) {
            PathElement f = (PathElement)iterator.next();
            // Elements that are not bean path elements are skipped but left in the list, so the
            // owner still receives them.
            if (!(f instanceof BeanPathElement)) {
                continue;
            }
            BeanPathElement row1 = (BeanPathElement)f;
            ConfigTableRow row = findRow(row1.getElement(), parent == null ? getRootRow() : parent);
            // The first bean element with no matching row ends the walk; that element and
            // everything after it stay in the list for owner.navigateToElements.
            if ( row == null ) {
                break;
            }
            parent = row;
            // Matched elements are removed through the iterator, so the list must support removal,
            // and the owner gets only the unresolved tail. Example: for [bean A, bean B, other C]
            // with A and B found, [C] is left and B is selected; if B is not found, [B, C] is left
            // and A is selected.
            iterator.remove();
        }
        if ( parent != null ) {
            // A hit inside a collapsed screen or group is shown once its ancestors are expanded,
            // outermost first.
            List<ExpandableRow> ancestors = new ArrayList<>();
            // The walk starts at the match's parent and stops at the root row or at the first
            // parent that is not an ExpandableRow; neither of those is expanded.
            for (Expandable ancestor = parent.getParent(); ancestor instanceof ExpandableRow row && ancestor != getRootRow(); ancestor = ancestor.getParent()) {
                ancestors.addFirst(row);
            }
            for (ExpandableRow ancestor : ancestors) {
                int index = getTable().getRowIndex(ancestor);
                // A negative view index is skipped, so expandRow is only called with an index the
                // table reports for the row.
                if (index >= 0) {
                    getTable().expandRow(index, true);
                }
            }
            setSelectedElement( parent );
            owner.navigateToElements( elements );
        }
    }

    @Override
    public boolean isIdUnique(String id, Object caller) {
        // Looks the id up across the whole installer GUI config. The id counts as unique when no
        // bean has it, or when the bean found is the caller itself, so keeping a bean's own id
        // during a rename passes.
        BeanConfig2 bean = owner.getFrame().getConfig().getInstallerGui().findBeanById(id);
        return bean == null || bean == caller;
    }

    @Override
    public boolean isNameUnique(String name, Object caller) {
        // Names are never checked for uniqueness; only ids are.
        return true;
    }

    @Override
    public boolean hasAddPopupMenu() {
        return true;
    }

    @Override
    protected boolean isDisableSupported() {
        return true;
    }

    /**
     * Selects the specified element, or nothing at all, if no row corresponding to the specified element
     * exists in the underlying table.
     *
     * @param element the element to select
     */
    public void selectElement(BeanConfig2 element) {
        // The search starts at the root and matches by id, not by identity (see findRow); if no
        // row matches, the current selection is kept.
        ConfigTableRow row = findRow(element, getRootRow());
        if (row != null) {
            setSelectedElement(row);
        }
    }

    /**
     * Depth-first search in child order that returns the first row in pre-order whose config id
     * equals the element's id. equals is called on each child's id, so every child config visited
     * must have a non-null id.
     */
    private ConfigTableRow findRow(BeanConfig2 element, ExpandableRow parent) {
        if ( !parent.hasChildren() ) {
            return null;
        }
        // Children are cast to ConfigTableRow; a child of any other row type would throw
        // ClassCastException here.
        for ( ConfigTableRow child: (List<ConfigTableRow>)parent.getChildren() ) {
            if ( child.getConfig().getId().equals( element.getId() ) ) {
                return child;
            } else if ( child.hasChildren() ) {
                ConfigTableRow row2 = findRow( element,  child );
                if ( row2 != null ) {
                    return row2;
                }
            }
        }
        return null;
    }

    /**
     * Returns the element held by the row at the specified index.
     */
    protected BeanConfig2 elementAt( int row ) {
        // row is a view index into the table, as returned by getSelectedIndices, and not a child
        // index.
        return getRowAt(row).getConfig();
    }

    /**
     * Returns the element held by row at the specified relative index.
     */
    protected BeanConfig2 childElementAt( int row, ExpandableRow parent ) {
        // row is an index among parent's children, so it also reaches children of a collapsed
        // parent, which have no view index.
        return ((ConfigTableRow)parent.getChildAt(row)).getConfig();
    }

    @Override
    public boolean isShowIds() {
        return ConfigDefaults.getInstance().isShowIds();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The superclass handles the event first, then the owner is told what to show for the new
        // selection.
        super.valueChanged(e);
        updateSelectionState();
    }

    @Override
    public void selectionWillChange() {
        super.selectionWillChange();
        // The bean holder's edit is stopped before the selection moves, while the old element is
        // still the one being shown.
        BeanHolder beanHolder = owner.getBeanHolder();
        if ( beanHolder != null ) {
            beanHolder.stopEditing();
        }
    }

    /**
     * Whether rows may be dropped onto the tree, besides being pasted.
     */
    protected boolean allowsDrop() {
        // Returns false by default; subclasses return true to accept drops. isDropAllowed is the
        // final public entry point for this setting.
        return false;
    }

    public final boolean isDropAllowed() {
        return allowsDrop();
    }

    /**
     * Releases the dialogs of the selector when its editor goes away.
     */
    public void dispose() {
        // Either dialog may never have been opened, which is why both are checked for null.
        if (searchDialog != null) {
            searchDialog.dispose();
        }
        if (textSearchDialog != null) {
            textSearchDialog.dispose();
        }
    }

    public void showSearchDialog() {
        if (searchDialog == null) {
            // Created on the first call with the current owner window and reused on every later
            // call.
            searchDialog = new BeanSearchDialog(this, getOwnerWindow());
        }
        runDialog(searchDialog);
    }

    public void showFilterDialog() {
        if (textSearchDialog == null) {
            textSearchDialog = new TextSearchDialog(this, getOwnerWindow());
        }
        runDialog(textSearchDialog);
    }

    /**
     * The result is read right after setVisible, so the dialog must block until it is closed. A
     * cancel or a null path does nothing; otherwise the chosen path is resolved by addElements.
     */
    private void runDialog(SearchDialog dialog) {
        dialog.setVisible(true);
        if (!dialog.isCanceled()) {
            List<PathElement> list = dialog.getSelectedPath();
            if (list != null) {
                addElements(list);
            }
        }
    }

    protected void updateSelectionState() {
        // No selected rows show the empty view, two or more show the multiple-selection view, and
        // exactly one shows that row's element.
        int[] rows = getSelectedIndices();
        if ( rows.length == 0 ) {
            owner.showNoSelection();
        } else if ( rows.length > 1 ) {
            owner.showMultipleSelection();
        } else {
            owner.showElement(elementAt(rows[0]));
        }
    }

    /**
     * Instantiates beanClass through its public no-argument constructor while beanClass is on
     * beanClassStack, so isProcessingClass(beanClass) is true during createElement and the
     * insertion. With allowSort the requested index is 0; without it, -1 makes addRowOfElement use
     * getDefaultInsertIndex. In both cases a sortKey or a sequence validator can still move the
     * row.
     */
    public ConfigTableRow addBean(Class<? extends Bean> beanClass, ExpandableRow parent, boolean allowSort) {
        ConfigTableRow rowRv = callWithBeanClass(() -> {
            try {
                Bean bean = (Bean)beanClass.getDeclaredConstructor().newInstance();
                // createElement may put a different parent into the holder, so the row read back
                // through p.getRow() is used as the parent rather than the original argument.
                ExpandableRowHolder p = new ExpandableRowHolder(parent);
                return addRowOfElement(createElement(bean, p), true, p.getRow(), allowSort ? 0 : -1, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }, beanClass);
        // The error dialog is shown whenever the result is null, which covers both a failed
        // instantiation and addRowOfElement returning null, for example after a refused placement.
        if (rowRv == null) {
            AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.internalError.title", "Internal error"),
                    Messages2.message("bean.selector.internalError.message", "Internal error: The class {0,comment:bean class name} could not be instantiated.", beanClass.getName()),
                    JOptionPane.ERROR_MESSAGE);
        }
        return rowRv;
    }


    public ProjectFrame getProjectFrame() {
        return owner.getFrame();
    }

    public BasePanel getOwner() {
        return owner;
    }

    public InstallerMode getInstallerMode(ExpandableRow row) {
        // Every row reports INSTALL by default; subclasses can derive the mode from the row's
        // position in the tree.
        return InstallerMode.INSTALL;
    }

    public InstallerMode getSelectedInstallerMode() {
        // Uses the first selected row, or getDefaultMode when nothing is selected.
        // placementMessage and findInsertIndex switch on modes obtained this way.
        int[] rows = getSelectedIndices();
        if ( rows.length == 0 ) {
            return getDefaultMode();
        } else {
            return getInstallerMode((ExpandableRow)getRowAt(rows[0]));
        }
    }

    protected InstallerMode getDefaultMode() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public InstallerGui getProjectConfig() {
        return getProjectFrame().getConfig().getInstallerGui();
    }

    @Override
    protected void setupActions() {
        super.setupActions();
        // transferHandler is used by setupAccelerators, buildToolbar, the popup menu and selectRow,
        // so it is created here before any of them.
        transferHandler = createTransferHandler();
        renameAction = new RenameAction(this);
        searchTreeAction = new QuickSearchAction(this);
        searchIdAction = new SearchIdAction(this);
        searchTextAction = new SearchTextAction(this);

        // Group actions are created only when supportsGroups is true: first the creators added by
        // addGroupActions, then the single dissolve action.
        if ( supportsGroups() ) {
            groupActions = new ArrayList<>();
            addGroupActions(groupActions);
            dissolveGroupAction = new DissolveGroupAction(this);
        }
        addCommentsAction = new AddCommentsAction(this);
        removeCommentsAction = new RemoveCommentsAction(this);
        showNextCommentAction = new ShowNextCommentAction(this);
        showPreviousCommentAction = new ShowPreviousCommentAction(this);
        copyBeanNameAction = new CopyBeanNameAction(this);
    }

    /**
     * Adds one CreateGroupAction by default. Subclasses can add more kinds, and each one then
     * appears in the groups menu, the accelerators, the popup and the enable logic.
     */
    protected void addGroupActions(List<CreateGroupAction> actions) {
        actions.add(new CreateGroupAction(this));
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        if ( supportsGroups() ) {
            // The create-group entries come first and the dissolve entry last, all in one
            // drop-down on groupsButton.
            ActionPopupMenu groupsMenu = new ActionPopupMenu();
            for ( CreateGroupAction action: groupActions ) {
                groupsMenu.add(createMenuItem(action));
            }
            groupsMenu.add(createMenuItem(dissolveGroupAction));

            groupsButton = new ActionButton(null, groupsIcon, groupsMenu);
            groupsButton.setToolTipText(Messages2.message("bean.selector.groupsButton.tooltip", "Group and ungroup"));
            groupsButton.setName(GROUPS_BUTTON_NAME);
        }

        ActionPopupMenu searchMenu = new ActionPopupMenu();
        // The quick search action is added directly and then retitled, and it gets a blank icon.
        // The id and text searches supply their own menu items.
        JMenuItem include = searchMenu.add(searchTreeAction);
        include.setText(Messages2.message("bean.selector.menu.searchTextInTree", "Search Text In Tree"));
        include.setIcon(BorderUtil.BLANK_ICON);
        searchMenu.add(searchIdAction.createMenuItem());
        searchMenu.add(searchTextAction.createMenuItem());
        searchButton = new ActionButton(null, AppIcons.SEARCH, searchMenu);
        searchButton.setToolTipText(Messages2.message("bean.selector.searchButton.tooltip", "Search"));
        searchButton.setName(SEARCH_BUTTON_NAME);

        ActionPopupMenu commentsMenu = new ActionPopupMenu();
        commentsMenu.add(createMenuItem(addCommentsAction));
        commentsMenu.add(createMenuItem(removeCommentsAction));
        commentsMenu.addSeparator();
        commentsMenu.add(createMenuItem(showNextCommentAction));
        commentsMenu.add(createMenuItem(showPreviousCommentAction));
        commentsButton = new ActionButton(null, commentsIcon, commentsMenu);
        commentsButton.setToolTipText(Messages2.message("bean.selector.commentsButton.tooltip", "Add, remove and navigate comments"));
        commentsButton.setName(COMMENTS_BUTTON_NAME);
        
        // The renderer of column 0 must be a CellRendererPanel; any other renderer makes this cast
        // throw.
        TableColumn column = getTable().getColumnModel().getColumn(0);
        quickSearchRenderers = new QuickSearchRendererInfo[] {
            new QuickSearchRendererInfo((CellRendererPanel)column.getCellRenderer(), 0)
        };
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // Registers with the global ConfigDefaults, so idDisplaySettingChanged runs whenever the
        // show-ids setting changes.
        ConfigDefaults.getInstance().addIdDisplayListener(this);
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        // The same size is used as the preferred and the minimum size.
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(PREFERRED_SIZE);
        
        setName(SELECTOR_NAME);        
    }

    @Override
    protected void setupAccelerators() {
        super.setupAccelerators();
        
        // The transfer handler is installed on the display component before any accelerators are
        // added.
        transferHandler.install(getDisplayComponent());
        addAccelerator(renameAction);
        addAccelerator(searchTreeAction);
        addAccelerator(searchIdAction);
        addAccelerator(searchTextAction);
        if ( supportsGroups() ) {
            for ( CreateGroupAction action: groupActions ) {
                addAccelerator(action);
            }
            addAccelerator(dissolveGroupAction);
        }
        addAccelerator(addCommentsAction);
        addAccelerator(removeCommentsAction);
        addAccelerator(showNextCommentAction);
        addAccelerator(showPreviousCommentAction);
        addAccelerator(copyBeanNameAction);
    }

    @Override
    public boolean isQuickSearchEnabled() {
        return true;
    }

    @Override
    public QuickSearchRendererInfo[] getQuickSearchCellRendererInfos() {
        return quickSearchRenderers;
    }

    @Override
    protected void buildToolbar(Toolbar toolBuilder) {
        // The first group holds add, remove and search. appendAddAction is a superclass hook that
        // places the add entry under the same key.
        appendAddAction(toolBuilder, firstSlot);
        toolBuilder.addAction(getRemoveAction(), firstSlot);
        toolBuilder.add(searchButton, firstSlot);

        toolBuilder.addSeparator(secondSlot - 10);
        toolBuilder.addAction(renameAction, secondSlot);
        toolBuilder.add(commentsButton, secondSlot);
        toolBuilder.add(getEnableActionsButton(), secondSlot);

        if ( supportsGroups() ) {
            toolBuilder.add(groupsButton, secondSlot);
        }
        toolBuilder.addSeparator(thirdSlot);
        toolBuilder.addAction(transferHandler.getCutAction(), thirdSlot);
        toolBuilder.addAction(transferHandler.getCopyAction(), thirdSlot);
        toolBuilder.addAction(transferHandler.getPasteAction(), thirdSlot);

        toolBuilder.addSpacer(fourthSlot);
        // The show-ids toggle appears only when a subclass returns true from
        // isShowIdsButtonVisible and the owner already has a frame. The entry added is the frame's
        // ShowIdsAction instance, cast to LocalizedAction.
        if (isShowIdsButtonVisible() && owner.getFrame() != null) {
            toolBuilder.add((LocalizedAction)getProjectFrame().getAction(ShowIdsAction.class), fourthSlot);
        }

        toolBuilder.addSeparator(fifthSlot);
        toolBuilder.addAction(getUpAction(), fifthSlot);
        toolBuilder.addAction(getDownAction(), fifthSlot);
    }

    protected boolean isShowIdsButtonVisible() {
        return false;
    }

    @Override
    protected void setupPopupMenu(PopupMenuBuilder popupMenu) {
        super.setupPopupMenu(popupMenu);

        if ( supportsGroups() ) {
            for ( CreateGroupAction action: groupActions ) {
                popupMenu.add(action, PopupMenuBuilder.EDIT_SECTION);
            }
            popupMenu.add(dissolveGroupAction, PopupMenuBuilder.EDIT_SECTION);
            popupMenu.addSeparator(PopupMenuBuilder.EDIT_SECTION);
        }
        popupMenu.add(addCommentsAction, PopupMenuBuilder.EDIT_SECTION);
        popupMenu.add(removeCommentsAction, PopupMenuBuilder.EDIT_SECTION);
        popupMenu.add(showNextCommentAction, PopupMenuBuilder.EDIT_SECTION);
        popupMenu.add(showPreviousCommentAction, PopupMenuBuilder.EDIT_SECTION);
        popupMenu.addSeparator(PopupMenuBuilder.EDIT_SECTION);
        popupMenu.add(renameAction, PopupMenuBuilder.VIEW_SECTION);
        popupMenu.addSeparator(PopupMenuBuilder.VIEW_SECTION);
        popupMenu.add(transferHandler.getCutAction(), PopupMenuBuilder.VIEW_SECTION);
        popupMenu.add(transferHandler.getCopyAction(), PopupMenuBuilder.VIEW_SECTION);
        popupMenu.add(transferHandler.getPasteAction(), PopupMenuBuilder.VIEW_SECTION);
        popupMenu.addSeparator(PopupMenuBuilder.SETTINGS_SECTION);
        // The icon size menu is rebuilt each time setupPopupMenu runs, so its checked item
        // reflects the display settings at that moment.
        popupMenu.add(createIconSizeMenu(), PopupMenuBuilder.SETTINGS_SECTION);
    }

    /**
     * The two radio items share a ButtonGroup, so only one can be checked at a time. Their initial
     * state comes from the display settings, and choosing either one writes the setting back
     * through refreshIconSize.
     */
    private JMenu createIconSizeMenu() {
        JMenu iconSizeMenu = new KeyMasks(Messages2.message("bean.selector.menu.iconSize", "Icon Size"));
        iconSizeMenu.setIcon(BorderUtil.BLANK_ICON);
        ButtonGroup group = new ButtonGroup();
        boolean large = getDisplaySettings().isLargeIcons();

        final JMenuItem largeIconsItem = new JRadioButtonMenuItem(Messages2.message("bean.selector.menu.largeIcons", "Large Icons"), large);
        largeIconsItem.addActionListener(e -> refreshIconSize(true));
        final JMenuItem smallIconsItem = new JRadioButtonMenuItem(Messages2.message("bean.selector.menu.smallIcons", "Small Icons"), !large);
        smallIconsItem.addActionListener( e -> refreshIconSize(false) );
        group.add(largeIconsItem);
        group.add(smallIconsItem);
        iconSizeMenu.add(largeIconsItem);
        iconSizeMenu.add(smallIconsItem);
        return iconSizeMenu;
    }

    protected boolean supportsGroups() {
        return true;
    }

    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();

        BeanType type = getTypeOfSelection();
        boolean typeSelected = type != null;

        int[] idx = getSelectedIndices();
        // Rename needs exactly one selected row whose row allows editing and a known config type.
        // The length check runs before getRowAt(idx[0]), so an empty selection never indexes the
        // array.
        renameAction.setEnabled(isEnabled() && idx.length == 1 && getRowAt(idx[0]).isEditEnabled() && typeSelected);

        // Cut and copy share one condition, while paste works out its own state in
        // updatePasteAction.
        boolean removable = isEnabled() && isRemovableSelection(idx) && typeSelected;
        transferHandler.getCutAction().setEnabled(removable);
        transferHandler.getCopyAction().setEnabled(removable);
        transferHandler.updatePasteAction();

        boolean disable = false;
        boolean enable = false;
        boolean hasComments = false;
        boolean addComments = false;
        // When the selector itself is disabled, every flag below stays false and all of these
        // actions are switched off.
        if (isEnabled()) {
            for (int sel : idx) {
                ConfigTableRow row = getRowAt(sel);
                BeanConfig2 config = row.getConfig();
                boolean enabled = config.isEnabled();
                // Disable is offered if any selected row that is not hidden is enabled, and enable
                // if any selected row is disabled, hidden rows included. A mixed selection, such
                // as one enabled and one disabled row, turns both on.
                disable |= enabled && !row.isHiddenRow();
                enable |= !enabled;

                // Remove-comments needs any commented row. Add-comments needs any row that
                // canToggle accepts and that is not commented yet.
                hasComments |= config.isCommented();
                addComments |= canToggle(config) && !config.isCommented();
            }
        }
        getEnableAction().setEnabled(enable);
        getDisableAction().setEnabled(disable);
        getEnableActionsButton().setEnabled(enable || disable);

        addCommentsAction.setEnabled(addComments);
        removeCommentsAction.setEnabled(hasComments);

        if ( supportsGroups() ) {
            // Grouping needs a non-empty selection whose type isTypeSelected accepts, and a single
            // read-only row in the selection vetoes it.
            boolean groupsEnabled = isEnabled() && idx.length > 0 && isTypeSelected(getTypeOfSelection());
            for (int sel : idx) {
                ConfigTableRow row = getRowAt(sel);
                if (row.isReadOnly()) {
                    groupsEnabled = false;
                    break;
                }
            }
            // Dissolving needs exactly one selected row that holds a BeanGroupConfig. The groups
            // button stays enabled if either grouping or dissolving is possible.
            boolean dissolveEnabled = isEnabled() && idx.length == 1 &&
                    elementAt(idx[0]) instanceof BeanGroupConfig;
            for ( CreateGroupAction action: groupActions ) {
                action.setEnabled(groupsEnabled);
            }            
            dissolveGroupAction.setEnabled(dissolveEnabled);
            groupsButton.setEnabled(groupsEnabled || dissolveEnabled);
        }
    }

    /**
     * By default a config can take comments exactly when it reports itself commentable; subclasses
     * can narrow this.
     */
    protected boolean canToggle(BeanConfig2 config) {
        return config.isCommentable();
    }

    protected boolean isTypeSelected(BeanType type) {
        return type != null;
    }

    /**
     * Creates a menu item for adding elements to the selector.
     */
    @NotNull
    protected JMenuItem createAddMenuItem(final BeanType type) {
        // The cast picks the ActionListener overload, so the new item adds a bean of this type
        // through addBeanOfType.
        return createAddMenuItem(type, (ActionListener) e -> addBeanOfType(type));
    }

    @NotNull
    protected JMenuItem createAddMenuItem(BeanType type, ActionListener actionListener) {
        final JMenuItem item = new JMenuItem(Messages2.message("bean.selector.menu.add", "Add {0,comment:capitalized bean type name}",
                TextUtils.capitalizeWords(type.getLabel(false))));
        item.addActionListener(actionListener);
        // The item is named after the BeanType constant, so it can be found by name.
        item.setName(type.name());
        return item;
    }

    protected JMenuItem createSearchMenuItem(final BeanType type) {
        final JMenuItem item = new JMenuItem(Messages2.message("bean.selector.menu.searchInCustomCode",
                "Search {0,comment:capitalized bean type name} in Custom Code",
                TextUtils.capitalizeWords(type.getLabel(false))));
        // The item runs addCustomBean for this type, which picks a class from the project's custom
        // code.
        item.addActionListener(e -> addCustomBean(type));
        return item;
    }

    /**
     * Lets the user choose a bean of the specified type and inserts it below the parent row
     * that {@link #getParentRow} returns for that type.
     */
    protected void addBeanOfType(BeanType type) {
        // A null parent from getParentRow means this type cannot be added at the moment, and
        // nothing happens.
        ExpandableRow parent = getParentRow(type);
        if ( parent == null ) {
            return;
        }

        // The collector is cached per mode and type. A null from selectBean means no bean was
        // chosen, so nothing is inserted.
        BeanCollector collector = getBeanCollector(type, getInstallerMode(parent));
        Bean bean = collector.selectBean();
        if (bean != null) {
            ExpandableRowHolder p = new ExpandableRowHolder(parent);
            // createElement may swap the parent through the holder, so the parent is read back
            // before it is used for the index and the insertion.
            final BeanConfig2 element = createElement(bean, p);
            parent = p.getRow();

            // A bean that needs a newer Java than the project minimum is refused here, before any
            // index is computed.
            if ( !checkJavaVersion(element) ) {
                return;
            }

            // Without insert-after-selection, -1 leaves the choice of index to addRowOfElement and
            // its default.
            int insertIdx = -1;
            if ( collector.isInsertAfterSelection() ) {
                insertIdx = findInsertIndex(element, parent);
            }
            insertElement(element, parent, insertIdx);
        }
    }

    protected ConfigTableRow insertElementAt(BeanConfig2 element, boolean select, ExpandableRow parent) {
        // Passes -1 so the default index is used, with overrideSelection set so the added-row
        // handler is notified.
        return addRowOfElement(element, select, parent, true);
    }

    protected ConfigTableRow insertElement(BeanConfig2 element, ExpandableRow parent, int insertIdx) {
        return addRowOfElement(element, true, parent, insertIdx, true);
    }

    /**
     * Finds the parent row for the specified type.
     */
    public ExpandableRow getParentRow(BeanType type) {
        // The root is the parent by default for every type; subclasses return a nested row, or
        // null to refuse adding.
        return getTableModel().getRoot();
    }

    /**
     * Only selected rows that are direct children of parent count, and the last of them is the
     * anchor. An anchor that is the last child sends the element to the end; otherwise the element
     * goes just after the anchor, adjusted by placement checks for the parent's mode, and with no
     * anchor the result is -1.
     */
    private int findInsertIndex(BeanConfig2 element, ExpandableRow parent) {
        int[] selected = getSelectedIndicesUnder(parent);
        if ( selected.length == 0 ) {
            return -1;
        } else {
            ConfigTableRow selectedRow = getRowAt(selected[selected.length - 1]);
            if ( selectedRow.getNextSibling() == null ) {
                return selectedRow.getParent().getChildrenCount();
            } else {
                int selectedRelativeIndex = selectedRow.getParent().getChildIndex(selectedRow);
                int insertStartIdx = selectedRelativeIndex + 1;
                switch ( getInstallerMode( parent ) ) {
                    case INSTALL:
                    case CUSTOM:
                        // Scans from the last child back to insertStartIdx, and the first refusal
                        // found places the element right after that child. Example: children A B C
                        // D with anchor B give insertStartIdx 2; if D refuses the result is 4, if
                        // only C refuses it is 3, and otherwise it is 2.
                        for ( int i = parent.getChildrenCount() - 1; i >= insertStartIdx; i-- ) {
                            if ( !checkPlacement( element, childElementAt( i, parent ) ) ) {
                                return i + 1;
                            }
                        }
                        break;
                    case UNINSTALL:
                        // Scans from the first child up to the anchor, and the first refusal
                        // places the element before that child. Example: children A B C D with
                        // anchor B give insertStartIdx 2; if A refuses the result is 0, if only B
                        // refuses it is 1, and otherwise it is 2.
                        for ( int i = 0; i < insertStartIdx; i++ ) {
                            if (!checkPlacement(element, childElementAt(i, parent))) {
                                return i;
                            }
                        }
                        break;
                    // For any other mode the slot right after the anchor is used unchanged.
                    default: break;
                }
                return insertStartIdx;
            }
        }
    }

    /**
     * Returns all selected rows that are direct children of the specified parent row.
     */
    private int[] getSelectedIndicesUnder(ExpandableRow parent) {
        int[] selected = getSelectedIndices();
        List<Integer> listRv = new ArrayList<>();
        SelectorTable table = getTable();
        for ( int idx: selected ) {
            // Compares the parent by identity, so rows deeper in parent's subtree are not counted.
            if ( table.getRowAt( idx ).getParent() == parent ) {
                listRv.add(idx);
            }
        }
        int[] arrayRv = new int[listRv.size()];
        // Copies the collected view indexes into a plain int array of the same order.
        Arrays.setAll(arrayRv, listRv::get);
        return arrayRv;
    }

    /**
     * Checks if <code>element</code> can be placed after <code>other</code>. This check fails if:
     * - <code>element</code> has the flag <tt>installedFilesRequired</tt> set and <code>other</code> is the file installation bean.
     * - <code>other</code> has the flag <tt>installedFilesRequired</tt> set and <code>element</code> is the file installation bean.
     * - the sequence validator of <code>other</code> reports a barrier.
     */
    private boolean checkPlacement(BeanConfig2 element, BeanConfig2 other) {
        Bean realOther = other.getOrInstantiateBean();
        // All three arguments are evaluated before reportPlacement runs, so isBarrier is called,
        // and may show its own warning, even when an installed-files flag is already set.
        return reportPlacement(requiresInstalledFiles(element) && isAddable(realOther),
                requiresInstalledFiles(other) && isAddable(element.getOrInstantiateBean()),
                isBarrier(other, element));
    }

    /**
     * Installed-files conflicts show the placement-barrier warning, with the wording chosen by
     * whether the first flag is set. A barrier alone returns false without a further dialog here,
     * because isBarrier has already shown its own message.
     */
    private boolean reportPlacement(boolean requiresInstalledFiles1, boolean requiresInstalledFiles2, boolean barrier) {
        if (requiresInstalledFiles1 || requiresInstalledFiles2) {
            String message = placementMessage(requiresInstalledFiles1);
            AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.placementBarrier.title", "Placement barrier reached"), message, JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (barrier) {
            return false;
        }
        return true;
    }

    private boolean checkJavaVersion(BeanConfig2 newElement) {
        if ( newElement == null ) {
            return true;
        }
        // A missing minimumJavaVersion attribute lets the bean through without any check.
        String minJavaVersion = DescriptorUtil.getString(newElement.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", null);
        if ( minJavaVersion != null ) {
            String projectJavaVersion = owner.getFrame().getConfig().getGeneralConfig().getJavaMinVersionOrDefault();
            // A blank project minimum also lets the bean through. Otherwise the bean is refused
            // with an error dialog when TextUtils.isVersionAtLeast reports that the project
            // version is below the bean's minimum.
            if ( !projectJavaVersion.trim().isEmpty() && !TextUtils.isVersionAtLeast(projectJavaVersion, minJavaVersion)) {
                AppUi.showInfo(getOwnerWindow(),
                        Messages2.message("bean.selector.javaRequired.title", "Java {0,comment:minimum java version} required", minJavaVersion),
                        Messages2.buildText("bean.selector.javaRequired.message", "This {0,comment:bean type name} requires at least Java {1,comment:minimum java version}.\n" +
                            "The project minimum Java version is {2,comment:project minimum java version}\n\n" +
                            "The {0} cannot be used in this project unless you raise the minimum requirements.").format(newElement.getConfigType().getLabel(false), minJavaVersion, projectJavaVersion),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    protected void addCustomBean(BeanType type) {
        // Stops when the custom code step rejects the code location. The flag passed to it tells
        // whether the owner window is an AppWindows.
        if ( !getProjectFrame().getStep(CustomCodePanel.class).validateCodeLocation((getOwnerWindow() instanceof AppWindows)) ) {
            return;
        }

        ExpandableRow parent = getParentRow(type);
        if ( parent == null ) {
            return;
        }
        InstallerMode mode = getInstallerMode(parent);
        InsertAfterClassDialog dlg = getSelectorDialog(type, mode);
        // A null resource means no class was chosen, and nothing is inserted.
        ThemeResource resource = dlg.refreshEntries(Messages2.message("bean.selector.selectCustom.title", "Select a Custom {0,comment:installer mode name} {1,comment:capitalized bean type name}",
                mode, TextUtils.capitalizeWords(type.getLabel(false))));
        if (resource != null) {
            final String beanClassName = resource.getClassName();
            Install4JConfig fileConfig = getProjectFrame().getConfig();
            try {
                // The class is loaded through the project's cached custom-code class loader and
                // built with its no-argument constructor.
                Bean newBean = (Bean)fileConfig.getInstallerGui().getCustomCode().getCachedClassLoader().loadClass(beanClassName).getDeclaredConstructor().newInstance();
                ExpandableRowHolder p = new ExpandableRowHolder(parent);
                final BeanConfig2 element = createElement(newBean, p);
                parent = p.getRow();
                int insertIdx = -1;
                if ( dlg.isInsertAfterSelected() ) {
                    insertIdx = findInsertIndex(element, parent);
                }
                insertElement(element, parent, insertIdx);
            } catch (UnsupportedClassVersionError e) {
                AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.unsupportedJavaVersion.title", "Unsupported Java version"), Messages2.buildText("bean.selector.unsupportedJavaVersion.message",
                        "The class\n\n{0,comment:bean class name}\n\nwas compiled with a later Java version than the JRE that is used to run the install4j IDE ({1,comment:java.version property value})\n" +
                        "Please use the appropriate -target parameter when compiling your custom code.").format(beanClassName, System.getProperty("java.version")),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Throwable e1) {
                e1.printStackTrace();
                AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.customCodeError.title", "Custom code error"), Messages2.message("bean.selector.customCodeError.message",
                        "Error instantiating {0,comment:bean class name}:\n{1,comment:exception message}",
                        beanClassName, e1.getMessage()), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected ConfigTableRow addRowOfElement(BeanConfig2 element, boolean select, ExpandableRow parent, boolean overrideSelection) {
        return addRowOfElement(element, select, parent, -1, overrideSelection);
    }

    /**
     * The index is chosen in three steps, each of which can override the one before: the given
     * index, with -1 meaning getDefaultInsertIndex; then the first child with a larger sortKey;
     * then the sequence validator's index if it lies within 0..childCount. Example: children with
     * sortKeys 10, 20 and 30, a new bean with 25 and index -1 give 3, then 2, and with no
     * validator the row goes to index 2.
     */
    protected ConfigTableRow addRowOfElement(BeanConfig2 element, boolean select, ExpandableRow parent, int index, boolean overrideSelection) {
        if (element == null) {
            return null;
        }
        // A refused placement returns null with no change to the model; validatePlacement has
        // already shown the reason.
        if ( !validatePlacement( element, parent ) ) {
            return null;
        }

        if ( index == -1 ) {
            index = getDefaultInsertIndex( element, parent );
        }

        Integer beansSortKey = DescriptorUtil.getAttribute(element.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
        // Children without a sortKey are passed over; if no child has a larger key, the index from
        // the previous step stays.
        if ( beansSortKey != null ) {
            int index2 = findSortPosition( beansSortKey, parent );
            if ( index2 > -1 ) {
                index = index2;
            }
        }

        SequenceValidator sequenceValidator = getSequenceValidator(element);
        if (sequenceValidator != null) {
            int index2 = sequenceValidator.getInsertIndex(element.getOrInstantiateBean(), getBeans(parent));
            // Validator answers outside 0..childCount, -1 included, are ignored. childCount itself
            // means append.
            if ( index2 > -1 && index2 <= parent.getChildrenCount() ) {
                index = index2;
            }
        }

        beforeInsert(element);
        ConfigTableRow row = new ConfigTableRow(element);
        getTableModel().addRow( parent, index, row );
        // idx is the parent's view index. A negative value means the parent is not shown as a
        // table row, so neither expandRow nor the update event is attempted.
        int idx = getTable().getRowIndex(parent);
        if (idx >= 0) {
            getTable().expandRow(idx, true);
        }
        // selectRow ignores the request while the transfer handler is read-only, but the row is
        // inserted anyway.
        selectRow(row, select);
        if (idx >= 0) {
            getTableModel().fireTableRowsUpdated(idx, idx);
        }
        // The added-row handler is told about the row only when the caller asks to override the
        // selection.
        if (overrideSelection) {
            getAddedRowHandler().rowAdded(row);
        }
        // The owner is marked modified first, then the insertion is recorded as one undo step
        // titled from the new row.
        modified();
        recordAdded(List.of(row), getUndoAddedText(row));
        return row;
    }

    /**
     * Hook called just before the row is created and inserted; it does nothing by default.
     */
    protected void beforeInsert(BeanConfig2 element) {

    }

    protected String getElementDisplayName(BeanConfig2 element) {
        return element.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    /**
     * Links are checked as their resolved target but skip the once-only rule. Groups always pass.
     * Any other bean is refused if its descriptor forbids multiple instances and a direct child of
     * parent has the same class name, or if it is not assignable to the class that its type
     * requires for the parent's mode.
     */
    public boolean validatePlacement( BeanConfig2 element, ExpandableRow parent ) {
        boolean isLink = element instanceof LinkConfig;
        if ( isLink ) {
            element = ((LinkConfig)element).resolveTarget();
        }
        if ( element instanceof BeanGroupConfig ) {
            return true;
        }
        BeanType type = element.getConfigType();
        if ( !isLink && !allowsMultiple(element) ) {
            for ( int i = 0; i < parent.getChildrenCount(); i++ ) {
                // Only the direct children of parent are compared, by bean class name, so the same
                // class may still appear under another parent.
                if ( childElementAt( i, parent ).getBeanClassName().equals(element.getBeanClassName())) {
                    AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.cannotAdd.title", "{0,comment:capitalized bean type name} cannot be added", TextUtils.capitalize(type.getLabel(false))),
                            Messages2.message("bean.selector.cannotAdd.message",
                            "The {0,comment:bean type name} \"{1,comment:bean display name}\" can only by added once to the list " +
                            "of {2,comment:plural bean type name}.", type.getLabel(false), getElementDisplayName(element), type.getLabel(true)), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        Bean bean = element.getOrInstantiateBean();

        Class clazz = type.getBeanClass(getInstallerMode(parent));
        if ( !clazz.isAssignableFrom(bean.getClass()) ) {
            AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.invalid.title", "{0,comment:capitalized bean type name} is invalid", TextUtils.capitalize(type.getLabel(false))),
                    Messages2.message("bean.selector.invalid.message",
                    "The {0,comment:bean type name} \"{1,comment:bean display name}\" does not implement " +
                    "{2,comment:required interface class name} and cannot be added here.", type.getLabel(false), getElementDisplayName(element), clazz.getName()), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    protected boolean allowsMultiple(BeanConfig2 element) {
        // When the descriptor has no multipleInstancesSupported attribute, any number of instances
        // is allowed.
        return DescriptorUtil.getBoolean(element.getBeanInfo().getBeanDescriptor(), "multipleInstancesSupported", true);
    }

    /**
     * Collects the beans of parent's children in child order; this is the list that a
     * SequenceValidator's getInsertIndex receives.
     */
    private List<Bean> getBeans(ExpandableRow parent) {
        List<Bean> validatorList = new ArrayList<Bean>(parent.getChildrenCount());
        for ( int i = 0; i < parent.getChildrenCount(); i++ ) {
            validatorList.add(childElementAt( i, parent ).getOrInstantiateBean());
        }
        return validatorList;
    }

    private SequenceValidator getSequenceValidator(BeanConfig2 element) {
        return DescriptorUtil.getAttribute(element.getBeanInfo().getBeanDescriptor(), "sequenceValidator", null, SequenceValidator.class);
    }

    /**
     * Returns the first child whose sortKey is strictly greater, so a new bean goes after existing
     * ones with an equal key, or -1 if there is none. Example: keys 10, 20, 20 and 30 with a new
     * key of 20 give index 3.
     */
    private int findSortPosition( Integer beansSortKey, ExpandableRow parent ) {
        for ( int i = 0; i < parent.getChildrenCount(); i++ ) {
            Integer elementsSortKey = DescriptorUtil.getAttribute(
                    childElementAt( i, parent ).getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class );
            if ( elementsSortKey != null && elementsSortKey.compareTo( beansSortKey ) > 0 ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends at the end of parent's children by default.
     */
    protected int getDefaultInsertIndex( BeanConfig2 element, ExpandableRow parent ) {
        return parent.getChildrenCount();
    }

    @Override
    protected void doUp() {
        // The row just above the topmost selected one is checked against the selection; if the
        // check fails, the move is abandoned and nothing is recorded.
        int currentMin = getMinSelectionIndex();
        if ( currentMin > 0 ) {
            if (!canMoveSelection(elementAt(currentMin - 1))) {
                return;
            }
        }
        List<ConfigTableRow> rows = getSelectedRows();
        // The places are captured before super.doUp moves the rows, so the undo step can restore
        // them.
        List<RemovedRow<ConfigTableRow>> places = getPlaces(rows);
        super.doUp();
        recordMoved(places, getUndoMovedUpText(rows.size(), rows));
    }

    @Override
    protected void doDown() {
        int currentMax = getMaxSelectionIndex();
        // currentMax > -1 skips the check when nothing is selected, and the upper bound keeps the
        // row below inside the table.
        if ( currentMax > -1 && currentMax < getTable().getRowCount() - 1 ) {
            if ( !canMoveSelection(elementAt(currentMax + 1)) ) {
                return;
            }
        }
        List<ConfigTableRow> rows = getSelectedRows();
        List<RemovedRow<ConfigTableRow>> places = getPlaces(rows);
        super.doDown();
        recordMoved(places, getUndoMovedDownText(rows.size(), rows));
    }

    @Override
    public void modified() {
        owner.modified();
    }

    /**
     * element is the neighbour the selection would pass. The move is refused if any selected row
     * needs installed files while the neighbour passes isAddable, if the neighbour needs installed
     * files while the selection holds an isAddable bean, or if a sequence-validator barrier
     * applies in either direction.
     */
    private boolean canMoveSelection( BeanConfig2 element ) {
        int[] rows = getSelectedIndices();
        Bean bean = element.getOrInstantiateBean();
        return reportPlacement(selectionRequiresInstalledFiles(rows) && isAddable(bean),
                requiresInstalledFiles(element) && containsInstalledFiles(rows),
                hasPlacementConflict(element, rows));
    }

    /**
     * Creates and returns the dialog message to be shown when the move of the selected element fails
     * due to specified reasons.
     *
     */
    private String placementMessage(boolean candidateRequiresRuntimeFiles) {
        // The flag picks one of two messages, and the mode of the first selected row picks the
        // installer or the uninstaller wording. A mode other than INSTALL, CUSTOM or UNINSTALL
        // throws AssertionError.
        String message;
        InstallerMode mode = getSelectedInstallerMode();
        if ( candidateRequiresRuntimeFiles ) {
            switch (mode) {
                case INSTALL:
                case CUSTOM:
                    message = Messages2.message("bean.selector.placementBarrier.requiresInstalledFiles.installer", "The current selection requires installed files and cannot be moved\n" +
                            "before the file installation.");
                    break;
                case UNINSTALL:
                    message = Messages2.message("bean.selector.placementBarrier.requiresInstalledFiles.uninstaller", "The current selection requires installed files and cannot be moved\n" +
                            "after the file uninstallation.");
                    break;
                default:
                    throw new AssertionError(mode);
            }
        } else {
            switch (mode) {
                case INSTALL:
                case CUSTOM:
                    message = Messages2.message("bean.selector.placementBarrier.containsFileAction.installer", "The current selection contains the file installation action which cannot be moved\n" +
                            "after actions that require installed files.");
                    break;
                case UNINSTALL:
                    message = Messages2.message("bean.selector.placementBarrier.containsFileAction.uninstaller", "The current selection contains the file uninstallation action which cannot be moved\n" +
                            "before actions that require installed files.");
                    break;
                default:
                    throw new AssertionError(mode);
            }
        }
        return message;
    }

    /**
     * Checks barriers in both directions for each selected row and stops at the first one, so this
     * method shows at most one restriction warning.
     */
    private boolean hasPlacementConflict( BeanConfig2 selectedElement, int[] selectedRows ) {
        for ( int row: selectedRows ) {
            BeanConfig2 currentBean = elementAt(row);
            if ( isBarrier(currentBean, selectedElement) || isBarrier(selectedElement, currentBean) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks fixed's sequence validator whether candidate may not pass it; a bean without a
     * validator never forms a barrier. A true answer also shows the placement-restriction warning,
     * so callers do not show another.
     */
    private boolean isBarrier(BeanConfig2 fixed, BeanConfig2 candidate) {
        SequenceValidator sequenceValidator = getSequenceValidator(fixed);
        if ( sequenceValidator != null && sequenceValidator.isBarrier(fixed.getOrInstantiateBean(), candidate.getOrInstantiateBean()) ) {
            AppUi.showInfo(getOwnerWindow(), Messages2.message("bean.selector.placementRestriction.title", "Placement restriction"),
                    Messages2.message("bean.selector.placementRestriction.message", "The current selection cannot be moved due to restrictions in the {0,comment:bean type name} order.", fixed.getConfigType().getLabel(false)),
                    JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Checks if the specified selection contains the file installation bean.
     */
    private boolean containsInstalledFiles(int[] selectedRows) {
        // True as soon as any selected row's bean passes isAddable.
        for ( int row: selectedRows ) {
            if ( isAddable(elementAt(row).getOrInstantiateBean()) ) {
                return true;
            }
        }
        return false;
    }

    private boolean requiresInstalledFiles( BeanConfig2 element ) {
        // A missing installedFilesRequired attribute counts as false.
        return DescriptorUtil.getBoolean(element.getBeanInfo().getBeanDescriptor(), "installedFilesRequired", false);
    }

    private boolean selectionRequiresInstalledFiles(int[] selectedRows) {
        for ( int row: selectedRows ) {
            if ( requiresInstalledFiles(elementAt(row)) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doRemove() {
        StringBuffer msg = new StringBuffer();
        // The question names the type of the first selected row.
        appendDeleteMessage(msg, getSelectedIndices(), getTypeOfSelection());
        ConfirmChoice choice = AppUi.showChoice(getOwnerWindow(), Messages2.messageRef("common.confirm.delete.title"),
                "(?raw)" + msg, ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE);
        // Only a YES answer removes anything.
        if ( choice == ConfirmChoice.YES ) {
            // The places are taken before onBeforeRemove, which may take link rows out as well.
            List<RemovedRow<ConfigTableRow>> places = getRowPlaces();
            // The undo text is built before the removal, while the selected rows are still in the
            // table.
            String undoText = getUndoRemovedText(getSelectedIndices().length, getSelectedRows());
            onBeforeRemove();
            super.doRemove();
            recordRemoved(places, undoText);
        }
    }

    /**
     * Hook run after confirmation and before the superclass removes the rows; it does nothing by
     * default.
     */
    protected void onBeforeRemove() {

    }

    protected void appendDeleteMessage(StringBuffer msg, int[] selectedIndices, BeanType beanType) {
        // With no type the generic word is used. Otherwise the plural label is used for several
        // rows or for a single group, so one action is singular while one group or two actions are
        // plural. With a non-null type and exactly one index, index 0 is read, so the array must
        // not be empty.
        String count = beanType == null ?
                Messages2.message("bean.selector.delete.element", "element") :
                beanType.getLabel(selectedIndices.length > 1 || elementAt(selectedIndices[0]) instanceof BeanGroupConfig);
        msg.append(Messages2.message("bean.selector.delete.confirmation", "Really delete the selected {0,comment:bean type name or \"element\"}?", count));
    }

    protected BeanType getSingleSelectedType() {
        // Returns the content type of the only selected row, or null unless exactly one row is
        // selected.
        int[] idx = getSelectedIndices();
        if ( idx.length != 1 ) {
            return null;
        } else {
            return getRowAt(idx[0]).getConfig().getContentType();
        }
    }

    /**
     * Returns the bean type of the first selected row.
     *
     * @return the type or null if nothing is selected
     */
    protected BeanType getTypeOfSelection() {
        int[] idx = getSelectedIndices();
        // Only the first row's config type counts, so a mixed selection reports the type of its
        // first row.
        return idx.length == 0 ? null : getRowAt(idx[0]).getConfig().getConfigType();
    }

    @Override
    protected boolean isConfirmRemoval() {
        // Returns false; doRemove above shows its own confirmation and builds its own undo step.
        return false;
    }

    /**
     * Renames the currently selected element
     */
    public void renameSelected() {
        // The expansion popup is hidden before a dialog opens on top of the table.
        hideExpansionPopup();
        final int[] rows = getSelectedIndices();
        if (rows.length == 1) {
            int idx = rows[0];
            final BeanConfig2 element = elementAt(idx);
            // A group is named after the kind of entries it holds ("screen group"), not "group group".
            final BeanType contentType = element.getContentType();
            final String instanceTypeName = (contentType != null ? contentType : element.getConfigType()).getLabel(false);
            final String header;
            if (element instanceof BeanGroupConfig) {
                header = Messages2.message("bean.selector.rename.header.group", "Please enter a name for this {0,comment:bean type name} group:", instanceTypeName);
            } else {
                header = Messages2.message("bean.selector.rename.header", "Please enter a name for this {0,comment:bean type name}:", instanceTypeName);
            }
            // The old name and comment are captured before the dialog changes the element in
            // place, so the undo step holds both the before and the after values.
            String oldDisplayName = element.getDisplayName(false);
            String oldComment = element.getComment();
            if (renameElement(element, header)) {
                // Only the renamed row is repainted, and an undo step is added only when the
                // dialog reports a change.
                getTableModel().fireTableRowsUpdated(idx, idx);
                ConfigTableRow selectedRow = getSelectedRow();
                assert selectedRow != null;
                getChangeTarget().getUndoManager().addEdit(
                        new BeanNameCommentChange(oldDisplayName, element.getDisplayName(false), oldComment, element.getComment(), selectedRow, this,
                                createViewActivator2(),
                                getRenamedText(selectedRow), 
                                getChangeTarget()));
                modified();
            }
        }
    }

    private boolean renameElement(BeanConfig2 element, String header) {
        // Non-groups, and groups whose descriptor does not set noId to true, use the name-and-id
        // dialog with this selector as the uniqueness validator. Only groups marked noId get the
        // plain text dialog.
        if (!(element instanceof BeanGroupConfig) || !DescriptorUtil.getAttribute(element.getBeanInfo().getBeanDescriptor(), "noId", Boolean.FALSE, Boolean.class)) {
            return NameAndIdDialog.show(getOwnerWindow(), header, element, this, supportsRename(), null, false);
        }
        return renameByDialog(element, header);
    }

    protected boolean supportsRename() {
        return true;
    }

    /**
     * A blank name is refused inside the dialog. A cancel (null) or an unchanged name returns
     * false, so no undo step is added and modified is not called.
     */
    private boolean renameByDialog(final BeanConfig2 element, String title) {
        String newName = new TextFieldBuilder(getProjectFrame()).setHeader(title).setTitle(Messages2.messageRef("common.word.rename")).
                setInitialValue(element.getDisplayName(false)).setDecorator((text, ownerComponent) -> {
                    if (text.trim().isEmpty()) {
                        AppUi.showInfo(ownerComponent, Messages2.messageRef("files.selector.name.empty.message"), null, JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return true;
        }).show();
        if (newName != null && !newName.equals(element.getDisplayName(false))) {
            element.setName(newName);
            return true;
        } else {
            return false;
        }
    }

    public Window getOwnerWindow() {
        // Returns the nearest Window ancestor of the selector, or null while it is not inside a
        // window.
        return (Window)SwingUtilities.getAncestorOfClass(Window.class, BeanSelector.this);
    }

    /**
     * One dialog is kept per installer mode and bean type for the life of this selector. A new key
     * is built on each call, so reuse relies on BeanKind equality.
     */
    private InsertAfterClassDialog getSelectorDialog( BeanType type, InstallerMode installerMode) {
        // A new key is built on each call, so reuse depends on BeanKind equality, as the existing
        // note says.
        BeanKind kind = new BeanKind(installerMode, type);
        return dialogCache.computeIfAbsent(
            kind,
            k -> new InsertAfterClassDialog(getOwnerWindow(), getProjectFrame(), type.getBeanTypes(installerMode)));
    }

    private BeanCollector getBeanCollector(BeanType type, InstallerMode installerMode) {
        BeanKind kind = new BeanKind(installerMode, type);
        BeanCollector collector = collectorCache.get( kind );
        // A cached collector is reused only while Arrays.equals finds its required classes equal
        // to getRequiredClasses(type). Two nulls count as equal, so with the default null the
        // first collector is kept. A stale collector is disposed before it is replaced.
        if ( collector == null || !Arrays.equals( collector.getRequiredClasses(), getRequiredClasses(type) ) ) {
            if ( collector != null ) {
                collector.dispose();
            }
            collector = collectBeans( type, installerMode );
            collectorCache.put(kind, collector);
        }
        return collector;
    }

    /**
     * Returns null by default, meaning no class requirement for the cached collector to match.
     */
    protected Class[] getRequiredClasses( BeanType type ) {
        return null;
    }

    private BeanCollector collectBeans( final BeanType type, final InstallerMode mode) {
        Callable<BeanCollector> callable = () -> createCollector(type, mode);
        // In the test environment the collector is created directly, with any exception wrapped in
        // a RuntimeException; otherwise creation runs through ProgressRunner with a progress
        // message naming the plural type.
        if (Install4JApplication.isTestEnvironment())  {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException( e );
            }
        } else {
            final String message = Messages2.message("bean.selector.collecting.progress", "Collecting {0,comment:plural bean type name} ...",
                    type.getLabel(true));
            return ProgressRunner.callWithProgress(callable, message, getOwnerWindow());
        }
    }

    @Override
    public void idDisplaySettingChanged() {
        // All rows are repainted so ids show or hide, then the owner refreshes its own id display.
        refreshRows();
        owner.refreshIdDisplay();
    }

    public void refreshRows() {
        getTableModel().fireTableRowsUpdated(0, getTable().getRowCount() - 1);
    }

    /**
     * The row that now holds the config of the given row.
     */
    @Override
    public ConfigTableRow refreshRow(ConfigTableRow row) {
        // Looks up the row that now holds the same config instance, and falls back to the given
        // row when there is none.
        ExpandableRow current = findRowOfElement(row.getConfig());
        return current instanceof ConfigTableRow ? (ConfigTableRow)current : row;
    }

    public void selectRow(ConfigTableRow row) {
        selectRow(row, false);
    }

    public void selectRow(ConfigTableRow row, boolean override) {
        // While the transfer handler is read-only, every selection request that goes through this
        // method is ignored.
        if ( !transferHandler.isReadOnly() ) {
            super.setSelectedElement( row, override );
        }
    }

    @Override
    public Object createInstance(Class type) {
        // BeanCellComponent instances are built with this selector; every other type goes to the
        // superclass.
        if (type == BeanCellComponent.class) {
            return new BeanCellComponent(this);
        }
        return super.createInstance(type);
    }

    @Override
    protected boolean isListStyleTable() {
        return true;
    }

    @Override
    public boolean isTreeTable() {
        return true;
    }

    @Override
    protected int getMinimumRowHeight() {
        // Large icons need a minimum row height of 28; otherwise the superclass minimum applies.
        return getDisplaySettings().isLargeIcons() ? 28 : super.getMinimumRowHeight();
    }

    @Override
    public boolean isSingleLevelSelection() {
        return true;
    }

    /**
     * Walks up from the selected row's parent, not the row itself, and returns the first elevation
     * type other than INHERIT found on an ancestor BeanConfig. Reaching level 0 without one, or
     * having no selection, gives null.
     */
    public ElevationType getInheritedElevationType() {
        ConfigTableRow row = getSelectedRow();
        if ( row == null ) {
            return null;
        }
        while ( row.getLevel() > 0 ) {
            row = (ConfigTableRow)row.getParent();
            BeanConfig2 config = row.getConfig();
            if ( config instanceof BeanConfig) {
                ElevationType style = ((BeanConfig)config).getActionElevationType();
                if ( style != ElevationType.INHERIT ) {
                    return style;
                }
            }
        }
        return null;
    }

    @Nullable
    public PrefixedScreenStyle getStyleSelection() {
        StyledConfig container = getStyleContainer();
        if ( container != null ) {
            String id = container.getStyleId();
            ScreenStyle style = getProjectConfig().findStyleById(id);
            if ( style != null ) {
                int index = id.indexOf(':');
                return new PrefixedScreenStyle(style, index > -1 ? id.substring(0, index) : null );
            }
        }
        return null;
    }

    @Nullable
    public ScreenStyle getStyleForSelection() {
        // Only ancestors are considered here, so the selected row's own style is ignored.
        StyledConfig container = findStyleContainer();
        if ( container != null ) {
            return getProjectConfig().findStyleById( container.getStyleId() );
        } else {
            return null;
        }
    }

    @Nullable
    public StyledConfig getStyleContainer() {
        ConfigTableRow row = getSelectedRow();
        if ( row != null ) {
            if ( row.getConfig() instanceof StyledConfig ) {
                StyledConfig container = (StyledConfig)row.getConfig();
                if ( container.getStyleId() != null && !container.getStyleId().isEmpty() ) {
                    return container;
                }
            }
        }
        return findStyleContainer();
    }

    @Nullable
    public StyledConfig findStyleContainer() {
        ConfigTableRow row = getSelectedRow();
        if ( row == null )  {
            return null;
        }
        while ( row.getLevel() > 0 ) {
            row = (ConfigTableRow)row.getParent();
            if ( row.getConfig() instanceof StyledConfig ) {
                StyledConfig container = (StyledConfig)row.getConfig();
                if ( container.isStyleContainer() && !container.getStyleId().isEmpty() ) {
                    return container;
                }
            }
        }
        return null;
    }


    public ExpandableRow findRowForType( BeanType type ) {
        // Uses only the first selected row and returns null when nothing is selected.
        int[] selected = getSelectedIndices();
        if ( selected.length == 0 ) {
            return null;
        } else {
            final ConfigTableRow row = getRowAt(selected[0]);
            return findAncestorForType(row, type);
        }
    }

    /**
     * Returns the row itself when it already has the type and is not a link, and otherwise the
     * nearest ancestor that matches. It returns null when the walk stops at level 0 on a row of
     * another type.
     */
    public ExpandableRow findAncestorForType(ConfigTableRow row, @NotNull BeanType type) {
        // links are always skipped, other rows only while the type does not match and the root is not reached
        while (row.getConfig() instanceof LinkConfig || row.getConfig().getConfigType() != type && row.getLevel() > 0) {
            row = (ConfigTableRow)row.getParent();
        }
        if ( row.getConfig().getConfigType() == type ) {
            return row;
        } else {
            return null;
        }
    }

    public ExpandableRow findRowOfType( @Nullable BeanType type ) {
        final ConfigTableRow row = getSelectedRow();
        if ( row == null ) {
            return null;
        }
        return findRowInTree(row, type);

    }

    /**
     * Starts with the row itself, so a selected group can match; then each ancestor is tested, and
     * finally the level-0 row.
     */
    public ExpandableRow findRowInTree( ConfigTableRow row, @Nullable BeanType type ) {
        while (row.getLevel() > 0) {
            if (matchesType(row, type)) {
                return row;
            } else {
                row = (ConfigTableRow)row.getParent();
            }
        }
        if ( matchesType( row, type ) ) {
            return row;
        } else {
            return null;
        }
    }

    private boolean matchesType(ConfigTableRow row, @Nullable BeanType type) {
        // A non-link group matches when its content type equals type; a null type matches any
        // group.
        return !(row.getConfig() instanceof LinkConfig) && row.getConfig() instanceof BeanGroupConfig && (type == null || row.getConfig().getContentType() == type);
    }

    public ConfigTableRow findRowOfClass(Class<? extends Bean> clazz) {
        // Searches all rows without limiting them to an ancestor and without resolving links.
        return findRowForClass(clazz, null, false);
    }

    /**
     * Returns false and leaves the selection unchanged when no row holds the class.
     */
    public boolean selectClass(Class<? extends Bean> clazz) {
        ConfigTableRow configTableRow = findRowOfClass(clazz);
        if ( configTableRow == null ) {
            return false;
        }
        setSelectedElement(configTableRow);
        return true;
    }

    /**
     * Scans the model's rows in order and returns the first whose bean class name equals clazz's
     * name; with resolveLinks, a link also matches when its target has that class. When an
     * ancestor is given, rows outside its subtree are skipped, and the ancestor counts as part of
     * its own subtree.
     */
    public ConfigTableRow findRowForClass(Class<? extends Bean> clazz, ConfigTableRow ancestor, boolean resolveLinks) {
        if (clazz == null) {
            return null;
        }
        SelectorTableModel rows = getTableModel();
        for (ConfigTableRow row: (List<ConfigTableRow>)(List)rows.getRows(true)) {
            if ( ancestor != null && !isDescendant( ancestor, row ) ) {
                continue;
            }
            BeanConfig2 config = row.getConfig();
            String name = clazz.getName();
            if ( config.getBeanClassName().equals( name ) ) {
                return row;
            } else if ( resolveLinks && config instanceof LinkConfig && ((LinkConfig)config).resolveTarget().getBeanClassName().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Climbs from descendant until it reaches ancestor or level 0, and then compares by identity.
     */
    private boolean isDescendant( ConfigTableRow ancestor, ExpandableRow descendant ) {
        while ( descendant.getLevel() > 0 && descendant != ancestor ) {
            descendant = (ExpandableRow)descendant.getParent();
        }
        return descendant == ancestor;
    }

    public ConfigTableRow findRowByName( String name ) {
        // Looks the row up by id through ScreenTreeUtil, despite the method's name.
        return ScreenTreeUtil.findRowById(name, getTableModel());
    }

    /**
     * Finds and returns the row holding the specified element or null if such a row does not exist.
     */
    public ExpandableRow findRowOfElement( BeanConfig2 element ) {
        // Compares configs by identity, not by id, so an equal but separate config is not found.
        for (ConfigTableRow row: (List<ConfigTableRow>)(List)getTableModel().getRows(true)) {
            if ( row.getConfig() == element ) {
                return row;
            }
        }
        return null;
    }

    /**
     * clazz is pushed for the duration of the runnable and popped even on an exception, so nested
     * calls unwind in order. isProcessingClass sees every class on the stack, not just the top
     * one.
     */
    public void runWithBeanClass(Runnable runnable, Class<? extends Bean> clazz) {
        beanClassStack.add(clazz);
        try {
            runnable.run();
        } finally {
            beanClassStack.pop();
        }
    }

    public <V> V callWithBeanClass(Callable<V> callable, Class<? extends Bean> clazz) {
        beanClassStack.add(clazz);
        try {
            // Every exception from the callable, unchecked ones included, reaches the caller
            // wrapped in a RuntimeException.
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            beanClassStack.pop();
        }
    }

    public boolean isProcessingClass(Class<? extends Bean> clazz) {
        return beanClassStack.contains(clazz);
    }

    public boolean isReadOnly() {
        return transferHandler.isReadOnly();
    }

    private void refreshIconSize(boolean large) {
        // The setting is written first because getMinimumRowHeight reads it; then the subclass
        // resizes its icons and the row height is updated.
        getDisplaySettings().setLargeIcons( large );
        applyIconSize(large);
        updateRowHeight();
    }

    @Override
    public void enableSelection( boolean enable ) {
        // Each selected row is flagged first, then the superclass handles the selection.
        changeEnabled( getSelectedIndices(), enable );
        super.enableSelection( enable );
    }

    @Override
    public void changeEnabled(int[] rows, boolean enable) {
        // Runs from the last index down. Assuming the indexes ascend, collapsing a row then cannot
        // shift indexes that are still to be processed. Hidden rows and configs without a type are
        // skipped, and disabling collapses a row before flagging it.
        for ( int i = rows.length - 1; i >= 0; i-- ) {
            int row = rows[i];
            ConfigTableRow treerow = getRowAt(row);
            if ( treerow.isHiddenRow() ) {
                continue;
            }
            BeanConfig2 config = treerow.getConfig();
            if ( config.getConfigType() != null ) {
                if ( !enable ) {
                    getTable().expandRow( row, false );
                }
                config.setEnabled(enable);
                getTableModel().fireTableRowsUpdated( row, row );
            }
        }
        // The bean holder is released and the view cleared before the selection is shown again, so
        // the property editor reloads.
        releaseProperties();
        owner.showNoSelection();
        updateSelectionState();
    }

    public void addSelectedBean(Object value) {
        if ( getSelectedIndices().length < 1 ) {
            return;
        }
        // Requires a non-empty selection; the group is created for the content type of the first
        // selected row.
        Group group = createGroup(getRowAt(getSelectedIndices()[0]).getConfig().getContentType(), value);
        groupSelected(createGroupElement(group));
    }

    /**
     * Needs a non-empty, single-level selection, and the group takes the first selected row's
     * child position. Rows are moved from last to first, each inserted at index 0 of the group, so
     * the group keeps their original order; read-only rows stay where they are.
     */
    public void groupSelected(BeanGroupConfig groupElement) {
        if ( groupElement == null ) {
            throw new IllegalArgumentException();
        }
        int[] selectedRows = getSelectedIndices();
        int selectedLength = selectedRows.length;
        SelectorTableModel tableModel = getTableModel();

        ConfigTableRow newGroup = new ConfigTableRow(groupElement);
        int firstSelected = selectedRows[0];
        Row rowAt = getTable().getRowAt(firstSelected);
        ExpandableRow parent = (ExpandableRow)rowAt.getParent();
        int selectedRelativeIndex = parent.getChildIndex(rowAt);

        List<ConfigTableRow> selectedElements = new ArrayList<>();
        for ( int i = selectedLength - 1; i >= 0; i-- ) {
            int row = selectedRows[i];
            ConfigTableRow configTableRow = getRowAt( row );
            if ( !configTableRow.isReadOnly() ) {
                selectedElements.add(configTableRow);
                // Editing stops and the selection is cleared before each row leaves the model.
                releaseProperties();
                getTable().clearSelection();
                tableModel.removeRow( configTableRow );
                newGroup.addChild(0, configTableRow);
            }
        }
        // The deletion event spans the view indexes from the first to the last selected row.
        tableModel.fireTableRowsDeleted( firstSelected, selectedRows[selectedLength - 1] );

        // Add group row
        tableModel.addRow(parent,  selectedRelativeIndex, newGroup);
        tableModel.fireTableRowsInserted(selectedRelativeIndex, selectedRelativeIndex);

        setSelectedElement(newGroup);
        
        // The undo step records the moved rows and the group that replaced them.
        getChangeTarget().getUndoManager().addEdit(new ReplaceRowChange(selectedElements, newGroup, this,  createViewActivator2(),
                getCreateGroupText(selectedElements), getChangeTarget()));

        modified();
        updateSelectionState();
        checkEnabledStatus();
    }

    protected BeanGroupConfig createGroupElement(Group group) {
        // By default a group element is a GroupConfig bound to the project config.
        return new GroupConfig(getOwner().getFrame().getConfig(), group);
    }

    /**
     * Needs exactly one selected row, which is assumed to be a group (checked only by an assert).
     * The group row is removed, then its children are inserted at its old index from last to
     * first. Example: children X, Y and Z at index 2: Z goes to 2, then Y to 2, then X to 2,
     * leaving X Y Z at 2..4.
     */
    public void ungroupSelected() {
        final int[] selectedRows = getSelectedIndices();
        if ( selectedRows.length != 1 ) {
            return;
        }
        int selected = selectedRows[0];
        Row rowAt = getTable().getRowAt(selected);
        ExpandableRow parent = (ExpandableRow)rowAt.getParent();
        int selectedRelativeIndex = parent.getChildIndex(rowAt);
        ConfigTableRow group = getRowAt( selected );
        BeanConfig2 groupConfig = group.getConfig();
        assert groupConfig instanceof BeanGroupConfig;
        SelectorTableModel tableModel = getTableModel();

        tableModel.removeRow( group );
        // Taken before the move: adding a child to the parent takes it out of the group.
        final List<ConfigTableRow> rows = TreeRowUtil.childRows(group);
        for ( int i = rows.size() - 1; i >= 0; i-- ) {
            tableModel.addRow( parent, selectedRelativeIndex, rows.get(i));
        }
        tableModel.fireTableRowsInserted( selectedRelativeIndex, selectedRelativeIndex + rows.size() - 1);

        boolean newSelection = true;

        for ( ConfigTableRow row: rows ) {
            // The first row replaces the selection, and each later one extends it, so all moved
            // rows end up selected.
            selectRow( row, !newSelection );
            newSelection = false;
        }

        // The undo step records the released rows together with the group they came from.
        getChangeTarget().getUndoManager().addEdit(new RestoreRowChange(rows, group, this, createViewActivator2(), getDissolveGroupText(rows), getChangeTarget()));        
        modified();
    }

    public void enableSelectedRows() {
        enableRows(getSelectedRows());
    }

    /**
     * Sets the commented flag only on rows that are not commented yet, and collects only those, so
     * the undo step covers just the rows that changed. At the end the bean holder, if any, is
     * asked to show comments.
     */
    public void enableRows(List<ConfigTableRow> selectedRows) {
        releaseProperties();
        List<ConfigTableRow> enabledRows = new ArrayList<>();
        for (ConfigTableRow row: selectedRows) {
            BeanConfig2 config = row.getConfig();
            if ( !config.isCommented() ) {
                enabledRows.add(row);
                config.setCommented(true);
                // getRowIndex gives the row's view index, used for the repaint event.
                int modelRow = getRowIndex(row);
                getTableModel().fireTableRowsUpdated( modelRow, modelRow );
            }
        }
        owner.showNoSelection();
        updateSelectionState();
        BeanHolder beanHolder = owner.getBeanHolder();
        if ( beanHolder != null ) {
            beanHolder.showComments(true);
        }
        getChangeTarget().getUndoManager().addEdit(new InsertRowsChange(enabledRows, this, createViewActivator2(), getAddCommentsText(enabledRows), getChangeTarget()));
        modified();
        checkEnabledStatus();
    }

    private ChangeTarget getChangeTarget() {
        return owner.getChangeTarget();
    }

    /**
     * The edit is stopped before the holder is released, so editing ends before the holder lets
     * go.
     */
    private void releaseProperties() {
        BeanHolder beanHolder = owner.getBeanHolder();
        if ( beanHolder != null ) {
            beanHolder.stopEditing();
            beanHolder.release();
        }
    }

    /**
     * Shows a confirmation dialog and if confirmed calls disableRows() to remove the comments of the selection.
     */
    public void confirmCommentDeletion() {
        // Only an explicit NO stops here; any other result goes on to disableRows.
        if (AppUi.showChoice(this, Messages2.messageRef("common.confirm.delete.title"), Messages2.message("bean.selector.deleteComments.confirmation", "Really delete the selected comments?"),
                ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE) == ConfirmChoice.NO) {
            return;
        }
        disableRows(getSelectedRows());
    }

    /**
     * Clears the commented flag on rows that have it and records only those rows, mirroring
     * enableRows.
     */
    public void disableRows(List<ConfigTableRow> rows) {
        releaseProperties();
        List<ConfigTableRow> disabledRows = new ArrayList<>();
        for (ConfigTableRow row: rows) {
            BeanConfig2 config = row.getConfig();
            if ( config.isCommented() ) {
                disabledRows.add(row);
                config.setCommented( false );
                int modelRow = getRowIndex(row);
                getTableModel().fireTableRowsUpdated( modelRow, modelRow );
            }
        }
        owner.showNoSelection();
        updateSelectionState();
        getChangeTarget().getUndoManager().addEdit(new ReorderRowChange(disabledRows, this, createViewActivator2(), getRemoveCommentsText(disabledRows), getChangeTarget()));
        modified();
        checkEnabledStatus();
    }

    public void selectNextComment() {
        navigateComment(SearchDirection.NEXT);
    }

    public void selectPreviousComment() {
        navigateComment(SearchDirection.PREVIOUS);
    }

    /**
     * RowNavigator searches from the current selection in the given direction for a commented row.
     * When none is found an info message is shown; otherwise the hit is selected and the holder is
     * told showComments(false).
     */
    private void navigateComment(SearchDirection direction) {
        ConfigTableRow target = RowNavigator.find(BeanSelector.this, direction, commentFinder);
        if (target == null) {
            AppUi.showInfo(BeanSelector.this, Messages2.message("bean.selector.noComments.found", "No comments found."), null, JOptionPane.INFORMATION_MESSAGE);
        } else {
            setSelectedElement(target);
            BeanHolder beanHolder = owner.getBeanHolder();
            if (beanHolder != null) {
                beanHolder.showComments(false);
            }
        }
    }

    /**
     * Resets this editor to get rid of the editor components.
     */
    public void removeEditorComponents() {
        // The table UI is refreshed first, then each editor row is detached from whatever
        // container it is in.
        getTable().updateUI();
        for ( CellRendererPanel row: getEditorRows() ) {
            Container parent = row.getParent();
            if ( parent != null ) {
                parent.remove( row );
            }
        }
    }

    public void copyBeanName() {
        ConfigTableRow selectedRow = getSelectedRow();
        if (selectedRow == null) {
            return;
        }
        BeanConfig2 config = selectedRow.getConfig();
        final StringSelection selection = new StringSelection(
                Messages2.message("bean.selector.copyBeanName.clipboard", "\"{0,comment:bean display name}\" {1,comment:bean type name}", config.getBeanInfo().getBeanDescriptor().getDisplayName(), config.getConfigType()));
        // The StringSelection is also passed as the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }


    @Override
    public boolean doubleClicked(int row, int column) {
        ConfigTableRow configTableRow = getRowAt(row);
        if (configTableRow != null && configTableRow.getConfig().getOrInstantiateBean() instanceof FormPanelContainer) {
            BeanHolder beanHolder = getOwner().getBeanHolder();
            if (beanHolder instanceof FormComponentHost) {
                ((FormComponentHost)beanHolder).getFormPanel().editComponents(null);
                return true;
            }
        }
        return super.doubleClicked(row, column);
    }

    public boolean isInLoop() {
        // Uses only the first selected row and returns false when nothing is selected.
        int[] row = getSelectedIndices();
        if ( row.length == 0 ) {
            return false;
        }
        return isInLoopGroup(getRowAt(row[0]));
    }

    /**
     * Finds the nearest group at or above row, and returns true if its bean is a looping
     * ControlFlowGroup. Otherwise it recurses from that group's parent, so any enclosing loop
     * group counts.
     */
    private boolean isInLoopGroup(ConfigTableRow row) {
        final Expandable expandable = findRowInTree(row, null);
        if ( expandable instanceof ConfigTableRow ) {
            ConfigTableRow converted = (ConfigTableRow)expandable;
            Bean bean = converted.getConfig().getOrInstantiateBean();
            if ( bean instanceof ControlFlowGroup && ((ControlFlowGroup) bean).isLoop() ) {
                return true;
            }
            Expandable parent = converted.getParent();
            if ( parent instanceof ConfigTableRow ) {
                return isInLoopGroup((ConfigTableRow)parent);
            }
        }
        return false;
    }

    public ExternalParametrizationType getParametrizationType() {
        // SCREEN by default; subclasses return another type where it applies.
        return ExternalParametrizationType.SCREEN;
    }

    @Override
    public ViewActivatorProvider getViewActivatorProvider() {
        return ViewActivator.providerForViewSelectorItem(owner, getProjectFrame());
    }

    /**
     * Each undo edit gets a new activator from the provider bound to the owner and the project
     * frame.
     */
    protected ViewActivator createViewActivator2() {
        return getViewActivatorProvider().createViewActivator();
    }

    @Nls
    @NotNull
    public String getAddedText(ConfigTableRow row) {
        return Messages2.message("bean.selector.undo.added", "Added {0,comment:bean display name}", row.getConfig().getUndoName());
    }

    @Override
    @Nls
    @NotNull
    public String getUndoRemovedText(int index, List details) {
        // index is not used; the wording depends only on the size of details, and details must
        // hold ConfigTableRow elements.
        return chooseText(details, () -> {
            return Messages2.message("bean.selector.undo.removed.single", "Removed {0,comment:bean display name}", getFirstName(details));
        }, () -> {
            return Messages2.message("bean.selector.undo.removed.plural", "Removed {0,comment:bean count} {1,comment:list of bean type names}", details.size(), getTypeNames(details));
        });
    }

    @Override
    @Nls
    @NotNull
    public String getUndoMovedUpText(int index, List details) {
        return chooseText(details, () -> {
            return Messages2.message("bean.selector.undo.movedUp.single", "Moved up {0,comment:bean display name}", getFirstName(details));
        }, () -> {
            return Messages2.message("bean.selector.undo.movedUp.plural", "Moved up {0,comment:bean count} {1,comment:list of bean type names}", details.size(), getTypeNames(details));
        });
    }

    @Override
    @Nls
    @NotNull
    public String getUndoMovedDownText(int index, List details) {
        return chooseText(details, () -> {
            return Messages2.message("bean.selector.undo.movedDown.single", "Moved down {0,comment:bean display name}", getFirstName(details));
        }, () -> {
            return Messages2.message("bean.selector.undo.movedDown.plural", "Moved down {0,comment:bean count} {1,comment:list of bean type names}", details.size(), getTypeNames(details));
        });
    }

    @Nls
    @NotNull
    public String getEditedText(ConfigTableRow row) {
        return Messages2.message("bean.selector.undo.edited", "Edited {0,comment:bean display name}", row.getConfig().getUndoName());
    }

    private String getRenamedText(ConfigTableRow row) {
        return Messages2.message("bean.selector.undo.renamed", "Renamed {0,comment:bean display name}", row.getConfig().getUndoName());
    }

    private String getAddCommentsText(List<ConfigTableRow> rows) {
        return chooseText(rows, () -> {
            return Messages2.message("bean.selector.undo.addComments.single", "Added comments to {0,comment:bean display name}", getFirstName(rows));
        }, () -> {
            return Messages2.message("bean.selector.undo.addComments.plural", "Added comments to {0,comment:bean count} {1,comment:list of bean type names}", rows.size(), getTypeNames(rows));
        });
    }

    private String getRemoveCommentsText(List<ConfigTableRow> rows) {
        return chooseText(rows, () -> {
            return Messages2.message("bean.selector.undo.removeComments.single", "Removed comments from {0,comment:bean display name}", getFirstName(rows));
        }, () -> {
            return Messages2.message("bean.selector.undo.removeComments.plural", "Removed comments from {0,comment:bean count} {1,comment:list of bean type names}", rows.size(), getTypeNames(rows));
        });
    }

    @Override
    @NotNull
    public String getUndoEnabledText(int index, List details) {
        return chooseText(details, () -> {
            return Messages2.message("bean.selector.undo.enabled.single", "Enabled {0,comment:bean display name}", getFirstName(details));
        }, () -> {
            return Messages2.message("bean.selector.undo.enabled.plural", "Enabled {0,comment:bean count} {1,comment:list of bean type names}", details.size(), getTypeNames(details));
        });
    }

    @Override
    @NotNull
    public String getUndoDisabledText(int index, List details) {
        return chooseText(details, () -> {
            return Messages2.message("bean.selector.undo.disabled.single", "Disabled {0,comment:bean display name}", getFirstName(details));
        }, () -> {
            return Messages2.message("bean.selector.undo.disabled.plural", "Disabled {0,comment:bean count} {1,comment:list of bean type names}", details.size(), getTypeNames(details));
        });
    }

    private String getCreateGroupText(List<ConfigTableRow> rows) {
        return chooseText(rows, () -> {
            return Messages2.message("bean.selector.undo.createGroup.single", "Created group from {0,comment:bean display name}", getFirstName(rows));
        }, () -> {
            return Messages2.message("bean.selector.undo.createGroup.plural", "Created group from {0,comment:bean count} {1,comment:list of bean type names}", rows.size(), getTypeNames(rows));
        });
    }

    private String getDissolveGroupText(List<ConfigTableRow> rows) {
        return chooseText(rows, () -> {
            return Messages2.message("bean.selector.undo.dissolveGroup.single", "Dissolved group of {0,comment:bean display name}", getFirstName(rows));
        }, () -> {
            return Messages2.message("bean.selector.undo.dissolveGroup.plural", "Dissolved group of {0,comment:bean count} {1,comment:list of bean type names}", rows.size(), getTypeNames(rows));
        });
    }

    public String getPastedText(List<ConfigTableRow> rows) {
        return chooseText(rows, () -> {
            return Messages2.message("bean.selector.undo.pasted.single", "Pasted {0,comment:bean display name}", getFirstName(rows));
        }, () -> {
            return Messages2.message("bean.selector.undo.pasted.plural", "Pasted {0,comment:bean count} {1,comment:list of bean type names}", rows.size(), getTypeNames(rows));
        });
    }

    /**
     * Exactly one row gets the single text, while zero or several get the plural text, so an empty
     * list yields a count of 0.
     */
    private String chooseText(List<ConfigTableRow> rows, Supplier<String> singleText, Supplier<String> pluralText) {
        return rows.size() == 1 ? singleText.get() : pluralText.get();
    }

    private String getFirstName(List<ConfigTableRow> list) {
        // Only the single-row branch calls this, and getFirst would throw on an empty list.
        return list.getFirst().getConfig().getUndoName();
    }

    private String getTypeNames(List<ConfigTableRow> list) {
        // Plural type names are de-duplicated in order and joined with the AND conjunction.
        // Example: three rows of one kind give one name, and rows of two kinds give two names
        // joined.
        return ListFormatter.join(list.stream().map(row -> row.getConfig().getUndoTypeName(true)).distinct().collect(Collectors.toList()),
                ListFormatter.Conjunction.AND);
    }

    @Override
    public void setSelectedElement(ConfigTableRow element, boolean extendSelection) {
        // Routes every selection made through this override into selectRow, so read-only mode
        // blocks it as well.
        selectRow(element, extendSelection);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoEditedText(ConfigTableRow element) {
        return getEditedText(element);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoAddedText(ConfigTableRow element) {
        return getAddedText(element);
    }
}
