package com.install4j.c.jrebundle;

import com.welneria.internal.wizard.WizardScreen;

import java.awt.Window;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the pages of the JRE bundle wizard. A page builds itself with initPage from its
 * constructor; initComponents and initListeners are its hooks for creating components and
 * registering listeners, and refresh runs each time the page becomes the current one. The Finish
 * button is shown only on the page that calls setupFinishPage.
 */
public abstract class AbstractJreBundleWizardPage extends WizardScreen {
    private boolean backVisible;
    private boolean nextVisible;
    private boolean okVisible;
    private boolean cancelVisible;

    protected AbstractJreBundleWizardPage(@NotNull JreBundleWizard wizard, @NotNull String name) {
        super(wizard, name);
    }

    /**
     * Builds the page. Called from the constructor of each page, after its fields are set.
     */
    protected void initPage() {
        onRefresh();
    }

    @Override
    @NotNull
    public JreBundleWizard getWizard() {
        return (JreBundleWizard) super.getWizard();
    }

    @Override
    protected final void createComponents() {
        super.createComponents();
        okButton.setVisible(false);
        initComponents();
        // The layout shows the navigation buttons again, so the choice of the page is kept here
        // and restored once the page is laid out.
        backVisible = backButton.isVisible();
        nextVisible = nextButton.isVisible();
        okVisible = okButton.isVisible();
        cancelVisible = cancelButton.isVisible();
    }

    /**
     * Creates the components of the page; subclasses call this first.
     */
    protected void initComponents() {
    }

    @Override
    protected final void addListeners() {
        super.addListeners();
        initListeners();
    }

    /**
     * Registers the listeners of the page; subclasses call this first.
     */
    protected void initListeners() {
    }

    @Override
    public void onAttach() {
        super.onAttach();
        backButton.setVisible(backVisible);
        nextButton.setVisible(nextVisible);
        okButton.setVisible(okVisible);
        cancelButton.setVisible(cancelVisible);
    }

    /**
     * Brings the page up to date with the state of the wizard; runs each time the page becomes
     * the current one.
     */
    public void refresh() {
        revalidate();
        repaint();
    }

    /**
     * Makes this the last page: only the Finish button is offered.
     */
    protected void setupFinishPage() {
        backButton.setVisible(false);
        nextButton.setVisible(false);
        cancelButton.setVisible(false);
        okButton.setVisible(true);
    }

    /**
     * The window that messages and choosers of this page are shown on.
     */
    @NotNull
    protected Window getDialogParent() {
        return getOwnerWindow();
    }
}
