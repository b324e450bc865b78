/*
 * Describes the properties of the install-service action on top of the launcher, executable and
 * name properties that the base constructor registers first. It adds general settings, Windows
 * account, startup, restart and pre-shutdown options, a macOS identifier and systemd entries.
 * Restart timing properties and the pre-shutdown timeout are children of their flags. The account
 * name and password are children of serviceAccount, visible only for ServiceAccount.OTHER. Static
 * helpers build the description texts, and validateBean extends the base launcher check with a
 * required account name when OTHER is chosen.
 */
package com.install4j.runtime.beans.actions.services;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class InstallServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {
    /**
     * Public and built once when the class loads, then passed to super as the action's display
     * name.
     */
    public static final String NAME = ActionBeanMessages.message("install.service.action.name", "Install a service");

    /**
     * Two of these are private and three public; only the public ones can be referenced from
     * outside this class.
     */
    private static final String PROPERTY_ACCOUNT_NAME_OR_SID = "accountNameOrSid";
    public static final String PROPERTY_SERVICE_ACCOUNT = "serviceAccount";
    public static final String PROPERTY_AUTO_START = "autoStart";
    private static final String PROPERTY_RESTART_ON_FAILURE = "restartOnFailure";
    private static final String PROPERTY_PRESHUTDOWN = "preshutdown";

    /**
     * Shared by two descriptors: it is the label of resetSeconds and is also inserted into the
     * maxRestarts description, so both always show the same title.
     */
    private static final String TITLE_RESET_FAILURE_COUNT_AFTER_SECONDS = ActionBeanMessages.message("install.service.action.reset.seconds.label", "Reset failure count after seconds");

    /**
     * When this body runs, the base constructor has already registered launcherId, executable and
     * serviceName, so the descriptors below are added after them.
     */
    public InstallServiceActionBeanInfo() {
        // getBeanDescription must be static because arguments to super are evaluated before the
        // instance exists.
        super(NAME, getBeanDescription(),
                ActionBeanMessages.html("install.service.action.launcher.description", "The service launcher that will be installed."),
                InstallServiceAction.class);

        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_AUTO_START, getBeanClass(),
                ActionBeanMessages.message("install.service.action.auto.start.label", "Auto start"),
                ActionBeanMessages.html("install.service.action.auto.start.description", "If the service should be started automatically at boot time."))));

        // "description" is passed as a literal rather than a constant, so a rename on the action
        // must be matched here by hand.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create( "description", getBeanClass(),
                ActionBeanMessages.message("install.service.action.description.label", "Description"),
                ActionBeanMessages.html("install.service.action.description.description", "An optional description for the service."))));

        // This reparent is the private method of this class, not the base one: it attaches the
        // descriptor to serviceAccount and shows it only when that value is OTHER.
        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_ACCOUNT_NAME_OR_SID, getBeanClass(),
                ActionBeanMessages.message("install.service.action.account.name.or.sid.label", "Account name or SID"),
                ActionBeanMessages.html("install.service.action.account.name.or.sid.description", "The account name or a SID in String form."))));

        // The password shares the account name's visibility rule, but validateBean never requires
        // it, so an empty password passes.
        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create("password", getBeanClass(),
                ActionBeanMessages.message("install.service.action.password.label", "Password"),
                ActionBeanMessages.html("install.service.action.password.description", "The password for the specified account."))));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("windowsArguments", getBeanClass(),
                ActionBeanMessages.message("install.service.action.windows.arguments.label", "Windows arguments"),
                ActionBeanMessages.html("install.service.action.windows.arguments.description",
                        "Optional arguments passed to the main function of the service executable."))));

        // The dependencies are entered as one comma-separated string, and this class does not
        // split or validate them.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("windowsDependencies", getBeanClass(),
                ActionBeanMessages.message("install.service.action.windows.dependencies.label", "Windows dependencies"),
                ActionBeanMessages.html("install.service.action.windows.dependencies.description",
                        "Optional dependencies for Windows. Specify as a comma-separated list of services that must be started before this service. " +
                        "You do not have to enter core OS services these services will always be initialized before your service is launched." +
                        "<p>If the \"Pre-shutdown notification\" property is selected and dependencies are specified, a service not already listed in " +
                        "the Windows <tt>PreshutdownOrder</tt> is inserted before the earliest dependency already listed there. If none of its dependencies are " + 
                        "listed, the service is appended. Existing entries are preserved.</p>"))));

        // setEmptyMessage is chained on the created descriptor before categoryWindows wraps it.
        // Its placeholder literal is not passed through ActionBeanMessages.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("windowsDisplayName", getBeanClass(),
                ActionBeanMessages.message("install.service.action.windows.display.name.label", "Windows custom display name"),
                ActionBeanMessages.html("install.service.action.windows.display.name.description", "Optional display name for the service. If empty, the service name is used."))
                .setEmptyMessage("[Use service name]")));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("windowsPriority", getBeanClass(),
                ActionBeanMessages.message("install.service.action.windows.priority.label", "Windows priority"),
                ActionBeanMessages.html("install.service.action.windows.priority.description", "The base priority class for the service. This only applies to services generated by install4j."))));


            // This is the parent of the account name and password descriptors, although it is
            // registered after them.
            addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_SERVICE_ACCOUNT, getBeanClass(),
                    ActionBeanMessages.message("install.service.action.service.account.label", "Account"),
                    ActionBeanMessages.html("install.service.action.service.account.description",
                            "The account the service should run under. Use Local System if you are not sure what you need."))));

        // A plain Windows flag with no parent, so it is shown whatever account is selected.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("keepCurrentAccount", getBeanClass(),
                ActionBeanMessages.message("install.service.action.keep.current.account.label", "Keep current account"),
                ActionBeanMessages.html("install.service.action.keep.current.account.description", "If the service was already installed, use the currently specified account instead of the values above."))));

        // Acts as the parent of restartMillis, maxRestarts and resetSeconds, which are registered
        // right after it.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_RESTART_ON_FAILURE, getBeanClass(),
                ActionBeanMessages.message("install.service.action.restart.on.failure.label", "Restart on failure"),
                ActionBeanMessages.html("install.service.action.restart.on.failure.description",
                        "If the service should be automatically restarted if it doesn't exit with exit code 0 or if it crashes."))));

        // The restart children are not wrapped in a category call, unlike their parent;
        // setParentProperty is chained on the result of create.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("restartMillis", getBeanClass(),
                ActionBeanMessages.message("install.service.action.restart.millis.label", "Restart after milliseconds"),
                ActionBeanMessages.html("install.service.action.restart.millis.description",
                        "The time to wait before restarting the service after a failure, in milliseconds.")).setParentProperty(PROPERTY_RESTART_ON_FAILURE));

        // The description comes from a helper, so that it can embed the reset label from
        // TITLE_RESET_FAILURE_COUNT_AFTER_SECONDS.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("maxRestarts", getBeanClass(),
                ActionBeanMessages.message("install.service.action.max.restarts.label", "Maximum number of restarts"),
                getMaxRestartsDescription()).setParentProperty(PROPERTY_RESTART_ON_FAILURE));

        // Uses the shared title constant as its label, so the maxRestarts help text refers to this
        // exact label.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("resetSeconds", getBeanClass(),
                TITLE_RESET_FAILURE_COUNT_AFTER_SECONDS,
                ActionBeanMessages.html("install.service.action.reset.seconds.description",
                        "The time after which to reset the failure count for the maximum number of restarts to zero " +
                        "if there are no further failures, in seconds. Enter 0 to indicate that the failure count " +
                        "should never be reset.")).setParentProperty(PROPERTY_RESTART_ON_FAILURE));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("interactive", getBeanClass(),
                ActionBeanMessages.message("install.service.action.interactive.label", "Interactive"),
                ActionBeanMessages.html("install.service.action.interactive.description", "If the service can interact with the desktop. Not recommended for Windows Vista and higher."))));

        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create("delayedAutoStart", getBeanClass(),
                ActionBeanMessages.message("install.service.action.delayed.auto.start.label", "Delayed auto start"),
                ActionBeanMessages.html("install.service.action.delayed.auto.start.description", "If checked and \"Auto Start\" is also selected the service will be started after all other auto start services with an additional short delay."))));

        // Acts as the parent of preshutdownTimeoutSeconds, which is registered right after it.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_PRESHUTDOWN, getBeanClass(),
                ActionBeanMessages.message("install.service.action.preshutdown.label", "Pre-shutdown notification"),
                ActionBeanMessages.html("install.service.action.preshutdown.description", "If the service should be notified before the system shuts down. The service then has more " +
                        "time to shut down cleanly instead of just a few seconds. This only applies to services generated by install4j."))));

        addPropertyDescriptor(Install4JPropertyDescriptor.create("preshutdownTimeoutSeconds", getBeanClass(),
                ActionBeanMessages.message("install.service.action.preshutdown.timeout.seconds.label", "Pre-shutdown timeout (seconds)"),
                ActionBeanMessages.html("install.service.action.preshutdown.timeout.seconds.description",
                        "The number of seconds the service has to shut down after receiving the pre-shutdown notification.")).setParentProperty(PROPERTY_PRESHUTDOWN));

        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create("macosIdentifier", getBeanClass(),
                ActionBeanMessages.message("install.service.action.macos.identifier.label", "macOS identifier"),
                ActionBeanMessages.html("install.service.action.macos.identifier.description", "The launch daemon identifier for macOS. Typically, this is something like com.mycorp.myService."))));

        // The extra "multiline" argument is passed to create, just as the launcher property passes
        // "serviceLauncher" in the base class.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create("additionalSystemdEntries", getBeanClass(),
                ActionBeanMessages.message("install.service.action.additional.systemd.entries.label", "Additional systemd entries"),
                ActionBeanMessages.html("install.service.action.additional.systemd.entries.description", "Optional additional entries for the systemd config file. If this property contains default entry types, the default values will be replaced."), "multiline")));

        // Two mappers are needed because the account choice and the priority choice are backed by
        // different enums.
        BeanInfoUtil.addEnumerationMapper(ServiceAccount.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(WindowsPriority.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Joins the localized action text with the shared auto-uninstall and elevation paragraphs from
     * BeanInfoUtil, in that order.
     */
    private static @NonLocalized String getBeanDescription() {
        return ActionBeanMessages.html("install.service.action.description", "Installs a service. On Windows, this is done by " +
                "executing the service launcher with the appropriate arguments. On Unix, if systemd is detected, a config file will be " +
                "created in <tt>/etc/systemd/system</tt>, otherwise a link will be placed in <tt>/etc/init.d</tt>. On macOS, a LaunchDaemon will be created. ")
                + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION + BeanInfoUtil.ELEVATION_DESCRIPTION;
    }

    /**
     * buildHtml yields a template whose {0,...} placeholder is filled by format. With the default
     * label, the paragraph ends up naming the "Reset failure count after seconds" property.
     */
    private static @NonLocalized String getMaxRestartsDescription() {
        return ActionBeanMessages.buildHtml("install.service.action.max.restarts.description", "The maximum number of " +
                        "restarts that should be performed. Enter 0 to not limit the number of restarts." +
                "<p>This failure count can be reset after a period without failures by setting the \"{0,comment:property label}\" property to a non-zero value.</p>")
                .format(TITLE_RESET_FAILURE_COUNT_AFTER_SECONDS);
    }

    /**
     * Unlike the private base version, visibility here depends on the serviceAccount value: the
     * discriminator returns true only when its second argument is ServiceAccount.OTHER.
     */
    private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_SERVICE_ACCOUNT);
        descriptor.setVisibilityDiscriminator((bean, o) -> o== ServiceAccount.OTHER);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base launcher check runs first, so launcher problems are reported before any account
        // problem.
        super.validateBean(bean);
        // Enum constants are compared by identity; for any other account value the account name
        // may stay empty.
        if (getPropertyValue(findPropertyDescriptor(PROPERTY_SERVICE_ACCOUNT), bean)==ServiceAccount.OTHER) {
            checkNotEmpty(PROPERTY_ACCOUNT_NAME_OR_SID, bean);
        }
    }
}
