/*
 * Abstract wizard step that shows config items as a check list and records the checked ones by ID.
 * onDetach builds check nodes from getAvailableItems, checking items whose ID is in
 * getSelectedIds, and keeps that ID list. save rewrites that same list in place from the checked
 * items and marks the wizard dirty if the check list reports a change. The report row lists the
 * selected items through the same ID lookup.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.CheckNode;
import com.install4j.build.HtmlReportExporter;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.config.ConfigItem;
import com.install4j.config.media.Config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ListSelectionScreen<T extends ConfigItem> extends BaseConfigScreen {

    private CheckTree checkList;
    private ScrollPane scrollPane;
    /**
     * Check nodes from the last load; save reads their checked states.
     */
    private List<CheckNode<T>> items;
    /**
     * The list from getSelectedIds at load time; save empties and refills it, so that list has to
     * be modifiable, and changes reach the configuration only if it is the stored list itself.
     */
    private List<String> selectedIds;

    public ListSelectionScreen(MediaFileWizard context, String name) {
        super(context, name);
        onRefresh();
    }

    // Abstract methods

    protected abstract List<T> getAvailableItems();

    protected abstract List<String> getSelectedIds();

    @NonLocalized
    protected abstract String getDescription();

    protected abstract String getListLabel();

    // Validation

    @Override
    public boolean validateInput() {
        // Any combination of checked items is accepted, including none.
        return true;
    }

    // Lifecycle methods

    @Override
    public void onDetach() {
        super.onDetach();

        List<T> selectedItems = getSelectedItems();
        // Every available item gets a node, and items whose ID is in the selection start checked.
        items = CheckNode.create(getAvailableItems(), selectedItems, checkList);
        checkList.setItems(items);
        selectedIds = getSelectedIds();
    }

    @Override
    public void save() {
        // Example: stored IDs a and x, available items a and b, with a and b checked: the list
        // ends up holding a and b, and x, which matched no item, is gone.
        selectedIds.clear();
        for (T item : CheckNode.getSelectedObjects(items)) {
            selectedIds.add(item.getId());
        }

        // The dirty flag is set only when the check list reports a change.
        if (checkList.isChanged()) {
            getContext().setDirty(true);
        }
    }

    // UI construction

    @Override
    protected void createComponents() {
        super.createComponents();
        checkList = new CheckTree();
        scrollPane = new ScrollPane(checkList);
    }

    @Override
    protected JPanel createContentPanel() {
        // Row constraints: description, then an unrelated gap, then the list label, then the list
        // row, which grows.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]"));
        panel.add(new HtmlLabel(getDescription()).getComponent(), "growx");
        panel.add(new JLabel(getListLabel() + ":"));
        panel.add(scrollPane, "grow");
        return panel;
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        HtmlReportExporter.writeKeyValueTable(writer, new String[][] { new String[] { getListLabel(), renderSelection() } });
    }

    private String renderSelection() {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printer = new PrintWriter(stringWriter);
        HtmlReportExporter.writeListEntries(printer, getSelectedItems(), new DefaultListCellRenderer());
        // Flushed so all written entries are in the buffer before it is read.
        printer.flush();
        return stringWriter.toString();
    }

    private List<T> getSelectedItems() {
        List<T> availableItems = new ArrayList<>();
        for (T item : getAvailableItems()) {
            // getSelectedIds is called again for each item, and IDs without a matching available
            // item are ignored.
            if (getSelectedIds().contains(item.getId())) {
                availableItems.add(item);
            }
        }
        return availableItems;
    }

    // Reset methods

    public void reset() {
        if (checkList != null) {
            checkList.setItems(Collections.emptyList());
            // Empties both the displayed list and the node list that save reads.
            items.clear();
        }
    }
}
