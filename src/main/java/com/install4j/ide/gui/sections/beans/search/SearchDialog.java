/*
 * A dialog with a search field and a result list. Each edit of the text, and the showing of the
 * dialog, starts a new search over the selector's top-level configs, using the visitor a subclass
 * supplies. Each search collects into its own SearchResults; starting a search cancels the
 * previous one, and the list is filled from the results once the walk returns. OK is enabled only
 * while a result is selected, and a double click on a result confirms like OK. Callers then read
 * the choice through getSelectedPath.
 */
package com.install4j.ide.gui.sections.beans.search;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.text.TextField;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.Messages2;
import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.BeanPathElement;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.views.beans.traversal.BeanTraversal;
import com.install4j.ide.views.beans.traversal.PropertyVisitor;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches the beans of a bean selector and lists the results; OK shows the chosen result in the
 * selector. Subclasses decide in {@link #createVisitor} what matches.
 */
public abstract class SearchDialog extends BaseDialog {
    private final BeanSelector beanSelector;
    private TextField searchField;
    private DefaultListModel<SearchResult> resultModel;
    private JList<SearchResult> resultList;
    /**
     * The search that last filled the list, kept so the next search can cancel it; null before the
     * first search.
     */
    private SearchResults currentResults;

    protected SearchDialog(BeanSelector beanSelector, Window parent) {
        super(parent);
        this.beanSelector = beanSelector;
        initDialog();
    }

    /**
     * The visitor that adds a result for each match of the search text.
     */
    @NotNull
    protected abstract PropertyVisitor createVisitor(String searchText, SearchResults results);

    public BeanSelector getBeanSelector() {
        return beanSelector;
    }

    /**
     * Creates the field, model and list that setupEventHandlers, createCenterPanel and startSearch
     * use, so it must run before them.
     */
    @Override
    protected void setupControls() {
        super.setupControls();
        searchField = new TextField();
        resultModel = new DefaultListModel<>();
        resultList = new JList<>(resultModel);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // Every change to the document restarts the search, including deleting all the text, so
        // the list follows each keystroke.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                startSearch();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                startSearch();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                startSearch();
            }
        });
        // OK follows the selection, so it cannot confirm without a chosen result.
        resultList.addListSelectionListener(e -> getOkButton().setEnabled(resultList.getSelectedValue() != null));
        resultList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The null check keeps a double click that selects nothing from confirming the
                // dialog.
                if (BorderUtil.isDoubleClick(e) && resultList.getSelectedValue() != null) {
                    doOk();
                }
            }
        });
    }

    @Override
    protected JComponent createCenterPanel() {
        // Three rows: the search controls, the results label and the list; only the list row grows
        // with the dialog.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][][grow, fill]"));
        addControls(panel);
        panel.add(new JLabel(Messages2.message("bean.search.results.label", "Results:")), "newline, spanx");
        panel.add(new ScrollPane(resultList), "newline, spanx, grow");
        return panel;
    }

    /**
     * Adds the search field; subclasses add their options around it.
     */
    protected void addControls(JPanel panel) {
        panel.add(searchField, "growx, pushx");
    }

    @Override
    protected void dialogShown() {
        super.dialogShown();
        searchField.requestFocusInWindow();
        // The first search makes the list match whatever text the field holds when the dialog
        // opens.
        startSearch();
    }

    /**
     * Searches again with the current text and options; a search still running is cancelled.
     */
    protected void startSearch() {
        // Cancelling flags the old results so a visitor that checks isCancelled adds nothing more
        // to them.
        if (currentResults != null) {
            currentResults.cancel();
        }
        SearchResults results = new SearchResults();
        currentResults = results;
        // The list is cleared even when the new text is empty, so blank text shows no results and
        // turns OK off.
        resultModel.clear();
        // Surrounding spaces are trimmed, so text made only of spaces counts as empty and no walk
        // is made.
        String text = searchField.getText().trim();
        if (!text.isEmpty()) {
            // The visitor fills results during the walk; the list model is filled from results
            // afterwards.
            BeanTraversal.walk(getRootConfigs(), createVisitor(text, results));
        }
        for (SearchResult result : results.getResults()) {
            resultModel.addElement(result);
        }
        if (!resultModel.isEmpty()) {
            // The first match is selected so that OK can take it at once.
            resultList.setSelectedIndex(0);
        }
        getOkButton().setEnabled(!resultModel.isEmpty());
    }

    private List<BeanConfig2> getRootConfigs() {
        List<BeanConfig2> configs = new ArrayList<>();
        // Only ConfigTableRow children of the root row become starting points; any other child
        // object is skipped. Nested beans are reached by the traversal itself.
        for (Object child : beanSelector.getRootRow().getChildren()) {
            if (child instanceof ConfigTableRow row) {
                configs.add(row.getConfig());
            }
        }
        return configs;
    }

    /**
     * The path of the chosen result, outermost bean first; null if none is chosen.
     */
    @Nullable
    public List<PathElement> getSelectedPath() {
        SearchResult result = resultList.getSelectedValue();
        // A new list is returned, so a caller that changes it leaves the stored result as it was.
        return result == null ? null : new ArrayList<>(result.getParts());
    }

    /**
     * The results of one search.
     */
    public static class SearchResults {
        private final List<SearchResult> results = new ArrayList<>();
        /**
         * Volatile, so a cancel made on one thread is seen by a visitor that checks isCancelled on
         * another.
         */
        private volatile boolean cancelled;

        public void add(SearchResult result) {
            // Adding does not check the cancelled flag; visitors check isCancelled themselves, as
            // BeanSearchDialog does.
            results.add(result);
        }

        public List<SearchResult> getResults() {
            return results;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * One match: the parts that describe it, the match itself first, then the beans that lead to
     * it from the outermost one.
     */
    public static class SearchResult {
        private final List<PathElement> parts;

        public SearchResult(List<PathElement> parts) {
            this.parts = parts;
        }

        public List<PathElement> getParts() {
            return parts;
        }

        @Override
        public String toString() {
            // Parts that are not bean elements form the match text, joined by spaces.
            String match = parts.stream().filter(part -> !(part instanceof BeanPathElement)).map(Object::toString).collect(Collectors.joining(" "));
            // Bean elements form the path, joined by " > ".
            String path = parts.stream().filter(part -> part instanceof BeanPathElement).map(Object::toString).collect(Collectors.joining(" > "));
            // With bean parts A and B only, the text is "A > B"; with a further part P, it is "P
            // [A > B]".
            return match.isEmpty() ? path : match + " [" + path + "]";
        }
    }
}
