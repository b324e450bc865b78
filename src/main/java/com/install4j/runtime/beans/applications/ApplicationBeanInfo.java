/*
 * Describes the configurable properties of an installer application bean and validates a
 * configured bean. Each property gets a label, a description, a category and, where needed,
 * nesting. The constructor normally calls addDescriptors, which registers every descriptor of this
 * class in a fixed order. Top-level properties get a category through the category helpers.
 * Dependent ones are attached under a previously registered parent property with reparent, and a
 * few are shown only for one execution mode. Labels and descriptions come from
 * ApplicationBeanMessages, by key with inline default text. validateBean then enforces the one
 * rule that the descriptors express only as visibility: a progress dialog title is required in
 * unattended-with-progress mode.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.UnattendedProgressInterface;
import com.install4j.api.screens.Console;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import static com.install4j.api.beaninfo.Install4JPropertyDescriptor.create;
import static com.install4j.runtime.beans.applications.ApplicationBeanMessages.autoTranslateEnumMessageRef;
import static com.install4j.runtime.beans.applications.ApplicationBeanMessages.buildHtml;
import static com.install4j.runtime.beans.applications.ApplicationBeanMessages.html;
import static com.install4j.runtime.beans.applications.ApplicationBeanMessages.message;
import static com.install4j.runtime.beans.common.BeanInfoUtil.EMPTY_MESSAGE_DEFAULT;
import static com.install4j.runtime.beans.common.BeanInfoUtil.addEnumerationMapper;
import static com.install4j.runtime.beans.common.BeanInfoUtil.reparent;

/**
 * Abstract base for application bean infos. Subclasses supply the title, the description and the
 * concrete Application class, and can add descriptors of their own through addDescriptors and the
 * protected category helpers.
 */
public abstract class ApplicationBeanInfo extends Install4JBeanInfo implements BeanValidator {
    /**
     * Resolved through message once, during class initialization. Most category helpers below
     * instead call message each time they run; categoryGuiOptions is the exception and reuses
     * CATEGORY_GUI_OPTIONS.
     */
    public static final String CATEGORY_EXECUTABLE = message("application.category.executable", "Executable");
    public static final String CATEGORY_GUI_OPTIONS = message("application.category.gui.options", "GUI Options");

    /**
     * Public, unlike most of the property names below, so other classes can refer to these two
     * icon properties by name.
     */
    public static final String PROPERTY_USE_CUSTOM_ICON = "useCustomIcon";
    public static final String PROPERTY_CUSTOM_ICON_IMAGE_FILES = "customIconImageFiles";

    /**
     * Each name is handed to create or ScriptPropertyDescriptor.create together with
     * getBeanClass() to identify a property of the bean class. The parent names given to reparent
     * are taken from this same set.
     */
    private static final String PROPERTY_ALLOW_UNATTENDED = "allowUnattended";
    private static final String PROPERTY_ALLOW_CONSOLE = "allowConsole";
    private static final String PROPERTY_DISABLE_CONSOLE_ON_WINDOWS = "disableConsoleOnWindows";
    private static final String PROPERTY_FRAME_WIDTH = "frameWidth";
    private static final String PROPERTY_FRAME_HEIGHT = "frameHeight";
    private static final String PROPERTY_FRAME_SIZE_CLIENT_AREA = "frameSizeClientArea";
    public static final String PROPERTY_VM_PARAMETERS = "vmParameters";
    private static final String PROPERTY_ARGUMENTS = "arguments";
    private static final String PROPERTY_RESIZABLE = "resizable";
    private static final String PROPERTY_ROLLBACK = "rollback";
    public static final String PROPERTY_EXECUTION_MODE = "executionMode";
    private static final String PROPERTY_SPLASH_MESSAGE = "splashMessage";
    private static final String PROPERTY_UNATTENDED_PROGRESS_INTERFACE_PROVIDER = "unattendedProgressInterfaceProvider";
    private static final String PROPERTY_UNIX_FALLBACK_TO_CONSOLE = "unixFallbackToConsole";
    private static final String PROPERTY_WINDOWS_CONSOLE_EXECUTABLE = "windowsConsoleExecutable";
    private static final String PROPERTY_CONSOLE_SCREEN_CHANGE_HANDLER = "consoleScreenChangeHandler";
    private static final String PROPERTY_HELP_CUSTOMIZER = "helpCustomizer";
    private static final String PROPERTY_CUSTOMIZE_VERSION_INFO = "customizeVersionInfo";
    private static final String PROPERTY_VERSION_INFO_PRODUCT_NAME = "versionInfoProductName";
    private static final String PROPERTY_VERSION_INFO_FILE_VERSION = "versionInfoFileVersion";
    private static final String PROPERTY_VERSION_INFO_INTERNAL_NAME = "versionInfoInternalName";
    private static final String PROPERTY_VERSION_INFO_FILE_DESCRIPTION = "versionInfoFileDescription";
    private static final String PROPERTY_VERSION_INFO_COPYRIGHT = "versionInfoCopyright";
    private static final String PROPERTY_UNATTENDED_ALERTS = "unattendedAlerts";

