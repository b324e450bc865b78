/*
 * Builds a list-editing panel around a subclass-supplied display component, which sits in a scroll
 * pane with a toolbar beside it. Add, edit, duplicate, remove, move and enable/disable actions are
 * attached as toolbar buttons, key bindings and a right-click menu. Overridable support flags
 * decide which actions appear in each place. Initialisation runs in a fixed order, normally from
 * the constructor. The public flow methods check allowAction, delegate to the do* hooks, then
 * refresh control state through checkEnabledStatus, while confirmDeletion and the undo text
 * methods supply the user-facing wording.
 */
package com.welneria.internal.gui.selector;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.selector.actions.AddAction;
import com.welneria.internal.gui.selector.actions.DisableSelectedAction;
import com.welneria.internal.gui.selector.actions.MoveDownAction;
import com.welneria.internal.gui.selector.actions.DuplicateAction;
import com.welneria.internal.gui.selector.actions.EditAction;
import com.welneria.internal.gui.selector.actions.EnableSelectedAction;
import com.welneria.internal.gui.selector.actions.RemoveAction;
import com.welneria.internal.gui.selector.actions.MoveUpAction;
import com.welneria.internal.util.Modifiable;
import com.welneria.internal.util.TextUtils;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.menus.PopupMenuBuilder;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base class to create a GUI panel with a list of controls: add, edit, remove, etc.
 * Additionally, a component can be provided based on your needs, e.g. JList, JTree, JTable.
 */
public abstract class SelectorPanel<E> extends JPanel implements Modifiable {
  // region Attributes
  public static final String ENABLE_ACTIONS_BUTTON_NAME = "enableActionsButton";
  // endregion

  private Component parentComponent;
  private ScrollPane scrollPane;
  private AddAction addAction;
  private EditAction editAction;
  private DuplicateAction duplicateAction;
  private RemoveAction removeAction;
  private MoveUpAction upAction;
  private MoveDownAction downAction;
  private EnableSelectedAction enableAction;
  private DisableSelectedAction disableAction;
  /**
   * Filled by buildAddPopupMenu, and only when hasAddPopupMenu is true.
   */
  private ActionPopupMenu addPopupMenu;
  /**
   * Created only when isDisableSupported is true, so it stays null otherwise.
   */
  private ActionButton btnEnableActions;
  /**
   * Built lazily on the first popup trigger and then reused, so flag changes made after that point
   * are not reflected in the menu.
   */
  private JPopupMenu popupMenu;
  /**
   * Either the popup menu button or the plain toolbar button for the add action; it stays null
   * when add is unsupported or no toolbar is built.
   */
  private Component addButton;

  /**
   * initSelector runs here, inside the superclass constructor, before subclass fields are
   * initialised. Subclasses whose getDisplayComponent depends on their own fields can return false
   * from isAutoInitSelector and call initSelector themselves.
   */
  protected SelectorPanel(Component parentComponent) {
    this.parentComponent = parentComponent;
    if (isAutoInitSelector()) {
      initSelector();
    }
  }

  /**
   * Get the inner component of this panel.
   * @return the inner component
   */
  public abstract JComponent getDisplayComponent();

  protected abstract void doRemove();

  protected abstract void doUp();

  protected abstract void doDown();

  protected void checkEnabledStatus() {
    // While the panel is disabled, the control states are left as they are.
    if (!isEnabled()) {
      return;
    }

    if (addButton != null)
      addButton.setEnabled(isEditable());
  }

  /**
   * Returning false means nothing usable is under the point, and the popup is not shown.
   */
  protected abstract boolean selectAt(Point p);

  // region Initializers
  protected void initSelector() {
    // The order matters. setupControls puts enableAction and disableAction into the enable menu,
    // setupComponent adds the scroll pane created by setupControls and assigns addButton through
    // the toolbar, and checkEnabledStatus runs last so it sees addButton.
    setupActions();
    setupControls();
    setupAccelerators();
    setupComponent();
    setupEventHandlers();
    checkEnabledStatus();
  }

  protected boolean isAutoInitSelector() {
    return true;
  }
  // endregion

  protected boolean allowAction() {
    return true;
  }

  /**
   * Selection changes in the display component refresh which controls are enabled.
   */
  public void valueChanged(ListSelectionEvent e) {
    checkEnabledStatus();
  }

  public void updateFocus() {
    getDisplayComponent().requestFocus();
  }

  public void focusAddButton() {
    // This also needs the toolbar to exist (isAddButtons true), because addButton is only assigned
    // while the toolbar is built.
    if (!isAddSupported()) {
      throw new UnsupportedOperationException();
    }
    addButton.requestFocus();
  }

