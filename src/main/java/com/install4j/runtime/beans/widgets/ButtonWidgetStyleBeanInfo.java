/*
 * Describes the editable properties of a ButtonWidgetStyle. On top of the inherited font,
 * foreground, background and focus colors, it adds a button type, insets, and hover and pressed
 * colors, then registers an enumeration mapper for ButtonType values. The inherited descriptors
 * are formatted with the name from getComponentName, which the superclass constructors call before
 * this constructor body runs.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import org.jetbrains.annotations.NotNull;

@BeanInfo
public class ButtonWidgetStyleBeanInfo extends AbstractFocusedColorsWidgetStyleBeanInfo {

    public static final String PROPERTY_BUTTON_TYPE = "buttonType";
    public static final String PROPERTY_HOVER_BACKGROUND_COLOR = "hoverBackgroundColor";
    public static final String PROPERTY_HOVER_FOREGROUND_COLOR = "hoverForegroundColor";
    public static final String PROPERTY_PRESSED_BACKGROUND_COLOR = "pressedBackgroundColor";
    public static final String PROPERTY_PRESSED_FOREGROUND_COLOR = "pressedForegroundColor";

    /**
     * After the inherited descriptors, this registers button type, insets, hover background, hover
     * foreground, pressed background and pressed foreground, in that sequence. The hover and
     * pressed descriptions are fixed text followed by COLOR_DEFAULT_NOTICE only.
     */
    public ButtonWidgetStyleBeanInfo() {
        super(ButtonWidgetStyle.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_BUTTON_TYPE,
                getBeanClass(),
                WidgetBeanMessages.message("button.widget.style.button.type.label", "Button type"),
                WidgetBeanMessages.html("button.widget.style.button.type.description", "The type of the button.")
        ));

        // addInsetsProperty is inherited, and calling it here places the insets descriptor between
        // the button type and the hover colors.
        addInsetsProperty();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_HOVER_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("button.widget.style.hover.background.color.label", "Hover background color"),
                WidgetBeanMessages.html("button.widget.style.hover.background.color.description", "The background color of the button when the user hovers over it.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_HOVER_FOREGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("button.widget.style.hover.foreground.color.label", "Hover foreground color"),
                WidgetBeanMessages.html("button.widget.style.hover.foreground.color.description", "The foreground color of the button when the user hovers over it.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_PRESSED_BACKGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("button.widget.style.pressed.background.color.label", "Pressed background color"),
                WidgetBeanMessages.html("button.widget.style.pressed.background.color.description", "The background color of the button when it is pressed.")
                        + COLOR_DEFAULT_NOTICE
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(
                PROPERTY_PRESSED_FOREGROUND_COLOR,
                getBeanClass(),
                WidgetBeanMessages.message("button.widget.style.pressed.foreground.color.label", "Pressed foreground color"),
                WidgetBeanMessages.html("button.widget.style.pressed.foreground.color.description", "The foreground color of the button when it is pressed.")
                        + COLOR_DEFAULT_NOTICE
        ));

        // Runs after all descriptors are added. It passes
        // WidgetBeanMessages::autoTranslateEnumMessageRef for ButtonType values and registers the
        // mapper against this BeanInfo.
        BeanInfoUtil.addEnumerationMapper(ButtonWidgetStyle.ButtonType.class, WidgetBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * The superclass constructors call this, so it returns a message rather than reading instance
     * state. With the default text, the inherited background description reads "The background
     * color of the button."
     */
    @Override
    @NotNull
    @NonLocalized
    protected String getComponentName() {
        return WidgetBeanMessages.message("button.widget.style.component.name", "button");
    }
}