    /**
     * Registers all descriptors immediately by delegating with addDescriptors set to true.
     */
    protected ApplicationBeanInfo(String title, String description, Class<? extends Application> beanClass) {
        this(title, description, beanClass, true);
    }

    /**
     * Passing false defers registration. addDescriptors is overridable, and if it were called here
     * an override would run before any subclass field initializers, so a subclass that needs its
     * own state can call it later itself.
     */
    protected ApplicationBeanInfo(String title, String description, Class<? extends Application> beanClass, boolean addDescriptors) {
        // Only the title, description and bean class come from the caller; the other arguments are
        // the same for every application bean info.
        super(title, description, null, true, false, null, beanClass);
        if (addDescriptors) {
            addDescriptors();
        }
    }

    /**
     * Registers descriptors in the order written. Every reparent call here names a parent that an
     * earlier statement in this method has already added. An override that skips calling super
     * leaves none of these properties described.
     */
    protected void addDescriptors() {
        // Top-level switch for the -q unattended mode; the progress interface script registered
        // next is nested under it.
        addPropertyDescriptor(categoryExecutionModes(create(PROPERTY_ALLOW_UNATTENDED, getBeanClass(),
                message("application.allow.unattended.label", "Allow unattended mode"),
                html("application.allow.unattended.description",
                        "If selected, the user can pass <tt>-q</tt> as an argument to run the installer application without a GUI. No user input is required, the installer applications work with the default values. " +
                                "Please see the corresponding help topic on installer modes for more information." +
                                " All standard actions and standard screens support unattended installations. If your policy forbids unattended installations or if you include custom code that cannot handle unattended" +
                                " installations, you can disable them by deselecting this property.")
        )));

        // Message reference to the translated label of UNATTENDED_WITH_PROGRESS. format
        // substitutes it for the {0,...} placeholder, so the description names that mode in the
        // user's language rather than hard-coding its label.
        String defaultMessageRef = autoTranslateEnumMessageRef(ExecutionMode.class, ExecutionMode.UNATTENDED_WITH_PROGRESS);
        // Script whose return type is UnattendedProgressInterface, nested under allow unattended.
        // buildHtml returns a formatter rather than a string, which is what lets the reference
        // above be inserted before the text is used.
        addPropertyDescriptor(reparent(PROPERTY_ALLOW_UNATTENDED, ScriptPropertyDescriptor.create(PROPERTY_UNATTENDED_PROGRESS_INTERFACE_PROVIDER, getBeanClass(),
                message("application.unattended.progress.interface.provider.label", "Progress interface creation script"),
                buildHtml("application.unattended.progress.interface.provider.description",
                        "If you would like to implement your own way of displaying progress information for unattended installations, you can do so by returning a custom implementation of <tt>com.install4j.api.context.UnattendedProgressInterface</tt> " +
                                "from this script. If you return <tt>null</tt>, no progress information will be shown just as if this script had not been set. There is a default implementation <tt>com.install4j.api.context.DefaultUnattendedProgressInterface</tt> that does " +
                                "nothing for all its operations. You can derive from that class if you just need to implement a few particular methods in the progress interface." +
                                "<p>If you just need a simple dialog that shows progress information in unattended mode, please choose the \"{0,comment:execution mode label}\" execution mode instead.</p>")
                        .format(defaultMessageRef), UnattendedProgressInterface.class, null)
                .setCodeGalleryTags("unattendedProgressInterfaceProvider"))
        );

        // Top-level switch for -c console mode. The Unix fallback, the Windows disable option and
        // the console screen change handler below are all reparented under it.
        addPropertyDescriptor(categoryExecutionModes(create(PROPERTY_ALLOW_CONSOLE, getBeanClass(),
                message("application.allow.console.label", "Allow console installations"),
                html("application.allow.console.description",
                        "If selected, the user can pass <tt>-c</tt> as an argument to run the installer application on the console. " +
                                "The installer asks for user input on the console in that mode. " +
                                "Please see the corresponding help topic on installer modes for more information." +
                                " All standard actions and standard screens support console installations, form screens are also fully mapped to console installers. " +
                                "If your policy forbids console installations or if you include custom code that cannot handle console" +
                                " installations, you can disable them by deselecting this property."
                )))
        );

        // Nested under allow console, matching its description: the fallback only takes effect
        // when console mode is allowed.
        addPropertyDescriptor(reparent(PROPERTY_ALLOW_CONSOLE, create(PROPERTY_UNIX_FALLBACK_TO_CONSOLE, getBeanClass(),
                message( "application.unix.fallback.to.console.label", "Fall back to console mode on Unix"),
                html("application.unix.fallback.to.console.description",
                        "On Unix, users often operate in environments where no X11 server is available and no GUI can be displayed. " +
                                "The installer will fall back to console mode if console mode execution is allowed and this option is selected. " +
                                "Otherwise, an error message will be displayed that tells the user how to invoke the installer in console mode."
                ))));

        addPropertyDescriptor(reparent(PROPERTY_ALLOW_CONSOLE, create(PROPERTY_DISABLE_CONSOLE_ON_WINDOWS, getBeanClass(),
                message("application.disable.console.on.windows.label", "Disable console mode on Windows"),
                html("application.disable.console.on.windows.description",
                        "Offer console mode only on non-Windows platforms."
                ))));

        // Script that returns nothing and receives the Console and the screen title under the
        // parameter names console and title.
        ScriptPropertyDescriptor consoleScreenChangeHandler = ScriptPropertyDescriptor.create(PROPERTY_CONSOLE_SCREEN_CHANGE_HANDLER, getBeanClass(),
                message( "application.console.screen.change.handler.label", "Console screen change handler"),
                html("application.console.screen.change.handler.description",
                        "By default, a screen in console mode does not show any particular separation. You insert your own custom display with this script. The title parameter gives you access to the title of the screen. " +
                                "In console mode, screens display their subtitle only, so the title string will not be displayed again.")
                , void.class,
                new ScriptParameter("console", Console.class),
                new ScriptParameter("title", String.class));
        consoleScreenChangeHandler.setCodeGalleryTags("consoleScreenChangeHandler");
        addPropertyDescriptor(reparent(PROPERTY_ALLOW_CONSOLE, consoleScreenChangeHandler));

        // Script whose options parameter has to be typed as List<String[]>. A class literal cannot
        // carry type arguments, so the generic type is read from the private StringArrayList
        // interface. Its first generic interface is exactly List<String[]>, so the cast to
        // ParameterizedType holds.
        addPropertyDescriptor(categoryCustomizationOptions(ScriptPropertyDescriptor.create(PROPERTY_HELP_CUSTOMIZER, getBeanClass(),
                        message("application.help.customizer.label", "Help customizer script"),
                        html("application.help.customizer.description",
                                "If the user starts the installer application with one of the arguments <tt>-h -help /?</tt>, help regarding the available command-line options will be displayed. " +
                                        "If you have your own command-line options, you can customize this help with this script. " +
                                        "The script receives a <tt>List</tt> containing <tt>String</tt> arrays of length 2 with the options and explanations. " +
                                        "You can add options like this: <tt>options.add(new String[] {\"/mySwitch\", \"Explanation of mySwitch\"}}</tt>. You can also delete default options in the list." +
                                        "Attention: The context parameter has not been initialized at that point." +
                                        "<p>In order to get extra command line arguments in the installer, call <tt>context.getExtraCommandLineArguments()</tt> in any script.</p>")
                        , void.class, new ScriptParameter("options", (ParameterizedType) StringArrayList.class.getGenericInterfaces()[0]))
        ));

        // Default execution mode. The splash title and alerts properties nested under it are
        // visible for only one of its values.
        addPropertyDescriptor(categoryExecutionModes(create(PROPERTY_EXECUTION_MODE, getBeanClass(),
                message("application.execution.mode.label", "Default execution mode"),
                html("application.execution.mode.description",
                        "The default execution mode for the installer application. By default, a GUI wizard will be shown," +
                                " but it is also possible to run in console mode or unattended mode by default."))));

        // Registers, for this bean info, a mapping from each ExecutionMode constant to its
        // translated message reference, using the same function that produced defaultMessageRef
        // above.
        addEnumerationMapper(ExecutionMode.class, ApplicationBeanMessages::autoTranslateEnumMessageRef, this);

        // Visible only when the enum value passed to the discriminator equals
        // UNATTENDED_WITH_PROGRESS. validateBean requires this property to be non-empty in exactly
        // that mode, so visibility and validation stay in step.
        addPropertyDescriptor(reparent(PROPERTY_EXECUTION_MODE, create(PROPERTY_SPLASH_MESSAGE, getBeanClass(),
                message("application.splash.message.label", "Title for progress dialog"),
                html("application.splash.message.description",
                        "The title for the progress dialog, for example \"Updating installation\"." +
                                "This title and the unattended mode with a progress window can also be set by passing <tt>-splash [title]</tt> as an argument from the command line.")
        ).setVisibilityDiscriminator((bean, enumType) -> enumType == ExecutionMode.UNATTENDED_WITH_PROGRESS)));

        // Uses the same visibility rule as the splash title, but validateBean does not check it.
        addPropertyDescriptor(reparent(PROPERTY_EXECUTION_MODE, create(PROPERTY_UNATTENDED_ALERTS, getBeanClass(),
                message("application.unattended.alerts.label", "Show alerts"),
                html("application.unattended.alerts.description",
                        "By default, no alerts are shown in unattended mode. This includes messages " +
                                "boxes, error alerts and questions. By selecting this  property, alerts are enabled for unattended executions" +
                                " with a progress dialog." +
                                "<p>This mode can also be activated by passing <tt>-alerts</tt> as an argument from " +
                                "the command line.</p>")).setVisibilityDiscriminator((bean, enumType) -> enumType == ExecutionMode.UNATTENDED_WITH_PROGRESS)));

        // Kept in the Execution Modes category next to the mode switches, not in the Windows
        // category used for the version info fields.
        addPropertyDescriptor(categoryExecutionModes(create(PROPERTY_WINDOWS_CONSOLE_EXECUTABLE, getBeanClass(),
                message("application.windows.console.executable.label", "Windows console executable"),
                html("application.windows.console.executable.description",
                        "If selected, a console executable will be created on Windows. A non-hideable console will be shown when the " +
                                "installer is double-clicked in the explorer. This improves the user experience for a console-only installer " +
                                "(default execution mode set to console) and allows execution through <tt>rsh</tt>."))));

        // Width and height are plain top-level GUI options. Their interplay with Size client area
        // appears only in the description text and is not enforced by this class.
        addPropertyDescriptor(categoryGuiOptions(create(PROPERTY_FRAME_WIDTH, getBeanClass(),
                message( "application.frame.width.label", "Window width"),
                html("application.frame.width.description",
                        "The width of the window displayed by the installer application." + " The default value is 500." +
                                " If the \"" +
                                "Size client area" +
                                "\" property is selected, this does not include the size of the window frame border.")
        )));

        addPropertyDescriptor(categoryGuiOptions(create(PROPERTY_FRAME_HEIGHT, getBeanClass(),
                message("application.frame.height.label", "Window height"),
                html("application.frame.height.description",
                        "The height of the window displayed by the installer application." + " The default value is 390." +
                                "If the \"" +
                                "Size client area" +
                                "\" property is selected, this does not include the size of the window frame border.")
        )));

        // Changes how the width and height above are interpreted, not their stored values.
        addPropertyDescriptor(categoryGuiOptions(create(PROPERTY_FRAME_SIZE_CLIENT_AREA, getBeanClass(),
                message("application.frame.size.client.area.label", "Size client area"),
                html("application.frame.size.client.area.description",
                        "If selected, the supplied size for the window will not be applied to the " +
                                "outer dimensions of the window, but to the actually usable area inside the window. Unusually large " +
                                "window frame borders can occur due to user settings (accessibility, window themes, etc.) " +
                                "and may interfere with banner images or introduce unwanted scroll bars to form screens."))));

        addPropertyDescriptor(categoryGuiOptions(create(PROPERTY_RESIZABLE, getBeanClass(),
                message("application.resizable.label", "Resizable"),
                html("application.resizable.description",
                        "If selected, the window displayed by the installer application is resizable."))));

        // VM parameters and arguments are independent properties in Execution Options. Per the
        // arguments description, command-line arguments are appended after the fixed ones.
        addPropertyDescriptor(categoryExecutionOptions(create(PROPERTY_VM_PARAMETERS, getBeanClass(),
                message("application.vm.parameters.label", "VM parameters"),
                html("application.vm.parameters.description",
                        "If you need to pass special VM parameters to the installer application," +
                                " you can enter them here. A common case would be to raise the maximum heap size with a" +
                                " different -Xmx parameter if your installers require a lot of memory."))));

        addPropertyDescriptor(categoryExecutionOptions(create(PROPERTY_ARGUMENTS, getBeanClass(),
                message("application.arguments.label", "Arguments"),
                html("application.arguments.description",
                        "If you need to pass fixed default arguments to the installer application, you can enter them here." +
                                " For example, if you want to display a splash screen in unattended mode by default, you can" +
                                " set the arguments to <tt>-splash \"Installing ...\"</tt>. " +
                                "Please note that command line arguments will be appended to this list, so it is not possible" +
                                " to \"override\" a fixed argument from the command line."))));

        addPropertyDescriptor(categoryExecutionOptions(create(PROPERTY_ROLLBACK, getBeanClass(),
                message("application.rollback.label", "Rollback on failure"),
                html("application.rollback.description",
                        "If selected, the installer application will try to restore the state before " +
                                "the last rollback barrier by rolling back all actions that were executed since the " +
                                "last barrier. Any screen or action can be selected as a rollback barrier with the " +
                                "property \"Rollback barrier\". If no rollback barrier was encountered, all executed " +
                                "actions will be rolled back."))));

        // Parent for the five version info fields below, whose descriptions tie them to this
        // switch being selected.
        addPropertyDescriptor(categoryWindows(create(PROPERTY_CUSTOMIZE_VERSION_INFO, getBeanClass(),
                message("application.customize.version.info.label", "Customize version info"),
                html("application.customize.version.info.description",
                        "If selected, you can customize the fields of the Windows version info in the nested properties." +
                                " A Windows version info resource is always generated for the executable with default" +
                                " values for product name and file version taken from the general settings."))));

        // Each version info field is created with the extra argument noInstallerVariables and the
        // shared EMPTY_MESSAGE_DEFAULT empty message. That message pairs with the rule in each
        // description that an empty value falls back to the general settings.
        addPropertyDescriptor(reparent(PROPERTY_CUSTOMIZE_VERSION_INFO, create(PROPERTY_VERSION_INFO_PRODUCT_NAME, getBeanClass(),
                        message("application.version.info.product.name.label", "Product name"),
                        html("application.version.info.product.name.description",
                                "The product name field in the version resource. If empty," +
                                        " the full name from the general settings is used."), "noInstallerVariables")
        ).setEmptyMessage(EMPTY_MESSAGE_DEFAULT));

        // The four-number format stated in this description is not checked by validateBean.
        addPropertyDescriptor(reparent(PROPERTY_CUSTOMIZE_VERSION_INFO, create(PROPERTY_VERSION_INFO_FILE_VERSION, getBeanClass(),
                        message("application.version.info.file.version.label", "File version"),
                        html("application.version.info.file.version.description",
                                "The file version field in the version resource. If empty, the version from" +
                                        " the general settings is used. The file version must consist of four numbers separated by spaces, " +
                                        "commas or dots."), "noInstallerVariables")
        ).setEmptyMessage(EMPTY_MESSAGE_DEFAULT));

        addPropertyDescriptor(reparent(PROPERTY_CUSTOMIZE_VERSION_INFO, create(PROPERTY_VERSION_INFO_INTERNAL_NAME, getBeanClass(),
                        message("application.version.info.internal.name.label", "Internal name"),
                        html("application.version.info.internal.name.description",
                                "The internal name field in the version resource." +
                                        " If empty, the short name from the general settings is used."), "noInstallerVariables")
        ).setEmptyMessage(EMPTY_MESSAGE_DEFAULT));

        addPropertyDescriptor(reparent(PROPERTY_CUSTOMIZE_VERSION_INFO, create(PROPERTY_VERSION_INFO_FILE_DESCRIPTION, getBeanClass(),
                        message("application.version.info.file.description.label", "File description"),
                        html("application.version.info.file.description.description",
                                "The file description field in the version resource. If empty," +
                                        " the full name from the general settings is used."), "noInstallerVariables")
        ).setEmptyMessage(EMPTY_MESSAGE_DEFAULT));

        addPropertyDescriptor(reparent(PROPERTY_CUSTOMIZE_VERSION_INFO, create(PROPERTY_VERSION_INFO_COPYRIGHT, getBeanClass(),
                        message("application.version.info.copyright.label", "Copyright"),
                        html("application.version.info.copyright.description",
                                "The copyright field in the version resource. If empty," +
                                        " the publisher name from the general settings is used."), "noInstallerVariables")
        ).setEmptyMessage(EMPTY_MESSAGE_DEFAULT));

        // Registered with an empty label and description and without a category, unlike the other
        // descriptors in this method.
        addPropertyDescriptor(create(PROPERTY_USE_CUSTOM_ICON, getBeanClass(), "", ""));
        addPropertyDescriptor(create(PROPERTY_CUSTOM_ICON_IMAGE_FILES, getBeanClass(), "", ""));
    }

