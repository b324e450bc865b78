/*
 * Forward step for a history provider, which acts as Redo when the provider says it is an undo
 * history and as Forward navigation otherwise. The constructor picks name, icon, toolbar text and
 * shortcut from that flag. The label, the popup menu of later entries and the action itself all
 * read from the provider, and the action starts disabled.
 */
package com.welneria.internal.gui.history.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;
import com.welneria.internal.gui.undo.RedoResources;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/** Action which invokes a forward history navigation operation */
public class ForwardNavigationAction<I extends HistoryEntry> extends HistoryAction<I> {
   /**
    * Right arrow with the platform menu modifier plus Alt, used only when the provider is not an
    * undo history.
    */
   private static final KeyStroke FORWARD_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                                                                       KeyMasks.MENU_MODIFIER | InputEvent.ALT_DOWN_MASK);
   
   /**
    * Constructs a new forward navigation action for the provided history manager.
    * 
    * @param historyProvider manager used to retrieve history
    */
   public ForwardNavigationAction(HistoryProvider<I> historyProvider) {
      super(historyProvider);
      
      // Read once here: the name, icon and shortcut stay fixed for the action's lifetime.
      boolean isUndo = historyProvider.isUndo();
      setLocalizedName(isUndo ? getMessageRef("redo.action")
                              : getMessage("forward.action", "Forward"));
      (isUndo ? RedoResources.ICON : AppIcons.FORWARD).attach(this);
      setToolBarText(isUndo ? getMessageRef("redo.toolbar")
                            : getMessage("forward.toolbar", "Forward"));
      // In undo mode the shared redo shortcut replaces FORWARD_KEY.
      putValue(Action.ACCELERATOR_KEY, isUndo ? RedoResources.ACCELERATOR_KEY : FORWARD_KEY);
      
      // Disabled at first since there is no history
      setEnabled(false);
   }
   
   @Override
   protected String getLabel() {
      // Text for the action comes from the provider on each call, so it tracks the current
      // position.
      return getHistoryProvider().getForwardLabel();
   }

   @Override
   protected HistoryMenuItem<I> createMenuItem(I entry) {
      // The item keeps the provider so choosing it can navigate to that entry.
      return new ForwardHistoryMenuItem<>(entry, getHistoryProvider());
   }

   @Override
   protected void populateMenu(JPopupMenu menu) {
      // Unlike the backward menu, entries are added in list order. For [x, y, z] the menu reads x,
      // y, z top to bottom.
      for (I entry : getHistoryProvider().getForwardEntries()) {
         menu.add(createMenuItem(entry));
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Makes a single forward step through the provider.
      getHistoryProvider().navigateForward();
   }
}
