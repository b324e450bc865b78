/*
 * Lets the user pick the kind of entry through one radio button per ContentType. onDetach sets the
 * selection from the class of the entry being edited, defaulting to directory, and activate
 * enables OK only when the entry is not empty. Changing the type of a non-empty entry asks for
 * confirmation and resets the editor, or restores the previous radio when declined.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.AppUi;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.build.Messages2;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.ContentType;
import com.install4j.files.editor.FileEntryEditor;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EntryTypeScreen extends AbstractEntryPage {
    private static final String className = EntryTypeScreen.class.getName();

    private EnumRadioGroup<ContentType> typeGroup;
    /**
     * Starts as DIRECTORY and changes only in onDetach or in selectType when the switch is
     * allowed.
     */
    private ContentType selectedType = ContentType.DIRECTORY;

    public EntryTypeScreen(FileEntryEditor dialog) {
        super(dialog, className);

        onRefresh();
    }

    @Override
    public boolean validateInput() {
        // Any selection passes, so this page does no checks of its own.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BaseFileEntry entry = getEditor().getEntry();
        selectedType = entry == null ? ContentType.DIRECTORY : ContentType.fromEntryClass(entry.getClass());
        typeGroup.setSelected(selectedType);
    }

    public ContentType getSelectedType() {
        return selectedType;
    }

    @Override
    public void activate() {
        // OK is enabled only when the editor reports a non-empty entry; this is set before the
        // parent's activate runs.
        okButton.setEnabled(!getEditor().isEntryEmpty());
        super.activate();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("files.typeScreen.title", "Select type of entry");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // noinspection unchecked
        typeGroup = new EnumRadioGroup<>(ContentType.values());

        // The side panel is hidden on this page.
        sidePanel.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        typeGroup.addActionListener((ActionListener) e -> {
            selectType(typeGroup.getSelected());
        });
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

        panel.add(new DescriptionLabel(Messages2.text("files.typeScreen.description", "You can add single files or directories to the distribution tree. Please select the desired type of the entry:")), "growx, wrap unrel");

        for (ContentType contentType : ContentType.values()) {
            panel.add(typeGroup.createRadio(contentType), "newline unrel");
            // Each radio is followed by its type's description, indented by indentGap.
            panel.add(new DescriptionLabel(contentType.getDescription()), "growx, gapleft " + indentGap);
        }

        return panel;
    }

    private void selectType(ContentType type) {
        // Picking the current type again does nothing.
        if (type == selectedType) {
            return;
        }
        // An empty entry switches type without asking, since there is no later information to
        // delete.
        if (getEditor().isEntryEmpty()) {
            selectedType = type;
        } else {
            if (AppUi.showChoice(getOwnerWindow(), Messages2.messageRef("installerVariables.value.reset.title"), Messages2.message("files.typeScreen.confirmReset.message", "Changing the type will delete all information in the following steps. Continue?"), ConfirmChoice.YES, ConfirmChoice.NO, 3).isConfirmed()) {
                selectedType = type;
                getEditor().reset();
            } else {
                // When the user declines, the radio group is set back to the previous type so the
                // shown choice matches selectedType.
                typeGroup.setSelected(selectedType);
            }
        }
    }
}
