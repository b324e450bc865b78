/*
 * Describes WidgetStyleCollection for the bean system. It registers eleven nested properties, one
 * per widget kind, and puts each one in its own localized category. Category labels and the
 * description are static finals or are built in the constructor through
 * WidgetBeanMessages.message, so they are resolved once, when the class loads or when the object
 * is built, not each time they are shown. The constructor first passes the name and description to
 * super. It then adds the descriptors and finally sets the category order, so that Defaults sorts
 * ahead of the per-widget categories.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class WidgetStyleCollectionBeanInfo extends Install4JBeanInfo {
    /**
     * Public because WidgetStyleBeanInfo.getDefaultsNotice and this class's description both
     * insert it into {0}, so every place that refers to the category uses the same translated
     * label.
     */
    @NonLocalized public static final String CATEGORY_DEFAULTS = WidgetBeanMessages.message("widget.style.collection.category.defaults", "Defaults");
    /**
     * The remaining labels are private because only the descriptors in this constructor use them.
     */
    private static final String CATEGORY_BUTTONS = WidgetBeanMessages.message("widget.style.collection.category.buttons", "Buttons");
    private static final String CATEGORY_TEXT_COMPONENTS = WidgetBeanMessages.message("widget.style.collection.category.text.components", "Text Components");
    private static final String CATEGORY_COMBO_BOXES = WidgetBeanMessages.message("widget.style.collection.category.combo.boxes", "Drop-Down Lists and Combo Boxes");
    private static final String CATEGORY_HYPERLINKS = WidgetBeanMessages.message("widget.style.collection.category.hyperlinks", "Hyperlinks");
    private static final String CATEGORY_LABELS = WidgetBeanMessages.message("widget.style.collection.category.labels", "Labels");
    private static final String CATEGORY_TOGGLE_BUTTONS = WidgetBeanMessages.message("widget.style.collection.category.toggle.buttons", "Toggle Buttons");
    private static final String CATEGORY_LISTS_AND_TREES = WidgetBeanMessages.message("widget.style.collection.category.lists.and.trees", "Lists and Trees");
    private static final String CATEGORY_SLIDERS = WidgetBeanMessages.message("widget.style.collection.category.sliders", "Sliders");
    private static final String CATEGORY_PROGRESS_BARS = WidgetBeanMessages.message("widget.style.collection.category.progress.bars", "Progress Bars");
    private static final String CATEGORY_FRAMES_AND_DIALOGS = WidgetBeanMessages.message("widget.style.collection.category.frames.and.dialogs", "Frames and Dialogs");

    /**
     * Each of these is passed as the property name to createNested, with WidgetStyleCollection as
     * the bean class.
     */
    public static final String PROPERTY_BUTTON_WIDGET_STYLE = "buttonWidgetStyle";
    public static final String PROPERTY_DEFAULTS_WIDGET_STYLE = "defaultsWidgetStyle";
    public static final String PROPERTY_TEXT_COMPONENT_WIDGET_STYLE = "textComponentWidgetStyle";
    public static final String PROPERTY_COMBO_BOX_WIDGET_STYLE = "comboBoxWidgetStyle";
    public static final String PROPERTY_HYPERLINK_WIDGET_STYLE = "hyperlinkWidgetStyle";
    public static final String PROPERTY_LABEL_WIDGET_STYLE = "labelWidgetStyle";
    public static final String PROPERTY_TOGGLE_BUTTON_WIDGET_STYLE = "toggleButtonWidgetStyle";
    public static final String PROPERTY_LIST_WIDGET_STYLE = "listWidgetStyle";
    public static final String PROPERTY_SLIDER_WIDGET_STYLE = "sliderWidgetStyle";
    public static final String PROPERTY_PROGRESS_BAR_WIDGET_STYLE = "progressBarWidgetStyle";
    public static final String PROPERTY_WINDOW_WIDGET_STYLE = "windowWidgetStyle";

    public WidgetStyleCollectionBeanInfo() {
        // Apart from the name and description, the arguments follow the same pattern that
        // WidgetStyleBeanInfo passes; the description's {0} becomes the Defaults label, for
        // example "the settings in the \"Defaults\" category".
        super(
                WidgetBeanMessages.message("widget.style.collection.name", "Widget style"),
                WidgetBeanMessages.buildHtml(
                        "widget.style.collection.description",
                        "A widget style can be selected for a screen style or for individual form components.\n" +
                        "<p>\n" +
                        "For fonts and colors that are shared among multiple widgets, use the settings in the \"{0}\" category,\n" +
                        "then override them for specific widget types if needed.\n" +
                        "</p>"
                )
                        .format(CATEGORY_DEFAULTS),
                null,
                true,
                false,
                null,
                WidgetStyleCollection.class);

        // Registered first and with its own category; this is the shared fallback that per-widget
        // styles override, as the description states.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_DEFAULTS_WIDGET_STYLE,
                        CATEGORY_DEFAULTS,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_BUTTON_WIDGET_STYLE,
                        CATEGORY_BUTTONS,
                        getBeanClass()
                )
        );

        // The pairing of property and category is one-to-one; for example,
        // textComponentWidgetStyle appears only under "Text Components".
        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_TEXT_COMPONENT_WIDGET_STYLE,
                        CATEGORY_TEXT_COMPONENTS,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_COMBO_BOX_WIDGET_STYLE,
                        CATEGORY_COMBO_BOXES,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_HYPERLINK_WIDGET_STYLE,
                        CATEGORY_HYPERLINKS,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_LABEL_WIDGET_STYLE,
                        CATEGORY_LABELS,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_TOGGLE_BUTTON_WIDGET_STYLE,
                        CATEGORY_TOGGLE_BUTTONS,
                        getBeanClass()
                )
        );

        // This single property covers both lists and trees, so its category label names both.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_LIST_WIDGET_STYLE,
                        CATEGORY_LISTS_AND_TREES,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_SLIDER_WIDGET_STYLE,
                        CATEGORY_SLIDERS,
                        getBeanClass()
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_PROGRESS_BAR_WIDGET_STYLE,
                        CATEGORY_PROGRESS_BARS,
                        getBeanClass()
                )
        );

        // The window style uses WindowWidgetStyleBeanInfo, whose only own property is the
        // background colour.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.createNested(
                        PROPERTY_WINDOW_WIDGET_STYLE,
                        CATEGORY_FRAMES_AND_DIALOGS,
                        getBeanClass()
                )
        );

        // Defaults is the only category named explicitly; the other ten are placed according to
        // the flag set on the next line.
        setCategorySortOrder(
                new String[]{CATEGORY_DEFAULTS}
        );

        // This flag must be set together with the explicit order above; otherwise only Defaults
        // would have a defined position.
        setCategorySortOrderOtherAtBottom(true);
    }
}
