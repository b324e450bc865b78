package com.install4j.runtime.installer.frontend;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.api.styles.Style;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * The panel that shows one screen or style with its form panel. Subclasses create the form panel
 * and call {@link #init()} once their fields are set.
 */
public abstract class ScreenEnvelope extends JPanel {
    private final Host host;
    private final String title;
    @Nullable
    private FormPanel formPanel;

    protected ScreenEnvelope(Host host, String title) {
        super(new BorderLayout());
        this.host = host;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Creates the form panel.
     */
    protected void init() {
        initFormPanel();
    }

    /**
     * Beans that hold form components get the form panel of their components, others an empty
     * one.
     */
    protected void initFormPanel() {
        formPanel = host.getBean() instanceof FormPanelContainer ? createFormPanel() : createEmptyFormPanel();
    }

    protected abstract FormPanel createFormPanel();

    protected abstract FormPanel createEmptyFormPanel();

    @Nullable
    public FormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * Shows the component of the screen or style.
     */
    protected void fillScreen() {
        removeAll();
        VisualContainerBean bean = host.getBean();
        JComponent component = null;
        if (bean instanceof Screen) {
            component = decorate(((Screen)bean).createComponent());
        } else if (bean instanceof Style) {
            component = ((Style)bean).createComponent();
        }
        if (component != null) {
            add(component, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /**
     * The component of the screen as its style shows it, with title, subtitle and control buttons.
     * Without a style the component is shown as it is.
     */
    protected JComponent decorate(JComponent screenComponent) {
        return screenComponent;
    }

    /**
     * Called when the user cancels the screen. Nothing by default.
     */
    protected void cancelWizard() {
    }

    /**
     * What the envelope shows.
     */
    public interface Host {
        /**
         * The screen or style that is shown.
         */
        @Nullable
        VisualContainerBean getBean();
    }
}
