/*
 * Action that recolors the whole flame graph it was given, with no dependence on any selection. It
 * sets a localized name, icon, tooltip and a shorter toolbar label.
 */
package com.welneria.internal.gui.flamegraph.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.colorization.FlameGraph;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ColorizeGraphAction extends LocalizedAction {
   /**
    * Wildcard-typed because this action only calls colorize, which needs no node type.
    */
   private FlameGraph<?> flameGraph;
   
   public ColorizeGraphAction(FlameGraph<?> flameGraph) {
      this.flameGraph = flameGraph;
      
      setLocalizedName(getMessage("colorize.graph.action", "Colorize Graph"));
      AppIcons.COLORIZE_GRAPH.attach(this);
      putValue(Action.SHORT_DESCRIPTION, getMessage("colorize.flame.graph.action", "Colorize flame graph"));
      setToolBarText(getMessage("colorize.toolbar", "Colorize"));
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      // Runs on every trigger without checking state or enabled conditions itself.
      flameGraph.colorize();
   }
}
