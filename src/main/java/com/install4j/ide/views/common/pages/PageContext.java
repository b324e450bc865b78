package com.install4j.ide.views.common.pages;

import com.install4j.build.ProjectFrame;
import com.install4j.undo.ViewActivator;

import java.awt.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The detail page of a definition tree that hosts tab pages. It knows the object that is edited,
 * the tree it belongs to and the project window whose undo history records the edits.
 *
 * @param <C> type of the edited object
 * @param <T> type of the definition tree
 */
public interface PageContext<C, T> {

    /**
     * The object that the hosted pages edit, or null before the first one was shown.
     */
    @Nullable
    C getEditedObject();

    /**
     * The definition tree whose node is edited.
     */
    T getModel();

    ProjectFrame getFrame();

    /**
     * An activator that shows the given object again with the tab page that holds {@code page}
     * selected, so that an undone edit becomes visible.
     */
    ViewActivator createViewActivator(C editedObject, Component page);
}
