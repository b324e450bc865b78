/*
 * Builds a dialog that creates or edits one project node of several entry types. The user picks
 * the type with radio buttons, and a card layout shows that type's detail EntryPanel. A subclass
 * supplies the types and must call initDialog. That runs setupControls, which creates the buttons,
 * before setupComponent, whose showSelectedPanel needs the card layout from createDetailPanel.
 * showDialog returns a new node built by the selected panel, or null on cancel. edit loads an
 * existing node into its type's panel and writes it back unless canceled.
 */
package com.install4j.entry.panel;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.TableContext;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public abstract class EntryDialog extends BaseDialog {
    private TableContext componentFactory;
    private ConfigListener config;
    private JPanel detailPanel;
    private CardLayout cardLayout;

    /**
     * Holds only types that passed isTypeVisible; the panels map below is filled under the same
     * test.
     */
    private Map<EntryType, JRadioButton> radioButtons = new HashMap<EntryType, JRadioButton>();
    private Map<EntryType, EntryPanel> panels = new HashMap<EntryType, EntryPanel>();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JPanel typePanel;
    /**
     * True only while edit is running, so subclasses can tell editing from creating.
     */
    private boolean editing;

    public EntryDialog(Window owner, TableContext componentFactory, ConfigListener config) {
        super(owner);
        initFields(componentFactory, config);
    }

    private void initFields(TableContext componentFactory, ConfigListener config) {
        this.componentFactory = componentFactory;
        this.config = config;
    }

    /**
     * The list order sets the button and panel order; with more than one entry the type selector
     * is shown.
     */
    protected abstract java.util.List<? extends EntryType> getTypes();

    /**
     * Clears every panel first so input from an earlier showing does not carry over; returns null
     * when canceled.
     */
    public ProjectNode showDialog() {
        for (EntryPanel panel : panels.values()) {
            panel.clear();
        }
        clearLastBounds();
        setTitle(getTitleText());
        setVisible(true);
        return isCanceled() ? null : createConfig();
    }

    /**
     * Hides the type selector so an existing node's type cannot be changed; the finally block
     * restores it even if loading or saving throws.
     */
    public void edit(ProjectNode project) {
        editing = true;
        typePanel.setVisible(false);
        try {
            EntryType type = findType(project);
            if (hasMultipleTypes()) {
                setTitle(Messages2.message("entry.edit.title", "Edit {0}", TextUtils.capitalizeWords(getTypeName(type))));
            }
            // The node's type must be visible, since only visible types have a radio button in the
            // map.
            radioButtons.get(type).setSelected(true);
            showSelectedPanel();
            getSelectedPanel().loadFromConfig(project);
            beforeShow(project);
            clearLastBounds();
            setVisible(true);
            if (!isCanceled()) {
                // Changes are written back only when the dialog was not canceled.
                getSelectedPanel().saveToConfig(project);
                afterSave(project);
            }
        } finally {
            editing = false;
            typePanel.setVisible(hasMultipleTypes());
        }
    }

    protected boolean isEditing() {
        return editing;
    }

    public ConfigListener getConfig() {
        return config;
    }

    public TableContext getComponentFactory() {
        return componentFactory;
    }

    protected final void initDialog() {
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        for (final EntryType type : getTypes()) {
            if (isTypeVisible(type)) {
                // Only the first visible type's button starts selected, because the map is still
                // empty at that point; this keeps one selection so getSelectedType has a result.
                JRadioButton radioButton = new JRadioButton(getTypeName(type), radioButtons.isEmpty());
                radioButton.addActionListener(e -> showSelectedPanel());
                // The button name matches the card name used in createDetailPanel.
                radioButton.setName(type.getName());
                buttonGroup.add(radioButton);
                radioButtons.put(type, radioButton);
            }
        }
    }

    protected boolean isTypeVisible(EntryType type) {
        return true;
    }

    protected String getTypeName(EntryType type) {
        return type.toString();
    }

    public File mapFile(File file, ProjectFile cwd) {
        return file;
    }

    protected JRadioButton getRadioButton(EntryType type) {
        return radioButtons.get(type);
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        showSelectedPanel();
    }

    @Override
    protected JComponent createCenterPanel() {
        // hidemode 3 makes invisible components take no space, so hiding the type panel collapses
        // its row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[grow, fill]"));
        layoutPanels(panel);
        return panel;
    }

    protected JPanel createPanel(String title, LayoutManager layout) {
        JPanel panel = BorderUtil.createTitledPanel(title);
        if (layout != null) {
            panel.setLayout(layout);
        }
        return panel;
    }

    @Override
    protected void doOk() {
        // If the selected panel rejects its input, the dialog stays open.
        if (getSelectedPanel().validateInput()) {
            super.doOk();
        }
    }

    protected void layoutPanels(JPanel panel) {
        // The assignment keeps a reference so edit can hide and show the type panel later.
        panel.add(typePanel = createTypePanel());
        typePanel.setVisible(hasMultipleTypes());
        customizePanel(panel);
        panel.add(createDetailPanel(), "growy, pushy");
    }

    private JPanel createTypePanel() {
        JPanel typePanel = createPanel(Messages2.message("entry.type.title", "Entry Type"),
                new MigLayout("insets 0, nogrid, hidemode 3", "push[]push"));
        for (EntryType type : getTypes()) {
            if (isTypeVisible(type)) {
                // getTypeLabel returns null by default, which means no extra layout constraint for
                // that button.
                typePanel.add(radioButtons.get(type), getTypeLabel(type));
            }
        }
        return typePanel;
    }

    protected String getTypeLabel(EntryType type) {
        return null;
    }

    private JPanel createDetailPanel() {
        // Sets cardLayout and detailPanel, which showSelectedPanel relies on.
        detailPanel = createPanel(Messages2.message("entry.detail.title", "Detail"), cardLayout = new CardLayout());
        for (EntryType type : getTypes()) {
            if (isTypeVisible(type)) {
                EntryPanel panel;
                try {
                    try {
                        // Tries a constructor taking ConfigListener first. Any exception from it,
                        // including a missing constructor, falls back to the no-argument
                        // constructor; a failure there is rethrown unchecked.
                        panel = (EntryPanel) type.getPanelClass().getConstructor(ConfigListener.class).newInstance(config);
                    } catch (Exception e) {
                        // fall back to the no-argument constructor
                        panel = (EntryPanel) type.getPanelClass().getDeclaredConstructor().newInstance();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Each panel is initialised before it is stored, so later clear and load calls
                // find its controls built.
                panel.initPanel(this);
                panels.put(type, panel);
                // The card is named after the type, which is the key showSelectedPanel passes to
                // the card layout.
                detailPanel.add(panel, type.getName());
            }
        }
        return detailPanel;
    }

    protected void customizePanel(JPanel panel) {
    }

    protected void beforeShow(ProjectNode project) {
    }

    protected void afterSave(ProjectNode project) {
    }

    protected EntryType getSelectedType() {
        for (Map.Entry<EntryType, JRadioButton> rbe : radioButtons.entrySet()) {
            if (rbe.getValue().isSelected()) {
                return rbe.getKey();
            }
        }
        // Reached only when no button is selected, for example when no type is visible.
        throw new IllegalStateException();
    }

    protected void selectType(EntryType type) {
        for (Map.Entry<EntryType, JRadioButton> rbe : radioButtons.entrySet()) {
            // Types are compared by identity; a type without a button leaves the selection
            // unchanged.
            if (rbe.getKey() == type) {
                rbe.getValue().setSelected(true);
                showSelectedPanel();
                return;
            }
        }
    }

    protected void setTypeEnabled(EntryType type, boolean enabled) {
        for (Map.Entry<EntryType, JRadioButton> rbe : radioButtons.entrySet()) {
            if (rbe.getKey() == type) {
                rbe.getValue().setEnabled(enabled);
                return;
            }
        }
    }

    /**
     * The selected panel builds a node for the base config, fills it, and afterSave runs, the same
     * hook edit uses.
     */
    private ProjectNode createConfig() {
        EntryPanel entryPanel = getSelectedPanel();
        ProjectNode newConfig = entryPanel.createConfig(config.getBaseConfig());
        entryPanel.saveToConfig(newConfig);
        afterSave(newConfig);
        return newConfig;
    }

    private EntryPanel getSelectedPanel() {
        EntryType type = getSelectedType();
        return panels.get(type);
    }

    private boolean hasMultipleTypes() {
        // Counts all types, including ones isTypeVisible hides, so two types with one hidden still
        // show the selector.
        return getTypes().size() > 1;
    }


    private EntryType findType(ProjectNode project) {
        for (EntryType type : getTypes()) {
            // Requires an exact class match; a node whose class only extends a type's config class
            // ends in the exception below.
            if (type.getConfigClass() == project.getClass()) {
                return type;
            }
        }
        throw new RuntimeException("Unknown config class " + project.getClass().getName());
    }

    private void showSelectedPanel() {
        cardLayout.show(detailPanel, getSelectedType().getName());
    }

}
