/*
 * Action that makes the selected flame graph node the new root of the graph. It sets a localized
 * name, an icon attached through AppIcons, and a tooltip, then passes each run with the current
 * selection to its flame graph.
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
public class SetAsRootAction<F extends FlameGraphNode> extends ColorizationAction<F> {
   public SetAsRootAction(FlameGraph<F> flameGraph) {
      super(flameGraph);
      
      setLocalizedName(getMessage("set.as.root.action", "Set As Root"));
      AppIcons.SET_AS_ROOT.attach(this);
      putValue(Action.SHORT_DESCRIPTION, getMessage("set.as.flame.graph.root.description",
                                                    "Set the selected node as the new root node of the flame graph"));
   }
   
   /**
    * The selection is annotated as never null, and the flame graph does the actual change of root.
    */
   @Override
   protected void performOnSelection(@NotNull FlameGraphSelection<F> selection) {
      getFlameGraph().setAsRoot(selection);
   }
}
