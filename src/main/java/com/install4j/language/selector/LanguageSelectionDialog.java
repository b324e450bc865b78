/*
 * Shows registry languages in a multi-select list and returns the picked entries to the selector
 * panel. The constructor fills the list with every language. excludeLanguages rebuilds the list
 * from the full registry minus the given entries, so it can be called before each showing of a
 * reused dialog. Entries are drawn by the styled list renderer.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.gui.ListSelectionDialog;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher2.LanguageRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;

public class LanguageSelectionDialog extends ListSelectionDialog<LanguageRegistry.LanguageEntry> {

    private static final int width = 300;
    private static final int height = 400;
    private static final String title = Messages2.message("languages.selectionDialog.title", "Select Language", new Object[0]);

    public LanguageSelectionDialog(ProjectFrame frame) {
        super(frame, null, title, null, width, height);
        populate(Arrays.asList(LanguageRegistry.getInstance().getLanguages()));
    }

    private void populate(List<LanguageRegistry.LanguageEntry> languageEntries) {
        DefaultListModel model = getListModel();
        // Clearing first lets repeated populate calls replace the list contents instead of
        // appending to them.
        model.removeAllElements();
        for (LanguageRegistry.LanguageEntry entry : languageEntries) {
            model.addElement(entry);
        }
    }

    @Override
    protected int getSelectionMode() {
        // 2 is the Swing ListSelectionModel value for multiple-interval selection, so several
        // languages can be picked at once.
        return 2;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        GuiUtil.setListCellRenderer(getList(), new LanguageStyledListRenderer());
    }

    @Override
    protected boolean isEmptySelectionAllowed() {
        // Tells the base dialog that confirming with nothing selected is not allowed.
        return false;
    }

    /**
     * Offers only the languages that are not already in the given list.
     */
    void excludeLanguages(List<LanguageRegistry.LanguageEntry> existingLanguages) {
        LanguageRegistry.LanguageEntry[] allLanguages = LanguageRegistry.getInstance().getLanguages();
        List<LanguageRegistry.LanguageEntry> effectiveLanguages = new ArrayList<LanguageRegistry.LanguageEntry>(allLanguages.length);
        for (LanguageRegistry.LanguageEntry language : allLanguages) {
            // Membership uses LanguageEntry equality, and the kept entries stay in registry order.
            if (!existingLanguages.contains(language)) {
                effectiveLanguages.add(language);
            }
        }
        populate(effectiveLanguages);
    }
}
