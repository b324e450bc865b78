package com.install4j.ui.sections;

import com.welneria.internal.gui.ExportableIcon;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.AppUi;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher2.ConfigChangeEvent;
import com.install4j.launcher2.ConfigChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the seven sections of the project window. The constructor builds the section: it calls
 * {@link #initActions()}, {@link #createComponents()}, {@link #layoutComponents()},
 * {@link #addListeners()} and {@link #load(boolean)} with true. When the project is replaced,
 * {@link #load(boolean)} runs again with false.
 */
public abstract class ConfigTreeProvider extends JPanel implements ConfigScreen, ViewSelectorItem {
    private final ProjectFrame frame;
    private boolean editing = true;

    public ConfigTreeProvider(ProjectFrame frame) {
        this.frame = frame;
        setOpaque(false);
        initActions();
        createComponents();
        layoutComponents();
        addListeners();
        load(true);
        frame.addListener(new ConfigChangeListener() {
            @Override
            public void configChanged(ConfigChangeEvent event) {
                if (event.isConfigReplaced()) {
                    load(false);
                }
            }
        });
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    // region look

    /**
     * The icon file of the section, in the large or the small variant.
     */
    @NotNull
    protected abstract String getIconName(boolean large);

    @NotNull
    protected abstract Color getAccentColor();

    public Color getColor() {
        return getAccentColor();
    }

    public ExportableIcon getIcon(boolean large) {
        return AppUi.loadIcon(getIconName(large));
    }

    @Override
    public String getHelpTopic() {
        return null;
    }

    @Override
    @Nls
    public String getHeaderText() {
        return null;
    }
    // endregion

    // region hooks
    protected void initActions() {
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    protected void registerKeyBindings() {
    }

    /**
     * Binds the section to the current configuration.
     *
     * @param firstLoad true when the section is built, false after the project has been replaced
     */
    protected void load(boolean firstLoad) {
    }

    /**
     * Called when the section may or may not be edited any more.
     */
    protected void updateEditable(boolean editable) {
    }

    /**
     * Brings the section up to date with the configuration.
     */
    public void refresh() {
    }

    /**
     * Whether the values of the section are complete. A section that finds an error shows it and
     * returns false.
     */
    public boolean validateInput() {
        return true;
    }
    // endregion

    // region ConfigScreen
    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
        updateEditable(editing);
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void finishEditing() {
        stopEditing();
    }
    // endregion

    /**
     * Enables or disables the components and everything they contain.
     */
    protected void setComponentsEnabled(Component[] components, boolean enabled) {
        for (Component component : components) {
            component.setEnabled(enabled);
            if (component instanceof Container container) {
                setComponentsEnabled(container.getComponents(), enabled);
            }
        }
    }

    /**
     * Shows the section in the project window.
     */
    public void activate() {
        frame.getContentView().getContainer().showScreen(getClass());
    }

    /**
     * Shows the step if the section holds it.
     *
     * @return whether the section holds the step
     */
    public boolean showStep(WizardStep step) {
        return false;
    }

    /**
     * The step of the given class if the section holds one.
     */
    public <T extends WizardStep> T getStep(Class<T> stepClass) {
        return null;
    }
}
