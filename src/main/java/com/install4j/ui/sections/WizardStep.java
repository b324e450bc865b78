package com.install4j.ui.sections;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.tree.TreeNode;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.welneria.internal.util.Modifiable;
import com.install4j.AppUi;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.config.Install4JConfig;
import com.install4j.config.ApplicationConfig;
import com.install4j.entry.TableContext;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.undo.UndoBinder;

import java.awt.Container;
import java.awt.Font;
import java.util.Collection;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * One step (page) of a section in the project window. The components of a step are created lazily,
 * the first time the step is shown or validated: {@link #createComponents()},
 * {@link #layoutComponents()} and {@link #addListeners()} run once, then {@link #load(boolean)} binds
 * the controls to the project configuration. {@link #load(boolean)} runs again with false when the
 * project is replaced.
 */
public abstract class WizardStep extends JPanel implements NavigableView, ViewSelectorItem, FrameProvider, TableContext, Modifiable {
    private final ProjectFrame frame;
    private final boolean stacked;
    private boolean initialized;

    /**
     * @param stacked true if the step is shown together with the other steps of its section, false
     *                if it is shown on its own
     */
    public WizardStep(ProjectFrame frame, boolean stacked) {
        this.frame = frame;
        this.stacked = stacked;
        setOpaque(false);
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public boolean isStacked() {
        return stacked;
    }

    public Install4JConfig getProjectConfig() {
        return frame.getConfig();
    }

    public ApplicationConfig getApplicationConfig() {
        return getProjectConfig().getGeneralConfig();
    }

    @Override
    @Nls
    public abstract String getTitle();

    @Override
    public JComponent decorate(JTextField textField) {
        return frame.decorate(textField);
    }

    @Override
    public JComponent decorate(JTextField textField, boolean option) {
        return frame.decorate(textField, option);
    }

    @Override
    public FileChooser createFileChooser(boolean allowExtensionProcessing) {
        return frame.createFileChooser(allowExtensionProcessing);
    }

    @Override
    public DirectoryChooser createDirectoryChooser(boolean allowExtensionProcessing) {
        return frame.createDirectoryChooser(allowExtensionProcessing);
    }

    /**
     * The entries below this step in the navigation tree; a step is a leaf.
     */
    public Collection<? extends TreeNode> getChildren() {
        return Collections.emptyList();
    }

    /**
     * The title shown above the step; the navigation title by default.
     */
    @Nls
    public String getViewTitle() {
        return getTitle();
    }

    /**
     * The explanation shown in the header while the step is selected.
     */
    @Nls
    public String getHeaderText() {
        return null;
    }

    public String getHelpTopic() {
        return null;
    }

    /**
     * Whether the project can be built without the user visiting this step.
     */
    protected boolean isOptional() {
        return true;
    }

    // region lifecycle

    /**
     * Creates, lays out and binds the components if that has not happened yet.
     */
    public void lateInit() {
        if (!initialized) {
            initialized = true;
            createComponents();
            layoutComponents();
            addListeners();
            bindShortcuts();
            load(true);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    /**
     * Registers the keyboard shortcuts of the step.
     */
    protected void bindShortcuts() {
    }

    /**
     * Whether the step is complete without any entries.
     */
    protected boolean allowsEmpty() {
        return true;
    }

    /**
     * Binds the controls to the current configuration.
     *
     * @param firstLoad true for the first binding, false after the project has been replaced
     */
    protected void load(boolean firstLoad) {
    }

    /**
     * Called by the section when the project configuration was replaced.
     */
    public void reload() {
        if (initialized) {
            load(false);
        }
    }

    /**
     * Writes values that are not bound directly into the configuration.
     */
    public void commit() {
    }

    /**
     * Brings the controls up to date with the configuration.
     */
    public void refresh() {
    }

    /**
     * Ends an edit that is still open in a table or tree of the step.
     */
    public void stopEditing() {
    }

    /**
     * Ends pending edits and writes them into the configuration.
     */
    public void finishEditing() {
        if (initialized) {
            stopEditing();
            commit();
        }
    }

    /**
     * Called when the step has been brought to the front.
     */
    public void onActivated() {
    }

    /**
     * Whether the values of the step are complete; a step that finds an error shows it with
     * {@link #showValidationError(String, JComponent)} and returns false.
     */
    public boolean validateInput() {
        return true;
    }

    /**
     * Marks the project as modified.
     */
    public void modified() {
        frame.setModified(true);
    }
    // endregion

    /**
     * Shows the step in the project window.
     */
    public void activate() {
        lateInit();
        frame.getContentView().showStep(this);
        onActivated();
    }

    /**
     * Shows the step, reports the error and puts the focus into the component with the wrong
     * value.
     */
    public void showValidationError(@Nls String message, JComponent component) {
        activate();
        AppUi.showMessage(frame, getTitle(), message, JOptionPane.ERROR_MESSAGE);
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    /**
     * A vertical layout for steps that consist of titled panels, one under the other.
     */
    protected void setupLayout() {
        setLayout(new MigLayout("insets 0, wrap 1, gapy para", "[grow, fill]"));
    }

    /**
     * Adds a row for a field to the panel: the label (bold for a mandatory field), the field with
     * a variable chooser button if asked for and its help, and an example text in a further column
     * if one is given.
     */
    protected void addLabeledField(@Nls String label, @Nullable @Nls String example, JComponent field, Container panel,
                                   boolean mandatory, boolean variableChooser, @Nullable String help) {
        JLabel labelComponent = new JLabel(UndoBinder.registerSubject(label, field));
        if (mandatory) {
            labelComponent.setFont(labelComponent.getFont().deriveFont(Font.BOLD));
        }
        labelComponent.setLabelFor(field);
        panel.add(labelComponent);
        JComponent component = variableChooser && field instanceof JTextField textField ? frame.decorate(textField) : field;
        LayoutHelper.addWithHelp(component, example == null ? "growx, spanx" : "growx", panel, help);
        if (example != null) {
            panel.add(BorderUtil.decorateLabel(new JLabel(example)));
        }
    }

    /**
     * Whether the step offers to reset its values to the defaults.
     */
    protected boolean isResetAllowed() {
        return true;
    }

    /**
     * A panel with a title line above its content. The caller sets its layout.
     */
    protected JPanel createTitledPanel(@Nls String title) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")), title),
                BorderFactory.createEmptyBorder(BorderUtil.scale(4), BorderUtil.scale(8), 0, 0)));
        return panel;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
