/*
 * Lists the properties of a ComboBoxWidgetStyle. The focus background chain supplies font,
 * foreground, background, disabled and focus colors, and this class adds an editable background
 * and a popup background.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ComboBoxWidgetStyleBeanInfo extends AbstractFocusedBackgroundWidgetStyleBeanInfo {

    public static final String PROPERTY_EDITABLE_BACKGROUND_COLOR = "editableBackgroundColor";
    public static final String PROPERTY_POPUP_BACKGROUND_COLOR = "popupBackgroundColor";

    public ComboBoxWidgetStyleBeanInfo() {
        super(ComboBoxWidgetStyle.class);
        // The description states that the editable background does not apply to drop-down list
        // components. Like the popup color, it carries COLOR_DEFAULT_NOTICE but not
        // getDefaultsNotice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_EDITABLE_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("combo.box.widget.style.editable.background.color.label", "Editable background color"),
                WidgetBeanMessages.html("combo.box.widget.style.editable.background.color.description", "The background color of an editable combo box.<p>This property is not applicable to drop-down list components.</p>")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_POPUP_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("combo.box.widget.style.popup.background.color.label", "Popup background color"),
                WidgetBeanMessages.html("combo.box.widget.style.popup.background.color.description", "The background color of the popup.")
                        + COLOR_DEFAULT_NOTICE
        ));
    }

    /**
     * Supplies "combo box" by default to the inherited descriptions, for example "The background
     * color of the combo box when the combo box is disabled."
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("combo.box.widget.style.component.name", "combo box");
    }
}
