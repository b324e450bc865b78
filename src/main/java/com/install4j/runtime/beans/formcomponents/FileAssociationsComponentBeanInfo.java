/*
 * Registers the file associations selector as a special selector. Its properties are an optional
 * pair of select-all and deselect-all buttons, the position of those buttons and a vertical fill
 * setting. The position property is made a child of the show-buttons property through
 * setParentProperty, and its values are offered through a VerticalDockingPosition enum mapper
 * registered last.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class FileAssociationsComponentBeanInfo extends SystemFormComponentBeanInfo {
    public static final String PROPERTY_SHOW_SELECTION_BUTTONS = "showSelectionButtons";
    /**
     * Its values come from VerticalDockingPosition, whose mapper is added at the end of the
     * constructor.
     */
    public static final String PROPERTY_SELECTION_BUTTON_POSITION = "selectionButtonPosition";

    public FileAssociationsComponentBeanInfo() {
        super(FormComponentBeanMessages.message("file.associations.component.name", "File associations selector"), FormComponentBeanMessages.html("file.associations.component.description",
                "A form component that displays a list of all subsequent file association actions and asks the user which associations should be made. This form component will be empty if there are no corresponding file association actions after this screen."),
                FormComponentCategories.SPECIAL_SELECTORS, null, FileAssociationsComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_SELECTION_BUTTONS, getBeanClass(),
                FormComponentBeanMessages.message("file.associations.component.show.selection.buttons.label", "Show selection buttons"),
                FormComponentBeanMessages.html("file.associations.component.show.selection.buttons.description", "If selected, the screen will show buttons for selecting and deselecting all file associations.")));

        // setParentProperty nests this descriptor under PROPERTY_SHOW_SELECTION_BUTTONS, which is
        // added just before it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SELECTION_BUTTON_POSITION, getBeanClass(),
                FormComponentBeanMessages.message("file.associations.component.selection.button.position.label", "Position of selection buttons"),
                FormComponentBeanMessages.html("file.associations.component.selection.button.position.description", "The selection buttons can be added at the top or at the bottom of the form component.")
        ).setParentProperty(PROPERTY_SHOW_SELECTION_BUTTONS));

        // Adds the shared vertical fill descriptor from FormComponentUtil, called with null as its
        // second argument.
        FormComponentUtil.addFillVerticalDescriptor(this, null);

        // Labels for the position values are produced by autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(VerticalDockingPosition.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }
}
