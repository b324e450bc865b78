/*
 * Toolbar action that steps the flame graph back to the root shown before the current one. It
 * starts hidden and disabled, and its enabled state is tied to button visibility, so it can only
 * fire while its button is shown.
 */
package com.welneria.internal.gui.flamegraph.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.colorization.FlameGraph;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PreviousRootAction extends LocalizedAction {
   private FlameGraph<?> flameGraph;
   
   public PreviousRootAction(FlameGraph<?> flameGraph) {
      this.flameGraph = flameGraph;
      
      setLocalizedName(getMessage("previous.root.action", "Show Previous Root"));
      AppIcons.PREVIOUS_ROOT.attach(this);
      putValue(Action.SHORT_DESCRIPTION, getMessage("previous.flame.graph.root.description",
                                                    "Show the previous root in the flame graph"));
      setToolBarText(getMessage("previous.root.toolbar", "Show#Previous"));
      // Goes through the override below, so the action also starts disabled, not merely hidden.
      setButtonVisible(false);
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      flameGraph.showPreviousRoot();
   }
   
   /**
    * Ties enabled to visible: a hidden button cannot still be triggered by a menu item or key that
    * shares this action.
    */
   @Override
   public void setButtonVisible(boolean visible) {
      super.setButtonVisible(visible);
      setEnabled(visible);
   }
}