  // based on plural
  protected String getItemName(boolean plural) {
    // Used only by the non-localized texts. The plural form is chosen when several items are
    // affected.
    return plural ? "items" : "item";
  }

  // region Actions
  protected void doAdd() {}

  /**
   * Create the "Add" menu, when {@link #hasAddPopupMenu()} is true.
   * @param menu Menu to update
   */
  protected void buildAddPopupMenu(JPopupMenu menu) {}

  /**
   * Returns true if the "Add" button has a popup menu. Default is <tt>false</tt>.
   * @return true for has menu
   */
  protected boolean hasAddPopupMenu() {
    return false;
  }

  protected void doEdit() {
  }

  protected void doDuplicate() {
  }

  /**
   * Called when something about the collection is modified.
   */
  @Override
  public void modified() {}
  // endregion


  // region Accessible members
  protected AddAction getAddAction() {
    return addAction;
  }

  protected EditAction getEditAction() {
    return editAction;
  }

  public DuplicateAction getDuplicateAction() {
    return duplicateAction;
  }

  protected MoveUpAction getUpAction() {
    return upAction;
  }

  protected MoveDownAction getDownAction() {
    return downAction;
  }

  protected RemoveAction getRemoveAction() {
    return removeAction;
  }

  protected EnableSelectedAction getEnableAction() {
    return enableAction;
  }

  protected DisableSelectedAction getDisableAction() {
    return disableAction;
  }

  protected JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  protected JScrollPane getScrollPane() {
    return scrollPane;
  }

  protected JButton getEnableActionsButton() {
    return btnEnableActions;
  }
  // endregion

  protected void setupActions() {
    // The localized flag only switches the add name, the add description and the edit description.
    // The edit name and both duplicate texts always come from the message bundle.
    boolean localized = InstallerApplication2.getInstance().isLocalized();
    addAction = new AddAction(this,
        localized ? getAddActionName() : getNonLocalizedAddActionName(),
        localized ? getAddActionDescription() : getNonLocalizedAddActionDescription());
    editAction = new EditAction(this, getEditActionName(),
        localized ? getEditActionDescription() : getNonLocalizedEditActionDescription());
    duplicateAction = new DuplicateAction(this, SwingMessages.get("duplicate.action", "Duplicate", new Object[0]),
        getDuplicateActionDescription());
    removeAction = new RemoveAction(this);
    upAction = new MoveUpAction(this);
    downAction = new MoveDownAction(this);
    enableAction = new EnableSelectedAction(this);
    disableAction = new DisableSelectedAction(this);
  }

  @Nls
  @NotNull
  protected String getAddActionName() {
    return SwingMessages.get("add.item.action", "Add Item", new Object[0]);
  }

  @NotNull
  protected String getNonLocalizedAddActionName() {
    return "Add " + getItemName(false);
  }

  @Nls
  @NotNull
  protected String getAddActionDescription() {
    return SwingMessages.get("add.item.description", "Add an item", new Object[0]);
  }

  @NotNull
  protected String getNonLocalizedAddActionDescription() {
    String item = getItemName(false);
    // The article is chosen by TextUtils from the item name, so a subclass that renames its items
    // gets a matching article.
    return "Add " + TextUtils.articleFor(item) + " " + item;
  }

  protected void setupControls() {
    // The enable/disable pair lives in a dropdown on a single toolbar button. Its menu items have
    // their icons stripped by createMenuItem.
    if (isDisableSupported()) {
      ActionPopupMenu m = new ActionPopupMenu();
      m.add(createMenuItem(enableAction));
      m.add(createMenuItem(disableAction));
      btnEnableActions = new ActionButton(null, AppIcons.ENABLE, m);
      btnEnableActions.setToolTipText(
          SwingMessages.get("enable.and.disable.description", "Enable and disable", new Object[0]));
      btnEnableActions.setName(ENABLE_ACTIONS_BUTTON_NAME);
    }
    // getDisplayComponent must already return the component at this point, since the scroll pane
    // wraps it during construction.
    scrollPane = new ScrollPane(getDisplayComponent());
    configureScrollPane(scrollPane);
  }

  protected boolean isDisableSupported() {
    return false;
  }

  /**
   * Facilitate creating a menu item without bundling icon.
   *
   * @param action Action
   * @return New menu item without icon.
   */
  protected JMenuItem createMenuItem(LocalizedAction action) {
    JMenuItem mi = action.createMenuItem();
    // Removing the icon keeps menu entries text-only, even though the action carries an icon for
    // toolbar use.
    mi.setIcon(null);
    return mi;
  }

