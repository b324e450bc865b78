/*
 * Describes the log file viewer's properties: the file to follow, its encoding, a cap on displayed
 * lines, the row count, vertical fill and text-field widget style. Each of these goes under
 * CATEGORY_LOG_FILE, either through categoryLogFile or by passing the category to a helper. Help
 * text and request focus come from the leading-label base. validateBean runs the inherited checks,
 * then requires a file and delegates the row check.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * BeanInfo class = property editor for LogFileViewerComponent.
 *
 * @see LogFileViewerComponent
 */
@BeanInfo
public class LogFileViewerComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    /**
     * A message reference to the component-name key, reused as the category so the category
     * carries the component's name. It is static and resolved when the class is initialized.
     */
    private static final String CATEGORY_LOG_FILE = FormComponentBeanMessages.messageRef("log.file.viewer.component.name");

    public static final String PROPERTY_FILE = "file";
    public static final String PROPERTY_ENCODING = "encoding";
    public static final String PROPERTY_MAX_LINES = "maxLines";

    public LogFileViewerComponentBeanInfo() {
        super(
                FormComponentBeanMessages.message("log.file.viewer.component.name", "Log file viewer"),
                FormComponentBeanMessages.html("log.file.viewer.component.description", "A text area that shows the contents of a text file. The viewer follows additions to the file like the " +
                        "UNIX command <tt>tail -f</tt>, with a configurable maximum number of displayed lines." +
                        "<p>The log file does not have to exist when the form is shown, it can be created later on. Also, the file can be deleted and re-created. Modifications before the previously " +
                        "observed end of the file will not be picked up by the viewer unless the length of the file decreases.</p>"),
                FormComponentCategories.SPECIAL_SELECTORS,
                null,
                LogFileViewerComponent.class);


        // Restricts the chooser to files, not directories, and offers a "Text files" filter for
        // the log and txt extensions.
        addPropertyDescriptor(categoryLogFile(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), FormComponentBeanMessages.message("log.file.viewer.component.file.label", "Log file"), FormComponentBeanMessages.html("log.file.viewer.component.file.description", "The text file that should be displayed. It does not have to exist when the form is shown."),
                FileSelectionMode.FILES_ONLY, new String[]{"log", "txt"}, FormComponentBeanMessages
                        .message("log.file.viewer.component.text.files.filter.name",
                        "Text files"))));

        // The helper registers the encoding property itself and takes the category explicitly,
        // instead of going through categoryLogFile.
        BeanInfoUtil.addEncodingProperty(this, PROPERTY_ENCODING, CATEGORY_LOG_FILE, FormComponentBeanMessages
                .message("log.file.viewer.component.encoding.label",
                        "Log file encoding"));

        addPropertyDescriptor(categoryLogFile(Install4JPropertyDescriptor.create(PROPERTY_MAX_LINES, getBeanClass(), FormComponentBeanMessages.message("log.file.viewer.component.max.lines.label", "Maximum number of displayed lines"), FormComponentBeanMessages.html("log.file.viewer.component.max.lines.description", "The maximum number of lines that should be kept in the text display. Excess lines are removed from the beginning."))));

        FormComponentUtil.addRowsProperty(this, CATEGORY_LOG_FILE);
        FormComponentUtil.addFillVerticalDescriptor(this, CATEGORY_LOG_FILE);
        // Reuses the text field's widget style name rather than defining a name for this
        // component.
        BeanInfoUtil.addWidgetStyleProperties(this, TextfieldComponentBeanInfo.TEXT_FIELD_STYLE_NAME, CATEGORY_LOG_FILE);
    }

    /**
     * Sets the category in place and returns the same descriptor, so it can wrap a create call
     * inline.
     */
    private Install4JPropertyDescriptor categoryLogFile(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_LOG_FILE);
        return descriptor;
    }

    /**
     * The order decides which error the user sees first: inherited checks, then the required file,
     * then the rows value.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        checkNotEmpty(PROPERTY_FILE, bean);
        FormComponentUtil.validateRows(bean, this);
    }
}
