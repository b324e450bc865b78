/*
 * Action that opens editing of the colorization which matched the selected flame graph node. It
 * sets a localized name, icon and tooltip, then passes each run to its flame graph with the
 * current selection.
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
public class EditColorizationAction<F extends FlameGraphNode> extends ColorizationAction<F> {
   public EditColorizationAction(FlameGraph<F> flameGraph) {
      super(flameGraph);
      
      setLocalizedName(getMessage("edit.colorization.action", "Edit Colorization"));
      putValue(Action.SMALL_ICON, AppIcons.EDIT_COLORIZATION);
      putValue(Action.SHORT_DESCRIPTION, getMessage("edit.colorization.selection.description",
                                                    "Edit the colorization that matched the selected node"));
   }
   
   /**
    * Receives a selection annotated as never null. Finding which colorization matched the node,
    * and showing the editor, is left to the flame graph.
    */
   @Override
   protected void performOnSelection(@NotNull FlameGraphSelection<F> selection) {
      getFlameGraph().editColorization(selection);
   }
}
