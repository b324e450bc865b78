/*
 * Describes the editor properties shared by every layout group: cell spacing, an optional image
 * with anchor, edge, insets, overlap and edge border settings, background and foreground colors,
 * and a line border with color, width and title. The constructor registers each descriptor in
 * turn. Image settings are attached under the image file property and border settings under the
 * border sides property. Visibility lambdas get the bean and a value (the border title check casts
 * that value to the BorderSides of its parent) and hide a child unless the parent has a value and,
 * for several, unless the bean's current anchor or overlap choice makes the setting meaningful.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.ColorPalette;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Anchor;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;

import java.awt.Color;

/**
 * Abstract base for layout group descriptions; subclasses pass their name, description and bean
 * class, then add their own descriptors after the shared ones.
 */
public abstract class LayoutManagerGroupBeanInfo extends FormComponentGroupBeanInfo {

    /**
     * Shared marker color that subclasses apply to their icons, as the vertical group does through
     * changeMarkerColor.
     */
    public final static Color COLOR_LAYOUT_MARKER = ColorPalette.LAYOUT_MARKER;

    /**
     * Property keys passed with getBeanClass() to the descriptor factories; only the image file
     * key is public, the rest are used only inside this constructor.
     */
    private final static String PROPERTY_CELL_SPACING = "cellSpacing";
    public final static String PROPERTY_IMAGE_FILE = "imageFile";

    private final static String PROPERTY_IMAGE_ANCHOR = "imageAnchor";
    private final static String PROPERTY_IMAGE_EDGE_AXIS_TYPE = "imageEdgeAxisType";
    private final static String PROPERTY_IMAGE_EDGE_BACKGROUND_COLOR = "imageEdgeBackgroundColor";
    private final static String PROPERTY_IMAGE_OVERLAP = "imageOverlap";
    private final static String PROPERTY_BACKGROUND_COLOR = "backgroundColor";
    private final static String PROPERTY_FOREGROUND_COLOR = "foregroundColor";
    private final static String PROPERTY_IMAGE_INSETS = "imageInsets";

    private final static String PROPERTY_IMAGE_EDGE_BORDER = "imageEdgeBorder";
    private final static String PROPERTY_IMAGE_EDGE_BORDER_COLOR = "imageEdgeBorderColor";
    private final static String PROPERTY_IMAGE_EDGE_BORDER_WIDTH = "imageEdgeBorderWidth";

    private static final String PROPERTY_BORDER_SIDES = "borderSides";
    private static final String PROPERTY_BORDER_TITLE = "borderTitle";
    private static final String PROPERTY_BORDER_COLOR = "borderColor";
    private static final String PROPERTY_BORDER_WIDTH = "borderWidth";