  @Nls
  @NotNull
  protected String getEditActionName() {
    return SwingMessages.get("edit.action", "Edit", new Object[0]);
  }

  @Nls
  @NotNull
  protected String getEditActionDescription() {
    return SwingMessages.get("edit.description", "Edit the selected item", new Object[0]);
  }

  @NotNull
  protected String getNonLocalizedEditActionDescription() {
    return "Edit the selected " + getItemName(false);
  }

  @Nls
  @NotNull
  protected String getDuplicateActionDescription() {
    return SwingMessages.get("duplicate.description", "Duplicate the selected item", new Object[0]);
  }

  protected void configureScrollPane(ScrollPane scrollPane) {
  }

  /**
   * Key bindings are registered on the display component and follow the same support flags as the
   * toolbar, so a hidden action has no shortcut either.
   */
  protected void setupAccelerators() {
    if (isAddSupported()) {
      addAccelerator(addAction);
    }
    if (isEditSupported()) {
      addAccelerator(editAction);
    }
    if (isDuplicateSupported()) {
      addAccelerator(duplicateAction);
    }
    if (isRemoveSupported()) {
      addAccelerator(removeAction);
    }
    if (isReorderSupported()) {
      addAccelerator(upAction);
      addAccelerator(downAction);
    }
    if (isDisableSupported()) {
      addAccelerator(enableAction);
      addAccelerator(disableAction);
    }
  }

  protected void addAccelerator(Action a) {
    KeyStrokeText.registerAction(0, getDisplayComponent(), a);
  }

  protected void setupComponent() {
    // With no wrap, the scroll pane and the toolbar share the first row. The scroll pane fills the
    // growing first column, and the toolbar takes its natural width one pixel to the right.
    setLayout(new MigLayout("insets 0", "[fill, grow]1[]", "[fill, grow]0[]"));

    add(scrollPane);

    if (isAddButtons()) {
      Toolbar toolbar = new Toolbar(false);
      buildToolbar(toolbar);
      add(toolbar.getComponent());
    }
  }

  protected void buildToolbar(Toolbar toolbar) {
    if (isAddSupported()) {
      appendAddAction(toolbar, Toolbar.GROUP_ACTIONS);
    }
    if (isEditSupported()) {
      toolbar.addAction(editAction, Toolbar.GROUP_ACTIONS);
    }
    if (isDuplicateSupported()) {
      toolbar.addAction(duplicateAction, Toolbar.GROUP_ACTIONS);
    }
    if (isRemoveSupported()) {
      toolbar.addAction(removeAction, Toolbar.GROUP_ACTIONS);
    }
    if (isDisableSupported()) {
      toolbar.addComponent(btnEnableActions, Toolbar.GROUP_ACTIONS);
    }
    // The separator is added even when reordering is unsupported.
    toolbar.addSeparator(Toolbar.GROUP_SEPARATOR);
    if (isReorderSupported()) {
      toolbar.addAction(upAction, Toolbar.GROUP_MOVE);
      toolbar.addAction(downAction, Toolbar.GROUP_MOVE);
    }
  }

  protected void appendAddAction(Toolbar toolbar, Integer section) {
    // With an add menu, a dropdown button takes the add action's place. It is named after
    // AddAction and takes its tooltip from that action. The add action's accelerator is rebound to
    // click the button, so the shortcut opens the menu instead of running doAdd.
    if (hasAddPopupMenu()) {
      addPopupMenu = new ActionPopupMenu();
      buildAddPopupMenu(addPopupMenu);
      ActionButton menuButton = new ActionButton(null, AppIcons.ADD, addPopupMenu);
      menuButton.setName(AddAction.class.getName());
      LocalizedAction.adjustTooltip(menuButton, addAction);
      KeyStroke keyStroke = (KeyStroke) addAction.getValue(Action.ACCELERATOR_KEY);
      KeyStrokeText.registerAction(0, menuButton, getDisplayComponent(),
          e -> menuButton.doClick(), keyStroke);
      addButton = menuButton;
      toolbar.addComponent(menuButton, section);
    } else {
      addButton = toolbar.addAction(addAction, section);
    }
  }

