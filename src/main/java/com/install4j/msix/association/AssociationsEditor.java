/*
 * Fills in the hooks of the generic entry list for MSIX associations: which dialog edits an entry,
 * how a stored project node becomes a list element, and how each element is drawn. The owning
 * screen is kept so that the dialog and the dirty flag both reach that screen's wizard context.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.build.Messages2;
import com.install4j.config.media.msix.AssociationEntry;
import com.install4j.config.media.msix.FileAssociation;
import com.install4j.config.media.msix.UrlHandler;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryListPanel;
import com.install4j.launcher2.ProjectNode;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JList;

/**
 * Lists the file associations and URL handlers of an MSIX package. Entries are created and edited
 * in an AssociationDialog; every change marks the media file wizard as modified.
 */
public class AssociationsEditor extends EntryListPanel<AssociationEntry> {
    /**
     * Kept because both the dialog and the dirty flag need the screen's wizard context.
     */
    private final MsixFileAssociationsScreen screen;

    public AssociationsEditor(MsixFileAssociationsScreen screen) {
        super(screen);
        this.screen = screen;
    }

    @Override
    protected EntryDialog createEntryDialog() {
        return new AssociationDialog(screen);
    }

    @Override
    protected AssociationEntry convertEntry(ProjectNode node) {
        // A plain cast, so a node that is not an AssociationEntry throws ClassCastException here.
        return (AssociationEntry) node;
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new AssociationRenderer();
    }

    @Override
    public void modified() {
        // Setting dirty on the wizard context is what lets the change be noticed and later written
        // back by the screen's save.
        screen.getContext().setDirty(true);
    }

    /**
     * Shows the kind of each entry with its key in bold, for example "File association {txt:b}
     * (Text)".
     */
    private static class AssociationRenderer extends StyledListRenderer {
        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
            // The renderer is reused for every cell, so style ranges from the cell drawn before
            // are removed first.
            clearStyleRanges();
            // A value of any other type keeps the text and icon set by the superclass call.
            if (value instanceof FileAssociation fileAssociation) {
                setIcon(AppIcons.FILE_ASSOCIATION);
                // Escaping keeps braces or colons in the user's extension and description from
                // breaking the styled-text markup.
                StyledLabelBuilder.setStyledText(this, Messages2.message("media.wizard.screen.associations.fileAssociation.name", "File association") +
                        " {" + StyledLabelUtil.escape(fileAssociation.getExtension(false)) + ":b} (" + StyledLabelUtil.escape(fileAssociation.getDescription(false)) + ")");
            } else if (value instanceof UrlHandler urlHandler) {
                setIcon(AppIcons.URL_HANDLER);
                StyledLabelBuilder.setStyledText(this, Messages2.message("media.wizard.screen.associations.urlHandler.name", "URL handler") +
                        " {" + StyledLabelUtil.escape(urlHandler.getUrlPattern(false)) + ":b}");
            }
        }
    }
}
