/*
 * Shared helpers that form-component bean infos call to register common property descriptors and
 * to validate beans. The add methods create a descriptor with a label and an HTML description from
 * FormComponentBeanMessages, set its category and add it to the given bean info. The validate
 * methods read values back by the same property-name constants and throw BeanValidationException
 * on bad input, so a validator and its descriptor must agree on the name.
 * addFillVerticalDescriptor also attaches a listener that can turn off scrolling on the containing
 * screen.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.launcher.Dialogs;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.install4j.runtime.beans.screens.AbstractFormScreenBeanInfo;
import com.install4j.runtime.beans.screens.ScrollConfigurable;

@SuppressWarnings("WeakerAccess")
public class FormComponentUtil {
    /**
     * Starts with a space so it can be appended directly after another description sentence.
     */
    @NonLocalized
    public static final String INSETS_NOTICE = FormComponentBeanMessages.html("form.component.insets.notice", " The format is top;left;bottom;right, use the drop-down button at the right side to show the insets editor.");
    @NonLocalized
    public static final String BORDER_COLOR_NOTICE = FormComponentBeanMessages.html("form.component.border.color.notice", " Leave empty to choose the default separator color of the current look and feel.");
    /**
     * Used as the label of the fill-vertical property and quoted inside the rows description, so
     * both texts name that setting the same way.
     */
    @NonLocalized
    public static final String FILL_EXTRA_VERTICAL_SPACE_NAME = FormComponentBeanMessages.message("form.component.fill.vertical.label", "Fill extra vertical space");
    /**
     * The component name used when the two-argument addFillVerticalDescriptor overload is called.
     */
    @NonLocalized
    private static final String FORM_COMPONENT_NAME = FormComponentBeanMessages.message("form.component.default.bean.name", "form component");
    public static final String CATEGORY_LABEL = FormComponentBeanMessages.message("form.component.category.label", "Label");
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    public static final String PROPERTY_FILL_VERTICAL = "fillVertical";
    public static final String PROPERTY_KEY_VALIDATOR = "keyValidator";
    public static final String PROPERTY_KEY_LISTENER = "keyListener";
    public static final String PROPERTY_INPUT_VERIFIER = "inputVerifier";
    public static final String PROPERTY_BUTTON_TEXT = "buttonText";
    public static final String PROPERTY_BUTTON_ICON_FILE = "buttonIconFile";
    public static final String PROPERTY_ROWS = "rows";

    /**
     * Fills {0} with kind and {1} with capitalizedKind. The result starts with a space so it can
     * be appended to a component's description.
     */
    @NonLocalized
    public static String getMnemonicHelp(@NonLocalized String kind, @NonLocalized String capitalizedKind) {
        return FormComponentBeanMessages.buildHtml("form.component.mnemonic.help", " To configure a keyboard shortcut, prefix the mnemonic character in the {0} with &amp;, e.g." +
                "\"&amp;User\". The prefixed character will be underlined and the platform-specific keyboard shortcut (e.g. " +
                "<tt>ALT+[character]</tt> on Windows) will allow the user to quickly navigate to this {1} with the keyboard.").format(kind, capitalizedKind);
    }

    /**
     * Overload that appends nothing extra to the description.
     */
    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo, Class variableValueClass) {
        addVariableDescriptor(beanInfo, "", variableValueClass);
    }

    public static void addVariableDescriptor(FormComponentBeanInfo beanInfo, @NonLocalized String appendToDescription, Class variableValueClass) {
        // Stays empty when the class is null, so no type sentence is added. For String.class,
        // canonicalName "java.lang.String" gives "The type of the variable value is
        // <tt>java.lang.String</tt>".
        String typeDescription = "";
        if (variableValueClass != null) {
            @NonLocalized String canonicalName = variableValueClass.getCanonicalName();
            typeDescription = FormComponentBeanMessages.buildHtml("form.component.variable.type.description", "The type of the variable value is <tt>{0}</tt>").format(canonicalName);
        }

        // The description joins the base text (which ends in a space), appendToDescription and
        // then the type sentence, in that order. The variable value class is set before
        // categoryUserInput assigns the "User input" category.
        beanInfo.addPropertyDescriptor(categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.variable.label", "Variable name"),
                FormComponentBeanMessages.html("form.component.variable.description", "The name of the variable to which the user input is assigned. ") + appendToDescription + typeDescription,
                PROPERTY_VARIABLE_NAME).setVariableValueClass(variableValueClass)));
    }

    public static void addFillVerticalDescriptor(FormComponentBeanInfo beanInfo, String category) {
        addFillVerticalDescriptor(beanInfo, category, FORM_COMPONENT_NAME, "");
    }

    /**
     * Accepts any Install4JBeanInfo, while the shorter overload requires a FormComponentBeanInfo.
     * appendToDescription is added after the formatted text.
     */
    public static void addFillVerticalDescriptor(Install4JBeanInfo beanInfo, String category, @NonLocalized String componentName, @NonLocalized String appendToDescription) {
        // {0} is the component name, e.g. "form component", and {1} is the display name of the screen's
        // scrollable property.
        Install4JPropertyDescriptor fillVertical = Install4JPropertyDescriptor.create(PROPERTY_FILL_VERTICAL, beanInfo.getBeanClass(), FILL_EXTRA_VERTICAL_SPACE_NAME,
                FormComponentBeanMessages.buildHtml("form.component.fill.vertical.description",
                        "If set, the {0} will expand to fill remaining vertical space. Extra vertical space is only available if the form is not scrollable. Custom form screens have a \"{1}\" property, which must be set to false.").format(componentName, AbstractFormScreenBeanInfo.SCROLLABLE_DISPLAY_NAME) + appendToDescription);
        fillVertical.setPropertyCategory(category);

        // Offers to switch off scrolling of the form screen, since extra vertical space only exists without it
        fillVertical.setPropertyChangeListener(evt -> {
            // The listener expects the event source to be a FormEnvironmentContainer and reaches
            // the screen through its form environment.
            FormEnvironmentContainer formEnvironmentContainer = (FormEnvironmentContainer) evt.getSource();
            FormEnvironment formEnvironment = formEnvironmentContainer.getFormEnvironment();
            Object screen = formEnvironment.getScreen();
            // Screens that are not ScrollConfigurable are left unchanged.
            if (screen instanceof ScrollConfigurable) {
                ScrollConfigurable scrollConfigurable = (ScrollConfigurable) screen;
                // Only switching the property on can lead to a prompt; switching it off does
                // nothing.
                if (((Boolean) evt.getNewValue())) {
                    if (scrollConfigurable.isScrollable()) {
                        // The dialog appears only while the screen is scrollable, and
                        // setScrollable(false) runs only if the user confirms with YES.
                        if (Dialogs.showChoice(AppWindows.mainWindow(), FormComponentBeanMessages.message("form.component.fill.vertical.dialog.title", "Form should not be scrollable"),
                                FormComponentBeanMessages.buildText("form.component.fill.vertical.dialog.question", "This property only has an effect if the form is not scrollable.\nDo you want to set the \"{0}\" property of the form screen to \"false\"?").format(AbstractFormScreenBeanInfo.SCROLLABLE_DISPLAY_NAME),
                                ConfirmChoice.YES, ConfirmChoice.NO, 3).confirmed()) {
                            scrollConfigurable.setScrollable(false);
                        }
                    }
                }
            }
        });
        beanInfo.addPropertyDescriptor(fillVertical);
    }

    /**
     * Looks up the "User input" category text on each call, sets it on the descriptor in place and
     * returns the same descriptor so it can wrap a create call.
     */
    public static Install4JPropertyDescriptor categoryUserInput(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(FormComponentBeanMessages.message("form.component.category.user.input", "User input"));
        return descriptor;
    }

    /**
     * Checks the variableName property that addVariableDescriptor registers, delegating the check
     * to the bean info's checkNotEmpty.
     */
    public static void validateVariable(Bean bean, FormComponentBeanInfo beanInfo) throws BeanValidationException {
        beanInfo.checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }

    public static void addKeyValidatorDescriptor(FormComponentBeanInfo beanInfo) {
        // The script must return boolean and receives four parameters. Per the description, text
        // does not yet include the key being validated.
        ScriptPropertyDescriptor keyValidator = ScriptPropertyDescriptor.create(PROPERTY_KEY_VALIDATOR, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.key.validator.label", "Key validation expression"),
                FormComponentBeanMessages.html("form.component.key.validator.description", "An expression or script that validates each key that is pressed in" +
                        " this component by the user.<p>The <tt>text</tt> parameter does not contain the modifications of this key event.</p>"), boolean.class, new ScriptParameter[]{
                        new ScriptParameter("formEnvironment", FormEnvironment.class),
                        new ScriptParameter("keyChar", char.class),
                        new ScriptParameter("text", String.class),
                        new ScriptParameter("insertIndex", int.class)
                });
        // Tags the script as keyValidation for the code gallery.
        keyValidator.setCodeGalleryTags(new String[]{"keyValidation"});
        beanInfo.addPropertyDescriptor(categoryUserInput(keyValidator));
    }

    public static void addKeyListenerDescriptor(FormComponentBeanInfo beanInfo) {
        // Unlike the key validator, this script returns void and also receives keyCode, giving
        // five parameters. Per the description, text already includes the key's change.
        beanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_KEY_LISTENER, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.key.listener.label", "Key listener script"),
                FormComponentBeanMessages.html("form.component.key.listener.description", "A script that is executed each time that a key is" +
                        " pressed in this component by the user.<p>The <tt>text</tt> parameter already contains the modification of this " +
                        "key event.</p>"), Void.TYPE, new ScriptParameter[]{
                new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("keyChar", char.class),
                new ScriptParameter("keyCode", int.class),
                new ScriptParameter("text", String.class),
                new ScriptParameter("insertIndex", int.class)
        })));
    }

    /**
     * The caller supplies the script parameters. componentName fills both {0} slots, e.g. "text
     * field".
     */
    public static void addInputVerifierDescriptor(FormComponentBeanInfo beanInfo, @NonLocalized String componentName, ScriptParameter[] scriptParameters) {
        beanInfo.addPropertyDescriptor(categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_INPUT_VERIFIER, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.input.verifier.label", "Input validation expression"),
                FormComponentBeanMessages.buildHtml("form.component.input.verifier.description", "An expression or script that validates the user input when the {0} loses the focus. If the expression returns false, the focus remains in the {0}. In that case you should display an error message.").format(componentName), boolean.class,
                scriptParameters)));
    }

    /**
     * Adds the button text and the icon under the button category, then the widget style
     * properties under CategoryUtil.CATEGORY_BUTTON. validateCommonButtonProperties is the
     * matching check.
     */
    public static void addCommonButtonProperties(Install4JBeanInfo beanInfo) {
        beanInfo.addPropertyDescriptor(CategoryUtil.categoryButton(Install4JPropertyDescriptor.create(PROPERTY_BUTTON_TEXT, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.button.text.label", "Button text"),
                FormComponentBeanMessages.html("form.component.button.text.description", "The text that is displayed on the button. Can be empty if the button icon is set."))));
        // The icon description gets BeanInfoUtil.IMAGE_NOTICE appended, and the chooser accepts
        // files only, filtered by the image suffixes.
        beanInfo.addPropertyDescriptor(CategoryUtil.categoryButton(FilePropertyDescriptor.create(PROPERTY_BUTTON_ICON_FILE, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.button.icon.label", "Button icon"),
                FormComponentBeanMessages.html("form.component.button.icon.description", "The icon displayed on the button. Can be empty if the button text is set.") + BeanInfoUtil.IMAGE_NOTICE, FileSelectionMode.FILES_ONLY,
                BeanInfoUtil.IMAGE_SUFFIXES, BeanInfoUtil.IMAGE_FILES_FILTER_NAME)));

        BeanInfoUtil.addWidgetStyleProperties(beanInfo, FormComponentBeanMessages.message("form.component.button.style.label", "Button style"), CategoryUtil.CATEGORY_BUTTON);
    }

    public static void validateCommonButtonProperties(Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        // Fails only when both are empty. An empty text with an icon set passes, and so does a
        // text with no icon.
        if (beanInfo.isEmpty(PROPERTY_BUTTON_TEXT, bean) && beanInfo.isEmpty(PROPERTY_BUTTON_ICON_FILE, bean)) {
            throw new BeanValidationException(FormComponentBeanMessages.message("form.component.button.validation.message", "Please enter either a button text or a button icon."));
        }
    }

    /**
     * Adds four descriptors: the font type first, then three properties reparented under it. It
     * returns the type descriptor so the caller can adjust it further.
     */
    public static Install4JPropertyDescriptor addFontProperty(Install4JBeanInfo beanInfo, String fontProperty,
                                                              String fontTypeProperty, String fontStyleProperty, String fontSizeDeltaProperty, @NonLocalized String componentName) {
        @NonLocalized String fontDescription = FormComponentBeanMessages.buildHtml("form.component.font.description", "The font type of the {0}. For a derived font, you can optionally change size, and font attributes, with a custom font you can also choose a different font face.").format(componentName);
        Install4JPropertyDescriptor fontTypeDescriptor = Install4JPropertyDescriptor.create(fontTypeProperty, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.font.label", "Font"), fontDescription);
        beanInfo.addPropertyDescriptor(fontTypeDescriptor);
        // reparent nests the font specification under the type property, and the discriminator
        // shows it only when the selected type is CUSTOM.
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(fontTypeProperty, Install4JPropertyDescriptor.create(fontProperty, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.font.specification.label", "Font specification"),
                FormComponentBeanMessages.buildHtml("form.component.font.specification.description", "The font specification for the {0}.").format(componentName)))
                .setVisibilityDiscriminator((bean, enumValue) -> enumValue.equals(FontType.CUSTOM)));
        // Style and size percent are both shown only for DERIVED. So CUSTOM shows only the font
        // specification, and any other type shows none of the three.
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(fontTypeProperty, Install4JPropertyDescriptor.create(fontStyleProperty, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.font.style.label", "Font style"),
                FormComponentBeanMessages.buildHtml("form.component.font.style.description", "The font style of the {0}.").format(componentName)))
                .setVisibilityDiscriminator((bean, enumValue) -> enumValue.equals(FontType.DERIVED)));
        beanInfo.addPropertyDescriptor(BeanInfoUtil.reparent(fontTypeProperty, Install4JPropertyDescriptor.create(fontSizeDeltaProperty, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.font.size.percent.label", "Font size in percent"),
                FormComponentBeanMessages.buildHtml("form.component.font.size.percent.description", "The font size of the {0} in percent relative to the default font.").format(componentName)))
                .setVisibilityDiscriminator((bean, enumValue) -> enumValue.equals(FontType.DERIVED)));
        return fontTypeDescriptor;
    }

    /**
     * The description quotes FILL_EXTRA_VERTICAL_SPACE_NAME to name the fill property by its
     * label. setPropertyCategory is chained, and the returned descriptor is what gets added.
     */
    public static void addRowsProperty(Install4JBeanInfo beanInfo, String category) {
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ROWS, beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.rows.label", "Text area rows"),
                FormComponentBeanMessages.buildHtml("form.component.rows.description", "The height of the text area, expressed as a multiple of line heights. Must be greater than zero.<p>This property only has an effect if the \"{0}\" property is not selected.</p>").format(FILL_EXTRA_VERTICAL_SPACE_NAME))
                .setPropertyCategory(category));
    }

    public static void validateRows(Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
        Install4JPropertyDescriptor propertyDescriptor = beanInfo.findPropertyDescriptor(PROPERTY_ROWS);
        // The value is read through the rows descriptor and unboxed, so the property must hold an
        // Integer.
        int rows = (Integer) beanInfo.getPropertyValue(propertyDescriptor, bean);
        // Zero or negative fails, for example rows 0 throws while rows 1 passes. The exception
        // names PROPERTY_ROWS along with the message.
        if (rows <= 0) {
            throw new BeanValidationException(FormComponentBeanMessages.message("form.component.rows.validation.message", "The number of rows must be greater than zero."), PROPERTY_ROWS);
        }
    }

    public static void addIsMakeTextSelectableProperty(Install4JBeanInfo beanInfo) {
        // The property name is the literal "makeTextSelectable" rather than a constant, and it is
        // placed in the CATEGORY_LABEL category.
        Install4JPropertyDescriptor propertyDescriptor = Install4JPropertyDescriptor.create("makeTextSelectable", beanInfo.getBeanClass(),
                FormComponentBeanMessages.message("form.component.make.text.selectable.label", "Make text selectable"),
                FormComponentBeanMessages.html("form.component.make.text.selectable.description", "If selected, the user will be able to" +
                        " select parts of the label text with the mouse and use the copy keyboard action to copy the selection to the clipboard."));
        propertyDescriptor.setPropertyCategory(CATEGORY_LABEL);
        beanInfo.addPropertyDescriptor(propertyDescriptor);
    }
}