  protected void setupPopupMenu(PopupMenuBuilder menu) {
    // The add action never appears here. When editing is supported, edit leads and the move
    // actions trail after a separator. Otherwise the move actions lead, followed by a separator,
    // then duplicate and remove.
    if (isEditSupported()) {
      menu.addAction(editAction, PopupMenuBuilder.GROUP_ITEM);
      if (isDuplicateSupported()) {
        menu.addAction(duplicateAction, PopupMenuBuilder.GROUP_ITEM);
      }
      if (isRemoveSupported()) {
        menu.addAction(removeAction, PopupMenuBuilder.GROUP_ITEM);
      }
      if (isReorderSupported()) {
        menu.addSeparator(PopupMenuBuilder.GROUP_ITEM);
        menu.addAction(upAction, PopupMenuBuilder.GROUP_ITEM);
        menu.addAction(downAction, PopupMenuBuilder.GROUP_ITEM);
      }
    } else {
      if (isReorderSupported()) {
        menu.addAction(upAction, PopupMenuBuilder.GROUP_ITEM);
        menu.addAction(downAction, PopupMenuBuilder.GROUP_ITEM);
        menu.addSeparator(PopupMenuBuilder.GROUP_ITEM);
      }
      if (isDuplicateSupported()) {
        menu.addAction(duplicateAction, PopupMenuBuilder.GROUP_ITEM);
      }
      if (isRemoveSupported()) {
        menu.addAction(removeAction, PopupMenuBuilder.GROUP_ITEM);
      }
    }

    // The enable/disable entries go in their own group, so they are kept apart from the item
    // actions.
    if (isDisableSupported()) {
      menu.addAction(enableAction, PopupMenuBuilder.GROUP_ENABLE);
      menu.addAction(disableAction, PopupMenuBuilder.GROUP_ENABLE);
      menu.addSeparator(PopupMenuBuilder.GROUP_ENABLE);
    }
  }

  // region Support Flags
  protected boolean isAddButtons() {
    return true;
  }

  protected boolean isAddSupported() {
    return true;
  }

  public boolean isEditable() {
    return true;
  }

  protected boolean isRemoveSupported() {
    return true;
  }

  protected boolean isEditSupported() {
    return false;
  }

  protected boolean isDuplicateSupported() {
    return false;
  }

  protected boolean isReorderSupported() {
    return true;
  }
  // endregion

  protected void setupEventHandlers() {
    // The same handler runs on press, release and click because isPopupTrigger reports true on
    // different events depending on the platform.
    getDisplayComponent().addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        popup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        popup(e);
      }
      
