/*
 * Describes an action that registers a URL handler for a custom scheme. The constructor passes the
 * action's name, its built HTML description and the desktop-integration category to the
 * superclass. It then defaults the action to elevated execution and adds two general properties:
 * the scheme and the launcher to invoke. If notice panels are enabled, it also attaches a
 * dismissible macOS notice. `validateBean` later rejects a bean whose scheme or launcher is empty.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.beancatalog.HideableOption;
import com.install4j.config.editor.SingleInstancePage;
import com.install4j.config.ConfigDefaults;
import com.install4j.launcher3.LauncherPage;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class UrlHandlerActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * The same text is shown in the notice panel and appended as the last paragraph of the
     * description, so changing it changes both.
     */
    @NonLocalized
    private static final String MACOS_NOTICE = ActionBeanMessages.message("url.handler.action.macos.notice",
            "For macOS, URL handlers have to be defined on the \"Executable info->macOS options\" step of the launcher wizard.");

    public static final String NAME = ActionBeanMessages.message("url.handler.action.name", "Register a URL handler");

    /**
     * One constant is shared by the descriptor and by `validateBean`, so the validated property is
     * always the one that was declared.
     */
    private static final String PROPERTY_SCHEME = "scheme";

    public UrlHandlerActionBeanInfo() {
        // `getBeanDescription` has to be static because it runs before the superclass constructor
        // completes. The two booleans and the null sort key sit in the slots that the archive base
        // class fills with multiple-instance support and the installed-files requirement.
        super(NAME, getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true,
                null, UrlHandlerAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor
                .create(PROPERTY_SCHEME, getBeanClass(),
                        ActionBeanMessages.message("url.handler.action.scheme.label", "Scheme"),
                        ActionBeanMessages.html("url.handler.action.scheme.description",
                                "The scheme for which the URL handler should be created. Must not include the " +
                                        "trailing colon. For example, the scheme <tt>hello</tt> will match URLs like <tt>hello://world</tt>."
                        ))));
        // The launcher property name is a bare literal both here and in `validateBean`, so a
        // rename must change both places.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create("launcherId", getBeanClass(),
                ActionBeanMessages.message("url.handler.action.launcher.id.label", "Launcher"),
                ActionBeanMessages.html("url.handler.action.launcher.id.description", "The launcher that will be invoked."),
                "nonServiceLauncher")));
        // The panel is attached only when notice panels are enabled at construction time. After
        // that, `isHidden` reads the URL-handler flag each time it is asked. Once `saveHidden`
        // clears that flag, `isHidden` returns true.
        if (ConfigDefaults.getInstance().isShowNoticePanels()) {
            setNoticePanel(new HideableOption(MACOS_NOTICE) {
                @Override
                protected boolean isHidden() {
                    return !ConfigDefaults.getInstance().isShowUrlHandlersNotice();
                }

                @Override
                protected void saveHidden() {
                    ConfigDefaults.getInstance().setShowUrlHandlersNotice(false);
                }
            });
        }
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The template uses placeholder 0 twice, and both uses receive this class name.
        // Placeholder 1 receives the single-instance check box label and placeholder 2 the
        // launcher step name. The auto-uninstall text and the macOS notice are then appended as
        // separate paragraphs after formatting.
        final String name = StartupNotification.class.getName();
        return ActionBeanMessages.buildHtml("url.handler.action.description", "Register a URL " +
                "handler for a custom scheme, so that the launcher is invoked when the user clicks on a link " +
                "with the specified scheme. <p>On Windows and Linux, the arguments to the main method will " +
                "contain the URL. On macOS, the arguments are available from the <tt>{0,comment:startup " +
                "notification class name}</tt> class. If the \"{1,comment:check box label}\" check box is selected on the \"{2,comment:launcher wizard step name}\" step of the launcher wizard, subsequent " +
                "invocations are intercepted by the <tt>{0,comment:startup notification class name}</tt> class on all platforms.</p>")
                .format(name, SingleInstancePage.singleInstanceLabel, LauncherPage.JAVA_DESCRIPTION)
                + "<p>"
                + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION
                + "</p>"
                + "<p>"
                + MACOS_NOTICE
                + "</p>";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Both checks run in order. A bean with an empty scheme fails on the first check, before
        // the launcher is looked at.
        checkNotEmpty(PROPERTY_SCHEME, bean);
        checkNotEmpty("launcherId", bean);
    }
}
