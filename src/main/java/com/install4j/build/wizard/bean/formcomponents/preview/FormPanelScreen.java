/*
 * Acts as an installer screen inside the preview dialog, so a form panel is laid out with the
 * title, subtitle, fill and anchor settings of the container being edited. Each layout answer is
 * read live from the dialog's container bean at call time. The panel is stored by setFormPanel and
 * handed back unchanged by createComponent, so setFormPanel has to run first or createComponent
 * yields null. Navigation is cut down to a single step: next closes the dialog, and the back and
 * cancel buttons are hidden.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.build.Messages2;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FormPanelScreen extends AbstractInstallerScreen implements FormPanelContainer {

    private JPanel panel;
    private PreviewDialog dialog;

    public FormPanelScreen(PreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setFormPanel(JPanel panel, FormEnvironment formEnvironment) {
        this.panel = panel;
    }

    @Override
    public boolean isScrollFormPanel() {
        // The container bean must implement FormPanelContainer; any other bean type makes this
        // cast throw ClassCastException.
        return ((FormPanelContainer) getBean()).isScrollFormPanel();
    }

    public FormEnvironment getFormEnvironment() {
        return null;
    }

    public Bean getBean() {
        return dialog.getContainerBean();
    }

    @Override
    public JComponent createComponent() {
        return panel;
    }

    @Override
    public String getTitle() {
        VisualContainerBean containerBean = dialog.getContainerBean();
        if (containerBean instanceof Screen) {
            String title = ((Screen) containerBean).getTitle();
            // An empty title is replaced by a visible placeholder rather than a blank header. A
            // container that is not a Screen always gets the generic title placeholder.
            return title.isEmpty() ? Messages2.message("formComponents.preview.title.unset", "[Title has not yet been set]", new Object[0]) : title;
        } else {
            return Messages2.message("formComponents.preview.title.placeholder", "[Title]", new Object[0]);
        }
    }

    @Override
    public String getSubTitle() {
        VisualContainerBean containerBean = dialog.getContainerBean();
        if (containerBean instanceof Screen) {
            String subTitle = ((Screen) containerBean).getSubTitle();
            // This follows the same rule as getTitle: an empty subtitle gets the "not yet set"
            // placeholder, and a non-screen container gets the generic placeholder.
            return subTitle.isEmpty() ? Messages2.message("formComponents.preview.subtitle.unset", "[Subtitle has not yet been set]", new Object[0]) : subTitle;
        } else {
            return Messages2.message("formComponents.preview.subtitle.placeholder", "[Subtitle]", new Object[0]);
        }
    }

    @Override
    public boolean isFillVertical() {
        // Fill and anchor are taken directly from the edited container bean, so the preview lays
        // out the panel the way that container is configured.
        return dialog.getContainerBean().isFillVertical();
    }

    @Override
    public boolean isFillHorizontal() {
        return dialog.getContainerBean().isFillHorizontal();
    }

    @Override
    public Anchor getAnchor() {
        return dialog.getContainerBean().getAnchor();
    }

    /**
     * Hiding goes through PreviewDialog.setVisible(false) before dispose. That call restores the
     * locale, message bundle and variable processor and detaches the components, and it ends the
     * modal wait in PreviewDialog.show.
     */
    @Override
    public boolean next() {
        dialog.setVisible(false);
        dialog.dispose();
        return false;
    }

    @Override
    public boolean previous() {
        return false;
    }

    @Override
    public boolean isPreviousVisible() {
        return false;
    }

    @Override
    public boolean isCancelVisible() {
        return false;
    }
}
