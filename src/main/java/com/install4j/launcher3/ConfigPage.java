package com.install4j.launcher3;

import com.welneria.internal.gui.Theme;
import com.welneria.internal.wizard.WizardScreen;
import com.install4j.launcher2.ConfigurableBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of a launcher wizard ({@link LauncherPage}). Subclasses create their components in
 * createComponents, lay them out in createContentPanel, and move values between the components and
 * the edited launcher configuration in loadSettings and saveSettings. The values are loaded each
 * time the page becomes current ({@link #reload()}), and saved when the user leaves it with Next
 * or completes the wizard.
 */
public abstract class ConfigPage extends WizardScreen implements WizardInput {
    private static File lastDirectory;

    private final Map<String, JLabel> validationLabels = new HashMap<>();

    protected ConfigPage(@NotNull LauncherPage page, @NotNull String name) {
        super(page, name);
    }

    /**
     * The wizard this page belongs to.
     */
    @NotNull
    public LauncherPage getLauncherPage() {
        return (LauncherPage)getWizard();
    }

    /**
     * The launcher configuration that the wizard edits.
     */
    public ConfigurableBase getLauncher() {
        return getLauncherPage().getConfig();
    }

    /**
     * Loads the values of the launcher configuration into the page's fields.
     */
    protected void loadSettings() {
    }

    /**
     * Writes the values of the page's fields to the launcher configuration.
     */
    protected void saveSettings() {
    }

    /**
     * Loads the values again; called whenever the page becomes current.
     */
    public void reload() {
        loadSettings();
    }

    @Override
    public void activate() {
        onRefresh();
        reload();
        super.activate();
    }

    @Override
    public void onDetach() {
        loadSettings();
    }

    @Override
    public void save() {
        super.save();
        saveSettings();
        getLauncherPage().bindValue(this);
    }

    /**
     * The text field with the variable chooser of the wizard around it.
     */
    @NotNull
    protected JComponent decorate(@NotNull JTextField textField) {
        return getLauncherPage().decorate(textField);
    }

    /**
     * Makes the step with the key current, unless it is current already.
     */
    protected void selectSection(@NotNull String key) {
        if (!key.equals(getWizard().getCurrentKey())) {
            showScreen(key);
        }
    }

    /**
     * A panel that shows the last validation message of the step {@code key} until the input passes.
     */
    @NotNull
    protected JPanel createValidationPanel(@NotNull String key) {
        JLabel label = new JLabel();
        label.setForeground(Theme.errorColor());
        label.setVisible(false);
        validationLabels.put(key, label);
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));
        panel.add(label, "growx");
        return panel;
    }

    @Override
    public boolean checkNotEmpty(@NotNull String key, @NotNull JTextComponent field, @Nls @NotNull String message) {
        boolean valid = super.checkNotEmpty(key, field, message);
        JLabel label = validationLabels.get(key);
        if (label != null) {
            label.setText(valid ? "" : message);
            label.setVisible(!valid);
        }
        return valid;
    }

    /**
     * The directory that file choosers of the launcher wizard start in.
     */
    @Nullable
    protected File getLastDirectory() {
        return lastDirectory;
    }

    protected void setLastDirectory(@Nullable File directory) {
        lastDirectory = directory;
    }
}
