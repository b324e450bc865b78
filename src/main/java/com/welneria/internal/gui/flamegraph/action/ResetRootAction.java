/*
 * Toolbar action that resets the flame graph root so every node shows again. It starts hidden and
 * disabled, and its override of setButtonVisible keeps the enabled state equal to visibility, so
 * it only works while its button is shown.
 */
package com.welneria.internal.gui.flamegraph.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.colorization.FlameGraph;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ResetRootAction extends LocalizedAction {
   private FlameGraph<?> flameGraph;
   
   public ResetRootAction(FlameGraph<?> flameGraph) {
      this.flameGraph = flameGraph;
      
      setLocalizedName(getMessage("reset.root.action", "Reset Root And Show All"));
      AppIcons.RESET_ROOT.attach(this);
      putValue(Action.SHORT_DESCRIPTION, getMessage("reset.flame.graph.root.description",
                                                    "Reset flame graph root and show all nodes"));
      setToolBarText(getMessage("reset.root.toolbar", "Show All"));
      // Calls the override below, which disables the action along with hiding it.
      setButtonVisible(false);
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      flameGraph.resetRoot();
   }
   
   /**
    * Whoever shows or hides the button enables or disables the action in the same call, so the two
    * cannot drift apart.
    */
   @Override
   public void setButtonVisible(boolean visible) {
      super.setButtonVisible(visible);
      setEnabled(visible);
   }
}
