/*
 * Shows a form screen or a style inside the preview dialog, using ScreenEnvelope for the layout.
 * During init, the bean previewed by PreviewDialog gets its context and form panel and is told it
 * will activate, and then the screen is filled. decorate wraps the screen's component in its
 * style, and activate sends the activated calls to the bean and then the form panel. Form panels
 * are PreviewFormPanel instances built from the given bean configurations, and the style manager
 * and installer context come from the dialog.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.Screen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.api.styles.Style;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.BeanConfig2;
import com.install4j.runtime.beans.styles.StyleContextImpl;
import com.install4j.runtime.beans.styles.StyleManagerImpl;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.ScreenEnvelope;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

public class PreviewScreen extends ScreenEnvelope {

    private PreviewDialog context;
    private ProjectFrame frame;
    private List<BeanConfig2> beanConfigs;

    public PreviewScreen(List<BeanConfig2> beanConfigs, PreviewDialog context, String screenTitle, ProjectFrame frame) {
        super(new PreviewScreenHost(context), screenTitle);
        this.context = context;
        this.frame = frame;
        this.beanConfigs = beanConfigs;
        // init is called only after the fields are set, since it and the form-panel factories read
        // context and beanConfigs.
        init();
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public List<BeanConfig2> getBeanConfigs() {
        return beanConfigs;
    }

    @Override
    protected void init() {
        super.init();
        PreviewInstallerContext installerContext = this.context.getInstallerContext();
        VisualContainerBean bean = this.context.getContainerBean();
        // A screen gets the installer (or uninstaller) context and, if it holds forms, the form
        // panel before willActivate. A style gets only the context. Any other bean type is filled
        // without activation.
        if (bean instanceof InstallerScreen || bean instanceof UninstallerScreen) {
            Screen screen = (Screen) bean;
            if (screen instanceof InstallerScreen) {
                ((InstallerScreen) screen).setInstallerContext(installerContext);
            } else {
                ((UninstallerScreen) screen).setUninstallerContext(installerContext);
            }
            if (screen instanceof FormPanelContainer) {
                ((FormPanelContainer) screen).setFormPanel(getFormPanel(), getFormPanel().getFormEnvironment());
            }
            screen.willActivate();
        } else if (bean instanceof com.install4j.api.styles.Style) {
            com.install4j.api.styles.Style style = (com.install4j.api.styles.Style) bean;
            style.setContext(installerContext);
            style.willActivate();
        }
        // Every bean type reaches fillScreen, whether or not it was activated above.
        fillScreen();
    }

    @Override
    protected void initFormPanel() {
        super.initFormPanel();
        VisualContainerBean bean = this.context.getContainerBean();
        // Only a top-level style gets the form panel here.
        if (bean instanceof com.install4j.api.styles.Style) {
            com.install4j.api.styles.Style topLevelStyle = (Style) bean;
            if (topLevelStyle instanceof FormPanelContainer) {
                FormPanel formPanel = getFormPanel();
                ((FormPanelContainer) topLevelStyle).setFormPanel(formPanel, formPanel.getFormEnvironment());
            }
            // A top-level style previewed by itself has no screen component, so its style context
            // gets null content.
            topLevelStyle.setStyleContext(createStyleContext(null));
        }
    }

    /**
     * A screen is shown in its style, which gets the screen's component and its title and subtitle.
     */
    @Override
    protected JComponent decorate(JComponent screenComponent) {
        StyleManagerImpl styleManager = getStyleManager();
        Style style = styleManager.getStyleById(context.getStyleId());
        // When no style is found the screen is shown undecorated, and the style setup steps below
        // are skipped.
        if (style == null) {
            return screenComponent;
        }
        // The style is made top-level, given its context and activated, and only then does
        // createComponent build the wrapper around the screen.
        styleManager.setTopLevelStyle(style);
        style.setStyleContext(createStyleContext(screenComponent));
        style.willActivate();
        return style.createComponent();
    }

    /**
     * Title and subtitle are those of the previewed screen with their variables replaced; a style
     * gets placeholders since no real screen supplies them.
     */
    private StyleContextImpl createStyleContext(JComponent contentComponent) {
        FormPanelScreen titles = new FormPanelScreen(context);
        return new StyleContextImpl(contentComponent, InstallerVariables.replaceVariables(titles.getTitle()), InstallerVariables.replaceVariables(titles.getSubTitle()));
    }

    protected FormPanel createFormPanel() {
        return new PreviewFormPanel(beanConfigs, this.context, this.context.getInstallerContext(), context.getContainerBean());
    }

    protected FormPanel createEmptyFormPanel() {
        // Same as createFormPanel but with no bean configurations, so the panel holds none of the
        // previewed components.
        return new PreviewFormPanel(Collections.<BeanConfig2>emptyList(), this.context, this.context.getInstallerContext(), context.getContainerBean());
    }

    protected void cancelWizard() {
        // Cancelling in the preview only hides the dialog.
        context.setVisible(false);
    }

    public StyleManagerImpl getStyleManager() {
        return this.context.getStyleManager();
    }

    public void activate() {
        VisualContainerBean bean = this.context.getContainerBean();
        if (bean instanceof Screen) {
            ((Screen) bean).activated();
        } else if (bean instanceof com.install4j.api.styles.Style) {
            ((com.install4j.api.styles.Style) bean).activated();
        }

        // The form panel is notified after the bean itself.
        getFormPanel().activated();
    }
}
