/*
 * Defines the contract for the per-type detail panels that EntryDialog hosts. initPanel runs once
 * with the owning dialog; after that the dialog calls clear, loadFromConfig, saveToConfig,
 * createConfig and validateInput. The helpers check that a field is not blank and report it in a
 * message built from a fragment.
 */
package com.install4j.entry.panel;

import com.install4j.launcher.Dialogs;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public abstract class EntryPanel extends JPanel {
    public abstract void loadFromConfig(@NotNull ProjectNode project);

    public abstract void saveToConfig(@NotNull ProjectNode project);

    public abstract ProjectNode createConfig(@NotNull ProjectFile cwd);

    public abstract void initPanel(@NotNull EntryDialog dialog);

    public abstract void clear();

    public abstract boolean validateInput();

    protected boolean checkTextField(JTextField textField, String fragment) {
        return checkNotEmpty(textField.getText(), textField, fragment);
    }

    /**
     * Whitespace-only text counts as empty. The component gets focus before the message appears;
     * for example, fragment "an environment variable" gives "Please enter an environment
     * variable.".
     */
    protected boolean checkNotEmpty(String text, JComponent component, String fragment) {
        if (text.trim().isEmpty()) {
            component.requestFocus();
            Dialogs.showInfo(this, Messages2.message("entry.check.empty.message", "Please enter {0}.", fragment), null, 2);
            return false;
        }
        return true;
    }
}
