/*
 * Extends the string property editor with an HTML source editor and a rendered preview, placed in
 * two tabs. setupControls creates the tab pane and preview pane, and wrapEditor then fills the
 * tabs with the source at index 0 and the preview at index 1. A change listener re-renders the
 * preview from the source text each time index 1 is selected, and setProperty switches back to the
 * source tab so each property opens on its source.
 */
package com.install4j.bean.property.editor;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.TabbedPane;
import com.install4j.build.Messages2;
import com.install4j.editor.html.HtmlEditor;
import com.install4j.runtime.util.HtmlTextPane;
import com.jidesoft.grid.Property;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class HtmlTextEditor extends PropertyStringEditor {

    private JTabbedPane tabbedPane;
    private ScrollPane previewPanel;
    private HtmlTextPane htmlPreview;

    public HtmlTextEditor(TextEditorOwner context) {
        super(context);
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        tabbedPane.setSelectedIndex(0);
    }

    @Override
    protected CodeEditorHost createEditorModel() {
        return new HtmlEditor(getFrame(), getParentWindow(), getHelpId(), getContext().getSupportedVariableTypes());
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // These must exist before wrapEditor runs, because wrapEditor adds its tabs to tabbedPane
        // and previewPanel.
        tabbedPane = new TabbedPane();

        htmlPreview = new HtmlTextPane(HtmlTextPane.CaretTarget.START);
        previewPanel = new ScrollPane(htmlPreview);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // the preview tab is rendered from the current source text whenever it is selected
        tabbedPane.addChangeListener(event -> {
            // Index 1 is the preview tab, the second one added in wrapEditor, so the preview is
            // refreshed only when it is shown, not as the source changes.
            if (tabbedPane.getSelectedIndex() == 1) {
                htmlPreview.updateText(getEditor().getText());
            }
        });

    }

    @Override
    protected JComponent wrapEditor(CodeEditorHost source) {
        tabbedPane.addTab(Messages2.message("htmlEditor.tab.source", "Source"), source);
        tabbedPane.addTab(Messages2.message("htmlEditor.tab.preview", "Preview"), previewPanel);
        return tabbedPane;
    }

    @Override
    protected CodeEditorPanel createEditor() {
        return createEditorModel();
    }
}
