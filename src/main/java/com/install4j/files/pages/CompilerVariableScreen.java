/*
 * Wizard page that edits a variable entry's compiler variable name and path list separator.
 * onDetach copies both values from the entry into the panel, or resets the panel when there is no
 * entry, and save writes them back. The panel's empty-field checks go through checkNotEmpty with
 * this page's name.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.entry.panel.CompilerVariableEntryPanel;
import com.install4j.config.files.VariableEntry;
import com.install4j.build.Messages2;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CompilerVariableScreen extends AbstractEntryPage {
    private static final String className = CompilerVariableScreen.class.getName();
    private CompilerVariableEntryPanel variablePanel;

    public CompilerVariableScreen(FileEntryEditor dialog) {
        super(dialog, className);
        onRefresh();
    }

    @Override
    public String getPageName() {
        return Messages2.messageRef("files.contentType.compilerVariable");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        VariableEntry entry = (VariableEntry) getEditor().getEntry();
        if (entry == null) {
            // Without an entry the panel returns to its defaults instead of keeping values from an
            // earlier entry.
            variablePanel.resetDefaults();
        } else {
            variablePanel.setVariableName(entry.getVariableName(false));
            variablePanel.setPathListSeparator(entry.getPathListSeparator(false));
        }
    }

    @Override
    public void save() {
        super.save();
        // The entry is cast to VariableEntry and used directly, so save needs a non-null entry of
        // that type.
        VariableEntry entry = (VariableEntry)getEditor().getEntry();
        entry.setVariableName(variablePanel.getVariableName());
        entry.setPathListSeparator(variablePanel.getPathListSeparator());
    }

    @Override
    protected String getTitle() {
        return Messages2.message("files.variableScreen.title", "Specify the compiler variable that should be read");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // The validator passes each field and message to checkNotEmpty together with this page's
        // class name, so a failed check refers to this page.
        variablePanel = new CompilerVariableEntryPanel(this, (field, errorMessage) -> {
            return checkNotEmpty(className, field, errorMessage);
        });
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));

        panel.add(new HtmlLabel(Messages2.html("files.variableScreen.description", "The compiler variable must exist at compile-time and contain a list of JAR files, separated with the specified separator.<br/><br/>" +
                "For missing files, a warning will be printed during the build<br/>")), "growx");

        // newline para puts the panel on a new row after a paragraph gap below the description.
        panel.add(variablePanel, "newline para, growx");
        return panel;
    }
}
