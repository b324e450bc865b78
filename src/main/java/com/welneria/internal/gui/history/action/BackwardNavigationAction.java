/*
 * Backward step for a history provider, which acts as Undo when the provider says it is an undo
 * history and as Backward navigation otherwise. The constructor picks name, icon, toolbar text and
 * shortcut from that single flag. The label, the popup menu of earlier entries and the action
 * itself all read from the provider, and the action starts disabled.
 */
package com.welneria.internal.gui.history.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;
import com.welneria.internal.gui.undo.UndoResources;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class BackwardNavigationAction<I extends HistoryEntry> extends HistoryAction<I> {
   /**
    * Left arrow with the platform menu modifier plus Alt. It is only used when the provider is not
    * an undo history.
    */
   private static final KeyStroke BACKWARD_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                                                                        KeyMasks.MENU_MODIFIER | InputEvent.ALT_DOWN_MASK);

   /**
    * Constructs a new backward navigation action for the provided history manager.
    * 
    * @param historyProvider manager used to retrieve history
    */
   public BackwardNavigationAction(HistoryProvider<I> historyProvider) {
      super(historyProvider);
      
      // Read once here: the labels, icon and shortcut chosen below stay fixed even if the provider
      // later reports another value.
      boolean isUndo = historyProvider.isUndo();
      setLocalizedName(isUndo ? getMessageRef("undo.action")
                              : getMessage("backward.action", "Backward"));
      (isUndo ? UndoResources.ICON : AppIcons.BACKWARD).attach(this);
      setToolBarText(isUndo ? getMessageRef("undo.toolbar")
                            : getMessage("backward.toolbar", "Back"));
      // In undo mode the shared undo shortcut is used in place of BACKWARD_KEY.
      putValue(Action.ACCELERATOR_KEY, isUndo ? UndoResources.ACCELERATOR_KEY : BACKWARD_KEY);
      
      // Disabled at first since there is no history
      setEnabled(false);
   }
   
   @Override
   protected String getLabel() {
      // Text for the action comes from the provider on each call, so it can follow the current
      // history position.
      return getHistoryProvider().getBackwardLabel();
   }

   @Override
   protected HistoryMenuItem<I> createMenuItem(I entry) {
      // Each menu item gets the provider as well, so choosing it can jump to that entry.
      return new BackwardHistoryMenuItem<>(entry, getHistoryProvider());
   }

   @Override
   protected void populateMenu(JPopupMenu menu) {
      List<I> entries = getHistoryProvider().getBackwardEntries();
      // Walks the list from its end toward index 0, so the last backward entry is added first and
      // shows at the top. For entries [a, b, c] the menu reads c, b, a.
      for (ListIterator<I> iterator = entries.listIterator(entries.size()); iterator.hasPrevious(); ) {
         menu.add(createMenuItem(iterator.previous()));
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      // Makes one step through the provider. Updating enabled state afterwards is not done here.
      getHistoryProvider().navigateBackward();
   }
}
