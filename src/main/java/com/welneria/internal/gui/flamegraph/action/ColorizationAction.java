/*
 * Runs a subclass step on the node selected in a flame graph, and keeps the action enabled only
 * while the graph reports a selection.
 */
package com.welneria.internal.gui.flamegraph.action;

import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.colorization.FlameGraph;
import com.welneria.internal.gui.colorization.FlameGraph.FlameGraphSelection;
import com.welneria.internal.gui.colorization.FlameGraphNode;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Action on the node selected in a flame graph. It is enabled while a node is selected.
 *
 * @param <F> Flame graph node type
 */
public abstract class ColorizationAction<F extends FlameGraphNode> extends LocalizedAction {
    private final FlameGraph<F> flameGraph;

    protected ColorizationAction(FlameGraph<F> flameGraph) {
        this.flameGraph = flameGraph;
        // Each change of the graph checks the selection again, so the enabled state follows it.
        flameGraph.addChangeListener(e -> setEnabled(flameGraph.getSelection() != null));
        // The listener covers later changes; this sets the state for a selection that already
        // exists.
        setEnabled(flameGraph.getSelection() != null);
    }

    public FlameGraph<F> getFlameGraph() {
        return flameGraph;
    }

    protected abstract void performOnSelection(@NotNull FlameGraphSelection<F> selection);

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is read again here because the action can still be invoked with nothing
        // selected; in that case nothing happens.
        FlameGraphSelection<F> selection = flameGraph.getSelection();
        if (selection != null) {
            performOnSelection(selection);
        }
    }
}
