/*
 * Registers the property descriptors that chooser beans share on an Install4JBeanInfo, in nested
 * layers. The optional directory variant adds an allow-empty property on top of the directory
 * variant. The directory variant wraps the file variant between a Unix spaces property and a
 * standard-validation property. Every descriptor is created against the bean class taken from the
 * bean info, and most are moved under the parent property and put into a category by wrapping
 * helpers. The formComponent flag only changes the parameters offered to the validation script,
 * and objectName is only substituted into description texts.
 */
package com.install4j.runtime.beans.common;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

import java.io.File;

public class DirectorySelectorUtil {

    /**
     * Names under which the descriptors built below are created for the bean class.
     */
    public static final String PROPERTY_ALLOW_SPACES_ON_UNIX = "allowSpacesOnUnix";
    public static final String PROPERTY_VALIDATION_SCRIPT = "validationScript";
    public static final String PROPERTY_MANUAL_ENTRY_ALLOWED = "manualEntryAllowed";
    public static final String PROPERTY_ALLOW_EMPTY = "allowEmpty";
    public static final String PROPERTY_STANDARD_VALIDATION = "standardValidation";

    /**
     * Private, so the class serves only as a holder of static helpers.
     */
    private DirectorySelectorUtil() {
    }

    /**
     * Builds the full directory set first and then appends the allow-empty descriptor. Unlike the
     * others it is not reparented, so it stays at the top level even when parentProperty is given.
     */
    public static void initOptionalDirectoryChooserBean(Install4JBeanInfo beanInfo, String objectName, String parentProperty, final boolean formComponent) {
        Class clazz = beanInfo.getBeanClass();
        initDirectoryChooserBean(beanInfo, objectName, parentProperty, formComponent);
        beanInfo.addPropertyDescriptor(FormComponentUtil.categoryUserInput(
                Install4JPropertyDescriptor.create(PROPERTY_ALLOW_EMPTY, clazz, BeanMessages.message("directory.selector.allow.empty.input.label", "Allow empty input"),
                        BeanMessages.html("directory.selector.allow.empty.input.description", "If selected, the user can leave the directory empty or clear the initial directory (if manual entry is allowed) and there will be no validation error."))));
    }

    /**
     * Registers, in this order, the Unix spaces property, the two file chooser properties and the
     * standard-validation property, each reparented under parentProperty.
     */
    public static void initDirectoryChooserBean(Install4JBeanInfo beanInfo, String objectName, String parentProperty, final boolean formComponent) {
        Class clazz = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(
            BeanInfoUtil.reparent(parentProperty, CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_ALLOW_SPACES_ON_UNIX, clazz, BeanMessages.message("directory.selector.allow.spaces.unix.label", "Allow spaces in directory name"),
                BeanMessages.html("directory.selector.allow.spaces.unix.description",
                        "If selected, spaces are valid characters in the installation directory name for Unix/Linux installers, otherwise an error message is displayed if the user chooses a directory with spaces in it. " +
                                "Some JREs do not work on Unix if installed to a path that contains spaces, so spaces are disallowed by default.")))));
        // Delegating at this point places the manual-entry and validation-script descriptors
        // between the Unix spaces and standard-validation descriptors.
        initFileChooserBean(beanInfo, objectName, parentProperty, formComponent);
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(parentProperty,
            FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_STANDARD_VALIDATION, clazz, BeanMessages.message("directory.selector.standard.validation.label", "Standard validation"),
                BeanMessages.html("directory.selector.standard.validation.description",
                        "If selected, the standard validation for well-formed directory names will be performed. This validation is performed before the validation script " +
                                "and will canonicalize the directory name before passing it to the validation script.")))));
    }


    /**
     * Adds the manual-entry descriptor in the chooser-dialog category and the validation-script
     * descriptor in the user-input category. objectName fills the {0} placeholder of both
     * descriptions: "directory" gives "enter the directory manually".
     */
    public static void initFileChooserBean(Install4JBeanInfo beanInfo, String objectName, String parentProperty, final boolean formComponent) {
        Class clazz = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(parentProperty, categoryChooserDialog(Install4JPropertyDescriptor.create(PROPERTY_MANUAL_ENTRY_ALLOWED, clazz, BeanMessages.message("directory.selector.manual.entry.allowed.label", "Manual entry allowed"),
                BeanMessages.buildHtml("directory.selector.manual.entry.allowed.description", "If selected, the user can enter the {0,comment:file or directory type} manually in the text field. Otherwise, the text field is disabled.")
                        .format(objectName)))));

        ScriptParameter[] scriptParameters;

        // Form components also get a formEnvironment parameter after file, while other beans get
        // only file, so a script written for one variant can reference a parameter the other
        // lacks.
        if (formComponent) {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class),
                    new ScriptParameter("formEnvironment", FormEnvironment.class),
            };
        } else {
            scriptParameters = new ScriptParameter[]{
                    new ScriptParameter("file", File.class)
            };
        }

        // The script is declared to return boolean, which matches the accept or discard rule
        // stated in its description.
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(parentProperty, FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_VALIDATION_SCRIPT, clazz, BeanMessages.message("directory.selector.validation.script.label", "Validation script"),
                BeanMessages.buildHtml("directory.selector.validation.script.description", "The script that is executed when the {0,comment:file or directory type} is selected with the chooser button and when the user clicks on the Next button of the screen. If the script returns <tt>true</tt>, the selection is accepted, if it returns <tt>false</tt>, the selection is discarded.")
                        .format(objectName), boolean.class,
                scriptParameters))));
    }

    /**
     * Sets the category on the descriptor it is given and returns that same instance, so the call
     * can be nested inside the reparent call.
     */
    private static Install4JPropertyDescriptor categoryChooserDialog(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CategoryUtil.CATEGORY_CHOOSER_DIALOG);
        return propertyDescriptor;
    }
}
