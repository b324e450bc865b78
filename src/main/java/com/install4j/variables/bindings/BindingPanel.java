/*
 * Shows the variable names that project beans bind to, with a tree listing every binding of the
 * selected name. loadProject runs a VariableBindings analysis on a SwingWorker while a progress
 * overlay covers the list, then installs a fresh list model holding the found names in sorted
 * order. Each load and each clearSelection advance analysisGeneration, and a worker whose captured
 * generation no longer matches drops its result, so only the latest load is shown. List selection
 * drives the tree and, when a listener is given, the OK button and double-click confirmation.
 */
package com.install4j.variables.bindings;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.list.ListView;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.ide.gui.dialogs.path.PathNavigable;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.i.VariableDefinition;
import com.install4j.config.i.VariableItem;
import com.install4j.config.i.VariableKind;
import com.install4j.config.i.VariableSpec;
import com.install4j.config.i.VariableSubset;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class BindingPanel extends JPanel {
    /**
     * Colour for the bracketed type suffix of each list cell; set in the static initializer from
     * the theme.
     */
    private static final Color SELECTION_COLOR;
    private IdVisibility context;
    private PathNavigable bindingOptions;
    private BindingDialogListener listener;
    private ListView<String> variableList;
    private DefaultOverlayable overlay;
    private ScrollPane scrollPane;
    private InfiniteProgressPanel progress;
    private JPanel progressRow;
    private BindingTree tree;
    private VariableBindings bindings;
    private ApplicationConfig project;
    private boolean skipPredefined = false;
    /**
     * When null, the renderer falls back to the project's extra config, the same fallback
     * VariableBindings uses.
     */
    private VariableSubset predefinedSource;
    /**
     * Counter identifying the newest analysis; see loadProject and clearSelection.
     */
    private int analysisGeneration;

    public BindingPanel(IdVisibility context, PathNavigable bindingOptions, BindingDialogListener listener) {
        this.context = context;
        this.bindingOptions = bindingOptions;
        this.listener = listener;
        this.createComponents();
        this.layoutComponents();
        this.addListeners();
    }

    public void setSkipPredefined(boolean skipPredefined) {
        this.skipPredefined = skipPredefined;
    }

    private void createComponents() {
        this.variableList = new ListView(new DefaultListModel());
        this.variableList.setCellRenderer(new BindingPanel.BindingCellRenderer());
        this.scrollPane = new ScrollPane(this.variableList);
        this.progressRow = new JPanel(new BorderLayout(5, 0));
        this.progressRow.setOpaque(false);
        this.progress = new InfiniteProgressPanel();
        this.progressRow.add(this.progress, "West");
        this.progressRow.add(new JLabel(Messages2.message("bindings.analyzing.label", "Analyzing ...")), "Center");
        // Sizes the spinner as a square with the label row's preferred height, so it matches the
        // text line.
        int height = this.progressRow.getPreferredSize().height;
        this.progress.setPreferredSize(new Dimension(height, height));
        // Progress row drawn over the scroll pane; made visible only while an analysis runs.
        this.overlay = new DefaultOverlayable(this.scrollPane, this.progressRow);
        this.tree = new BindingTree(this.context, this.bindingOptions);
        Dimension minSize = new Dimension(BorderUtil.scale(100), BorderUtil.scale(160));
        this.tree.setPreferredSize(minSize);
        this.tree.setMinimumSize(minSize);
    }

    private void layoutComponents() {
        this.setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        JideSplitPane splitPane = new JideSplitPane(0);
        splitPane.add(this.overlay, "vary");
        splitPane.add(this.tree, "flexible");
        this.add(splitPane, "grow");
    }

    private void addListeners() {
        // Registered whether or not a listener exists, so the tree always follows the selection.
        this.variableList.addListSelectionListener((e) -> {
            this.updateBindingSelection();
        });
        if (this.listener != null) {
            this.variableList.addListSelectionListener((e) -> {
                this.listener.refreshOkButton();
            });
            this.variableList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int i = BindingPanel.this.variableList.getSelectedIndex();
                    // Counting the click only inside the selected cell's bounds keeps a
                    // double-click on empty space below the last row from confirming the previous
                    // selection.
                    if (BorderUtil.isDoubleClick(e) && i >= 0 && BindingPanel.this.variableList.getCellBounds(i, i).contains(e.getPoint())) {
                        BindingPanel.this.listener.confirm();
                    }

                }
            });
        }

    }

    private void updateBindingSelection() {
        String name = this.variableList.getSelectedValue();
        // While no analysis result is present the tree receives null, which BindingTreeBuilder
        // turns into no nodes.
        this.tree.setBindings(this.bindings == null ? null : this.bindings.getBindings(name));
    }

    /**
     * A null project is only stored; it starts no analysis and leaves the current list as is.
     */
    public void loadProject(ApplicationConfig project) {
        this.project = project;
        if (project != null) {
            final int generation = ++this.analysisGeneration;
            this.bindings = null;
            // Drops old names so nothing from an earlier project can be picked while the analysis
            // runs.
            this.getListModel().removeAllElements();
            this.progress.start();
            this.overlay.setOverlayVisible(true);
            (new SwingWorker<VariableBindings, Void>() {
                protected VariableBindings doInBackground() throws Exception {
                    // Runs off the event thread and reads predefinedSource and skipPredefined at
                    // that moment, so their setters must be called before loadProject.
                    VariableBindings bindings = new VariableBindings(project, BindingPanel.this.predefinedSource, BindingPanel.this.skipPredefined);
                    bindings.analyze();
                    return bindings;
                }

                protected void done() {
                    // A newer load or a clearSelection advanced the counter since this worker
                    // started; its result is stale and must not overwrite the list.
                    if (generation != BindingPanel.this.analysisGeneration) {
                        return;
                    }
                    // Hidden before get so the overlay also disappears when the analysis failed.
                    BindingPanel.this.overlay.setOverlayVisible(false);
                    BindingPanel.this.progress.stop();

                    try {
                        BindingPanel.this.bindings = this.get();
                        DefaultListModel<String> listModel = new DefaultListModel();
                        for (String name : BindingPanel.this.bindings.getVariableNames()) {
                            listModel.addElement(name);
                        }

                        BindingPanel.this.variableList.setModel(listModel);
                    } catch (Exception e) {
                        // On failure the list stays empty and bindings stays null.
                        e.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    private DefaultListModel getListModel() {
        // The cast holds because every model installed in this class is a DefaultListModel.
        return (DefaultListModel)this.variableList.getModel();
    }

    public void refresh() {
        this.tree.refresh();
    }

    public boolean hasSelection() {
        return this.variableList.getSelectedValue() != null;
    }

    /**
     * Returns null without a selection; otherwise a new definition named after the selection,
     * whose value class comes from resolveType and may be null.
     */
    public VariableSpec getSelectedVariable() {
        String name = this.variableList.getSelectedValue();
        if (name == null) {
            return null;
        } else {
            Class variableType = this.resolveType(name);
            VariableDefinition variableDefinition = new VariableDefinition(name);
            return variableDefinition.setValueClass(variableType);
        }
    }

    /**
     * Returns the value class shared by all bindings of the name, or null once two differ: for
     * String, String it returns String; for String, Integer, String it stops at the second entry
     * and returns null. The name must be a key of the current bindings, as every listed name is.
     */
    private Class resolveType(String name) {
        Class variableType = null;
        for (VariableBindings.Binding binding : this.bindings.getBindings(name)) {
            if (variableType != null && variableType != binding.getValueClass()) {
                variableType = null;
                break;
            }

            if (variableType == null) {
                variableType = binding.getValueClass();
            }
        }

        return variableType;
    }

    public void setPredefinedSource(VariableSubset predefinedSource) {
        this.predefinedSource = predefinedSource;
    }

    /**
     * Advancing the generation makes a running worker discard its result, so an old analysis
     * cannot refill the list after the reset.
     */
    public void clearSelection() {
        this.analysisGeneration++;
        this.overlay.setOverlayVisible(false);
        this.progress.stop();
        this.project = null;
        this.predefinedSource = null;
        this.bindings = null;
        this.getListModel().removeAllElements();
        this.tree.clear();
    }

    static {
        SELECTION_COLOR = Theme.getSelectionColor();
    }

    private class BindingCellRenderer extends StyledListRenderer {
        private BindingCellRenderer() {
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The styled name and suffix are added only while a project is loaded.
            if (BindingPanel.this.project != null) {
                this.clearStyleRanges();
                StyledLabelBuilder builder = new StyledLabelBuilder();
                String name = (String)value;
                builder.add(name);
                this.appendTypeInfo(builder, name);
                builder.configure(this);
                this.setIcon(VariableKind.INSTALLER_RUNTIME.getIcon());
            }
        }

        private void appendTypeInfo(StyledLabelBuilder builder, String name) {
            // The suffix reads like " [type java.lang.String, predefined with same type]" after
            // the name.
            builder.add(" [", BindingPanel.SELECTION_COLOR);
            Class type = BindingPanel.this.resolveType(name);
            if (type == null) {
                builder.add(Messages2.message("bindings.suffix.multipleTypes", "multiple types in bindings"), BindingPanel.SELECTION_COLOR);
            } else {
                builder.add(Messages2.message("bindings.suffix.type", "type {0,comment:variable value class}", type.getCanonicalName()), BindingPanel.SELECTION_COLOR);
            }

            // With skipPredefined, the analysis already dropped names found in this same source,
            // so this part shows only when skipping was off or the source has changed since.
            VariableItem predefinedVariable = this.getPredefinedSource().getVariable(name);
            if (predefinedVariable != null) {
                builder.add(", ", BindingPanel.SELECTION_COLOR);
                Class predefinedClass = predefinedVariable.getDefinition().getValueClass();
                // Three cases: a predefined entry without a value class, one matching the bound
                // type, and one with a different class, whose name is shown.
                if (predefinedClass == null) {
                    builder.add(Messages2.message("bindings.suffix.predefined.withoutValue", "predefined without value"), 1, BindingPanel.SELECTION_COLOR);
                } else if (predefinedClass == type) {
                    builder.add(Messages2.message("bindings.suffix.predefined.sameType", "predefined with same type"), 1, BindingPanel.SELECTION_COLOR);
                } else {
                    builder.add(Messages2.message("bindings.suffix.predefined.withType", "predefined with type {0,comment:variable value class}", predefinedClass.getCanonicalName()), 1, BindingPanel.SELECTION_COLOR);
                }
            }

            builder.add("]", BindingPanel.SELECTION_COLOR);
        }

        /**
         * Same fallback as VariableBindings uses during analysis; project must be non-null, which
         * customizeStyledLabel checks.
         */
        private VariableSubset getPredefinedSource() {
            if (BindingPanel.this.predefinedSource != null) {
                return BindingPanel.this.predefinedSource;
            } else {
                return BindingPanel.this.project.getExtraConfig();
            }
        }
    }
}