      @Override
      public void mouseClicked(MouseEvent e) {
        popup(e);
      }
    });
  }

  // region Property access
  public Component getParentComponent() {
    return parentComponent;
  }

  public void setParentComponent(Component parentComponent) {
    this.parentComponent = parentComponent;
  }
  // endregion

  // region Confirmation prompt
  protected boolean confirmDeletion(boolean multiple) {
    // When confirmation is turned off, removal always proceeds without asking.
    if (!isConfirmRemoval()) {
      return true;
    }

    ConfirmChoice choice = InstallerApplication2.getInstance().selectOption(this,
        SwingMessages.get("confirm.delete.alert", "Confirm delete", new Object[0]),
        InstallerApplication2.getInstance().isLocalized()
            ? getDeleteMessage(multiple ? 1 : 0)
            : getNonLocalizedDeleteMessage(multiple),
        ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE);

    // Closing the prompt or choosing anything other than YES cancels the deletion.
    return choice == ConfirmChoice.YES;
  }

  @NotNull
  protected String getNonLocalizedDeleteMessage(boolean multipleItems) {
    return "Really delete the selected " + getItemName(multipleItems) + "?";
  }

  @NotNull
  @Nls
  protected String getDeleteMessage(int count) {
    // With the default pattern, a count of 0 gives "item" and any count of 1 or more gives
    // "items".
    return SwingMessages.get("delete.selected.items.alert",
        "Really delete the selected {0,choice,0#item|1#items}?", new Object[]{count});
  }

  protected boolean isConfirmRemoval() {
    return true;
  }
  // endregion

  // region Popup
  protected void popup(MouseEvent e) {
    // A panel that only removes items shows no menu while removal is unavailable, since the menu
    // would offer nothing usable.
    if (!isAddSupported() && isRemoveSupported() && !removeAction.isEnabled()) {
      return;
    }
    if (!e.isPopupTrigger()) {
      return;
    }
    if (!selectAt(e.getPoint()))
      return;

    int x = e.getX();
    int y = e.getY();

    if (popupMenu == null) {
      popupMenu = new ActionPopupMenu();

      PopupMenuBuilder menu = new PopupMenuBuilder();
      setupPopupMenu(menu);
      menu.buildMenu(popupMenu);
    }

    // When every support flag is off, the built menu has no entries and nothing is shown.
    if (popupMenu.getComponentCount() == 0) {
      return;
    }

    // The hook runs before every showing, which lets subclasses adjust the shared menu each time.
    beforeShowPopupMenu();

    Component c = (Component) e.getSource();
    // The coordinates come from the event, so they are relative to the component that received the
    // mouse event.
    popupMenu.show(c, x, y);
  }

  protected void beforeShowPopupMenu() {

  }
  // endregion

  protected boolean isNonEmptySingleInterval(int[] selectedIndices) {
    // The indices must rise by exactly one each step. For example, [3,4,5] gives true, while
    // [3,5], [5,4] and [] give false.
    if (selectedIndices.length == 0)
      return false;

    int lastIndex = -1;
    for (int index : selectedIndices) {
      // first index
      if (lastIndex != -1) {
        if (index != lastIndex + 1)
          return false;
      }
      lastIndex = index;
    }
    return true;
  }

  // region Flow
  /**
   * Add a new item.
   */
  public void addItem() {
    if (allowAction()) {
      // With an add menu, adding goes through the menu entries built in buildAddPopupMenu, so
      // doAdd is not called. Unlike the other flow methods, no checkEnabledStatus follows.
      if (!hasAddPopupMenu()) {
        doAdd();
      }
    }
  }

  /**
   * Edit the selected item(s).
   */
  public void editItem() {
    if (allowAction()) {
      doEdit();
      checkEnabledStatus();
    }
  }

  /**
   * Duplicate the selected items.
   */
  public void duplicateItem() {
    if (allowAction()) {
      doDuplicate();
      checkEnabledStatus();
    }
  }

  /**
   * Remove the selected item(s).
   */
  public void removeItem() {
    if (allowAction()) {
      doRemove();
      checkEnabledStatus();
    }
  }

  public void moveItemUp() {
    // Reordering is checked here as well, so the shortcut or a direct call does nothing when
    // moving is unsupported.
    if (isReorderSupported() && allowAction()) {
      doUp();
      checkEnabledStatus();
    }
  }

  public void moveItemDown() {
    if (isReorderSupported() && allowAction()) {
      doDown();
      checkEnabledStatus();
    }
  }

  public void enableSelection(boolean enabled) {
    // The enabled argument is not read here; the method only notifies modified and refreshes
    // control state.
    modified();
    checkEnabledStatus();
  }

  /**
   * A no-op by default; subclasses that support disabling apply the change to the given indices.
   */
  public void changeEnabled(int[] selectedIndices, boolean enabled) {
  }
  // endregion

  // region Undo / Redo Names
  @NotNull
  @Nls
  public String getUndoAddedText(E addedItem) {
    return SwingMessages.get("undo.text.added.item", "Added item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoRemovedText(int selectedCount, List<E> deletedItems) {
    // Only a count above one uses the counted message. For example, with the default text, 3 gives
    // "Removed 3 items", while 1 or 0 gives "Removed item".
    return selectedCount > 1
        ? SwingMessages.get("undo.text.removed.0.items", "Removed {0} items", new Object[]{selectedCount})
        : SwingMessages.get("undo.text.removed.item", "Removed item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoMovedUpText(int selectedCount, List<E> movedItems) {
    // This follows the same rule as the removal text: a count above one gives "Moved up {0}
    // items", and any other count gives the singular text.
    return selectedCount > 1
        ? SwingMessages.get("undo.text.moved.up.0.items", "Moved up {0} items", new Object[]{selectedCount})
        : SwingMessages.get("undo.text.moved.up.item", "Moved up item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoMovedDownText(int selectedCount, List<E> movedItems) {
    return selectedCount > 1
        ? SwingMessages.get("undo.text.moved.down.0.items", "Moved down {0} items", new Object[]{selectedCount})
        : SwingMessages.get("undo.text.moved.down.item", "Moved down item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoEditedText(E editedItem) {
    return SwingMessages.get("undo.text.edited.item", "Edited item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoEnabledText(int selectedCount, List<E> enabledItems) {
    // The same count rule applies to the enable and disable texts, so a count of 0 also yields the
    // singular wording.
    return selectedCount > 1
        ? SwingMessages.get("undo.text.enabled.0.items", "Enabled {0} items", new Object[]{selectedCount})
        : SwingMessages.get("undo.text.enabled.item", "Enabled item", new Object[0]);
  }

  @NotNull
  @Nls
  public String getUndoDisabledText(int selectedCount, List<E> disabledItems) {
    return selectedCount > 1
        ? SwingMessages.get("undo.text.disabled.0.items", "Disabled {0} items", new Object[]{selectedCount})
        : SwingMessages.get("undo.text.disabled.item", "Disabled item", new Object[0]);
  }
  // endregion
}