    /**
     * The bean class is bounded to LayoutManagerGroup subclasses, which the visibility lambdas
     * rely on when they cast the bean to read the anchor and overlap settings.
     */
    protected LayoutManagerGroupBeanInfo(String name, @NonLocalized String description, Class<? extends LayoutManagerGroup> beanClass) {
        super(name, description, beanClass);

        // Only cell spacing goes through the inherited categoryLayout wrapper here; the image,
        // color and border descriptors get no category from this class.
        addPropertyDescriptor(categoryLayout(Install4JPropertyDescriptor.create(PROPERTY_CELL_SPACING, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.cell.spacing.label", "Cell spacing"),
                GroupBeanMessages.html("layout.manager.group.cell.spacing.description", "The cell spacing determines how many pixels are inserted between single components in the layout group.")
        )));
        // Accepts files only, filtered to the image suffixes, and appends the common image notice
        // to the help text. Six descriptors below name this as their parent property.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_IMAGE_FILE, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.file.label", "Image File"),
                GroupBeanMessages.html("layout.manager.group.image.file.description", "An image that is shown on the edge or as a background. Apart from an image that is anchored to the center of the group, the image can optionally cut off an entire edge from the group. In that case, it is possible to set a background color for the edge stripe so that the image can blend into the surroundings. Can be empty.")
                        + BeanInfoUtil.IMAGE_NOTICE, FileSelectionMode.FILES_ONLY,
                BeanInfoUtil.IMAGE_SUFFIXES, BeanInfoUtil.IMAGE_FILES_FILTER_NAME));
        // The {0} placeholder is filled with the translated label of Anchor.CENTER, so the help
        // text names that choice in the current language.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_ANCHOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.anchor.label", "Image anchor"),
                GroupBeanMessages.buildHtml("layout.manager.group.image.anchor.description", "The anchor where the image will be attached to in the layout group. If {0,comment:anchor label} is chosen, the image is always displayed in the background.")
                        .format(GroupBeanMessages.autoTranslateEnumMessageRef(Anchor.class, Anchor.CENTER))
        ).setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> isNotEmpty(value)));
        // Needs both an image and a corner anchor; with any anchor for which isCorner() is false,
        // there is no edge to choose and the property stays hidden.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_AXIS_TYPE, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.edge.axis.type.label", "Image edge"),
                GroupBeanMessages.html("layout.manager.group.image.edge.axis.type.description", "For corner anchors, you have to select either the horizontal or the vertical edge that will optionally be filled with the image edge background color and that will be cut of from the layout group if the image is not displayed in the background.")
        ).setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> isNotEmpty(value) && ((LayoutManagerGroup) bean).getImageAnchor().isCorner()));
        // Hidden for the CENTER anchor, which the help text says always draws the image in the
        // background, so there is no edge stripe to fill.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BACKGROUND_COLOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.edge.background.color.label", "Image edge background color"),
                GroupBeanMessages.buildHtml("layout.manager.group.image.edge.background.color.description", "The background color that the image edge should be filled with. If the image terminates with the same color, the image will blend with the background and the entire edge will look like a single visual element." +
                        "<p>Not available if the anchor is set to \"{0,comment:anchor label}\"</p>")
                        .format(GroupBeanMessages.autoTranslateEnumMessageRef(Anchor.class, Anchor.CENTER))
        ).setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> isNotEmpty(value) && ((LayoutManagerGroup) bean).getImageAnchor() != Anchor.CENTER));
        // Unlike the edge settings, insets are offered for every anchor as soon as an image file
        // is set.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_INSETS, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.insets.label", "Image insets"),
                GroupBeanMessages.html("layout.manager.group.image.insets.description", "The insets around the image.") + FormComponentUtil.INSETS_NOTICE)
                .setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> isNotEmpty(value)));
        // Also hidden for CENTER; for any other anchor this switch decides whether the image edge
        // is cut off from the content area.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_OVERLAP, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.overlap.label", "Overlap with contained components"),
                GroupBeanMessages.buildHtml("layout.manager.group.image.overlap.description", "If selected, the image will be used as a background image and form components contained in the layout group will overlap with the image. Otherwise, the image edge will be cut off from the layout group and form components will not overlap with the image. In that case, the insets of the layout group will be applied to the actual content area that excludes the image edge."
                        + "<p>Not available if the anchor is set to \"{0,comment:anchor label}\"</p>")
                        .format(GroupBeanMessages.autoTranslateEnumMessageRef(Anchor.class, Anchor.CENTER))
        ).setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> isNotEmpty(value) && ((LayoutManagerGroup) bean).getImageAnchor() != Anchor.CENTER));
        // Three conditions must all hold. Example: image set and anchor CENTER gives hidden; image
        // set, non-center anchor and overlap on gives hidden; image set, non-center anchor and
        // overlap off gives visible.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.edge.border.label", "Image edge border"),
                GroupBeanMessages.html("layout.manager.group.image.edge.border.description", "If selected, the image edge will be separated by a line border from the content area. <p>Not available if the image overlaps the contained components.</p>")
        ).setParentProperty(PROPERTY_IMAGE_FILE)
                .setVisibilityDiscriminator((bean, value) -> {
                    // Cast once so the anchor and the overlap flag are read from the same bean.
                    LayoutManagerGroup layoutManagerGroup = (LayoutManagerGroup) bean;
                    return isNotEmpty(value) && layoutManagerGroup.getImageAnchor() != Anchor.CENTER && !layoutManagerGroup.isImageOverlap();
                }));
        // Border color and width hang under the image edge border property and, unlike the image
        // children, set no visibility discriminator of their own.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER_COLOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.edge.border.color.label", "Image edge border color"),
                GroupBeanMessages.html("layout.manager.group.image.edge.border.color.description", "The color of the image edge border.") + FormComponentUtil.BORDER_COLOR_NOTICE
        ).setParentProperty(PROPERTY_IMAGE_EDGE_BORDER));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_IMAGE_EDGE_BORDER_WIDTH, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.image.edge.border.width.label", "Image edge border width"),
                GroupBeanMessages.html("layout.manager.group.image.edge.border.width.description", "The width of the image edge border in pixels.")
        ).setParentProperty(PROPERTY_IMAGE_EDGE_BORDER));
        // Background and foreground colors have no parent property or visibility check.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BACKGROUND_COLOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.background.color.label", "Background color"),
                GroupBeanMessages.html("layout.manager.group.background.color.description", "The background color of the layout group. Can be empty.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FOREGROUND_COLOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.foreground.color.label", "Foreground color"),
                GroupBeanMessages.html("layout.manager.group.foreground.color.description", "The foreground color of the layout group. Can be empty. If set, all contained form components will use this foreground color except those that have an explicitly configured foreground color.")));
        // Parent of the border color, width and title descriptors below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_SIDES, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.border.sides.label", "Border sides"),
                GroupBeanMessages.html("layout.manager.group.border.sides.description", "On which sides a line border should be painted around the form component, a list of \"top\", \"right\", \"bottom\" and \"left\", separated by semicolons. Use the drop-down button to select the sides visually.")
        ));

        // Shown once any border sides value exists; unlike the image checks, only null is tested,
        // not an empty string.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_COLOR, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.border.color.label", "Border color"),
                GroupBeanMessages.html("layout.manager.group.border.color.description", "The color of the drawn border sides.") + FormComponentUtil.BORDER_COLOR_NOTICE
        )
                .setParentProperty(PROPERTY_BORDER_SIDES)
                .setVisibilityDiscriminator((bean, value) -> value != null)
        );
        // Same null-only visibility rule as the border color.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_WIDTH, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.border.width.label", "Border width"),
                GroupBeanMessages.html("layout.manager.group.border.width.description", "The width of the drawn border sides in pixels.")
        )
                .setParentProperty(PROPERTY_BORDER_SIDES)
                .setVisibilityDiscriminator((bean, value) -> value != null)
        );
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_BORDER_TITLE, getBeanClass(),
                GroupBeanMessages.message("layout.manager.group.border.title.label", "Border title"),
                GroupBeanMessages.html("layout.manager.group.border.title.description", "A title that is displayed in the top-left corner of the border. Leave empty if no title should be displayed.")
        )
                .setParentProperty(PROPERTY_BORDER_SIDES)
                .setVisibilityDiscriminator((bean, value) -> {
                    // A null value means no sides are chosen; returning here avoids casting null.
                    if (value == null) {
                        return false;
                    }
                    // Masking with TOP isolates that flag, so any combination that includes the
                    // top side gives a nonzero result and shows the title, while one without it
                    // gives zero.
                    BorderSides borderSides = (BorderSides) value;
                    // The title is drawn in the top-left corner, so it is offered whenever the
                    // top side has a border.
                    return (borderSides.getBorderFlags() & BorderSides.TOP) != 0;
                })
        );

        // Registers the Anchor mapping through the same autoTranslateEnumMessageRef reference used
        // in the help texts above, so anchor values and the CENTER mention are translated the same
        // way.
        BeanInfoUtil.addEnumerationMapper(Anchor.class, GroupBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Treats null and any value whose toString() is the empty string as empty, so an image file
     * value that prints as "" hides every image child property.
     */
    private boolean isNotEmpty(Object value) {
        return value != null && !value.toString().isEmpty();
    }
}
