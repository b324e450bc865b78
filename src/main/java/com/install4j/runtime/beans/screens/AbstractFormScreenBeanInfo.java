/*
 * Base bean description for form screens. Its constructor registers the property descriptors for
 * title, subtitle, horizontal and vertical fill with their anchors, scrolling and the navigation
 * direction in which the screen can be reached, then registers an enum mapper for that direction
 * and sets the icons. Each anchor is attached to its fill property and shown only while that fill
 * is off. validateBean requires a non-empty title. Subclasses may override the icon getters, which
 * run inside this constructor, so those overrides must not depend on subclass instance fields,
 * which are not yet initialized at that point.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.beancatalog.ControlFlowPanel;
import com.install4j.ide.beans.editors.order.SortKeys;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

import javax.swing.Icon;

public abstract class AbstractFormScreenBeanInfo extends SystemScreenBeanInfo implements BeanValidator {
    /**
     * Loaded once per class and shared by all instances unless a subclass overrides the icon
     * getters.
     */
    private static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("form_screen.svg");
    @NonLocalized
    public static final String SCROLLABLE_DISPLAY_NAME = ScreenBeanMessages.message("abstract.form.screen.scrollable.label", "Scrollable");
    /**
     * These names must match bean properties of the bean class; for example "fillHorizontal" pairs
     * with the isFillHorizontal getter used by the anchor discriminator.
     */
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_SUB_TITLE = "subTitle";
    public static final String PROPERTY_FILL_HORIZONTALLY = "fillHorizontal";
    public static final String PROPERTY_FILL_VERTICALLY = "fillVertical";
    public static final String PROPERTY_HORIZONTAL_ANCHOR = "horizontalAnchor";
    public static final String PROPERTY_VERTICAL_ANCHOR = "verticalAnchor";
    public static final String PROPERTY_SCROLLABLE = "scrollable";
    public static final String PROPERTY_VISIBILITY_FOR_NAVIGATION_DIRECTION = "visibilityForNavigationDirection";

    /**
     * Localized once, at class initialization.
     */
    public static final String CATEGORY_FORM = ScreenBeanMessages.message("category.form", "Form");

    /**
     * Appended to the title and subtitle descriptions.
     */
    @NonLocalized
    private static final String CONSOLE_NOTICE = ScreenBeanMessages.html("abstract.form.screen.console.notice",
            " This question is also used by the console installer for presenting the screen.");

    protected AbstractFormScreenBeanInfo(String beanName, @NonLocalized String description, String beanCategory, Integer sortKey, Class<? extends FormScreen> beanClass) {
        super(beanName, description, beanCategory, true, false, sortKey, beanClass);

        // Title and subtitle are assigned their category through CategoryUtil rather than through
        // categoryForm.
        addPropertyDescriptor(CategoryUtil.categoryMessages(Install4JPropertyDescriptor.create(PROPERTY_TITLE, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.title.label", "Screen title"),
                ScreenBeanMessages.html("abstract.form.screen.title.description",
                        "The title of the screen, shown in a bold and larger font. Should be a concise subject.")
                        + CONSOLE_NOTICE)));

        addPropertyDescriptor(CategoryUtil.categoryMessages(Install4JPropertyDescriptor.create(PROPERTY_SUB_TITLE, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.sub.title.label", "Screen subtitle"),
                ScreenBeanMessages.html("abstract.form.screen.sub.title.description",
                        "The subtitle of the screen, shown below the title in a normal font. Should be a short question.")
                        + CONSOLE_NOTICE)));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_FILL_HORIZONTALLY, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.fill.horizontally.label", "Fill horizontal space"),
                ScreenBeanMessages.html("abstract.form.screen.fill.horizontally.description",
                        "If set, the form will fill the entire horizontal extent of the screen. Otherwise, " +
                                "it will be added at the selected anchor and all form components will not " +
                                "be wider than their preferred widths."))));

        // No category is set on the anchor; it is nested under the fill property, and the
        // discriminator hides it while fill is set. For example, with fillHorizontal true the
        // horizontal anchor is not shown.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HORIZONTAL_ANCHOR, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.horizontal.anchor.label", "Horizontal anchor"),
                ScreenBeanMessages.html("abstract.form.screen.horizontal.anchor.description",
                        "If \"Fill horizontal space\" is not selected, the form can be placed at different locations in the available space."))
                .setParentProperty(PROPERTY_FILL_HORIZONTALLY).setVisibilityDiscriminator(
                        (b, property) -> !((FormScreen) b).isFillHorizontal()).setContext("horizontal"));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_FILL_VERTICALLY, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.fill.vertically.label", "Fill vertical space"),
                ScreenBeanMessages.html("abstract.form.screen.fill.vertically.description",
                        "If set, the form will fill the entire vertical extent of the screen. " +
                                "Otherwise, it will be at the selected anchor. Note that form components " +
                                "always have their preferred heights when the \"Scrollable\" property is selected. " +
                                "If \"Fill vertical space\" is selected, the form starts at the top and " +
                                "any remaining space is empty."))));

        // Same arrangement as the horizontal anchor, driven by isFillVertical.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VERTICAL_ANCHOR, beanClass,
                ScreenBeanMessages.message("abstract.form.screen.vertical.anchor.label", "Vertical anchor"),
                ScreenBeanMessages.html("abstract.form.screen.vertical.anchor.description",
                        "If \"Fill vertical space\" is not selected, the form can be placed at different locations in the available space."))
                .setParentProperty(PROPERTY_FILL_VERTICALLY).setVisibilityDiscriminator(
                        (b, property) -> !((FormScreen) b).isFillVertical()).setContext("vertical"));

        addPropertyDescriptor(categoryForm(Install4JPropertyDescriptor.create(PROPERTY_SCROLLABLE, beanClass,
                SCROLLABLE_DISPLAY_NAME,
                ScreenBeanMessages.html("abstract.form.screen.scrollable.description",
                        "If set, the form will be wrapped in a scroll pane. If not set, certain form components " +
                                "which can grow in the vertical direction " +
                                "(like the text area form component) can claim remaining vertical space. " +
                                "Please note that those components have to be configured accordingly."))));

        // A sort key one above SAFE_BACK_BUTTON_ORDER orders this property directly after the
        // entry with that key.
        addPropertyDescriptor(categoryControlFlow(Install4JPropertyDescriptor.create(PROPERTY_VISIBILITY_FOR_NAVIGATION_DIRECTION,
                beanClass,
                ScreenBeanMessages.message("abstract.form.screen.visibility.for.navigation.direction.label", "Screen can be reached"),
                getVisibilityDescription())).setSortKey(SortKeys.SAFE_BACK_BUTTON_ORDER + 1));


        // Uses the same message reference function as getVisibilityDescription, so the enum labels
        // in the editor match the names quoted in the description.
        BeanInfoUtil.addEnumerationMapper(VisibilityForNavigationDirection.class,
                ScreenBeanMessages::autoTranslateEnumMessageRef, this);

        // Icons come from overridable getters, so a subclass can swap them without changing this
        // constructor.
        setIcons(getSmallIcon(), getLargeIcon());
    }

    protected Icon getSmallIcon() {
        return ICON.small();
    }

    protected Icon getLargeIcon() {
        return ICON.large();
    }

    @NonLocalized
    private static String getVisibilityDescription() {
        // Placeholder {0} receives the localized NEXT_ONLY label and {1} the BACK_ONLY label, so
        // the description always quotes the current enum names.
        String nextOnlyRef = ScreenBeanMessages.autoTranslateEnumMessageRef(VisibilityForNavigationDirection.class, VisibilityForNavigationDirection.NEXT_ONLY);
        String backOnlyRef = ScreenBeanMessages.autoTranslateEnumMessageRef(VisibilityForNavigationDirection.class, VisibilityForNavigationDirection.BACK_ONLY);
        return ScreenBeanMessages.buildHtml("abstract.form.screen.visibility.for.navigation.direction.description",
                "Determines if the screen will be shown when the user reaches this screen by clicking the " +
                        "\"Next\" or the \"Back\" button. If \"{0,comment:visibility for navigation direction label}\" is " +
                        "selected, the screen is not added to the screen history. If " +
                        "\"{1,comment:visibility for navigation direction label}\" is selected, the screen is only added to " +
                        "the screen history, but is not shown for the forward traversal.").format(nextOnlyRef, backOnlyRef);
    }

    /**
     * Sets the category on the given descriptor and returns that same descriptor, so it can wrap a
     * create call inline; categoryControlFlow works the same way.
     */
    private static Install4JPropertyDescriptor categoryForm(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(CATEGORY_FORM);
        return propertyDescriptor;
    }

    private static Install4JPropertyDescriptor categoryControlFlow(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(ControlFlowPanel.CONTROL_FLOW_CATEGORY_NAME);
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the title is checked; an empty subtitle passes.
        checkNotEmpty(PROPERTY_TITLE, bean);
    }
}
