/*
 * Action that deletes the colorization which matched the selected flame graph node. It sets a
 * localized name, icon and tooltip, and passes each run, with its selection, to the flame graph it
 * was built for.
 */
package com.welneria.internal.gui.flamegraph.action;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.colorization.FlameGraph;
import com.welneria.internal.gui.colorization.FlameGraph.FlameGraphSelection;
import com.welneria.internal.gui.colorization.FlameGraphNode;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

/** 
 * @param <F> Flame graph node type
 */
public class RemoveColorizationAction<F extends FlameGraphNode> extends ColorizationAction<F> {
   public RemoveColorizationAction(FlameGraph<F> flameGraph) {
      super(flameGraph);
      
      setLocalizedName(getMessage("remove.colorization.action", "Remove Colorization"));
      putValue(Action.SMALL_ICON, AppIcons.REMOVE_COLORIZATION);
      putValue(Action.SHORT_DESCRIPTION, getMessage("remove.colorization.description",
                                                    "Remove the colorization that matched the selected node"));
   }
   
   /**
    * The selection is annotated as never null. Which colorization matched, and what happens if
    * none did, is decided by the flame graph, not here.
    */
   @Override
   protected void performOnSelection(@NotNull FlameGraphSelection<F> selection) {
      getFlameGraph().removeColorization(selection);
   }
}
