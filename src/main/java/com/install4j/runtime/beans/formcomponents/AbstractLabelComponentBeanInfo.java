/*
 * Bean info base for form components with a label. addLabelProperties optionally registers a label
 * text property, with mnemonic help when the component is focusable, and always adds label widget
 * style properties, optionally without two icon-related ones. Label categories and names are built
 * from an optional prefix, falling back to the plain label category and name when the prefix is
 * null.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLabelComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {
    public static final String PROPERTY_LABEL_TEXT = "labelText";
    public static final String PROPERTY_LABEL_WIDGET_STYLE_ID = "labelWidgetStyleId";
    public static final String PROPERTY_LABEL_WIDGET_STYLE = "labelWidgetStyle";

    /**
     * Resolved once and passed to the mnemonic help text appended to label descriptions of
     * focusable components.
     */
    private static final @NonLocalized String MNEMONIC_PROPERTY_NAME = FormComponentBeanMessages.message("abstract.label.component.mnemonic.property.name","label text");
    private static final @NonLocalized String MNEMONIC_COMPONENT_NAME = FormComponentBeanMessages.message("abstract.label.component.mnemonic.component.name","form component");

    protected AbstractLabelComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends AbstractLabelComponent> beanClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass);
    }

    protected AbstractLabelComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends AbstractLabelComponent> beanClass, Class customizerClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass, customizerClass);
    }

    /**
     * A null labelTextProperty skips the text descriptor only; the widget style properties are
     * still added under the same category.
     */
    protected void addLabelProperties(@Nullable String labelPrefix, @Nullable String labelTextProperty, String widgetStyleIdProperty, String widgetStyleProperty, boolean iconPropertiesDisabled) {
        if (labelTextProperty != null) {
            String labelName = getLabelName(labelPrefix);
            // The mnemonic help is appended only when isFocusable returns true; otherwise an empty
            // string is added.
            addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(labelTextProperty, getBeanClass(), FormComponentBeanMessages.message("abstract.label.component.label.text.label", "Text"), FormComponentBeanMessages.buildHtml("abstract.label.component.label.text.description", "The text of the {0,comment:label name}. Can be empty.").format(labelName) + (isFocusable() ? FormComponentUtil.getMnemonicHelp(MNEMONIC_PROPERTY_NAME, MNEMONIC_COMPONENT_NAME) : ""))
                    , labelPrefix));
        }

        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("abstract.label.component.label.widget.style", "Label widget style"), getLabelCategory(labelPrefix), s -> filterIconProperty(s, iconPropertiesDisabled), widgetStyleIdProperty, widgetStyleProperty);
    }

    /**
     * With icon properties disabled, only iconTextGap and disabledForegroundColor are excluded;
     * without that flag every property passes.
     */
    private boolean filterIconProperty(String propertyName, boolean disabled) {
        if (disabled) {
            return !propertyName.equals("iconTextGap") && !propertyName.equals("disabledForegroundColor");
        }
        return true;
    }

    protected void addHyperlinkLabelProperties() {
        // Passes a null category for the hyperlink style properties.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("abstract.label.component.hyperlink.widget.style", "Hyperlink widget style"), null);
    }

    /**
     * Defaults to false, so label descriptions carry no mnemonic help unless a subclass overrides
     * this.
     */
    protected boolean isFocusable() {
        return false;
    }

    protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor pd, String labelPrefix) {
        pd.setPropertyCategory(getLabelCategory(labelPrefix));
        return pd;
    }

    /**
     * A null prefix gives CATEGORY_LABEL itself; otherwise the default pattern joins the prefix
     * and CATEGORY_LABEL with a space.
     */
    protected @NotNull String getLabelCategory(@Nullable String labelPrefix) {
        return labelPrefix == null ? FormComponentUtil.CATEGORY_LABEL
                : FormComponentBeanMessages.message("abstract.label.component.label.category", "{0,comment:category prefix} {1,comment:label category}", labelPrefix, FormComponentUtil.CATEGORY_LABEL);
    }

    @NonLocalized
    protected String getLabelName(@Nullable String labelPrefix) {
        String labelName = FormComponentBeanMessages.message("abstract.label.component.label.name", "label");
        if (labelPrefix == null)
            return labelName;
        return FormComponentBeanMessages.message("abstract.label.component.prefix.label.name", "{0,comment:category prefix in lowercase} {1,comment:label name}", labelPrefix.toLowerCase(Locale.ROOT), labelName);
    }

    protected String getLabelCategoryPrefix() {
        return null;
    }


    /**
     * Performs no checks and does not call the superclass, so subclasses calling
     * super.validateBean get no validation from here.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
    }
}