    /**
     * Each category helper sets the category on the given descriptor and returns that same
     * instance, so it can wrap a create call inline. This one looks up its label through message
     * on every call.
     */
    protected Install4JPropertyDescriptor categoryExecutionModes(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(message("application.category.execution.modes", "Execution Modes"));
        return descriptor;
    }

    /**
     * Uses the constant resolved at class initialization instead of calling message again.
     */
    protected Install4JPropertyDescriptor categoryGuiOptions(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_GUI_OPTIONS);
        return descriptor;
    }

    protected Install4JPropertyDescriptor categoryExecutionOptions(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(message("application.category.execution.options", "Execution Options"));
        return descriptor;
    }

    protected Install4JPropertyDescriptor categoryCustomizationOptions(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(message("application.category.general.customization.options", "General Customization Options"));
        return descriptor;
    }

    protected Install4JPropertyDescriptor categoryWindows(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(message("application.category.windows", "Windows"));
        return descriptor;
    }

    protected Install4JPropertyDescriptor categoryUnix(final Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(message("application.category.unix", "Unix"));
        return descriptor;
    }

    /**
     * Casts without a check, so a bean that is not an Application throws ClassCastException. Only
     * UNATTENDED_WITH_PROGRESS adds a requirement: in that mode the splash message property is
     * passed to checkNotEmpty, and in every other mode no property is checked.
     */
    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        final Application application = (Application) bean;
        final ExecutionMode executionMode = application.getExecutionMode();
        if (executionMode == ExecutionMode.UNATTENDED_WITH_PROGRESS) {
            checkNotEmpty(PROPERTY_SPLASH_MESSAGE, bean);
        }
    }

    /**
     * Delegates to BeanInfoUtil, passing this bean info along with the holder.
     */
    protected void setIcons(final BeanIconHolder beanIconHolder) {
        BeanInfoUtil.setIcons(beanIconHolder, this);
    }

    /**
     * Carrier for the generic type List<String[]>, which the help customizer descriptor reads
     * through reflection.
     */
    private interface StringArrayList extends List<String[]> {
    }
}
