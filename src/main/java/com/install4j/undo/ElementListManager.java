package com.install4j.undo;

import com.welneria.internal.gui.selector.file.SelectorBase;
import com.install4j.core.project.nodes.NamedNode;
import com.install4j.framework.undo.TopLevelListSelectorSupport;
import com.install4j.launcher2.ProjectNode;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.Nullable;

/**
 * List undo support for selectors whose elements can also be edited in place and switched on and
 * off. Adds, removals and moves are recorded as in {@link TopLevelListSelectorSupport}.
 *
 * @param <E> the element type
 */
public class ElementListManager<E> extends TopLevelListSelectorSupport<E> {
    private final SelectorBase<E> selector;
    private final ChangeTarget changeTarget;
    private final ViewActivatorProvider activatorProvider;

    public ElementListManager(SelectorBase<E> selector, ChangeTarget changeTarget, ViewActivatorProvider activatorProvider) {
        super(selector, changeTarget, activatorProvider::createViewActivator);
        this.selector = selector;
        this.changeTarget = changeTarget;
        this.activatorProvider = activatorProvider;
    }

    /**
     * Records that the elements at the indices were switched to the given enabled state.
     */
    public void enabledChanged(int[] indices, List<E> elements, boolean enabled) {
        // the elements are already changed, so the old state is taken as the opposite one
        List<Boolean> oldStates = elements.stream().map(e -> !enabled).toList();
        String name = enabled ? selector.getUndoEnabledText(indices.length, elements) : selector.getUndoDisabledText(indices.length, elements);
        record(name, () -> setEnabled(indices, oldStates), () -> setEnabled(indices, elements.stream().map(e -> enabled).toList()));
    }

    private void setEnabled(int[] indices, List<Boolean> states) {
        for (int i = 0; i < indices.length; i++) {
            selector.changeEnabled(new int[] {indices[i]}, states.get(i));
        }
        selector.setSelectedIndices(indices);
    }

    /**
     * Records an in-place edit of the element. The old state is the XML that a project node wrote
     * before the edit, or the former name of a named node; undo writes it back and redo the state
     * after the edit.
     */
    public void edited(E element, @Nullable String oldState) {
        if (element instanceof ProjectNode node && oldState != null && oldState.startsWith("<")) {
            Element newElement = new Element("entry");
            node.writeTo(newElement);
            String newState = new XMLOutputter().outputString(newElement);
            record(selector.getUndoEditedText(element), () -> readState(element, oldState), () -> readState(element, newState));
        } else {
            String newName = element instanceof NamedNode namedNode ? namedNode.getName(false) : null;
            record(selector.getUndoEditedText(element), () -> setName(element, oldState), () -> setName(element, newName));
        }
    }

    private void readState(E element, String state) {
        try {
            Element stateElement = new SAXBuilder().build(new StringReader(state)).getRootElement();
            ((ProjectNode) element).readFrom(stateElement.getChildren().isEmpty() ? stateElement : stateElement.getChildren().getFirst());
        } catch (JDOMException | IOException e) {
            throw new IllegalStateException(e);
        }
        selector.elementChanged(element);
        selector.setSelectedElement(element);
    }

    private void setName(E element, @Nullable String name) {
        if (element instanceof NamedNode namedNode && name != null) {
            namedNode.setName(name);
        }
        selector.elementChanged(element);
        selector.setSelectedElement(element);
    }

    private void record(String name, Runnable undo, Runnable redo) {
        changeTarget.getUndoManager().addEdit(new com.install4j.undo.SelectorBase(name, activatorProvider.createViewActivator(), selector.getDisplayComponent(), changeTarget) {
            @Override
            protected void undoChange() {
                undo.run();
                selector.modified();
            }

            @Override
            protected void redoChange() {
                redo.run();
                selector.modified();
            }
        });
    }
}
