/*
 * Modal dialog that shows a list of form component configs as they would look in the installer.
 * Messages, formatting and variable expansion use the project's principal language. Construction
 * swaps in those global settings, creates the preview installer context and style manager, and
 * then builds a PreviewScreen from the configs. If the screen cannot be built, the globals are
 * restored at once and showing the dialog does nothing. Hiding the dialog, whether by the close
 * box, Escape or the screen's next step, restores the globals and detaches the form components
 * from the preview.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.util.TextUtils;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.beancatalog.PrefixedScreenStyle;
import com.install4j.formcomponents.FormComponentHost;
import com.install4j.config.Install4JConfig;
import com.install4j.config.VariableNames;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.VisualContainerConfig;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.ResolveException;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;

public class PreviewDialog extends BaseDialog {

    /**
     * This is set only after createScreen returns a screen; while it is false, setVisible(true)
     * returns without showing anything.
     */
    private boolean previewReady = false;
    private PreviewInstallerContext installerContext;
    private PreviewStyleManager styleManager;
    private PreviewScreen screen;
    private ChildrenConfig childrenConfig;
    private VisualContainerConfig contextConfig;
    private ProjectFrame projectFrame;
    private FormComponentHost host;
    /**
     * Holds the format locale that was in effect before the preview opened, so that
     * restoreDefaults can put it back.
     */
    private Locale previousLocale;

  private PreviewDialog(List<BeanConfig2> beanConfigs, ChildrenConfig container, VisualContainerConfig contextConfig, Window parent, FormComponentHost host, ProjectFrame frame) {
        super(parent);
        initialize(beanConfigs, container, contextConfig, parent, host, frame);
    }

    /**
     * The project frame serves as both the parent window and the project owner.
     */
    public static void show(List<BeanConfig2> beanConfigs, ChildrenConfig beanConfig, VisualContainerConfig contextConfig, FormComponentHost host, ProjectFrame frame) {
        show(beanConfigs, beanConfig, contextConfig, frame, host, frame);
    }

    /**
     * Auto-saving is held off while the preview is up: the dialog is modal, so setVisible(true)
     * blocks until it closes, and the finally block allows it again even if building fails.
     */
    public static void show(List<BeanConfig2> beanConfigs, ChildrenConfig beanConfig, VisualContainerConfig contextConfig, Window parent, FormComponentHost host, ProjectFrame frame) {
        frame.setAutoSaving(true);
        try {
            new PreviewDialog(beanConfigs, beanConfig, contextConfig, parent, host, frame).setVisible(true);
        } finally {
            frame.setAutoSaving(false);
        }
    }

    public ProjectFrame getProjectFrame() {
        return projectFrame;
    }

    public PreviewInstallerContext getInstallerContext() {
        return installerContext;
    }

    public PreviewStyleManager getStyleManager() {
        return styleManager;
    }

    public VisualContainerConfig getContextConfig() {
        return contextConfig;
    }

    public FormComponentHost getHost() {
        return host;
    }

    private void initialize(List<BeanConfig2> beanConfigs, ChildrenConfig childrenConfig, VisualContainerConfig contextConfig, Window parent, FormComponentHost host, ProjectFrame frame) {
        this.childrenConfig = childrenConfig;
        this.contextConfig = contextConfig;
        this.host = host;
        this.projectFrame = frame;
        final Install4JConfig projectConfig = frame.getConfig();
        final String languageId = projectConfig.getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
        // Format with the project's principal language while the preview is shown
        previousLocale = Locale.getDefault(Locale.Category.FORMAT);
        Locale.setDefault(Locale.Category.FORMAT, parseLocale(languageId));

        // Frontend messages now come from the principal language's bundle;
        // PreviewInstallerContext.getMessage reads through this same bundle.
        Messages.setMessages(projectConfig.getGeneralConfig().getConfigState().getPrincipalLanguage().getResourceBundle());
        // Each listed config releases its held bean instance before the preview screen is built
        // from it.
        for (BeanConfig2 beanConfig : beanConfigs) {
            beanConfig.releaseBeanInstance(true);
        }
        VariableNames variables = projectConfig.getVariables();
        // Resolve errors are shown as their message text, so a bad variable shows up in the
        // preview instead of breaking it. i18n references are taken from the principal language.
        InstallerVariables.setDesignTimeVariableProcessor(name -> {
            try {
                return variables.expandWith(name, projectConfig.getGeneralConfig().getConfigState().getPrincipalLanguage());
            } catch (ResolveException e) {
                return e.getMessage();
            }
        });
        // The context and style manager are created before createScreen, so they are already
        // reachable through their getters when PreviewScreen receives this dialog.
        installerContext = new PreviewInstallerContext(this);
        styleManager = new PreviewStyleManager(this);
        screen = createScreen(beanConfigs, parent, frame);
        // screen is null only when createScreen caught an exception.
        if (screen != null) {
            previewReady = true;
            Container contentPane = getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(screen, BorderLayout.CENTER);
            // The window is not closed by default; the close box is routed through
            // setVisible(false), so every way out restores the globals and detaches the
            // components.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                }
            });
            // Escape anywhere in the focused window takes the same path as the close box.
            KeyStrokeText.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, screen, screen, e -> setVisible(false), KeyEvent.VK_ESCAPE, 0);
            setBounds(getFrameBounds());
            setTitle(Messages2.messageRef("htmlEditor.tab.preview"));
            setModal(true);
        } else {
        	// The build failed, so the locale, message bundle and variable processor set above are
        	// undone now. previewReady stays false, so the later setVisible(true) in show returns
        	// immediately.
        	restoreDefaults();
        }
    }

	@NotNull
	@Override
	protected Color getTitleBarBackgroundColor() {
		return GUIHelper.CONTENT_BACKGROUND_COLOR;
	}

	/**
	 * The title text is the context config's display name when one is given, otherwise the
	 * children config's name. Any exception thrown while building is shown in an error dialog with
	 * the full stack trace, and null is returned.
	 */
	private PreviewScreen createScreen(List<BeanConfig2> beanConfigs, Window parent, ProjectFrame frame) {
        try {
            return new PreviewScreen(beanConfigs, this, contextConfig != null ? contextConfig.getDisplayName() : childrenConfig.getDisplayName(), frame);
        } catch (Exception e) {
            final ErrorDialog errorDialog = new ErrorDialog(parent);
            errorDialog.setHeader(Messages2.message("formComponents.preview.buildError.header", "There was an error while building the preview dialog:", new Object[0]));
            errorDialog.setDetails(TextUtils.stackTraceToString(e));
            errorDialog.setVisible(true);
        }
        return null;
    }

    /**
     * Precondition: childrenConfig must be a BeanConfig2 whose bean is a VisualContainerBean;
     * otherwise one of the casts throws ClassCastException.
     */
    public VisualContainerBean getContainerBean() {
        return (VisualContainerBean)((BeanConfig2<?>)childrenConfig).getOrInstantiateBean();
    }

    /**
     * When no application is selected in the screens and actions step, the size falls back to 500
     * wide by 390 high, and client-area sizing falls back to the base class's choice.
     */
    @Override
    protected int getFrameWidth() {
        Application application = getApplication();
        if (application != null) {
            return application.getFrameWidth();
        }
        return 500;
    }

    @Override
    protected int getFrameHeight() {
        Application application = getApplication();
        if (application != null) {
            return application.getFrameHeight();
        }
        return 390;
    }

    @Override
    protected boolean isApplyPlatformStretch() {
        return false;
    }

    @Override
    protected boolean isSizeClientArea() {
        Application application = getApplication();
        if (application != null) {
            return application.isFrameSizeClientArea();
        }
        return super.isSizeClientArea();
    }

    /**
     * Returns null when the screens and actions step has no selected application.
     */
    private Application getApplication() {
        Application application = null;
        ScreensAndActionsStep screensAndActionsStep = projectFrame.getStep(ScreensAndActionsStep.class);
        ApplicationConfig appConfig = screensAndActionsStep.getSelectedApplication();
        if (appConfig != null) {
            application = appConfig.getOrInstantiateBean();
        }
        return application;
    }

    /**
     * When showing, nothing happens unless the screen was built; otherwise screen.activate is
     * scheduled for when the window has opened, and activation errors appear in an error dialog
     * owned by the preview. When hiding, the window is hidden first, then the globals are restored
     * and the screen's components are detached.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!previewReady) {
                return;
            }
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    try {
                        screen.activate();
                    } catch (Exception ex) {
                        final ErrorDialog errorDialog = new ErrorDialog(PreviewDialog.this);
                        errorDialog.setHeader(Messages2.message("formComponents.preview.activateError.header", "There was an error while activating the preview dialog:", new Object[0]));
                        errorDialog.setDetails(TextUtils.stackTraceToString(ex));
                        errorDialog.setVisible(true);
                    }
                }
            });
        }
        super.setVisible(visible);
        if (!visible) {
            restoreDefaults();
            detachComponents(screen.getBeanConfigs());
        }
    }

    /**
     * forLanguageTag expects hyphens, so underscores are converted first: "pt_BR" becomes "pt-BR",
     * giving language pt with region BR, while "en" passes through unchanged.
     */
    private static Locale parseLocale(String languageId) {
        return Locale.forLanguageTag(languageId.replace('_', '-'));
    }

    /**
     * The message bundle and variable processor are reset on every call. The locale is put back
     * only once, because previousLocale is cleared afterwards, so a later call cannot overwrite a
     * locale set in the meantime.
     */
    private void restoreDefaults() {
        Messages.setMessages(LanguageRegistry.getInstance().getDefaultBundle());
        InstallerVariables.setDesignTimeVariableProcessor(null);
        if (previousLocale != null) {
            Locale.setDefault(Locale.Category.FORMAT, previousLocale);
            previousLocale = null;
        }
    }

    /**
     * Walks the configs recursively through bean groups and clears the context and form
     * environment of each referenced form component. Disabled configs are skipped, and a disabled
     * group skips its whole subtree.
     */
    private void detachComponents(List<BeanConfig2> beanConfigs) {
        for (BeanConfig2 beanConfig : beanConfigs) {
            if (!beanConfig.isEnabled()) {
                continue;
            }
            if (beanConfig instanceof ReferenceConfig) {
                FormComponent component = ((ReferenceConfig) beanConfig).getOrInstantiateBean();
                if (component != null) {
                    component.setContext(null);
                    component.setFormEnvironment(null);
                }
            } else if (beanConfig instanceof BeanGroupConfig) {
                detachComponents(((BeanGroupConfig) beanConfig).getBeanConfigs());
            }
        }
    }

    /**
     * The screen style of the selected screen or of its nearest styled group; an empty id stands
     * for the default style.
     */
    public String getStyleId() {
        // The style is read from the host's screen selector each time this is called, not stored
        // with the dialog.
        PrefixedScreenStyle style = getHost().getScreen().getSelector().getStyleSelection();
        return style != null ? style.getQualifiedName() : "";
    }

    /**
     * A children config that is itself a ScreenStyle supplies its own widget style id; otherwise
     * the host's inherited id is used. PreviewFormPanel reports this value as its default widget
     * style id.
     */
    public String getWidgetStyleId() {
        if (childrenConfig instanceof ScreenStyle) {
            return ((ScreenStyle) childrenConfig).getWidgetStyleId();
        }
        return getHost().getInheritedWidgetStyleId();
    }

}
