/*
 * Table-toolbar or menu action that, on a flame graph selection, adds a colorization built from
 * the selected node. It is set up with a localized name, an icon and a tooltip, and passes each
 * run to the flame graph it was built for.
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
public class AddColorizationAction<F extends FlameGraphNode> extends ColorizationAction<F> {
   public AddColorizationAction(FlameGraph<F> flameGraph) {
      super(flameGraph);
      
      setLocalizedName(getMessage("add.colorization.action", "Add Colorization"));
      putValue(Action.SMALL_ICON, AppIcons.ADD_COLORIZATION);
      putValue(Action.SHORT_DESCRIPTION, getMessage("add.colorization.selection.description",
                                                    "Add a colorization with text from the selected node"));
   }
   
   /**
    * Runs once per selection handed to it, which is annotated as never null, so no null check is
    * made. It creates no colorization itself and leaves the matching and storing of the new rule
    * to the flame graph.
    */
   @Override
   protected void performOnSelection(@NotNull FlameGraphSelection<F> selection) {
      getFlameGraph().addColorization(selection);
   }
}
