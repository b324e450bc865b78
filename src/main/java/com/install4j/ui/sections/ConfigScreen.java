/*
 * Contract for a configuration section: help topic, header text and editing state; the view title
 * falls back to getTitle and stopEditing does nothing by default.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.nav.NavigableView;

public interface ConfigScreen extends NavigableView {
    String getHelpTopic();

    void setEditing(boolean editing);

    void finishEditing();

    String getHeaderText();

    default String getViewTitle() {
        return getTitle();
    }

    default void stopEditing() {
    }
}
