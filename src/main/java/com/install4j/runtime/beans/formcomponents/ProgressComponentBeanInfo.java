/*
 * Builds the metadata for a progress display component. After passing the name, description,
 * special-selectors category and bean class to the superclass, the constructor adds hide-initially
 * first. Next come status-visible with its initial status message and detail-visible with its
 * initial detail message, then the widget style properties. Each initial message is linked by
 * setParentProperty to its visibility flag, so the message setting belongs under the line it
 * fills. None of these descriptors is given an explicit property category.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ProgressComponentBeanInfo extends SystemFormComponentBeanInfo {

    /**
     * Public names so other code can address these properties without duplicating the strings.
     */
    public static final String PROPERTY_HIDE_INITIALLY = "hideInitially";
    public static final String PROPERTY_STATUS_VISIBLE = "statusVisible";
    public static final String PROPERTY_DETAIL_VISIBLE = "detailVisible";
    public static final String PROPERTY_INITIAL_STATUS_MESSAGE = "initialStatusMessage";
    public static final String PROPERTY_INITIAL_DETAIL_MESSAGE = "initialDetailMessage";

    public ProgressComponentBeanInfo() {
        super(FormComponentBeanMessages.message("progress.component.name", "Progress display"),
                FormComponentBeanMessages.html("progress.component.description", "An progress display that can show the progress of the actions attached to the containing screen."),
                FormComponentCategories.SPECIAL_SELECTORS, null, ProgressComponent.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_HIDE_INITIALLY, getBeanClass(),
                FormComponentBeanMessages.message("progress.component.hide.initially.label", "Hide initially"),
                FormComponentBeanMessages.html("progress.component.hide.initially.description", "If selected, the progress bar is hidden when the form is shown. When the actions attached to the screen are executed, the progress bar is made visible.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_STATUS_VISIBLE, getBeanClass(),
                FormComponentBeanMessages.message("progress.component.status.visible.label", "Status line visible"),
                FormComponentBeanMessages.html("progress.component.status.visible.description", "If selected, the status line is visible.")));
        // The parent is named by a string constant and points to the status-visible descriptor
        // added just above.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_STATUS_MESSAGE, getBeanClass(),
                FormComponentBeanMessages.message("progress.component.initial.status.message.label", "Initial status message"),
                FormComponentBeanMessages.html("progress.component.initial.status.message.description", "The initial status message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking <tt>Context.getProgressInterface().setStatusMessage(\"...\")</tt>.")
        ).setParentProperty(PROPERTY_STATUS_VISIBLE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_DETAIL_VISIBLE, getBeanClass(),
                FormComponentBeanMessages.message("progress.component.detail.visible.label", "Detail line visible"),
                FormComponentBeanMessages.html("progress.component.detail.visible.description", "If selected, the detail line is visible.")));
        // Same pattern as the status message: the detail message is attached under the
        // detail-visible flag added just before it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_DETAIL_MESSAGE, getBeanClass(),
                FormComponentBeanMessages.message("progress.component.initial.detail.message.label", "Initial detail message"),
                FormComponentBeanMessages.html("progress.component.initial.detail.message.description", "The initial detail message displayed by the progress screen. You can change this message with \"Set messages\" actions or by invoking <tt>Context.getProgressInterface().setDetailMessage(\"...\")</tt>.")
        ).setParentProperty(PROPERTY_DETAIL_VISIBLE));

        // Passes null for the category, whereas the radio button group passes its own category to
        // this helper.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("progress.component.widget.style.label", "Progress bar widget style"), null);
    }


}
